/*
 * Runs the live-preview screen for a camera reached over Wi-Fi, with mode, record, zoom, setup and
 * playback controls. When the launching Intent says "wifi on", onCreate builds the preview layout
 * and wires the shared SocketClient and its reply listener. It then queues a session start, binds
 * the controls and adds a GL2JNIView into the video frame; any other value shows a
 * connection-failure layout instead. Commands to the camera leave through sendHandleCMD as
 * messages to the RemoteControlHandler. Camera config and status come back through updateParamShow
 * and updateDvInfo, and the mode refresh methods redraw the labels. Wi-Fi signal broadcasts drive
 * onWifiSignalStrengthChanged, which can start a background reconnect.
 */
package com.LorriBex.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriBex.activities.base.DatabaseManager;
import com.LorriBex.communication.RequestRespondsFinished;
import com.LorriBex.communication.command.CommandManager;
import com.LorriBex.config.ConfigKeyValue;
import com.LorriBex.handler.RecTimerCountHandler;
import com.LorriBex.handler.RemoteControlHandler;
import com.LorriBex.listener.VideoViewOnClickListener;
import com.LorriBex.network.ConnectStateChanged;
import com.LorriBex.network.SocketClient;
import com.LorriBex.receivers.WifiSignalStrengthChangedReceiver;
import com.LorriBex.receivers.WifiSignalStrengthReceiverDelegate;
import com.LorriBex.util.aee.NetworkTool;
import com.LorriBex.util.aee.NetworkConnectivityListener;
import com.aee.lorribex.R;
import com.android.gl2jni.GL2JNIView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.vlc.util.WeakHandler;

/**
 * Implements setSurfaceSize and eventHardwareAccelerationError for the player interface, and
 * onWifiSignalStrengthChanged for the Wi-Fi receiver delegate.
 */
public class VideoViewActivity extends Activity implements IVideoPlayer,WifiSignalStrengthReceiverDelegate{
	
	private GL2JNIView gl2jniView;
	private static final String TAG = VideoViewActivity.class.getSimpleName(); 
	
	/**
	 * Holds this activity only weakly, so a pending message cannot keep a destroyed activity
	 * alive; it receives SURFACE_SIZE from setSurfaceSize.
	 */
	public final Handler mVideoHandler = new VideoPlayerHandler(this);
	private int mCurrentSize = 0;
	/**
	 * SURFACE_SIZE is a message code for mVideoHandler, while the next three are error codes for
	 * stopVLC, so equal values in other constant groups do not clash.
	 */
	private static final int SURFACE_SIZE = 3;// size num
	private static final int SURFACE_CLOSE = 0;// do not show
	private static final int SURFACE_DUAL_STREAM = 1;
	private static final int SURFACE_LINK_FAIL = 2; 
	
	private FrameLayout videoFrame;
	private ImageView mExecutBtn = null;
	private ImageView mSetupBtn = null;
	private ImageView mPlaybackBtn = null;
	private ImageView mVideoModeBtn =null;
	private ImageView mPhotoModeBtn = null;
	private ImageView mFastPhotoBtn = null;
	private ImageView mRecordingIcon = null;
	private ImageView mZoomIn = null;
	private ImageView mZoomOut = null;
	private ImageView mCamSizeLine = null;
	public TextView mRecordTime = null;
	private TextView mCamSizeInfo = null;
	private TextView mCamFovInfo = null;
	public TextView mCamFileSum = null;
	public TextView mCamRemainVal = null;
	public TextView mCamVersionInfo = null;
	public TextView mNetworkWarning = null;
	public	 LinearLayout mViewProgress;
	
	private ConfigKeyValue VideoSize = null;
	private ConfigKeyValue VideoFov = null;
	private ConfigKeyValue PhotoSize= null;
	private ConfigKeyValue VersionInfo = null;
	
	/**
	 * These four strings are filled by updateDvInfo and read by the mode refresh methods; until
	 * the first status arrives they are null and the labels show empty text.
	 */
	public String strVideoRemainTime = null; 
	public String strPhotoRemainFile = null; 
	public String strPhotoFileSum = null; 
	public String strVideoFileSum = null; 
	private String mWifiState = null;
	
	/**
	 * mWifiState is compared with this exact string in every lifecycle method, so any other extra
	 * value takes the connection-failure path.
	 */
	private final String WifiOn = "wifi on";
	private final String WifiOff = "wifi off";
	
