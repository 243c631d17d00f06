/*
 * Shows the camera's current settings as a list and lets the user open one setting to change it.
 * onCreate wires every row to one shared click listener, builds a map from raw setting values to
 * localized labels, then reads each setting from the socket client's config and shows its label.
 * Picking a row opens SettingItemActivity for that setting's key, and its result updates the
 * matching row. Back returns the shown video size and photo size, plus the stored raw
 * field-of-view value, to the caller. The label map must exist before readConfig or
 * onActivityResult run.
 */
package com.LorriBex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LorriBex.communication.command.CommandManager;
import com.LorriBex.config.ConfigKeyValue;
import com.LorriBex.listener.SettingOnClickListener;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

import java.io.IOException;
import java.util.HashMap;

public class SettingActivity extends Activity {
	private static final String TAG = SettingActivity.class.getSimpleName();

	private TextView mVideoSize;
	private TextView mPhotoSize;
	private TextView mVideoFov;
	private TextView mVideoQuality;
	private TextView mPhotoFast;
	private TextView mParamLanguage;
	private TextView mParamSystemType;
	private TextView mParamKeytone;

	private ImageView mVideoSizeSetup = null;
	private ImageView mVideoFovSetup = null;
	private ImageView mVideoQualitySetup = null;
	private ImageView mPhotoSizeSetup = null;
	private ImageView mPhotoFastSetup = null;
	private ImageView mParamLanguageSetup = null;
	private ImageView mParamSystemTypeSetup = null;
	private ImageView mParamKeytoneSetup = null;
	private ImageView mReturnIcon = null;

	private String strVideoFov = null;
	/**
	 * Maps raw config values reported by the device to localized display text; any value without
	 * an entry is shown raw.
	 */
	private HashMap<String, String> mSettingParamString = null;

	/**
	 * One listener instance, given this activity, serves the return icon and every row registered
	 * in init.
	 */
	private View.OnClickListener mOnClickListener = new SettingOnClickListener(
			this);
	private SocketClient mSocketClient = null;
	private ConfigKeyValue data = null;

	/**
	 * Config keys in row order. Index i pairs with arrayOfItem[i], and the index passed to
	 * startSettingItemActivity selects from this array, so both arrays must keep the same length
	 * and order.
	 */
	private String[] arrayOfConfig = { "video_resolution", "video_fov",
			"video_quality", "photo_size", "photo_shot_mode",
			"setup_system_type", "setup_loop_back" };

