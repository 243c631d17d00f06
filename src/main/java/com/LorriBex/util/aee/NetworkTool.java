/*
 * Registers itself for CONNECTIVITY_ACTION as soon as it is built. On each broadcast it wraps the
 * intent's NetworkInfo extra in a new ConnectivityInfo and hands it to the listener.
 */
package com.LorriBex.util.aee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Listens for CONNECTIVITY_ACTION from its creation on and tells its listener of each change.
 */
public class NetworkTool extends BroadcastReceiver {

	private NetworkConnectivityListener mListener = null;

	public NetworkTool(Context context) {
		// Registration happens in the constructor, so broadcasts can arrive before
		// setConnectivityListener is called.
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void setConnectivityListener(NetworkConnectivityListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast that arrives while no listener is set is dropped, not queued.
		if (mListener != null) {
			ConnectivityInfo info = new ConnectivityInfo();
			info.networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			mListener.onConnectivityChanged(info);
		}
	}
}