	public int mWifiSignal =0;
	private boolean IsWifiChange = false;
	private boolean bPlayerStarted = false;
	private boolean bStreamConnectDone = false;
	private boolean isExecuting = false;
	private boolean isPaused = false;
	private boolean isPlaying = false; 
	private boolean isRecting = false;
	private boolean isWifiConnected = false;
	private boolean isVLCStart = false;
	private boolean isDualStreamOn = true;
	
	private int mCurConnectParams = -1;
	private int mCurConnectStatus = -1;
	private int mCurExecuteStatus = -1;
	private long mCurRecordTime = 0;
	private String mCurDVMode = "VIDEO";
	/**
	 * Holds the mode seen at onPause; setCurDVMode uses it once in place of its argument and then
	 * clears it.
	 */
	private String mSaveDVMode = null;
	
	private String mCurVideoSize = null;
	private String mCurPhotoSize= null;
	private String mCurVideoFov= null;
	/**
	 * Replaced on each sendMessageForTimeCount call, because a cancelled java.util.Timer cannot
	 * schedule new tasks.
	 */
	public Timer rectime = new Timer();  
	/**
	 * Time in milliseconds of the last back press that showed the exit toast, used by onKeyDown's
	 * two-press exit.
	 */
	private long exitTime = 0;

    private NetworkTool mNetworkTool=null;
	private final NetworkConnectivityListener mNetworkConnectivityListener = new ConnectStateChanged(this);
	public SocketClient mSocketClient	= null;
	/**
	 * Receives the numbered messages this class posts: code 8 from sendHandleCMD, 13 from
	 * updateSurfaceView, 1 from showSurfaceView and 7 from updateDvInfo.
	 */
	private final Handler mHandler = new RemoteControlHandler(this);

	private View.OnClickListener mOnClickListener = new VideoViewOnClickListener(this);
	private final RequestRespondsFinished mOnRequestRespondsListener = new RequestRespondsFinished(this);
	/**
	 * Receives code 1 once a second while the record timer runs and code 0 when it stops.
	 */
	private Handler mRechandler = new  RecTimerCountHandler(this);
	
	private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2; 
    private static final int SURFACE_ORIGINAL = 6;
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mSarNum;
    private int mSurfaceAlign;

    private SurfaceView mSurface;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Read once when the class is loaded, so a URL change in SocketClient afterwards is not seen
     * here.
     */
    private static final String uri = SocketClient.getRtspUrl();
    private int mSarDen;
    
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Log.d(TAG, "---- onCreate ----");
	   		// Keeps the display on for as long as this window is shown.
	   		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	   		
	        Intent intent = getIntent();
	        // The launching Intent must carry a "wifi" string extra, because equals below is
	        // called on this value.
	        mWifiState = intent.getExtras().getString("wifi");
	   	 
	        Log.d(TAG,"--- wifi state is  "+mWifiState);

