/*
 * On message 1, checks whether Wi-Fi is on. If it is off, it opens the preview with "wifi off"
 * straight away. Otherwise a worker thread tries up to ten times, 400 ms apart, to connect the
 * shared socket. The first success opens the preview with "wifi on"; if every attempt fails, it
 * opens it with "wifi off". In the connecting case StartPreviewActivity is called from that worker
 * thread.
 */
package com.LorriBex.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.LorriBex.activities.StartPageActivity;
import com.LorriBex.network.SocketClient;

public class StartHandler extends Handler{
	private static final String TAG = StartHandler.class.getSimpleName();
	private StartPageActivity mStartPageActivity = null;
	
	public StartHandler(StartPageActivity activity){
		this.mStartPageActivity = activity;
	}
	
	private static final String WifiOff = "wifi off";
	private static final String WifiOn = "wifi on";
	public void handleMessage(Message msg){
		switch(msg.what){
		case 1:
			if(!mStartPageActivity.checkWifiState()){
				Log.d(TAG , " ---- wifi is off ---- ");
				mStartPageActivity.StartPreviewActivity(WifiOff);
			}else{
				new Thread(){
					public void run(){
						int loop = 10;
						Log.d(TAG , " connect thread is running ...  ");
						SocketClient mSocketClient = SocketClient.Client();
						// Ten attempts with a 400 ms pause each give about four seconds plus
						// connect time before giving up.
						while(loop > 0){
							loop--;
							mStartPageActivity.connectingSocket(); 
							try {
								Thread.sleep(400);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(mSocketClient.getConnectState()){
								Log.d(TAG , " connect host is OK !!! ");
								mStartPageActivity.StartPreviewActivity(WifiOn);
								// Thread.interrupted is static and only clears the interrupt flag
								// of the current thread.
								interrupted();
								return;
							}else{
								continue;
							}
						}
						// The loop ends only once loop has counted down to 0, so this branch runs
						// whenever no attempt succeeded.
						if(loop == 0){
							Log.d(TAG, " connect host is fail !!! ");
							mStartPageActivity.StartPreviewActivity(WifiOff);
							interrupted();
						}
					}
				}.start();
			}
			break;
		}
	}
}
