/*
 * A splash screen that first checks the device CPU against the video library's requirements. If
 * the CPU passes, it shows the start layout, reads the live-view support flag from shared
 * preferences into the static mFlag, and posts message 1 to StartHandler after one second. The
 * other public methods check whether Wi-Fi is switched on, connect the shared socket client, and
 * start VideoViewActivity with a Wi-Fi state string, then finish this screen.
 */
package com.LorriBex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.LorriBex.handler.StartHandler;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

import java.io.IOException;

import org.videolan.libvlc.LibVlcUtil;

public class StartPageActivity extends Activity {
	private static final String TAG = StartPageActivity.class.getSimpleName();

	/**
	 * Static so other classes can read it without an instance. It defaults to true, as does the
	 * preference lookup.
	 */
	public static boolean mFlag = true; // 标志位，用于判断是否支持Camera Preview界面相关操作

	private final Handler mhandler = new StartHandler(this);
	private SocketClient mSocketClient = null;
	private boolean mWiFiState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "---- onCreate ----");

		// When the CPU check fails, the error is only logged. No layout is set and no message is
		// posted, so the screen never moves on.
		if (!LibVlcUtil.hasCompatibleCPU(this)) { // 检测是否符合media player的硬件要求
			Log.e(TAG, LibVlcUtil.getErrorMsg());
		} else {
			setContentView(R.layout.activity_start_page); // 设定开机显示界面

			SharedPreferences sharedPreferences = getSharedPreferences(
					getPackageName(), Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				mFlag = sharedPreferences.getBoolean("key_support_living_view",
						true);
			}

			if (mhandler != null) {
				// Sends message code 1 after 1000 ms.
				mhandler.sendEmptyMessageDelayed(1, 1000); // 延时1秒交给StartHandler处理
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "---- onDestroy ---- ");
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "---- onResume ---- ");
	}

	// 实现逻辑为：跳转到VideoViewActivity，并且会有相关参数的传递
	public void StartPreviewActivity(String wifiState) {
		Intent intent = new Intent();
		Bundle state = new Bundle();

		state.putSerializable("wifi", wifiState);
		intent.setClass(getApplicationContext(), VideoViewActivity.class);
		intent.putExtras(state);

		startActivity(intent);
		// Finishing here removes the splash from the back stack.
		finish();
	}

	public void setWiFiState(boolean state) {
		mWiFiState = state;
	}

	// 连接Socket，用于接下来的对命令的相关操作，初始等相关操作
	public boolean connectingSocket() {
		// Returns true if the client is already connected or connect succeeds.
		try {
			mSocketClient = SocketClient.Client();

			if (!mSocketClient.getConnectState()) { // 如果当前socketClient没有连接
				mSocketClient.connect();
			}

		} catch (IOException e) {
			if (null != mSocketClient) {
			}
			// On IOException the client is detached and the local reference dropped, and false
			// tells the caller no connection was made.
			mSocketClient.detachConnect();
			mSocketClient = null;

			return false;
		}
		return true;
	}

	// 检测Wifi开关是否打开
	public boolean checkWifiState() {
		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// isWifiEnabled reports whether the Wi-Fi radio is on, not whether a network is joined.
		if (mWifiManager.isWifiEnabled()) {
			Log.d(TAG, " ---- wifi is on ---- ");
			return true;
		} else {
			Log.d(TAG, "---- wifi is off ----");
			return false;
		}
	}
}
