/*
 * Receives connectivity-change callbacks and logs whether the reported network is connected,
 * skipping events whose networkInfo is null; nothing here changes the activity or the connection.
 */
package com.LorriBex.network;

import android.net.ConnectivityManager;
import android.util.Log;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.util.aee.ConnectivityInfo;
import com.LorriBex.util.aee.NetworkConnectivityListener;

public class ConnectStateChanged implements NetworkConnectivityListener{

	private VideoViewActivity localConnectActivity = null ;
	
	public ConnectStateChanged(VideoViewActivity connectActivity){
		localConnectActivity = connectActivity ;
	}
	
	@Override
	public void onConnectivityChanged(ConnectivityInfo info) {
		if(info.networkInfo!=null){
			if(info.networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
			}
		}
		if(info.networkInfo!=null){
			Log.d("AEEConnectActivity","OnConnectivityChanged  ---------- info.networkInfo.isConnected() = " + info.networkInfo.isConnected()) ;
		}

	}

}
