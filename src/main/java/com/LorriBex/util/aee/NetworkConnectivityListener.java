package com.LorriBex.util.aee;

/**
 * Told of each change of the phone's connectivity.
 */
public interface NetworkConnectivityListener {

	void onConnectivityChanged(ConnectivityInfo info);
}
