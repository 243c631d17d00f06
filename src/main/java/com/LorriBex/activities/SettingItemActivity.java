/*
 * Shows the options of one camera setting, whose config key arrives as the "item" extra, and marks
 * the active one. getSettingParam resolves the key to a title, the ConfigKeyValue from the socket
 * client and the matching set command. initDefault builds the value-to-label map, and initItem
 * fills up to ten rows and hides the rest. Tapping a row through switchToNewParam moves the tick
 * and records the raw option, and saveData returns that option and the key to SettingActivity.
 * onCreate and onResume both rerun these three steps in that order, since initItem reads state the
 * other two set.
 */
package com.LorriBex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorriBex.communication.command.CommandManager;
import com.LorriBex.config.ConfigKeyValue;
import com.LorriBex.listener.SettingItemOnclickListener;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

import java.util.HashMap;

public class SettingItemActivity extends Activity {
	private static final String TAG = SettingItemActivity.class.getSimpleName();
	/**
	 * These key constants equal the entries of arrayOfConfig and are the lookup keys of
	 * arrayListName.
	 */
	private final String VIDEOSIZE = "video_resolution";
	private final String VIDEOFOV = "video_fov";
	private final String VIDEOQUALITY = "video_quality";
	private final String PHOTOSIZE = "photo_size";
	private final String PHOTOFAST = "photo_shot_mode";
	private final String SYSTEMTYPE = "setup_system_type";
	private final String LOOPBACK = "setup_loop_back";

	/**
	 * Reused for each row inside the loops, so after initItem they point at the last row touched.
	 */
	private ImageView mCurrSelect = null;
	private ImageView mBackSetting = null;
	private TextView mTitleText = null;
	private TextView mSettingItem = null;
	private RelativeLayout mClickLayout = null;

	private View.OnClickListener mOnClickListener = new SettingItemOnclickListener(
			this);
	private String titleName = null;
	/**
	 * Number of options for the current key. It decides how many rows are filled and must not
	 * exceed 10, the length of the row id arrays.
	 */
	private int itemNum = 0; // setting param item Num
	/**
	 * Stays null until switchToNewParam runs; SettingActivity treats null as "no change".
	 */
	private String mCurrParam = null; // 当前选中的setup参数值
	private String mCurrItem = null;

	private int[] arrayOfId = new int[] { 0, R.drawable.set_frame_1,
			R.drawable.set_frame_2, R.drawable.set_frame_3,
			R.drawable.set_frame_4, R.drawable.set_frame_5,
			R.drawable.set_frame_6, R.drawable.set_frame_7,
			R.drawable.set_frame_8, 0, R.drawable.set_frame_10 };

	/**
	 * Row text ids. Index i shows option i, and the same index is used in arrayOfSelect and
	 * arrayOfLayout.
	 */
	private int[] arrayOfText = new int[] { R.id.ids_param_item_1,
			R.id.ids_param_item_2, R.id.ids_param_item_3,
			R.id.ids_param_item_4, R.id.ids_param_item_5,
			R.id.ids_param_item_6, R.id.ids_param_item_7,
			R.id.ids_param_item_8, R.id.ids_param_item_9,
			R.id.ids_param_item_10 };

	private int[] arrayOfSelect = new int[] { R.id.ids_select_icon_1,
			R.id.ids_select_icon_2, R.id.ids_select_icon_3,
			R.id.ids_select_icon_4, R.id.ids_select_icon_5,
			R.id.ids_select_icon_6, R.id.ids_select_icon_7,
			R.id.ids_select_icon_8, R.id.ids_select_icon_9,
			R.id.ids_select_icon_10 };

	private int[] arrayOfLayout = new int[] { R.id.ids_item_setup_layout_1,
			R.id.ids_item_setup_layout_2, R.id.ids_item_setup_layout_3,
			R.id.ids_item_setup_layout_4, R.id.ids_item_setup_layout_5,
			R.id.ids_item_setup_layout_6, R.id.ids_item_setup_layout_7,
			R.id.ids_item_setup_layout_8, R.id.ids_item_setup_layout_9,
			R.id.ids_item_setup_layout_10 };