	/**
	 * Ids of the TextViews that show each key's value, in the same order as arrayOfConfig.
	 */
	private int[] arrayOfItem = new int[] { R.id.video_size_item,
			R.id.video_fov_item, R.id.video_quality_item, R.id.photo_size_item,
			R.id.fast_shot_item, R.id.system_type_item, R.id.loop_back_item };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "----> onCreate ----");
		setContentView(R.layout.activity_setting);
		// init and initDefault must run before readConfig, which finds the rows and dereferences
		// mSettingParamString.
		init();
		initDefault(); // 初始化setting param的显示文字
		readConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "----> onResume ----");
	}

	// 初始化Setting Param setting页面的界面参数
	private void initDefault() {
		// The null guard builds the map only once per activity instance.
		if (mSettingParamString == null) {
			mSettingParamString = new HashMap<String, String>();
			mSettingParamString.put("video_quality_fin", getResources()
					.getString(R.string.str_set_video_quality_fin));
			mSettingParamString.put("video_quality_sfi", getResources()
					.getString(R.string.str_set_video_quality_sfi));
			mSettingParamString.put("video_fov_wid", getResources().getString(
					R.string.str_set_video_fov_wid));
			mSettingParamString.put("video_fov_med", getResources().getString(
					R.string.str_set_video_fov_med));
			mSettingParamString.put("video_fov_nar", getResources().getString(
					R.string.str_set_video_fov_nar));
			mSettingParamString.put("video_fov_zom", getResources().getString(
					R.string.str_set_video_fov_zom));
			mSettingParamString.put("photo_shot_03", getResources().getString(
					R.string.str_set_photo_shot_mode_03));
			mSettingParamString.put("photo_shot_06", getResources().getString(
					R.string.str_set_photo_shot_mode_06));
			mSettingParamString.put("photo_shot_10", getResources().getString(
					R.string.str_set_photo_shot_mode_10));
			mSettingParamString.put("setup_system_type_pal", getResources()
					.getString(R.string.str_set_setup_system_type_pal));
			mSettingParamString.put("setup_system_type_nts", getResources()
					.getString(R.string.str_set_setup_system_type_nts));
			mSettingParamString.put("setup_loop_back_on_", getResources()
					.getString(R.string.str_set_setup_loop_back_on_));
			mSettingParamString.put("setup_loop_back_off", getResources()
					.getString(R.string.str_set_setup_loop_back_off));
		}
	}

	// 界面基本元件初始化以及点击事件监听初始化
	private void init() {
		mReturnIcon = findViewById(R.id.ids_return_icon);
		mReturnIcon.setOnClickListener(mOnClickListener);

		LinearLayout mVideoSizeLayout = findViewById(R.id.ids_video_size_layout);
		mVideoSizeLayout.setOnClickListener(mOnClickListener);

		LinearLayout mVideoFovLayout = findViewById(R.id.ids_video_fov_layout);
		mVideoFovLayout.setOnClickListener(mOnClickListener);

		LinearLayout mVideoQualityLayout = findViewById(R.id.ids_video_quality_layout);
		mVideoQualityLayout.setOnClickListener(mOnClickListener);

		LinearLayout mPhotoSizeLayout = findViewById(R.id.ids_photo_size_layout);
		mPhotoSizeLayout.setOnClickListener(mOnClickListener);

		LinearLayout mPhotoFastLayout = findViewById(R.id.ids_photo_fast_layout);
		mPhotoFastLayout.setOnClickListener(mOnClickListener);

		LinearLayout mSystemTypeLayout = findViewById(R.id.ids_system_type_layout);
		mSystemTypeLayout.setOnClickListener(mOnClickListener);

		LinearLayout mLoopBackLayout = findViewById(R.id.ids_loop_back_layout);
		mLoopBackLayout.setOnClickListener(mOnClickListener);

		// The format-card row has no config key or value view; it only shares the click listener.
		LinearLayout mFormatCardLayout = findViewById(R.id.ids_format_card_layout);
		mFormatCardLayout.setOnClickListener(mOnClickListener);
	}

	/**
	 * 初始化界面时obtain ConfigKeyValue中的数值，并改变各项Item旁的View
	 */
	public void readConfig() {
		// Keeps the shared client in a field; confirmFormatCard later sends its command through
		// it, so readConfig must have run first.
		mSocketClient = SocketClient.Client();
		for (int i = 0; i < arrayOfConfig.length; i++) {
			data = mSocketClient.getConfigValue(arrayOfConfig[i]);
			// Uses contains rather than equals, so a returned name that merely includes the key
			// also counts as a match; rows whose name does not match keep their layout text.
			if (data.name.contains(arrayOfConfig[i])) {
				TextView itemValue = findViewById(arrayOfItem[i]);
				// Values with no label entry, such as resolution strings, fall back to the raw
				// value.
				if (mSettingParamString.get(data.stateVal) == null) {
					itemValue.setText(data.stateVal);
				} else {
					itemValue.setText(mSettingParamString.get(data.stateVal));
				}
				if (data.name.equals("video_fov")) {
					// Keeps the raw value, not the label, because saveSettingData returns this
					// field instead of the row's text.
					strVideoFov = data.stateVal;
				}
			}
		}
	}

	/**
	 * 将对应setting item下的相关参数传递到setting item显示界面，对应SettingItemActivity
	 */
	public void startSettingItemActivity(int ids) {
		Intent intent = new Intent();
		Bundle setData = new Bundle();

		// ids indexes arrayOfConfig, so it must be 0 to 6. Example: 1 gives "video_fov".
		String value = arrayOfConfig[ids];

		// The "item" extra is read back in SettingItemActivity.getSettingParam via
		// getSerializableExtra.
		setData.putSerializable("item", value); // 传递当前setting item的名称
		intent.setClass(getApplicationContext(), SettingItemActivity.class);
		intent.putExtras(setData);
		Log.d(TAG, " ----------- TO activity setting item  ------------------");
		try {
			// Blocks the calling thread for 200 ms before launching. When called from a click
			// handler, this stalls the UI for that time.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Request code 0. onActivityResult ignores both the request and result codes.
		startActivityForResult(intent, 0);// 跳转到activity SettingItemActivity，并查看其setting
											// param的数据
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent) {
		Log.d(TAG, "---- onActivityResult ----");
		Bundle br = intent.getExtras();
		String paramStr = br.getString("CurrParam");
		String paramItem = br.getString("CurrItem");
		Log.d(TAG, "CurrParam is  " + paramStr + " -- CurrItem is " + paramItem);
		// paramStr is null when no option was tapped in SettingItemActivity, because its
		// mCurrParam is set only in switchToNewParam. In that case no row changes.
		if (paramStr != null) {
			for (int i = 0; i < arrayOfConfig.length; i++) {
				if (paramItem.equals(arrayOfConfig[i])) {
					TextView itemValue = findViewById(arrayOfItem[i]);
					// Resolution and photo size have no label entries, so they show the raw value;
					// every other key shows its mapped label.
					if (paramItem.equals("video_resolution")
							|| paramItem.equals("photo_size")) {
						itemValue.setText(paramStr);
					} else {
						itemValue.setText(mSettingParamString.get(paramStr));
					}
					if (paramItem.equals("video_fov")) {
						strVideoFov = paramStr;
					} else if (paramItem.equals("setup_system_type")) {
						readConfig();
					}
				}
			}
		}
	}

	// 将界面上所显示的setting参数放入intent，并返回结果
	public void saveSettingData() {
		// Reuses the intent that started this activity as the result carrier.
		Intent intent = getIntent();
		Bundle br = new Bundle();

		mVideoSize = findViewById(R.id.video_size_item);
		mVideoFov = findViewById(R.id.video_fov_item);
		mPhotoSize = findViewById(R.id.photo_size_item);

		br.putString("VideoSize", mVideoSize.getText().toString());

		// Sends the raw field-of-view value, which is null if the config never reported a matching
		// video_fov entry.
		br.putString("VideoFov", strVideoFov);

		br.putString("PhotoSize", mPhotoSize.getText().toString());

		intent.putExtras(br);
		// Result code 1, then finish closes this screen.
		setResult(1, intent);
		finish();
	}

	// 按手机back
	@Override
	public void onBackPressed() {
		// super is not called because saveSettingData finishes the activity itself after setting
		// the result.
		saveSettingData();
	}

	// 弹出对话框询问是否要格式化卡片
	public void confirmFormatCard() {
		// Only the positive button sends MSG_FORMAT_CARD with a null payload through
		// mSocketClient; an IOException is only printed. The negative button has no listener, so
		// it just dismisses.
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_msg_format_card)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									mSocketClient.sendCommand(CommandManager.MSG_FORMAT_CARD, null); // 发送命令
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton(R.string.No, null).show();
	}
}
