package com.LorriBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import com.LorriBex.activities.SettingActivity;
import com.LorriBex.activities.SettingItemActivity;
import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends CameraAppTest {

	private void open(int id, Class<? extends Activity> screen) throws Exception {
		click(id);
		assertTrue(host.runUntil(() -> screen.isInstance(host.top()), 10000));
	}

	@Test
	public void setupButtonShowsTheCamerasSettings() throws Exception {
		startPreview(c -> c.values.put("setup_loop_back", "setup_loop_back_on_"));
		open(R.id.setup_btn, SettingActivity.class);
		// Each row turns a raw value into a label: video_fov_wid into Wide, video_quality_sfi into
		// Super fine, photo_shot_03 into 3 photos, setup_system_type_pal into PAL. Resolution and
		// photo size are shown as sent.
		assertEquals("1920x1080P 030f 16:09", text(R.id.video_size_item));
		assertEquals("Wide", text(R.id.video_fov_item));
		assertEquals("Super fine", text(R.id.video_quality_item));
		assertEquals("12.0M (4096x3072 4:3)", text(R.id.photo_size_item));
		assertEquals("3 photos", text(R.id.fast_shot_item));
		assertEquals("PAL", text(R.id.system_type_item));
		assertEquals("On", text(R.id.loop_back_item));
	}

	@Test
	public void optionGoesToTheCameraAndBackToSettingsAndPreview() throws Exception {
		startPreview(c -> {});
		open(R.id.setup_btn, SettingActivity.class);
		open(R.id.ids_video_fov_layout, SettingItemActivity.class);
		SettingItemActivity item = (SettingItemActivity) host.top();
		assertEquals("Field of view", text(R.id.ids_setting_item_title));
		assertEquals("Medium", text(R.id.ids_param_item_2));
		assertTrue(shown(R.id.ids_select_icon_1) && !shown(R.id.ids_select_icon_2));
		assertTrue(shown(R.id.ids_item_setup_layout_4) && !shown(R.id.ids_item_setup_layout_5));
		click(R.id.ids_item_setup_layout_2);
		// The progress shows at once on the click and must hide when the answer arrives.
		assertEquals(View.VISIBLE, item.mProgress.getVisibility());
		assertTrue(host.runUntil(() -> item.mProgress.getVisibility() == View.GONE, 10000));
		assertEquals("video_fov_med", camera.values.get("video_fov"));
		assertTrue(shown(R.id.ids_select_icon_2) && !shown(R.id.ids_select_icon_1));
		click(R.id.ids_back_setting);
		assertTrue(host.runUntil(() -> host.top() instanceof SettingActivity && text(R.id.video_fov_item).equals("Medium"), 10000));
		click(R.id.ids_return_icon);
		// Back in the preview, the field-of-view field shows the short code M.
		assertTrue(host.runUntil(() -> host.top() instanceof VideoViewActivity && text(R.id.ids_cam_fov_info).equals("M"), 10000));
		// The config page now carries the new #key=value line.
		assertTrue(camera.configPage().contains("\n#video_fov=video_fov_med\n"));
	}

	/** The camera answers the option before the click has ended, as on a busy phone. */
	@Test
	public void optionAnsweredBeforeTheClickEndsStillHidesTheProgress() throws Exception {
		startPreview(c -> {});
		open(R.id.setup_btn, SettingActivity.class);
		open(R.id.ids_video_fov_layout, SettingItemActivity.class);
		SettingItemActivity item = (SettingItemActivity) host.top();
		item.mProgress = new LinearLayout(item) {
			@Override
			public void setVisibility(int visibility) {
				super.setVisibility(visibility);
				long end = System.currentTimeMillis() + 5000;
				while (visibility == VISIBLE && System.currentTimeMillis() < end && (SocketClient.Client().getResReceiveStatus()
						|| !"video_fov_med".equals(camera.values.get("video_fov")))) {
					SystemClock.sleep(10);
				}
				SystemClock.sleep(100);
			}
		};
		click(R.id.ids_item_setup_layout_2);
		assertTrue(host.runUntil(() -> item.mProgress.getVisibility() == View.GONE, 10000));
		click(R.id.ids_back_setting);
		assertTrue(host.runUntil(() -> host.top() instanceof SettingActivity, 10000));
	}

	@Test
	public void qualityAndLoopBackScreensShowTheirLabels() throws Exception {
		startPreview(c -> {});
		open(R.id.setup_btn, SettingActivity.class);
		open(R.id.ids_video_quality_layout, SettingItemActivity.class);
		assertEquals("Super fine", text(R.id.ids_param_item_1));
		assertEquals("Fine", text(R.id.ids_param_item_2));
		click(R.id.ids_back_setting);
		assertTrue(host.runUntil(() -> host.top() instanceof SettingActivity, 10000));
		open(R.id.ids_loop_back_layout, SettingItemActivity.class);
		assertEquals("Loop recording", text(R.id.ids_setting_item_title));
		// Loop back's options put on_ first, so slot 1 reads On while the tick sits on slot 2, the
		// current off value.
		assertEquals("On", text(R.id.ids_param_item_1));
		assertTrue(shown(R.id.ids_select_icon_2) && !shown(R.id.ids_select_icon_1));
	}

	/** A comment line, an unknown line, a maker line and a page ending on a key line are all read through. */
	@Test
	public void configPageWithOtherLinesIsParsedToTheEnd() throws Exception {
		SocketClient client = new SocketClient();
		// A bare client needs a map to parse into.
		client.ConfigHash = new HashMap<>();
		String page = "#comment\nvideo_fov\n#video_fov=video_fov_nar\ntype=list\noptions=video_fov_wid;video_fov_nar\n"
				+ "permission=settable\n#module=X1\n#version:1.0.3\nlanguage\n";
		boolean[] parsed = { false };
		// Parsing runs on its own thread, joined for at most 5 s, so a parser that loops forever
		// on these lines fails the assertion instead of hanging the test.
		Thread parse = new Thread(() -> {
			client.parseConfig(page);
			parsed[0] = true;
		});
		parse.start();
		parse.join(5000);
		assertTrue(parsed[0]);
		// The value comes from the #video_fov= line, the version from #version:, and the last key,
		// with nothing after it, still gets an entry marked editable.
		assertEquals("video_fov_nar", client.getConfigValue("video_fov").stateVal);
		assertEquals("1.0.3", client.getConfigValue("version").stateVal);
		assertTrue(client.getConfigValue("language").editable);
	}

	@Test
	public void formatCardYesEmptiesTheCard() throws Exception {
		startPreview(c -> {
			c.photos = 3;
			c.usedMb = 12;
		});
		open(R.id.setup_btn, SettingActivity.class);
		click(R.id.ids_format_card_layout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> camera.photos == 0 && camera.usedMb == 0, 5000));
	}
}
