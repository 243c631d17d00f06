package com.LorriBex.receivers;

/**
 * Told the Wi-Fi signal level (0 to 3) each time the phone's RSSI changes.
 */
public interface WifiSignalStrengthReceiverDelegate {

	void onWifiSignalStrengthChanged(int level);
}
