/*
 * An activity that only runs the base onCreate, setting no layout and holding no state.
 */
package com.LorriBex.activities;

import android.app.Activity;
import android.os.Bundle;

public class VideoViewFullActivity extends Activity {
	
	private static final String TAG = VideoViewFullActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
