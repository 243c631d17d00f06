/*
 * Drives the app against a CameraStandIn into failure cases and checks the toast, warning text or
 * session state the app ends in. The cases are no card, a card running out, an expired session, a
 * dropped link, a lost signal and a connectivity broadcast. rssiChanged's -50 does not set the
 * level: Robolectric's WifiManager computes it from the percentage set through ShadowWifiManager,
 * so 1f gives level 3 and 0f gives level 0 of 4.
 */
package com.LorriBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class CameraErrorsTest extends CameraAppTest {

	private boolean toasted(int text) {
		return preview.getString(text).equals(ShadowToast.getTextOfLatestToast());
	}

	private boolean sameSessionAsCamera() {
		return SocketClient.Client().getConnectState() && SocketClient.Client().getTokenId() == camera.token;
	}

	private void rssiChanged() {
		preview.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
	}

	@Test
	public void noCardToasts() throws Exception {
		startPreview(c -> c.card = false);
		click(R.id.execut_btn);
		assertTrue(host.runUntil(() -> toasted(R.string.ids_warning_no_sdcard), 5000));
		assertFalse(recordingIconShown());
		assertEquals(0, camera.recordStart);
	}

	@Test
	public void fullCardStopsRecordingWhenItRunsOutAndRefusesTheNext() throws Exception {
		startPreview(c -> c.capacityMb = 6); // three seconds of video
		click(R.id.execut_btn);
		assertTrue(host.runUntil(this::recordingIconShown, 5000));
		// The runout push is expected to hide the icon and raise the same -17 toast that a refused
		// start gives.
		assertTrue(host.runUntil(() -> !recordingIconShown() && toasted(R.string.str_send_command_failed_17), 10000));
		assertEquals("00:00", preview.mRecordTime.getText().toString());
		assertEquals(1, camera.videos);
		settle();
		// Clears the earlier toast so the wait below passes only on a new one.
		ShadowToast.reset();
		click(R.id.execut_btn);
		// usedMb was set to the full capacity at runout, so freeMb is 0 and msg 3 gets -17.
		assertTrue(host.runUntil(() -> toasted(R.string.str_send_command_failed_17), 5000));
		settle();
		assertFalse(recordingIconShown());
		assertEquals(0, camera.recordStart);
	}

	@Test
	public void forgottenSessionStartsANewOne() throws Exception {
		startPreview(c -> c.sessionTimeoutSeconds = 2);
		int sessions = camera.sessions;
		host.run(2500);
		click(R.id.zoom_in_btn);
		assertTrue(host.runUntil(() -> camera.sessions == sessions + 1 && sameSessionAsCamera(), 10000));
	}

	@Test
	public void wifiOffClosingTheLinkShowsTheLinkLostWarning() throws Exception {
		startPreview(c -> {});
		((WifiManager) preview.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		AppHost.setWifiConnected(false);
		camera.dropLinks();
		assertTrue(host.runUntil(() -> preview.mNetworkWarning.getVisibility() == View.VISIBLE, 5000));
		assertEquals(preview.getString(R.string.camera_link_disconnect), preview.mNetworkWarning.getText().toString());
		assertFalse(SocketClient.Client().getConnectState());
	}

	@Test
	public void signalReturningReconnectsAndStartsANewSession() throws Exception {
		startPreview(c -> {});
		int sessions = camera.sessions;
		AppHost.setWifiConnected(false);
		// With 0% set, this broadcast reports level 0, after which the client is expected to
		// disconnect.
		rssiChanged();
		assertTrue(host.runUntil(() -> !SocketClient.Client().getConnectState(), 5000));
		host.run(1000); // the link-lost notice (332) is handled before the signal returns
		AppHost.setWifiConnected(true);
		rssiChanged();
		assertTrue(host.runUntil(() -> camera.sessions == sessions + 1 && sameSessionAsCamera(), 10000));
	}

	@Test
	public void signalLostWhileWifiStaysJoinedLeavesTheResponseThreadWaiting() throws Exception {
		startPreview(c -> {});
		// Only the signal level drops; the ConnectivityManager still reports Wi-Fi connected.
		ShadowWifiManager.setSignalLevelInPercent(0f);
		rssiChanged();
		assertTrue(host.runUntil(() -> !SocketClient.Client().getConnectState(), 5000));
		host.run(500);
		// The log is cleared and the app is left alone for a second. Fewer than 20
		// RequestRespondsThread lines in that time shows the thread waits instead of looping on
		// the closed client.
		ShadowLog.clear();
		Thread.sleep(1000);
		assertTrue(ShadowLog.getLogsForTag("RequestRespondsThread").size() < 20);
	}

	@Test
	public void connectivityChangeIsLogged() throws Exception {
		startPreview(c -> {});
		preview.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.DISCONNECTED)));
		// Running the main looper delivers the broadcast before the check. The first
		// AEEConnectActivity entry must report the disconnect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("AEEConnectActivity").get(0).msg.endsWith("isConnected() = false"));
	}
}
