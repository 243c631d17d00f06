/*
 * Downloads the camera's configuration on a background thread and passes it to the SocketClient
 * given at construction. It sends one HTTP GET to /pref/config on SocketClient.cameraHost() and
 * reads the whole body as UTF-8 into a string. It then calls parseConfig with that string on this
 * thread. A malformed URL or any I/O failure, including a timeout, is printed and ends the thread
 * without calling parseConfig.
 */
package com.LorriBex.config;

import android.util.Log;

import com.LorriBex.network.SocketClient;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ParseConfigThread extends Thread {
	private String TAG = "ParseConfigThread";
	
    /**
     * Set by requestStop, which run itself calls once the body has been read.
     */
    private boolean stopRequested = false;
    private SocketClient mSocketClient = null;
    private URL url =null;
    
    public ParseConfigThread(SocketClient socketClient) {
        this.mSocketClient = socketClient;
    }

    public void requestStop() {
        this.stopRequested = true;
    }
	
	public void run(){
		Log.d(TAG, " ParseConfigThread start ...... ");
		try{
			StringBuilder config = new StringBuilder();
			url = new URL("http://" + SocketClient.cameraHost() + "/pref/config");
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			// Both limits are three seconds; a stalled camera makes connect or read throw a
			// SocketTimeoutException, caught below as an IOException.
			urlConn.setConnectTimeout(3*1000);
			urlConn.setReadTimeout(3*1000);
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestMethod("GET");
	        urlConn.connect();
	        InputStreamReader in=new InputStreamReader(urlConn.getInputStream(),"UTF-8");
	        int ret=0;
            // Reads one character at a time until read returns -1 at end of stream.
            while ((ret=in.read())!=-1)
            {
            	config.append((char)ret);
            }
            urlConn.disconnect();
            in.close();
            requestStop();
            Log.d(TAG, "config.toString = " + config.toString());
            int configLength = config.length();
            Log.d(TAG, "config length  =  " + configLength);
            String str = config.toString();
            // Parsing runs on this worker thread, not on the caller's thread.
            mSocketClient.parseConfig(str);
		}catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}
	}
}
