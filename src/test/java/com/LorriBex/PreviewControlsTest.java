package com.LorriBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import com.aee.lorribex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewControlsTest extends CameraAppTest {

	private void startRecording() throws Exception {
		click(R.id.execut_btn);
		assertTrue(host.runUntil(this::recordingIconShown, 10000));
		assertTrue(camera.recordStart != 0);
	}

	@Test
	public void shutterStartsAndStopsRecordingAndOtherButtonsOnlyToast() throws Exception {
		startPreview(c -> {});
		startRecording();
		assertTrue(host.runUntil(() -> text(R.id.cam_record_time).equals("00:02"), 5000));
		// A zoom press during recording only toasts. zoom is still 0 at the end, so nothing
		// reached the camera.
		click(R.id.zoom_in_btn);
		assertEquals(preview.getString(R.string.recording_is_aviliable), ShadowToast.getTextOfLatestToast());
		click(R.id.execut_btn);
		assertTrue(host.runUntil(() -> !recordingIconShown() && text(R.id.cam_file_num).equals("1"), 10000));
		assertEquals("00:00", text(R.id.cam_record_time));
		assertEquals(0, camera.recordStart);
		assertEquals(0, camera.zoom);
	}

	@Test
	public void photoAndBurstRefreshTheCardFigures() throws Exception {
		startPreview(c -> c.values.put("photo_shot_mode", "photo_shot_06"));
		click(R.id.photo_mode_btn);
		settle();
		click(R.id.execut_btn);
		// One single photo makes the file total 1.
		assertTrue(host.runUntil(() -> text(R.id.cam_file_num).equals("1"), 10000));
		click(R.id.fast_photo_mode_btn);
		click(R.id.execut_btn);
		// 1 + 6 = 7 photos at 4 MB each leave 4096 − 28 = 4068 MB, shown as 4068 / 4 = 1017 photos
		// remaining.
		assertTrue(host.runUntil(() -> text(R.id.cam_file_num).equals("7"), 10000));
		assertEquals(7, camera.photos);
		assertEquals(String.valueOf((4096 - 7 * 4) / 4), text(R.id.ids_cam_remain_value));
	}

	@Test
	public void modeButtonsSwitchTheCameraAndRedraw() throws Exception {
		startPreview(c -> {});
		View video = preview.findViewById(R.id.video_mode_btn);
		View photo = preview.findViewById(R.id.photo_mode_btn);
		View fast = preview.findViewById(R.id.fast_photo_mode_btn);
		click(R.id.photo_mode_btn);
		settle();
		assertEquals("PHOTO", camera.mode);
		assertTrue(photo.isSelected() && !video.isSelected() && !fast.isSelected());
		// In photo mode, the size field shows the short form of photo_size (12M). In video mode it
		// shows video_resolution as 1080/30fps.
		assertEquals("12M", text(R.id.ids_cam_size_info));
		click(R.id.fast_photo_mode_btn);
		settle();
		// The fast-photo button keeps the camera in PHOTO; only which button is selected changes.
		assertEquals("PHOTO", camera.mode);
		assertTrue(fast.isSelected() && !photo.isSelected());
		click(R.id.video_mode_btn);
		settle();
		assertEquals("VIDEO", camera.mode);
		assertTrue(video.isSelected() && !fast.isSelected());
		assertEquals("1080/30fps", text(R.id.ids_cam_size_info));
	}

	@Test
	public void zoomInAndOutReachTheCamera() throws Exception {
		startPreview(c -> {});
		click(R.id.zoom_in_btn);
		settle();
		click(R.id.zoom_in_btn);
		settle();
		click(R.id.zoom_out_btn);
		settle();
		assertEquals(1, camera.zoom);
	}

	@Test
	public void recordingTimerShowsMinutesOrHoursAndResyncsEachMinute() throws Exception {
		startPreview(c -> {});
		startRecording();
		assertTrue(host.runUntil(() -> text(R.id.cam_record_time).equals("00:02"), 5000));
		// A count of 59 s makes the next tick show 01:00, as minutes:seconds.
		preview.setCurRecordTime(59);
		assertTrue(host.runUntil(() -> text(R.id.cam_record_time).equals("01:00"), 3000));
		// the camera's own time (a few seconds) replaces the local count on the next ticks
		assertTrue(host.runUntil(() -> text(R.id.cam_record_time).startsWith("00:0"), 5000));
		// 3724 s is 1 h 2 min 4 s. Past an hour the field shows hours:minutes, so 01:02.
		preview.setCurRecordTime(3724);
		assertTrue(host.runUntil(() -> text(R.id.cam_record_time).equals("01:02"), 3000));
	}

	@Test
	public void backToastsFirstAndLeavingEndsTheSession() throws Exception {
		startPreview(c -> {});
		// The first back press is consumed and only toasts; the activity does not finish.
		assertTrue(preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(preview.getString(R.string.ids_warning_press_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(preview.isFinishing());
		host.topController().pause().stop().destroy();
		assertTrue(host.runUntil(() -> camera.token == 0, 5000));
	}

	@Test
	@Config(qualifiers = "w320dp-h640dp-port")
	public void turningThePhoneKeepsThePreviewAndItsSession() throws Exception {
		startPreview(c -> {});
		int[] controls = {R.id.video_mode_btn, R.id.photo_mode_btn, R.id.fast_photo_mode_btn, R.id.execut_btn,
				R.id.zoom_out_btn, R.id.zoom_in_btn, R.id.setup_btn, R.id.playback_btn};
		for (int id : controls) {
			View control = preview.findViewById(id);
			Rect shown = new Rect();
			// In a 320×640 portrait screen, each control's visible rectangle must be as wide as
			// the view, that is, not clipped.
			assertTrue(control.getGlobalVisibleRect(shown) && shown.width() == control.getWidth());
		}
		int token = camera.token;
		startRecording();
		RuntimeEnvironment.setQualifiers("+land");
		// Rotation reaches the same controller as a configuration change. The same activity, the
		// same token and a running recording must survive it.
		host.topController().configurationChange();
		host.run(3000);
		assertTrue(host.top() == preview && camera.token == token && recordingIconShown());
		// 00:05 shows the timer kept counting through the change.
		assertTrue(host.runUntil(() -> text(R.id.cam_record_time).equals("00:05"), 5000));
	}
}
