/*
 * Handles taps on a setting-item screen. The back control saves through the activity, and a tap on
 * one of ten option rows does three things: it switches the activity to that option, sends the
 * current setup command with that option's value, and shows a progress view. A background thread
 * then polls the socket client's busy flag and hides the progress once the flag reads false. That
 * busy flag is the only coordination between the UI thread, the send and the polling thread, and
 * every click is ignored while it is set.
 */
package com.LorriBex.listener;

import android.util.Log;
import android.view.View;

import com.LorriBex.activities.SettingItemActivity;
import com.LorriBex.config.ConfigKeyValue;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

import java.io.IOException;

public class SettingItemOnclickListener implements View.OnClickListener  {

	private static final String TAG = SettingItemOnclickListener.class.getSimpleName();
	
	private SettingItemActivity localActivity = null ;
	private SocketClient mSocketClient = null ;
	private ConfigKeyValue mSetupParam = null ;
	
	// control btn
	private final int mBackSetting       = R.id.ids_back_setting ;
	/**
	 * A row's position here is the option index: tapping layout_4 passes 3 to switchToNewParam and
	 * sends option[3], so this order must match the option array of the current setup parameter.
	 */
	private int[] layoutIds = new int[]{
		R.id.ids_item_setup_layout_1,
		R.id.ids_item_setup_layout_2,
		R.id.ids_item_setup_layout_3,
		R.id.ids_item_setup_layout_4,
		R.id.ids_item_setup_layout_5,
		R.id.ids_item_setup_layout_6,
		R.id.ids_item_setup_layout_7,
		R.id.ids_item_setup_layout_8,
		R.id.ids_item_setup_layout_9,
		R.id.ids_item_setup_layout_10,
	} ;
		 
	public SettingItemOnclickListener(SettingItemActivity activity){
		localActivity = activity ;
	}
	 
	@Override
	public void onClick(View v) {
		mSocketClient = SocketClient.Client() ;
		// While a command is outstanding, taps are dropped without feedback, including the back
		// control, so data cannot be saved mid-command.
		if(!mSocketClient.getCurrBusyFlag()){
			switch (v.getId()) {
			case mBackSetting:{
				try {
					// Blocks the UI thread for 100 ms before saveData runs.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				localActivity.saveData() ;
				break;
			}
			default:
				for(int i=0;i<layoutIds.length;i++){
					if(v.getId() == layoutIds[i]) {
						localActivity.switchToNewParam(i) ;
						// Read only after switchToNewParam so the parameter reflects the row just
						// chosen.
						mSetupParam = localActivity.getCurrSetupParam() ;
						try {
							// The busy flag is set before the command goes out: the camera's answer
							// clears it, and may do so before sendCommand returns.
							mSocketClient .setCurrBusyFlag(true);
							mSocketClient.sendCommand(localActivity.getCurrSetupCommand(),mSetupParam.option[i]) ;

							// Shown after the send; only the polling thread's handler message
							// hides it again.
							localActivity.mProgress.setVisibility(View.VISIBLE);
							// poll the busy flag until the camera has answered, then hide the progress
							new Thread(){
								@Override
								public void run(){
									// Checks the flag every 500 ms and leaves the loop only once
									// it reads false.
									while(true){
										Log.d(TAG, "---- busying , pls waiting ---- ") ;
										if(!mSocketClient.getCurrBusyFlag()){
											Log.d(TAG, "---- not busy ----") ;
											// The view is hidden through the activity's handler
											// rather than from this background thread.
											localActivity.mProgressHandler.sendEmptyMessage(0) ;
											interrupted() ;
											break ;
										}else {
											try {
												Thread.sleep(500);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}.start() ;
						} catch (IOException e1) {
							// If sendCommand throws, neither the progress view nor the polling
							// thread is started.
							e1.printStackTrace();
						}
						
					}
				}
				break;
			}
		}
	}

}
