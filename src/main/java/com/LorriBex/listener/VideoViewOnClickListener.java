/*
 * Handles the live-view buttons. On each click it reads the activity's current mode and recording
 * state, then takes one of three paths: it shows a toast while recording, drops the click while
 * the socket is still receiving, or sends a command through sendHandleCMD and updates the
 * activity's mode and layout. The mode is a string stored on the activity, "VIDEO", "PHOTO" or
 * "FASTPHOTO", and a camera command is sent only when a switch enters or leaves video. Setup
 * starts a config fetch and opens settings only if a result is there 500 ms later.
 */
package com.LorriBex.listener;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.communication.command.CommandManager;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

public class VideoViewOnClickListener implements View.OnClickListener{

	private String TAG = VideoViewOnClickListener.class.getSimpleName() ;
	/**
	 * Both fields are overwritten from the activity at the start of every click; these initial
	 * values only matter before the first one.
	 */
	private boolean state = false;
	private String mode ="video";
	
	//set button id
	private final int mExecutBtn   = R.id.execut_btn ;
	private final int mSetupBtn    = R.id.setup_btn ;
	private final int mPlayBackBtn = R.id.playback_btn ;
	
	private final int mVideoModeBtn = R.id.video_mode_btn;
	private final int mPhotoModeBtn = R.id.photo_mode_btn ;
	private final int mFastModeBtn = R.id.fast_photo_mode_btn ;
	
	private final int mScreenClick = R.id.ids_video_view ;
	
	private final int mZoomTeleBtn = R.id.zoom_in_btn ;
	private final int mZoomWideBtn = R.id.zoom_out_btn ;
	
	private VideoViewActivity localStreamActivity = null ;
	public VideoViewOnClickListener(VideoViewActivity streamActivity){
		localStreamActivity = streamActivity ;
	}
	
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick v = " + v) ;
		localStreamActivity.mSocketClient = SocketClient.Client() ;
		
		mode = localStreamActivity.getCurDVMode() ;
		state = localStreamActivity.getCurExecutState() ;
		Log.d(TAG, "dv mode = " + mode +"  state = " + state ) ;
		if(v.getId() == mScreenClick){
			Log.d(TAG, "---- enter full screen ---- ") ;
		}
		// While recording, every button except execute shows a toast and does nothing else;
		// execute still reaches the switch so recording can be stopped.
		if(localStreamActivity.getCurExecutState()&&!(v.getId() == mExecutBtn)){
			Log.d(TAG, "current status is recording ... ") ;
			Toast toast = Toast.makeText(localStreamActivity, R.string.recording_is_aviliable, Toast.LENGTH_LONG);
			toast.show();
		}else if(localStreamActivity.mSocketClient.getResReceiveStatus()){
			Log.d(TAG, "current status is receving ... ") ;
		}else{
			switch (v.getId()) {
				case mZoomWideBtn:{
					localStreamActivity.sendHandleCMD(CommandManager.MSG_DZOOM_WIDE, -1, 0) ;
					break ;
				}
				case mVideoModeBtn:{
					// Exact match, so only a mode other than "VIDEO" sends MSG_DV_MODE and
					// refreshes the layout.
					if (!mode.equals("VIDEO")){
						localStreamActivity.sendHandleCMD(CommandManager.MSG_DV_MODE, -1, 0) ;
						mode = "VIDEO" ;
						localStreamActivity.setCurDVMode(mode);
						localStreamActivity.VideoModeRefresh() ;
					}
					break ;
				}
				case mPhotoModeBtn:{
					if(mode.contains("VIDEO")){
						localStreamActivity.sendHandleCMD(CommandManager.MSG_PHOTO_MODE, -1, 0) ;
						mode = "PHOTO" ;
						localStreamActivity.setCurDVMode(mode);
						localStreamActivity.PhotoModeRefresh() ;
					}else if(mode.contains("FASTPHOTO")){
						mode = "PHOTO" ;
						localStreamActivity.setCurDVMode(mode);
						localStreamActivity.PhotoModeRefresh() ;
					}
					break ;
				}
				case mFastModeBtn:{
					if(mode.contains("VIDEO")){
						localStreamActivity.sendHandleCMD(CommandManager.MSG_PHOTO_MODE, -1, 0) ;
						mode = "FASTPHOTO" ;
						localStreamActivity.setCurDVMode(mode);
						localStreamActivity.FastModeRefresh() ;
					}else if(mode.contains("PHOTO")){
						mode = "FASTPHOTO" ;
						localStreamActivity.setCurDVMode(mode);
						localStreamActivity.FastModeRefresh() ;
					}
					break ;
				}
				case mZoomTeleBtn:{
					localStreamActivity.sendHandleCMD(CommandManager.MSG_DZOOM_TELE, -1, 0) ;
					break ;
				}
				case mSetupBtn:{
					/* ---- send getconfig cmd ----*/
					localStreamActivity.mSocketClient.startConfigThread() ;

					try {
						// Gives the config thread 500 ms on the UI thread; if getConfigResult is
						// still false, settings do not open and nothing is shown.
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if(localStreamActivity.mSocketClient.getConfigResult()){
						Log.d(TAG, " start setting activity ---- " ) ;
						localStreamActivity.startSettingActivity() ;
					}
					break ;
				}
				case mExecutBtn:{
					if(mode.equals("VIDEO")){
						// In video, the recorded state picks stop or start. Stop and both photo
						// captures pass MSG_GET_DV_FS as the second argument, while start passes
						// -1.
						if(state){
							localStreamActivity.sendHandleCMD(CommandManager.MSG_RECORD_STOP, CommandManager.MSG_GET_DV_FS, 0) ;
						}else{
							localStreamActivity.sendHandleCMD(CommandManager.MSG_RECORD_START, -1, 0) ;
						}
					}else if(mode.equals("PHOTO")){
						localStreamActivity.sendHandleCMD(CommandManager.MSG_TAKE_PHOTO, CommandManager.MSG_GET_DV_FS, 0) ;
					}else{
						localStreamActivity.sendHandleCMD(CommandManager.MSG_TAKE_FAST_PHOTO, CommandManager.MSG_GET_DV_FS, 0) ;
					}
					break ;
				}
			}
		}
	}

}
