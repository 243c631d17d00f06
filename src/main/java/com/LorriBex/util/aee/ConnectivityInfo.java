package com.LorriBex.util.aee;

import android.net.NetworkInfo;

/**
 * One connectivity change: the network it concerns, null when the broadcast names none.
 */
public class ConnectivityInfo {
	public NetworkInfo networkInfo = null;
}
