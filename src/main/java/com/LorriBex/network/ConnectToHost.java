package com.LorriBex.network;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * setSoTimeout overrides Socket with an empty body, so calls made through this type do not change
 * its read timeout. close closes the socket, which also ends a read blocked on it.
 */
public class ConnectToHost extends Socket implements ConnectInterface{

	/**
	 * timeout is the connect timeout in milliseconds. connect throws if it elapses, and 0 waits
	 * without limit.
	 */
	public static ConnectToHost open(InetAddress ipInet,int port,int timeout) throws IOException{

		InetSocketAddress addr = new InetSocketAddress(ipInet, port);
		Log.d("ConnectToHost", "addr:" + addr.toString());

	    ConnectToHost socket = new ConnectToHost();
	    socket.connect(addr, timeout);
	    return socket;
	    
	}
	@Override
	public void close() {
		try {
			super.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setSoTimeout(int timeout) {
		
	}
}