	        if(mWifiState.equals(WifiOn))
	        {
		        setContentView(R.layout.activity_preview_view);
		        mNetworkTool = new NetworkTool(this);
		        mNetworkTool.setConnectivityListener(mNetworkConnectivityListener);
				// The reply listener is attached before the first command is queued, so the
				// session start's answers reach RequestRespondsFinished.
				mSocketClient	= SocketClient.Client();
				mSocketClient.setRespondsFinished(mOnRequestRespondsListener);
				sendCommand(CommandManager.MSG_START_SESSION);
				init();
			    initVLCPlayer();
	        	
				// Starting unpaused keeps the first onResume from sending the encode command.
				isPaused = false;
				isWifiConnected = true;
	        }else{
	        	
	   	   	 	Log.d(TAG,"---- pls turn on wifi or connected dv");
	        	setContentView(R.layout.activity_connect_fail);
	        }
	    }

	 @Override
	    protected void onResume() {
	        super.onResume();
	        Log.d(TAG, "---- onResume ----");

	        if(mWifiState.equals(WifiOn)) 
	        {
		        // Re-attached on every resume so the shared client reports to this activity.
		        mSocketClient.setPreviewActivity(this);
	        	// Safe to call on each resume, because registerWIFIReceiver registers only when no
	        	// receiver is held.
	        	registerWIFIReceiver();
	        	
	        		// Reads the current signal at once, so a reconnect can start without waiting
	        		// for the first RSSI broadcast.
	        		refreshWifiSignalStrength();
	        		// 271 is sent only on a return after a pause: at the first start the session's
	        		// chain sends it itself, and one sent beside the session start shifts its replies.
	        		if (isPaused)
	        			sendCommand(CommandManager.MSG_START_ENCODE);
	        		showScreenText();
	        		if (isPaused)
	        			sendCommand(CommandManager.MSG_START_ENCODE);
	        		
	        		if (gl2jniView != null)
	        			gl2jniView.onResume();
	           }
	    }

	@Override
	   protected void onPause() {
	        super.onPause();
	        Log.d(TAG, "---- onPause ---- ");
	        if(mWifiState.equals(WifiOn))
	       {
	       	// Marks the pause for onResume and saves the mode for the next setCurDVMode call.
	       	isPaused = true;
	        mSaveDVMode = mCurDVMode;
 	        if(gl2jniView != null)
 	        	gl2jniView.onPause();
	       }
	    }
	
	@Override
	    protected void onDestroy(){
	    	 super.onDestroy();
			 if(mWifiState.equals(WifiOn))
			 {
		 		// Clears the client's cached config, stops signal updates and queues a session
		 		// stop, then blocks the calling thread for 500 ms before dropping the view
		 		// references.
		 		mSocketClient.ConfigHash.clear();
		 		unregisterWIFIReceiver();
		 		sendCommand(CommandManager.MSG_STOP_SESSION);
				try {

					Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 	releasePreviewUi();
			 	System.gc();
			 }

	   }

	    private void init()
	    {
	        // Each control shares one click listener, which tells them apart by view.
	        mExecutBtn = findViewById(R.id.execut_btn);
	        mExecutBtn.setOnClickListener(mOnClickListener); 
	        mSetupBtn = findViewById(R.id.setup_btn);
	        mSetupBtn.setOnClickListener(mOnClickListener);
	        mPlaybackBtn = findViewById(R.id.playback_btn);
	        mPlaybackBtn.setOnClickListener(mOnClickListener);
	        mVideoModeBtn = findViewById(R.id.video_mode_btn);
	        mVideoModeBtn.setOnClickListener(mOnClickListener);
	        mPhotoModeBtn = findViewById(R.id.photo_mode_btn);
	        mPhotoModeBtn.setOnClickListener(mOnClickListener);
	        mFastPhotoBtn = findViewById(R.id.fast_photo_mode_btn);
	        mFastPhotoBtn.setOnClickListener(mOnClickListener);
	        mZoomIn = findViewById(R.id.zoom_in_btn);
	        mZoomIn.setOnClickListener(mOnClickListener);
	        mZoomOut = findViewById(R.id.zoom_out_btn);
	        mZoomOut.setOnClickListener(mOnClickListener);
	        
	        mCamSizeLine = findViewById(R.id.ids_cam_size_line);
	        mRecordTime = findViewById(R.id.cam_record_time);
	        mCamSizeInfo = findViewById(R.id.ids_cam_size_info); 
	        mCamFovInfo = findViewById(R.id.ids_cam_fov_info);
	        mCamFileSum = findViewById(R.id.cam_file_num);
	        mCamRemainVal = findViewById(R.id.ids_cam_remain_value);
	        mCamVersionInfo = findViewById(R.id.cam_version_info);
	        mNetworkWarning = findViewById(R.id.network_warning_text);
	        mViewProgress = findViewById(R.id.view_progress);
	        // The progress view starts visible; this class never hides it.
	        mViewProgress.setVisibility(View.VISIBLE);
	        
	        videoFrame = findViewById(R.id.rtsp_surface);
	        // The video is drawn by this GL view, which is placed inside the rtsp_surface frame.
	        gl2jniView = new GL2JNIView(getApplication(),this);//设置OPENGL的内容
	        videoFrame.addView(gl2jniView);

	    }

	    /**
	     * Called once the client holds fresh config: copies it into the current-size fields,
	     * resets the client's config-result flag, then redraws for the current mode.
	     */
	    public void updateParamShow() 
	    {
	    	Log.d(TAG, "---- updateParamShow ----");
	    	
	    	getInitConfig();
	    	
	    	mSocketClient.setConfigResult(false);
	    	showScreenText();
	    }
	    
	    /**
	     * A key missing from the client's config leaves the matching current value as it was; only
	     * the version label is written here directly.
	     */
	    private void getInitConfig()
	    {
	        PhotoSize = mSocketClient.getConfigValue("photo_size");
	        if (PhotoSize != null) 
	               mCurPhotoSize =  PhotoSize.stateVal;
	        VideoSize = mSocketClient.getConfigValue("video_resolution");
	        if (VideoSize != null)
	        {
	                   mCurVideoSize = VideoSize.stateVal;
	                   Log.d(TAG,"-- video size is "+mCurVideoSize);
	        }
	        VideoFov =  mSocketClient.getConfigValue("video_fov");
	        if (VideoFov != null) 
	        {
	                   mCurVideoFov = VideoFov.stateVal;
	                   Log.d(TAG,"-- video fov is "+mCurVideoFov);
	        }
	        VersionInfo =  mSocketClient.getConfigValue("version");
    		if (VersionInfo != null)
    		{
    			String str = "Ver " + VersionInfo.stateVal;
    			Log.d(TAG,"-- video version is "+str);
    			mCamVersionInfo.setText(str);
    		}

	    }
	    
	    public void showScreenText() 
	    {        
	    	Log.d(TAG,"---- show text ---- current cam mode is "+mCurDVMode );

	        // Fast-photo mode is drawn as such; any other mode than "PHOTO" is drawn as video mode.
	        if (mCurDVMode.equals("PHOTO"))
	        {
	        	PhotoModeRefresh();
	        }else if (mCurDVMode.contains("FASTPHOTO")){
	        	FastModeRefresh();
	        }else{
	        	VideoModeRefresh();
	        }
	        // The FOV key is looked up in DatabaseManager.mTextHashMap; a null or unknown key
	        // gives null, which shows as empty text.
	        mCamFovInfo.setText(DatabaseManager.mTextHashMap.get(mCurVideoFov));
	    }

	 /**
	  * Writing only on change gives the same result as a plain assignment.
	  */
	 private void setStreamConnectDone(boolean done)
	    {
	        if (bStreamConnectDone != done){
	            bStreamConnectDone = done;
	        }
	    }
	    
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 Log.d(TAG,"---- On key down ---- ");
		 if(keyCode == KeyEvent.KEYCODE_BACK &&  event.getAction() == KeyEvent.ACTION_DOWN){             //监听返回键
	            // Example: with exitTime at 10000, a press at 10500 exits because 500 is not over
	            // 2000; a press at 13000 instead shows the toast and sets exitTime to 13000.
	            if((System.currentTimeMillis()-exitTime) > 2000){  //判断2次点击是否处在2秒的间隔之内
	                String str = getResources().getString(R.string.ids_warning_press_again_to_exit);
	            	Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();//通过注册一个Toast信息，提示用户再次点击 
	                exitTime = System.currentTimeMillis();
	            }else{
	    			 if(mWifiState.equals(WifiOn)) 
	    			 {
	    				 releasePreviewUi();
	    			 }
	                finish(); 
	                // Ends the whole process right after finish, not just this activity.
	                System.exit(0);
	            }
	            return true;
	        }

		 return super.onKeyDown(keyCode, event);
	 }
	 
	    /**
	     * Drops the references to the buttons and labels; the null checks do not change the
	     * result. The refresh methods and stopRecTimeCount dereference these fields, so they must
	     * not run after this.
	     */
	    private void releasePreviewUi()
	    {
	    	 if (mExecutBtn != null)
	    	 {
	    		 mExecutBtn = null;
	    	 }
	    	
	    	 if(mSetupBtn != null)
	    	 {
	    		 mSetupBtn = null;
	    	 }
	    		 
	         if (mPlaybackBtn != null)
	         {
	        	 mPlaybackBtn = null;
	         }
	         if (mVideoModeBtn != null)
	         {
	        	 mVideoModeBtn = null;
	         }
	         if (mPhotoModeBtn != null)
	         {
	        	mPhotoModeBtn = null;
	         }
	         if (mFastPhotoBtn != null)
	         {
	        	mFastPhotoBtn = null;
	         }
	         if (mRecordTime != null)
	         {
	        	 mRecordTime = null;
	         }
	         if (mCamSizeInfo != null)
	         {
	        	 mCamSizeInfo = null;
	         }
	         if (mCamFovInfo != null)
	         {
	        	 mCamFovInfo = null;
	         }
	         if (mCamFileSum != null)
	         {
	        	 mCamFileSum = null;
	         }
	         
	         if (mCamRemainVal != null)
	         {
	        	 mCamRemainVal = null;
	         }
	         
	         if (mCamVersionInfo != null)
	         {
	        	 mCamVersionInfo = null;
	         }
	         
	         
	    }
	    
	    /**
	     * Posts message code 8 with command in arg1 and a follow-up command in arg2, where -1
	     * means none; when both are -1 nothing is sent. Example: sendCommand(x) posts arg1 = x,
	     * arg2 = -1 with no delay. udelay is in milliseconds. It is also called from the reconnect
	     * thread, so the post is synchronized on mHandler.
	     */
	    public void sendHandleCMD(int command, int nextCommand,long udelay) 
	    {
	        if (command != -1 || nextCommand != -1) 
	        {
		        synchronized (mHandler) {
			            Message message = new Message();
			            message.what = 8;
			            message.arg1 = command;
			            message.arg2 = nextCommand;
			            mHandler.sendMessageDelayed(message, udelay);
			        }
	        }
	    }
	    
	    /**
	     * Queues message code 13 on mHandler after delay milliseconds; mHandler is a final field
	     * set at construction, so the null check always passes.
	     */
	    @SuppressLint("InlinedApi")
		public void updateSurfaceView(int delay)
	    {
	        if (mHandler != null)
	        {
			        synchronized (mHandler) 
			        {
				            // Removing the pending message first keeps only the latest request,
				            // and delay is in milliseconds.
				            mHandler.removeMessages(13);
				            mHandler.sendEmptyMessageDelayed(13, delay);
			        }
	        }
	    }
	    
	    @SuppressLint("NewApi")
		public void initVLCPlayer()
	    {
	    	Log.d(TAG, "########  open uri  %s "+uri);
	    	
	    }
	    

	    public void playVLC()
	    {
	    }	 
	    
	    public void playMRL()
	    {    	
	    }
	    
	    /**
	     * Error 0 leaves the warning untouched. Codes 1 and 2 set their texts, and any other
	     * non-zero code shows the warning with whatever text it already had.
	     */
	    @SuppressLint("ResourceAsColor")
		public void stopVLC(int error) 
	    {
			if (error != 0) 
			{
				switch(error)
				{
					case SURFACE_DUAL_STREAM:	
						mNetworkWarning.setText(getResources().getText(R.string.str_preview_not_surport));
						break;
					case SURFACE_LINK_FAIL:
						mNetworkWarning.setText(getResources().getText(R.string.camera_link_disconnect));
						break;
					default:
						break;
				}
				mNetworkWarning.setVisibility(View.VISIBLE);
			}
	    }
	    
	    /**
	     * The flag gates the signal-level actions in onWifiSignalStrengthChanged, and a successful
	     * reconnect sets it back to false.
	     */
	    public void setVLCstate(boolean state)
	    {
	    	isVLCStart = state;
	    }
	    
	    public boolean getVLCstate()
	    {
	    	return isVLCStart;
	    }

	    /**
	     * Like updateSurfaceView but with code 1: a pending request is replaced, so only the last
	     * one arrives.
	     */
	    public void showSurfaceView(int delay)
	    {
	        if (mHandler != null)
	        {
			        synchronized (mHandler) 
			        {
				            mHandler.removeMessages(1);
				            mHandler.sendEmptyMessageDelayed(1, delay);
			        }
	        }
	    }
	    
	    
	    @Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}

	    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	    private void changeSurfaceSize() 
	    {
	    }
	    /**
	     * A zero width or height is ignored. Otherwise the sizes and aspect ratio are stored and
	     * SURFACE_SIZE is posted, so changeSurfaceSize runs on the handler's thread rather than
	     * the caller's.
	     */
	    @Override
	    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den)
	    {
	        if (width * height == 0) 
	        {
	            return;
	        }
	        // store video size
	        mVideoHeight = height;
	        mVideoWidth = width;
	        mVideoVisibleHeight = visible_height;
	        mVideoVisibleWidth = visible_width;
	        mSarNum = sar_num;
	        mSarDen = sar_den;
	        Message msg = mVideoHandler.obtainMessage(SURFACE_SIZE);
	        mVideoHandler.sendMessage(msg);
	    }
	    
	    @Override
	    public void eventHardwareAccelerationError() {
	    }
	    

	    class Task extends TimerTask{
	    	
	    	int flag = 0; 
	        boolean isRece = false;
	        int times = 1;

			@Override
			public void run() {
			}
	    	
	    }

		private static class VideoPlayerHandler extends WeakHandler<VideoViewActivity>
		{
			public VideoPlayerHandler(VideoViewActivity owner) 
		    {
		        super(owner);
		    }

		    @Override
		    public void handleMessage(Message msg) 
		    {
		        // getOwner returns null once the activity has been collected, and the message is
		        // then dropped.
		        VideoViewActivity activity = getOwner();
		        if (activity == null) 
		        {
		        	return;
		        }
		        switch (msg.what) 
		        {
		            case SURFACE_SIZE:
		            	activity.changeSurfaceSize();
		                break;
		        }
		    }
		};
	    
	    public boolean isWifiConnect() 
	    {
	    	 // Reports only the Wi-Fi network's connected state, not whether the camera socket is
	    	 // up.
	    	 ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	    	 NetworkInfo mWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
	    	 return mWifi.isConnected();
	    }
	    
		public void refreshWifiSignalStrength()
		{
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Four levels give a value from 0 to 3. Example: a level of 1 reaches
			// onWifiSignalStrengthChanged but matches none of its cases.
			int wifiLevel = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4);
			onWifiSignalStrengthChanged(wifiLevel);
		}
	    
			
		 /**
		  * When Wi-Fi is off the socket is detached and no signal update is sent; when on, the
		  * current level is pushed through onWifiSignalStrengthChanged.
		  */
		 public boolean checkWifiState() 
		 {
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				boolean retVal = wifiManager.isWifiEnabled();
				if(retVal)
				{
					Log.d(TAG," ---- wifi is enable ---- ");
					refreshWifiSignalStrength();
				}else {
					Log.d(TAG,"---- wifi is disable ----");
					mSocketClient.detachConnect();
				}
				return retVal;

			}
		@Override
		public void onWifiSignalStrengthChanged(int level)
		{
			Log.d(TAG," Wifi signal strength is "+level);
			mWifiSignal = level;
			// A new reconnect thread starts on each call that sees a non-zero level while the
			// client is disconnected.
			if((level!=0)&&(!mSocketClient.getConnectState()))
			{
				new Thread(){
					@Override
					public void run(){
						Log.d(TAG,  " connect thread is running ...  ");
						// This local client shadows the field and is fetched again on every
						// attempt.
						SocketClient mSocketClient = SocketClient.Client();
						int iCount = 0;
						do{
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							// Traced: attempts run while iCount goes from 0 to 7, so at most 8
							// connects; the ninth pass returns after about 9 seconds of sleeps. A
							// failed connect's IOException is ignored and the loop simply tries
							// again.
							if(iCount >= 8)//check how many times for connect host
								return;
							iCount++;
							
							try {
								mSocketClient = SocketClient.Client();
								if(!mSocketClient.getConnectState())
								{
								    mSocketClient.connect();
								}
							} catch (IOException e) {
							}
							
						}while(!mSocketClient.getConnectState());
						
				        Log.d(TAG,  " connect host is OK !!! ");
				        // After a reconnect the player flag is cleared. Unless IsWifiChange is
				        // set, a session start followed by a DV-mode request is queued through
				        // sendHandleCMD.
				        setVLCstate(false);
				        
				        if(IsWifiChange)
				        {
				        	IsWifiChange = false;
				        }else{
							sendHandleCMD(CommandManager.MSG_START_SESSION, CommandManager.MSG_GET_DV_MODE, 0);
				        }
					}
				}.start();
			}
			
			// Signal levels drive the player only while it runs, the screen is not paused and dual
			// stream is on; level 1 changes nothing.
			if((isVLCStart)&&(!isPaused)&&(isDualStreamOn))
			{
				
				switch(level){
				case 0:
					mSocketClient.detachConnect();
			 		Log.d(TAG,"---- Wifi is off and stop vlc ---- "+0);
			 		stopVLC(SURFACE_LINK_FAIL);
					break;
				case 2:
			 		Log.d(TAG,"---- Wifi is on and play vlc ---- "+2);
					playVLC();
					
					break;
				case 3:
				 	Log.d(TAG,"---- Wifi is on and play vlc ---- "+3);
					playVLC();
					break;
				}
			}
		}
		
		public int obtainWifiStrength() 
		{			
				// The starting 5 is overwritten on both branches: five levels give 0 to 4, and -1
				// means no BSSID.
				int actMode =5;
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				if (wifiInfo.getBSSID() != null)
				{
						actMode =WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
				}else
				{
						// Disconnected
						actMode = -1;
				}
				return actMode;
		}

		// ----------------------BroadReceiver for wifi - on change

		private WifiSignalStrengthChangedReceiver wifiSignalReceiver;

		private void registerWIFIReceiver()
		{
	        // The null check makes repeated calls register only one receiver.
	        if (wifiSignalReceiver == null) 
	        {
	        	wifiSignalReceiver = new WifiSignalStrengthChangedReceiver(this);
	            registerReceiver(wifiSignalReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
	        }
		}

		private void unregisterWIFIReceiver() 
		{
	        if (null != wifiSignalReceiver) 
	        {
	        	unregisterReceiver(wifiSignalReceiver);
	        }
	        // Cleared after unregistering so a later registerWIFIReceiver registers again.
	        wifiSignalReceiver = null;
		}
	    
	    // ----------------------go to Setting activity
		public void startSettingActivity()
		{
			 Intent intent = new Intent();
			 intent.setClass(getApplicationContext(), SettingActivity.class);

			 Log.d(TAG," ----------- TO activity setting  ------------------");
			 
			// Blocks the calling thread for 200 ms, then starts SettingActivity with request code
			// 1, whose result arrives in onActivityResult.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 startActivityForResult(intent, 1);
		}
		
		 @Override
		 public void onActivityResult(int requestcode, int resultcode, Intent intent)
		 {
			   Log.d(TAG, "---- onActivityResult ----");
			   // Reads the three settings from the result extras. They take effect on the next
			   // showScreenText.
			   Bundle br = intent.getExtras();
			   mCurVideoSize = br.getString("VideoSize");
			   mCurVideoFov = br.getString("VideoFov");
			   mCurPhotoSize = br.getString("PhotoSize");
		 }
		 
	    public void VideoModeRefresh()
	    {
	    	// While executing, the mode buttons, size label and size bar are left as they are, and
	    	// only the remaining and count labels update.
	    	if(!getCurExecutState())
	    	{
				mVideoModeBtn.setSelected(true);
				mVideoModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_video_push));
				mPhotoModeBtn.setSelected(false);
				mPhotoModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_photo_nor));
				mFastPhotoBtn.setSelected(false);
				mFastPhotoBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_fast_shot_nor));
				mExecutBtn.setImageDrawable(getResources().getDrawable(R.drawable.record_btn));
				
				mCamSizeInfo.setText(DatabaseManager.mTextHashMap.get(mCurVideoSize));
				mCamSizeLine.setImageDrawable(getResources().getDrawable(R.drawable.bar_1));
	        }
			mCamRemainVal.setText(strVideoRemainTime);
	        mCamFileSum.setText(strVideoFileSum);
	    
	    }
	       
	    public void PhotoModeRefresh()
	    {

				mVideoModeBtn.setSelected(false);
				mVideoModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_video_nor));
				mPhotoModeBtn.setSelected(true);
				mPhotoModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_photo_push));
				mFastPhotoBtn.setSelected(false);
				mFastPhotoBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_fast_shot_nor));
				mExecutBtn.setImageDrawable(getResources().getDrawable(R.drawable.photo_btn));
				mCamSizeLine.setImageDrawable(getResources().getDrawable(R.drawable.bar_3));
				
				mCamSizeInfo.setText(DatabaseManager.mTextHashMap.get(mCurPhotoSize));
				// Right alignment set here stays when the mode later changes, because the other
				// refresh methods do not reset it.
				mCamSizeInfo.setGravity(Gravity.RIGHT);
				mCamRemainVal.setText(strPhotoRemainFile);
	        	mCamFileSum.setText(strPhotoFileSum);

	    
	    }
	    
	    /**
	     * Unlike the other two modes, the size label and size bar keep whatever the previous mode
	     * drew.
	     */
	    public void FastModeRefresh()
	    {

				mVideoModeBtn.setSelected(false);
				mVideoModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_video_nor));
				mPhotoModeBtn.setSelected(false);
				mPhotoModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_photo_nor));
				mFastPhotoBtn.setSelected(true);
				mFastPhotoBtn.setImageDrawable(getResources().getDrawable(R.drawable.state_btn_fast_shot_push));
				mExecutBtn.setImageDrawable(getResources().getDrawable(R.drawable.photo_btn));
				mCamRemainVal.setText(strPhotoRemainFile);
	        	mCamFileSum.setText(strPhotoFileSum);

	    
	    }
	       
	    public void ViewExecutRefresh()
	    {
		    mExecutBtn.setImageDrawable(getResources().getDrawable(R.drawable.recording));
			// The recording icon is looked up again on each call, so these two methods work even
			// after releasePreviewUi.
			mRecordingIcon = findViewById(R.id.ids_recording_icon);
			mRecordingIcon.setVisibility(View.VISIBLE);
	    }
	    
	    public void ViewExecutStopRefresh()
	    {
		    mExecutBtn.setImageDrawable(getResources().getDrawable(R.drawable.record_btn));	    	
		    mRecordingIcon = findViewById(R.id.ids_recording_icon);
		    mRecordingIcon.setVisibility(View.INVISIBLE);
	    }
	    
		public void switchTo(int type, int params) 
		{

			Log.d(TAG, "switchTo type = " + type + ", params = " + params+" mCurConStatus = "+mCurConnectStatus);
			
		}
	    
		private void switchExeState(int toState)
		{
			
			Log.d(TAG, "******switchExeState toState = " + toState+" mCurExecuteStatus = "+mCurExecuteStatus);
			 
		}
		
		public String getCurDVMode() 
		{
			Log.d(TAG,"current mode is "+mCurDVMode);

			return mCurDVMode;
		}

		/**
		 * Example: paused in "PHOTO", then the camera reports "VIDEO"; the mode becomes "PHOTO"
		 * and the saved value is cleared, so the next call takes its argument as given.
		 */
		public void setCurDVMode(String mode) 
		{
			 if(mSaveDVMode != null)
			 {
				 mode = mSaveDVMode;
				 mSaveDVMode = null;
			 }
			 mCurDVMode = mode;
		}
		
		/**
		 * Read by VideoModeRefresh to decide whether the mode controls may be redrawn.
		 */
		public boolean getCurExecutState() 
		{
			return isExecuting;
		}

		public void setCurExecutState(boolean executing) 
		{
			isExecuting = executing;
		}
		
		
		public void setCurRecordTime(long recordTime) 
		{
			mCurRecordTime = recordTime;
		}

		public long getCurRecordTime() 
		{
			return mCurRecordTime;
		}

	    public void setDualStreamState(boolean dualStreamOn) 
		{
			isDualStreamOn = dualStreamOn;
		}

		/**
		 * Read with isVLCStart and isPaused to decide whether signal changes start or stop
		 * playback.
		 */
		public boolean getDualStreamState() 
		{
			return isDualStreamOn;
		}


		public void sendMessageForTimeCount()
		{
			rectime = new Timer(); 
			// The first tick comes 1000 ms after scheduling and then every 1000 ms, each sending
			// code 1 from the timer's own thread.
			rectime.schedule(new TimerTask() 
			{ 
				@Override
				public void run() 
				{
					mRechandler.sendEmptyMessage(1);
				}
	
			}, 1000,1000);//设定指定的时间time,此处为1000毫秒 
		}

		public void stopRecnoneTimeCount()
		{
					// Cancels the timer unconditionally, sends the stop code, resets the label to
					// 00:00 and then blocks for 200 ms.
					rectime.cancel();
					mRechandler.sendEmptyMessage(0);
					mRecordTime.setText("00:00");
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		}
		public void stopRecTimeCount()
		{
			mRechandler.sendEmptyMessage(0);
			// Unlike stopRecnoneTimeCount, the timer is cancelled only when the client reports no
			// reply received.
			if(!mSocketClient.getResReceiveStatus())
			{
				rectime.cancel();
			}

			mRecordTime.setText("00:00");
			
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		public void updateDvInfo(String config_value)
		{		
			Log.d(TAG, "---- dv info = " + config_value);
			// A null value is ignored. Otherwise the string needs at least six semicolons, because
			// with fewer indexOf returns -1 and substring throws.
			if(config_value != null)
			{
				int j,a;
				j = config_value.indexOf(";", 0);
				String percent_space =config_value.substring(0, j);
				a = j;
				j = config_value.indexOf(";", j+1);
				String record_space = config_value.substring(a+1, j);
				a = j;
				j = config_value.indexOf(";", j+1);
				String photo_space = config_value.substring(a+1, j);
				a = j;
				j = config_value.indexOf(";", j+1);
				String video_sum = config_value.substring(a+1, j);
				a = j;
				j = config_value.indexOf(";", j+1);
				String photo_sum = config_value.substring(a+1, j);
				a = j;
				j = config_value.indexOf(";", j+1);
				String audio_sum = config_value.substring(a+1, j);
				a = j;
				// Example: "a;b;c;d;e;f;g" gives percent a, record b, photo c, video sum d, photo
				// sum e, audio sum f and list g.
				String list_sum = config_value.substring(a+1);
				Log.d(TAG, "#percent space = "+percent_space
						+"#photo space = "+photo_space
						+"#record_space = "+record_space
						+"#video_sum = "+video_sum
						+"#photo_sum = "+photo_sum
						+"#audio_sum = "+audio_sum
						+"#list_sum = "+list_sum);
				
				// Only the record and photo space and the two file counts are kept; code 7 then
				// goes to mHandler.
				strVideoRemainTime = record_space;
				strPhotoRemainFile = photo_space;
				strVideoFileSum = video_sum;
				strPhotoFileSum = photo_sum;
				mHandler.sendEmptyMessage(7);
			}
		}
		
	    /**
	     * Sends one command at once with no follow-up.
	     */
	    private void sendCommand(int icmd)
	    {
	    	sendHandleCMD(icmd,-1,0);
	    }
}
