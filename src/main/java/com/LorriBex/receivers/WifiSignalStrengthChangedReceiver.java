/*
 * Turns each RSSI broadcast into a signal level from 0 to 3 with WifiManager.calculateSignalLevel
 * and passes it to the delegate given at construction.
 */
package com.LorriBex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Receives RSSI_CHANGED_ACTION and hands the delegate the signal as one of 4 levels.
 */
public class WifiSignalStrengthChangedReceiver extends BroadcastReceiver {

	private WifiSignalStrengthReceiverDelegate mDelegate = null;

	public WifiSignalStrengthChangedReceiver(WifiSignalStrengthReceiverDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// On Android, a broadcast without the extra yields Integer.MIN_VALUE, which
		// calculateSignalLevel maps to level 0.
		int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
		mDelegate.onWifiSignalStrengthChanged(WifiManager.calculateSignalLevel(rssi, 4));
	}
}
