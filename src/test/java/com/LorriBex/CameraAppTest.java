package com.LorriBex;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

import java.util.function.Consumer;

import org.junit.After;

import camera.CameraStandIn;

/** Starts the app as the README does, against a camera stand-in of its own. */
public abstract class CameraAppTest {
	protected String address = AppHost.nextAddress();
	protected CameraStandIn camera = new CameraStandIn(address);
	protected AppHost host;
	protected VideoViewActivity preview;

	/** Starts the app and waits until its preview shows the camera's figures and the camera is quiet. */
	protected void startPreview(Consumer<CameraStandIn> setup) throws Exception {
		setup.accept(camera);
		host = AppHost.start(camera, address);
		assertTrue(host.runUntil(() -> host.top() instanceof VideoViewActivity
				&& ((VideoViewActivity) host.top()).mCamVersionInfo.getText().length() > 0, 30000));
		preview = (VideoViewActivity) host.top();
		settle();
	}

	/** Runs the app until the camera has had no command for two seconds (a chain pauses up to 1.4 s). */
	protected void settle() throws Exception {
		host.run(500);
		assertTrue(host.runUntil(() -> System.currentTimeMillis() - camera.lastCommand > 2000
				&& !SocketClient.Client().getResReceiveStatus(), 30000));
	}

	protected void click(int id) {
		host.top().findViewById(id).performClick();
	}

	protected String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	protected boolean shown(int id) {
		return host.top().findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected boolean recordingIconShown() {
		return shown(R.id.ids_recording_icon);
	}

	/** Lets the app finish its exchange with the camera, then ends it. */
	@After
	public void closeApp() throws Exception {
		if (host != null) {
			host.close();
			settle();
		}
		camera.stop();
	}
}
