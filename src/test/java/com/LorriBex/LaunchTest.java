package com.LorriBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;
import com.android.gl2jni.GL2JNIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends CameraAppTest {

	/**
	 * The connect-fail screen is a VideoViewActivity started with wifi set to "wifi off".
	 */
	private void assertConnectFailScreen() throws Exception {
		assertTrue(host.runUntil(() -> host.top() instanceof VideoViewActivity, 15000));
		assertEquals("wifi off", host.top().getIntent().getStringExtra("wifi"));
		// screen() joins TextViews with " | ", so the trailing LorriBex text is cut and only the
		// failure message is compared.
		assertEquals(host.top().getString(R.string.str_connect_fail), host.screen().replaceAll(" \\| LorriBex$", ""));
	}

	@Test
	public void launcherOpensPreviewWithTheCamerasFigures() throws Exception {
		// A 1200 MB card makes get_dv_fs report 1200 / 2 / 60 = 10 minutes of video left.
		startPreview(c -> c.capacityMb = 1200);
		assertEquals("wifi on", preview.getIntent().getStringExtra("wifi"));
		assertEquals("Ver 1.0.3", preview.mCamVersionInfo.getText().toString());
		assertEquals("1080/30fps", text(R.id.ids_cam_size_info));
		assertEquals("W", text(R.id.ids_cam_fov_info));
		assertEquals("10", preview.mCamRemainVal.getText().toString()); // 1200 MB at 2 MB/s
		assertEquals("0", preview.mCamFileSum.getText().toString());
		// The app is expected to have turned encoding on (msg 12) and set the streaming switch to
		// on through msg 6.
		assertTrue(camera.encoding);
		assertEquals("on", camera.streams.get("streaming"));
	}

	/** The session's answer comes before the preview's resume is handled, as on a busy phone. */
	@Test
	public void previewTakesTheCamerasModeWhenTheSessionAnswersFirst() throws Exception {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity activity) {
				new Handler(Looper.getMainLooper()).post(() -> { // behind the session start, before the resume's commands
					long end = System.currentTimeMillis() + 5000;
					// Busy-waits on the main thread, for at most 5 s, while the client's token is
					// still 0. Other activities pass at once.
					while (activity instanceof VideoViewActivity && SocketClient.Client().getTokenId() == 0
							&& System.currentTimeMillis() < end) {
						SystemClock.sleep(10);
					}
				});
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		startPreview(c -> {});
		assertEquals("VIDEO", preview.getCurDVMode());
	}

	@Test
	public void liveViewShowsTheCamerasStream() throws Exception {
		// Starts without startPreview's wait for the figures, since only the view and the URL are
		// checked.
		host = AppHost.start(camera, address);
		assertTrue(host.runUntil(() -> host.top() instanceof VideoViewActivity, 15000));
		FrameLayout surface = host.top().findViewById(R.id.rtsp_surface);
		assertTrue(surface.getChildAt(0) instanceof GL2JNIView);
		// The URL is built from the address that AppHost.start put into camera.host.
		assertEquals("rtsp://" + address + "/live", SocketClient.getRtspUrl());
	}

	@Test
	public void unreachableCameraOpensConnectFailAfterTenTries() throws Exception {
		long start = System.currentTimeMillis();
		host = AppHost.start(null, address);
		assertConnectFailScreen();
		// Reaching the screen must take at least 10 × 400 = 4000 ms.
		assertTrue(System.currentTimeMillis() - start >= 10 * 400);
	}

	@Test
	public void wifiOffOpensConnectFail() throws Exception {
		host = AppHost.start(null, address);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Switching Wi-Fi off through WifiManager must lead to the same screen as the unreachable
		// camera.
		wifi.setWifiEnabled(false);
		assertConnectFailScreen();
	}
}
