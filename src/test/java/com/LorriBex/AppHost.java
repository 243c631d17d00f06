package com.LorriBex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.network.SocketClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import camera.CameraStandIn;

/**
 * The host's part, as Android plays it: starts the manifest's launcher activity on a phone whose
 * Wi-Fi is on and connected, starts each activity the app starts, hands results back, and lets the
 * main looper run in step with the clock. Run alone (see README) it prints what each screen shows;
 * the tests start the app through it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private static int lastAddress = 10;

	private static class Screen {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int requestCode;
	}

	private final List<Screen> stack = new ArrayList<>();
	private String shown = "";
	private boolean printing = false;

	/** Runs the app against the camera at -Dcamera.host for -Dhost.seconds (20 by default). */
	@Test
	public void run() throws Exception {
		printing = true;
		setWifiConnected(true);
		launch();
		run(Long.getLong("host.seconds", 20) * 1000);
	}

	/** Starts a camera stand-in on an address of its own (none when camera is null) and the app. */
	public static AppHost start(CameraStandIn camera, String address) throws Exception {
		System.setProperty("camera.host", address);
		Field client = SocketClient.class.getDeclaredField("mSocketClient");
		client.setAccessible(true);
		client.set(null, null); // a new process has a new client
		if (camera != null) {
			camera.start();
		}
		setWifiConnected(true);
		AppHost host = new AppHost();
		host.launch();
		return host;
	}

	public static String nextAddress() {
		return "127.0.0." + (++lastAddress);
	}

	/** The phone's Wi-Fi joins (full signal) or drops (no signal). */
	public static void setWifiConnected(boolean connected) {
		ShadowWifiManager.setSignalLevelInPercent(connected ? 1f : 0f);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
	}

	/** Ends the process: its timers stop; its response thread stays blocked on the socket. */
	public void close() {
		for (Screen screen : stack) {
			if (screen.controller.get() instanceof VideoViewActivity) {
				((VideoViewActivity) screen.controller.get()).rectime.cancel();
			}
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	public ActivityController<? extends Activity> topController() {
		return stack.get(stack.size() - 1).controller;
	}

	private void open(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (top() != null && !top().isFinishing()) {
			topController().pause();
		}
		Screen screen = new Screen();
		screen.intent = intent;
		screen.requestCode = requestCode;
		screen.controller = Robolectric.buildActivity(type, intent).setup();
		stack.add(screen);
	}

	/** Lets the app run for ms milliseconds. */
	public void run(long ms) throws Exception {
		runUntil(() -> false, ms);
	}

	/** Lets the app run until done holds or ms milliseconds have passed; tells whether done holds. */
	public boolean runUntil(BooleanSupplier done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
			ShadowLog.clear(); // logcat keeps only a bounded buffer
			if (printing) {
				print();
			}
		} while (!done.getAsBoolean());
		return true;
	}

	private void follow() throws Exception {
		ShadowActivity.IntentForResult started;
		while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			open(started.intent, started.requestCode);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (!screen.controller.get().isFinishing()) {
				continue;
			}
			ShadowActivity finished = shadowOf(screen.controller.get());
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			screen.controller.pause().stop().destroy();
			if (wasTop && top() != null) {
				if (screen.requestCode >= 0) {
					shadowOf(top()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
				}
				topController().resume();
			}
		}
	}

	/** The text of every shown TextView of the top screen. */
	public String screen() {
		StringBuilder text = new StringBuilder();
		if (top() != null) {
			collect(top().getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private void print() {
		String now = (top() == null ? "" : top().getClass().getSimpleName() + ": " + screen());
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			now += " [toast: " + toast + "]";
		}
		if (!now.equals(shown)) {
			shown = now;
			System.out.println(now);
		}
	}
}
