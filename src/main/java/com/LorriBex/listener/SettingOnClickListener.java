/*
 * Routes taps on the main settings screen. Return saves the settings after a 100 ms pause, and the
 * format-card row asks the activity to confirm formatting. Any other view is looked up in itemIds,
 * and its position opens the matching setting-item screen. Unlike the item listener, it never
 * checks the socket's busy flag.
 */
package com.LorriBex.listener;

import android.util.Log;
import android.view.View;

import com.LorriBex.activities.SettingActivity;
import com.aee.lorribex.R;

public class SettingOnClickListener implements View.OnClickListener{

	private static final String TAG = SettingOnClickListener.class.getSimpleName();
	
	private SettingActivity localSettingActivity = null ;
	
	// controll btn
	private final int mReturnBtn  = R.id.ids_return_icon ;
	private final int mFormatCard  = R.id.ids_format_card_layout ;
	
	/**
	 * An item's position here is passed to startSettingItemActivity. For example, the third row
	 * opens index 2, so the order must match SettingActivity's arrayOfConfig.
	 */
	private long[] itemIds = new long[]{
		R.id.ids_video_size_layout,
		R.id.ids_video_fov_layout,
		R.id.ids_video_quality_layout,
		R.id.ids_photo_size_layout,
		R.id.ids_photo_fast_layout,
		R.id.ids_system_type_layout,
		R.id.ids_loop_back_layout,
	} ;
	public SettingOnClickListener(SettingActivity settingActivity){
		localSettingActivity = settingActivity ;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case mReturnBtn:{
			try {
				// Blocks the UI thread briefly before saveSettingData.
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			localSettingActivity.saveSettingData() ;
			break;
		}
		case mFormatCard:{
			localSettingActivity.confirmFormatCard() ;
			break;
		}
		default:
			Log.d(TAG, "---- setting onClick ----") ;
			// A view whose id is not in itemIds only produces the log line.
			for(int i =0;i<itemIds.length;i++){
				if(v.getId() == itemIds[i]) {
					localSettingActivity.startSettingItemActivity(i) ;
				}
			}
			break;
		}
	}

}