	// 与arrayOfConfig一一对应的设置命令
	private int[] arrayOfSendCmd = new int[] {
			CommandManager.MSG_SET_VIDEO_RESOLUTION, CommandManager.MSG_SET_VIDEO_FOV,
			CommandManager.MSG_SET_VIDEO_QUALITY, CommandManager.MSG_SET_PHOTO_SIZE,
			CommandManager.MSG_SET_PHOTO_FAST, CommandManager.MSG_SET_SETUP_SYSTEM_TYPE,
			CommandManager.MSG_SET_SETUP_LOOP_BACK };

	/**
	 * Pairs of config key and title. This is filled in onCreate because getString needs the
	 * activity's resources.
	 */
	private String[][] arrayListName; // 各个设置项的名称

	private String[] arrayOfConfig = new String[] { "video_resolution",
			"video_fov", "video_quality", "photo_size", "photo_shot_mode",
			"setup_system_type", "setup_loop_back" };

	private SocketClient mSocketClient = null;
	private ConfigKeyValue setupParam = null;
	/**
	 * Stays 0 when the key matches no entry in arrayOfConfig.
	 */
	private int mSetupCommand = 0;
	private HashMap<String, String> mSettingParamString = null;

	/**
	 * Busy indicator, hidden by hideBusyProgress when mProgressHandler receives any message.
	 */
	public LinearLayout mProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, " ---- onCreate ---- ");
		arrayListName = new String[][] {
				{ VIDEOSIZE, getString(R.string.str_setting_video_resolution) },
				{ VIDEOFOV, getString(R.string.str_setting_video_fov) },
				{ VIDEOQUALITY, getString(R.string.str_setting_video_quality) },
				{ PHOTOSIZE, getString(R.string.str_setting_photo_size) },
				{ PHOTOFAST, getString(R.string.str_setting_photo_fast_shot) },
				{ SYSTEMTYPE,
						getString(R.string.str_param_setting_system_type) },
				{ LOOPBACK, getString(R.string.str_param_setting_loop_back) } };

		setContentView(R.layout.activity_setting_item);

		mProgress = findViewById(R.id.progress_indicator);

		// getSettingParam must run first, because initItem needs titleName, itemNum and
		// setupParam.
		getSettingParam();
		initDefault(); // 初始化Setting Param setting界面的参数
		initItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs after onCreate, so on first start the setup runs twice. Each run
		// fetches the config again, while initDefault does nothing the second time because of its
		// guard.
		getSettingParam();
		initDefault(); // 初始化Setting Param setting界面的参数
		initItem();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "---- onPause ------ ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "---- onDestroy ------ ");
		releaseItemUi();
	}

	// 释放掉基本的控件资源
	private void releaseItemUi() {
		// Only drops the cached view references; it does not touch the views themselves.
		if (mTitleText != null) {
			mTitleText = null;
		}
		if (mSettingItem != null) {
			mSettingItem = null;
		}
		if (mCurrSelect != null) {
			mCurrSelect = null;
		}
		if (mClickLayout != null) {
			mClickLayout = null;
		}
	}

	/**
	 * 处理mCurrParam以及mCurrItem相关数据，mCurrParam存放着当前的项目setup参数值，mCurrItem存放着当前的项目setup类型
	 * 相当于将当前项目进行设定的值回传到SettingActivity，并且存放到intent的Bundle里面
	 */
	public void saveData() {
		Intent intent = getIntent();
		Bundle br = new Bundle();

		// CurrParam may be null when nothing was tapped; CurrItem is the key that came in with the
		// intent.
		br.putString("CurrParam", mCurrParam);
		br.putString("CurrItem", mCurrItem);

		intent.putExtras(br);
		setResult(0, intent);
		finish();
	}

	// 按手机back键保存返回
	@Override
	public void onBackPressed() {
		saveData();
	}

	// 初始化Setting Param setting界面的参数
	private void initDefault() {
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

	/**
	 * Setting界面Item的相关基本元件的初始化显示参数，以及部分对应的监听
	 * 将当前的setup参数值进行相应显示，并进行操作的监听
	 */
	public void initItem() {
		mTitleText = findViewById(R.id.ids_setting_item_title);
		// titleName is an empty string when the key has no entry in arrayListName.
		mTitleText.setText(titleName);

		mBackSetting = findViewById(R.id.ids_back_setting);
		mBackSetting.setOnClickListener(mOnClickListener);

		for (int i = 0; i < itemNum; i++) { // i 对应setupParam中第几个option，以及相应的Item
			mSettingItem = findViewById(arrayOfText[i]);
			// Shows the label when the option has one, otherwise the raw option text.
			if (mSettingParamString.get(setupParam.option[i]) == null) {
				mSettingItem.setText(setupParam.option[i]);
			} else {
				mSettingItem.setText(mSettingParamString
						.get(setupParam.option[i]));
			}
			mCurrSelect = findViewById(arrayOfSelect[i]);

			// Only rows whose option differs from the current state get their tick hidden; the
			// matching row keeps whatever visibility its tick already has.
			if (!setupParam.stateVal.equals(setupParam.option[i])) {
				mCurrSelect.setVisibility(View.GONE);
			}

			mClickLayout = findViewById(arrayOfLayout[i]);
			mClickLayout.setOnClickListener(mOnClickListener);
		}
		// Hides unused rows. Example: with 3 options, rows at indexes 3 to 9 are hidden.
		for (int i = itemNum; i < 10; i++) {
			mSettingItem = findViewById(arrayOfText[i]);
			mSettingItem.setVisibility(View.GONE);
			mCurrSelect = findViewById(arrayOfSelect[i]);
			mCurrSelect.setVisibility(View.GONE);
			mClickLayout = findViewById(arrayOfLayout[i]);
			mClickLayout.setVisibility(View.GONE);
		}
	}

	// 对新参数进行应用
	public void switchToNewParam(int num) {
		// num is the tapped row's index. Only that row's tick is shown, and its raw option becomes
		// mCurrParam. If num is outside 0 to itemNum-1, every tick is hidden and mCurrParam keeps
		// its old value.
		for (int i = 0; i < itemNum; i++) {
			mCurrSelect = findViewById(arrayOfSelect[i]);
			if (i == num) {
				mCurrSelect.setVisibility(View.VISIBLE);
				mCurrParam = setupParam.option[i];
			} else {
				mCurrSelect.setVisibility(View.GONE);
			}
		}
	}

	// 根据设置项名称获取界面显示的标题
	private String GetTitleText(String strName) {
		// A linear search over arrayListName that returns an empty string when no key matches.
		String strTitle = "";
		for (int i = 0; i < arrayListName.length; i++) {
			if (arrayListName[i][0].equals(strName)) {
				strTitle = arrayListName[i][1];
				break;
			}
		}
		return strTitle;
	}

	/**
	 * 1.找到传过来的Intent中的信息，并将CurrItem读取出来 2.使用GetTitleText()函数根据CurrItem来获取界面显示的titleName
	 * 3.socketClient获取当前项目Item的参数，setupParam 4.根据CurrItem来获取对应的发送命令值
	 */
	private void getSettingParam() {
		mSocketClient = SocketClient.Client();

		// Set by SettingActivity.startSettingItemActivity under the "item" key.
		mCurrItem = (String) this.getIntent().getSerializableExtra("item");
		titleName = GetTitleText(mCurrItem);

		setupParam = mSocketClient.getConfigValue(mCurrItem);
		// The length of the option array drives both loops in initItem and the loop in
		// switchToNewParam.
		itemNum = setupParam.option.length;
		Log.d(TAG, "---> param option is " + itemNum);

		// Matches the key by position. Example: "video_fov" is at index 1, so mSetupCommand
		// becomes MSG_SET_VIDEO_FOV.
		for (int i = 0; i < arrayOfSendCmd.length; i++) {
			if (arrayOfConfig[i].equals(mCurrItem)) {
				mSetupCommand = arrayOfSendCmd[i];
				Log.d(TAG, "---- msetupCommand is " + mSetupCommand);
				break;
			}
		}
	}

	// 获取mSetupCommand的数据
	public int getCurrSetupCommand() {
		return mSetupCommand;
	}

	// 获取当前Item的setupParam数据
	public ConfigKeyValue getCurrSetupParam() {
		return setupParam;
	}

	public void hideBusyProgress() {
		mProgress.setVisibility(View.GONE);
	}

	public Handler mProgressHandler = new ProgressHandler(this);

	/**
	 * A static nested class that reaches the activity only through its own field. Any message,
	 * whatever its content, hides the busy indicator.
	 */
	private static class ProgressHandler extends Handler {
		SettingItemActivity activity = null;

		public ProgressHandler(SettingItemActivity mactivity) {
			activity = mactivity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.hideBusyProgress();
		}
	}
}
