/*
 * Keeps one shared client for a JSON control channel to the host from cameraHost(). connect opens
 * the socket with UTF-8 reader and writer, and sendCommand turns a command constant into JSON text
 * and queues it on a single writer thread. readLine and getRespondParams pull back one
 * brace-balanced reply and keep the token it carries. curCommand, mTokenId and isReceiving are
 * shared by these paths and by the responder thread that startRespondsThread keeps. parseConfig
 * turns configuration text into ConfigHash, which exists only after startConfigThread, and
 * setPreviewActivity must run before sending or reading because both consult the activity's Wi-Fi
 * state.
 */
package com.LorriBex.network;

import android.content.Context;
import android.util.Log;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.communication.RequestRespondsFinished;
import com.LorriBex.communication.RequestRespondsThread;
import com.LorriBex.communication.command.CommandManager;
import com.LorriBex.config.ConfigKeyValue;
import com.LorriBex.config.ParseConfigThread;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient {
	private final String TAG = "SocketClient";

	/**
	 * Single shared instance, created on the first Client() call.
	 */
	private static SocketClient mSocketClient = null;
	private String[] defaultValues = null;
	/**
	 * Resolved once in the constructor; it stays null if the lookup fails, and connect then passes
	 * null to ConnectToHost.open.
	 */
	protected InetAddress addr = null;
	protected ConnectToHost mConnectToHost = null;
	/**
	 * Reader and writer are only built while null, so they must be nulled (detachConnect or a
	 * failed connect) before a reconnect can bind them to the new socket.
	 */
	protected Writer mWriter = null;
	protected Reader mReader = null;
	public boolean mConnectState = false;
	/**
	 * curCommand holds the command last sent and becomes -1 once a reply with rval 0 arrives;
	 * nextCommand is handed out once by getNextCommand, which then sets it to -1.
	 */
	private int curCommand = -1, nextCommand = 0;
	/**
	 * Zero until a successful reply delivers a token; session start and stop are sent with token 0
	 * whatever this holds.
	 */
	private int mTokenId = 0; // 取得的token id
	/**
	 * Maps each configuration entry name to its parsed entry; null until startConfigThread builds
	 * it.
	 */
	public HashMap<String, ConfigKeyValue> ConfigHash = null;
	private RequestRespondsFinished mRespondsFinished = null;
	private RequestRespondsThread mRespondsThread = null;
	private ParseConfigThread mConfigThread = null;
	private boolean configParsed = false;
	private boolean pendingFlag = false;
	private final int initialState = 1;
	private boolean paused = false, started = false;
	/**
	 * Set true by writeCommand just before each write.
	 */
	private boolean isReceiving = false;
	private boolean isBusy = false;

	private VideoViewActivity mlocalActivity = null;
	/**
	 * All queued writes run here; being one thread, two writes never interleave on mWriter.
	 */
	private final ExecutorService mWriteThread = Executors.newSingleThreadExecutor();

	public SocketClient() {
		Log.d("TAG", "---- SocketClient -----");
		try {
			addr = InetAddress.getByName(cameraHost());
		} catch (UnknownHostException e) {
			Log.d(TAG, "can not find " + cameraHost());
		}
	}

	/**
	 * 设置TCP超时
	 */
	private void applyTimeout() {
		// Throws IllegalStateException, not IOException, so connect's catch does not reset state
		// when open yields null.
		if (mConnectToHost == null) {
			throw new IllegalStateException(
					"Failed to set timeout - no control socket");
		}

		mConnectToHost.setSoTimeout(6000);
	}

	/**
	 * Later calls return the instance made by the first one.
	 */
	public static SocketClient Client() {
		if (mSocketClient == null) {
			mSocketClient = new SocketClient();
		}
		return mSocketClient;
	}

	public void setPreviewActivity(VideoViewActivity localActivity) {
		mlocalActivity = localActivity;
	}

	/**
	 * 组 Socket 发送 Json 格式数据
	 * 
	 * @param msg_id
	 * @param token
	 * @param param_size
	 * @param param
	 * @param type
	 * @return
	 */
	private JSONObject jsonObject(int msg_id, int token, int param_size,
			String param, String type) {
		// param_size is always sent as 0, the argument is not used
		int paramSize = 0;
		if (paramSize == -1) {
			paramSize = param.length();
		}
		// For MSG_SET_PHOTO_SIZE with param "x" the object holds msg_id 6, the token, type
		// "photo_size", param "x" and param_size 0; the type and param keys are left out when
		// null.
		JSONObject obj = new JSONObject();
		try {
			// 放入值
			obj.put("msg_id", msg_id);
			obj.put("token", token);
			if (type != null) {
				obj.put("type", type);
			}
			if (param != null) {
				obj.put("param", param);
			}

			obj.put("param_size", paramSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Splits the text on newlines and groups lines into entries: an outer pass starts a fresh
	 * ConfigKeyValue, and the inner loop reads lines until one stores the entry or the text ends.
	 */
	public void parseConfig(String Str) {
		String typeStr = "";
		String[] arrayOfString = Str.split("\n");
		Log.d(TAG, " arrayOfString.length = " + arrayOfString.length);
		if (arrayOfString.length > 0) {
			// ConfigHash must already exist or this throws; each call discards every earlier
			// entry.
			ConfigHash.clear();
			int length = 0;
			while (length < arrayOfString.length) {
				// data is filled across the entry's lines; the item stored for a bare-name line
				// below is a separate object.
				ConfigKeyValue data = new ConfigKeyValue(this);
				typeStr = arrayOfString[length];
				Log.d(TAG, "typeStr = " + typeStr + "--- length = " + length);
				// A line with neither '=' nor '#' is a bare name: it is stored at once as an
				// editable entry without a value, and the inner loop starts on the following line.
				if (!typeStr.contains("=") && !typeStr.contains("#")) {
					ConfigKeyValue item = new ConfigKeyValue(this);
					item.name = typeStr;
					item.editable = true;
					ConfigHash.put(item.name, item);
					length++;
				}
				// The entry's lines are read until it is stored or the page ends.
				while (length < arrayOfString.length) {
					typeStr = arrayOfString[length];
					Log.d(TAG, "Str1 = " + typeStr + "--- length = " + length);
					// '#' lines make the entry read-only; its name runs from the second character
					// up to the separator.
					if (typeStr.contains("#")) {
						data.editable = false;
						if (typeStr.contains("=")) {
							int j = typeStr.indexOf("=");
							data.name = typeStr.substring(1, j);
							Log.d(TAG, "data.name = " + data.name);
							if (++j < typeStr.length()) {
								data.stateVal = typeStr.substring(j);
							}
							Log.d(TAG, "data.stateVal = " + data.stateVal);

							length++;
							// A '#' line with '=' is stored only if it mentions manfacturer or
							// module; otherwise reading goes on, and a later '#' line overwrites
							// data's name and value.
							if (!typeStr.contains("manfacturer")
									&& !typeStr.contains("module")) {
								continue;
							}
							ConfigHash.put(data.name, data);
							break;
						}
						// Example "#version:1.0": ':' sits at index 8, so the name is "version"
						// and the value "1.0", stored because the line contains version; any ':'
						// line ends the entry, stored or not.
						if (typeStr.contains(":")) {
							int j = typeStr.indexOf(":");
							data.name = typeStr.substring(1, j);
							Log.d(TAG, "data.name = " + data.name);
							if (++j < typeStr.length()) {
								data.stateVal = typeStr.substring(j);
							}
							Log.d(TAG, "data.stateVal = " + data.stateVal);

							if (typeStr.contains("version")) {
								ConfigHash.put(data.name, data);
							}
							length++;
							break;
						}
						// A '#' line with neither '=' nor ':' is skipped.
						length++;
						continue;
					}
					// "options=a;b;c" has '=' at index 7, giving options a, b and c; without '=',
					// indexOf is -1 and the whole line is split.
					if (typeStr.contains("options")) {
						int j = typeStr.indexOf("=");
						data.option = typeStr.substring(++j).split(";");
						for (j = 0; j < data.option.length; j++) {
							Log.d(TAG, "--- config options = "
									+ data.option[j]);
						}
						length++;
						continue;
					}
					// A permission line ends the entry and stores data under the name a '#' line
					// of this entry set.
					if (typeStr.contains("permission")) {
						int j = typeStr.indexOf("=");
						data.permission = typeStr.substring(++j);
						Log.d(TAG, "data.permission = " + data.permission
								+ " data.name = " + data.name);
						ConfigHash.put(data.name, data);
						length++;
						break;
					}
					// Any other line is skipped.
					length++;
				}
			}
			// Set once any line was read, whether or not entries were stored.
			configParsed = true;
		}

		// Only logs the second option of video_resolution when it has one.
		ConfigKeyValue dataRes = ConfigHash.get("video_resolution");
		if (dataRes != null && dataRes.option != null && dataRes.option.length > 1) {
			Log.d(TAG, "--- dataRes= " + dataRes.option[1]);
		}
	}

	/**
	 * Returns the JSON text for a command constant, or null for one with no case; queries send
	 * msg_id 7 with a type name and no param, settings send msg_id 6 with param and type.
	 */
	private String getCommand(int cmd, String param) {
		Log.d(TAG, "getCommand commandType = " + cmd + " param = " + param);
		JSONObject obj = null;
		switch (cmd) {
		case CommandManager.MSG_START_SESSION:
			obj = jsonObject(1, 0, 0, null, null);
			break;
		case CommandManager.MSG_STOP_SESSION:
			obj = jsonObject(2, 0, 0, null, null);
			break;

		case CommandManager.MSG_TAKE_PHOTO:
			obj = jsonObject(5, mTokenId, 0, null, null);
			break;
		case CommandManager.MSG_RECORD_START:
			obj = jsonObject(3, mTokenId, 0, null, null);
			break;
		case CommandManager.MSG_RECORD_STOP:
			obj = jsonObject(4, mTokenId, 0, null, null);
			break;

		case CommandManager.MSG_PHOTO_MODE:
			obj = jsonObject(19, mTokenId, 0, null, null);
			break;

		case CommandManager.MSG_DV_MODE:

			obj = jsonObject(18, mTokenId, 0, null, null);

			break;
		case CommandManager.MSG_TAKE_FAST_PHOTO:

			obj = jsonObject(24, mTokenId, 0, null, null);

			break;
		case CommandManager.MSG_DZOOM_WIDE:

			obj = jsonObject(27, mTokenId, 0, null, null);

			break;
		case CommandManager.MSG_DZOOM_TELE:

			obj = jsonObject(28, mTokenId, 0, null, null);
			break;

		case CommandManager.MSG_START_ENCODE:

			obj = jsonObject(12, mTokenId, 0, null, null);
			break;
		case CommandManager.MSG_STOP_ENCODE:

			obj = jsonObject(13, mTokenId, 0, null, null);
			break;
		case CommandManager.MSG_GET_PREF_CONFIG:

			obj = jsonObject(8, mTokenId, 0, null, null);
			break;

		case CommandManager.MSG_GET_DV_MODE:
			obj = jsonObject(7, mTokenId, 0, null, "get_dv_mode");
			break;
		case CommandManager.MSG_GET_DV_PID:
			obj = jsonObject(7, mTokenId, 0, null, "get_dv_pid");
			break;
		case CommandManager.MSG_GET_DV_INFO:
			obj = jsonObject(7, mTokenId, 0, null, "get_dv_info");
			break;
		case CommandManager.MSG_GET_DV_FS:
			obj = jsonObject(7, mTokenId, 0, null, "get_dv_fs");
			break;
		case CommandManager.MSG_GET_DV_BAT:
			obj = jsonObject(7, mTokenId, 0, null, "get_dv_bat");
			break;
		case CommandManager.MSG_GET_VIDEO_TIME:
			obj = jsonObject(7, mTokenId, 0, null, "get_video_time");
			break;
		case CommandManager.MSG_GET_DUAL_STREAM:
			obj = jsonObject(7, mTokenId, 0, null, "dual streams");
			break;
		case CommandManager.MSG_GET_STREAM_TYPE:
			obj = jsonObject(7, mTokenId, 0, null, "stream type");
			break;
		case CommandManager.MSG_GET_STREAMING:
			obj = jsonObject(7, mTokenId, 0, null, "streaming");
			break;
		case CommandManager.MSG_GET_APP_STATUS:
			obj = jsonObject(7, mTokenId, 0, null, "app status");
			break;
		case CommandManager.MSG_GET_DV_STATE:
			obj = jsonObject(7, mTokenId, 0, null, "get_dv_state");
			break;

		// These three, and video_stamp below, send a fixed value and ignore param.
		case CommandManager.MSG_SET_DUAL_STREAM:
			obj = jsonObject(6, mTokenId, -1, "on", "dual streams");
			break;
		case CommandManager.MSG_SET_STREAM_TYPE:
			obj = jsonObject(6, mTokenId, -1, "rtsp", "stream type");
			break;
		case CommandManager.MSG_SET_STREAMING:
			obj = jsonObject(6, mTokenId, -1, "on", "streaming");
			break;

		case CommandManager.MSG_SET_PHOTO_SIZE:
			obj = jsonObject(6, mTokenId, -1, param, "photo_size");
			break;
		case CommandManager.MSG_SET_PHOTO_FAST:
			obj = jsonObject(6, mTokenId, -1, param, "photo_shot_mode");
			break;
		case CommandManager.MSG_SET_PHOTO_STAMP:
			obj = jsonObject(6, mTokenId, -1, param, "photo_stamp");
			break;
		case CommandManager.MSG_SET_VIDEO_RESOLUTION:
			obj = jsonObject(6, mTokenId, -1, param, "video_resolution");
			break;
		case CommandManager.MSG_SET_VIDEO_FOV:
			obj = jsonObject(6, mTokenId, -1, param, "video_fov");
			break;
		case CommandManager.MSG_SET_VIDEO_QUALITY:
			obj = jsonObject(6, mTokenId, -1, param, "video_quality");
			break;
		case CommandManager.MSG_SET_SETUP_KEY_TONE:
			obj = jsonObject(6, mTokenId, -1, param, "setup_key_tone");
			break;
		case CommandManager.MSG_SET_SETUP_SYSTEM_TYPE:
			obj = jsonObject(6, mTokenId, -1, param, "setup_system_type");
			break;
		case CommandManager.MSG_SET_SETUP_LANGUAGE:
			obj = jsonObject(6, mTokenId, -1, param, "language");
			break;
		case CommandManager.MSG_SET_SETUP_TIME:
			obj = jsonObject(6, mTokenId, -1, param, "setup_time");
			break;
		case CommandManager.MSG_SET_VIDEO_STAMP:
			obj = jsonObject(6, mTokenId, -1, "video_stamp_off", "video_stamp");
			break;
		case CommandManager.MSG_SET_SETUP_LOOP_BACK:
			obj = jsonObject(6, mTokenId, -1, param, "setup_loop_back");
			break;
		case CommandManager.MSG_FORMAT_CARD:
			obj = jsonObject(11, mTokenId, 0, null, null);
			break;
		default:
			break;
		}
		if (obj == null) {
			return null;
		}
		Log.d(TAG, "getCommand = " + obj.toString());
		return obj.toString();
	}

	/**
	 * The camera's address: the system property camera.host, else the camera's own.
	 */
	public static String cameraHost() {
		return System.getProperty("camera.host", "192.168.42.1");
	}

	/**
	 * Builds the stream address from cameraHost() with a /live path.
	 */
	public static String getRtspUrl() {
		return "rtsp://" + cameraHost() + "/live";
	}

	/**
	 * 重置token
	 */
	public void clearTokenId() {
		mTokenId = 0;
	}

	/**
	 * 写Socket命令
	 * 
	 * @param commandType
	 * @param param
	 * @throws IOException
	 */
	public int sendCommand(final int commandType, final String param)
			throws IOException {

		Log.d(TAG, "sendCommand commandType = " + commandType
				+ " mCurCmdType = " + curCommand);
		// mlocalActivity is read here, so setPreviewActivity must come first; failed Wi-Fi checks
		// return -1 without sending, everything else returns 1, even when nothing is written.
		if (mlocalActivity.checkWifiState()
				&& mlocalActivity.mWifiSignal != 0) {
			// curCommand changes before the text is built, so the responder thread and
			// getRespondParams expect a reply to this command even if nothing is sent.
			curCommand = commandType;
			final String command = getCommand(commandType, param);
			Log.d(TAG, "sendCommand command : " + command + " mCurCmdType = "
					+ curCommand);
			if (mRespondsThread != null) {
				mRespondsThread.setCurCommand(curCommand);
			}

			// Null from getCommand, or text of three characters or fewer, is never written.
			if (null == command || command.length() <= 3) {
				return 1;
			}
			
			// The write runs on the client's writer thread, in the order the commands were sent, so
			// a write IOException is only printed and never reaches the caller.
			mWriteThread.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						writeCommand(command);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			Log.d(TAG, "wifi is disable, and can not write command");
			return -1;
		}
		return 1;
	}

	/***
	 * 获取当前的Sessionid
	 * 
	 * @return
	 */
	public int getCurTokenId(Context context) {
		// Returns mTokenId; the context is not read.
		int tokenId = 0;
		Log.d(TAG, "getCurTokenId shareId = " + tokenId + " mTokenId = "
				+ mTokenId);
		if (mTokenId == 0 && tokenId != 0) {
			mTokenId = tokenId;
		}
		return mTokenId;
	}

	/**
	 * 根据命令号，启动返回线程
	 * commandType 指的是命令号
	 * */
	public void startRespondsThread(int commandType) {
		// Only one responder thread is kept, and later calls just change its current command. A new
		// thread gets its command before it starts, as the reply may already be waiting.
		if (null == mRespondsThread) {
			mRespondsThread = new RequestRespondsThread(this);
			mRespondsThread.setCurCommand(commandType);
			mRespondsThread.start();
		}
		mRespondsThread.setCurCommand(commandType);
	}

	/**
	 * 结束反馈后台线程
	 * */
	public void finishRespondsThread() {
		// Only drops the reference; nothing stops the thread here, and the next
		// startRespondsThread makes and starts a new one.
		mRespondsThread = null;
	}

	/**
	 * 设置Socket 命令返回响应委托
	 * 
	 * @param finished
	 */
	public void setRespondsFinished(RequestRespondsFinished finished) {
		mRespondsFinished = finished;
	}

	/**
	 * 获取委托通信
	 * 
	 * @return
	 */
	public RequestRespondsFinished getResFinishedObject() {
		return mRespondsFinished;
	}

	/*
	 * 发送命令
	 */
	public void writeCommand(String command) throws IOException {
		// Marks a reply as expected, writes the text followed by "\r\n" and flushes; with no
		// writer nothing is sent and no error is raised.
		Log.d(TAG, "JUNO writeCommand ---> " + command);
		Log.d(TAG, "JUNO mWriter = " + mWriter);
		if (mWriter != null) {
			try {
				setResReceiveStatus(true);
				mWriter.write(command + "\r\n");
				mWriter.flush();

			} catch (IOException e) {
				// Rethrown with the message only, so the original cause is not attached.
				throw new IOException(e.getMessage());
			}
		}
	}

	public void setPendingFlag(boolean pending) {
		if (this.pendingFlag != pending)
			this.pendingFlag = pending;
	}

	public ConfigKeyValue getConfigValue(String typeStr) {
		// Null when the map is not built yet or holds no such name.
		if (ConfigHash == null || !ConfigHash.containsKey(typeStr))
			return null;

		return ConfigHash.get(typeStr);
	}

	public void setNextCMD(int cmd) {
		nextCommand = cmd;
	}

	public void resetTokenId(Context context) {
		mTokenId = 0;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean getConnectState() {
		return mConnectState;
	}

	public void setConnectState(boolean connect) {
		this.mConnectState = connect;
	}

	public boolean sendCommandSuc(int commandType, String param) {
		if (curCommand == commandType) {
		}
		return false;
	}

	public void connect() throws IOException {
		Log.d(TAG, "JUNO connect() mControlSock = " + mConnectToHost);
		try {
			// Port 7878 and the value 6000 go to ConnectToHost.open.
			mConnectToHost = ConnectToHost.open(addr, 7878, 6000);
			applyTimeout();
			if (mConnectToHost != null) {
				if (mReader == null) {
					mReader = new InputStreamReader(
							mConnectToHost.getInputStream(), "UTF-8");
					Log.d(TAG, "InputStreamReader set ...");
				}
				if (mWriter == null) {
					mWriter = new OutputStreamWriter(
							mConnectToHost.getOutputStream(), "UTF-8");
					Log.d(TAG, "OutputStreamWriter set ...");
				}

			} 
			// Marked connected only after both streams exist.
			mConnectState = true;
		} catch (IOException e) {
			// Any IOException closes and nulls the socket and streams, so the next connect builds
			// fresh ones, then the error is rethrown.
			Log.d(TAG, "Failed to initialize socket", e);
			if (mConnectToHost != null) {
				mConnectToHost.close();
			}
			mConnectToHost = null;
			mReader = null;
			mWriter = null;
			mConnectState = false;
			throw e;
		}
		return;
	}

	public void setDefaultValue(int index, String value) {

		// The table is built on demand; out-of-range indexes and null values change nothing.
		if (defaultValues == null) {
			initDefaultValues();
		}

		if (index < 0 || index >= defaultValues.length) {
			return;
		}
		if (null != value) {
			defaultValues[index] = value;
		}
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public void detachConnect() {
		// Cleared first so getConnectState reports disconnected before the streams close.
		mConnectState = false;
		if (mWriter != null) {
			try {
				mWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mWriter = null;

		}
		if (mReader != null) {
			try {
				mReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mReader = null;

		}
		if (mConnectToHost != null) {
			mConnectToHost.close();
			mConnectToHost = null;
		}
	}

	/**
	 * if rval != 0, return rval; if rval = 0, 获取tokenid, return 0
	 * */
	public int getRespondParams() throws IOException {
		// Reads one reply: 1 means no reply, a read failure or text that is not the expected JSON;
		// a nonzero rval is returned as is; 0 means the token was taken.
		Log.d(TAG, "getRespondParams mCurCmdType = " + curCommand);
		String respondLine = null;
		try {
			respondLine = readLine();
			Log.d(TAG, "getRespondParams respondLine = " + respondLine);
			if (null == respondLine) {
				return 1;
			}
		} catch (IOException e) {
			Log.d(TAG, "getRespondParams respondLine  fail ... ");
			e.printStackTrace();
			return 1;
		}
		try {

			// readLine's status texts such as wifi_off are not JSON, so they end in the catch
			// below and give 1.
			JSONObject jsonObj = new JSONObject(respondLine);
			Log.d(TAG, "getRespondParams() jsonObj = " + jsonObj);
			int rval = jsonObj.getInt("rval");
			Log.d(TAG, "getRespondParams() errNum = " + rval);
			// Example: {"rval":0,"param":[3]} clears curCommand and sets mTokenId to 3, while
			// {"rval":-4} returns -4 and leaves curCommand unchanged.
			if (rval != 0)
				return rval;
			else
				curCommand = -1;
			// curCommand is already cleared, so a reply with rval 0 but no param array still
			// returns 1 with the command marked done.
			JSONArray jsonArray = jsonObj.getJSONArray("param");
			// A first element that is not an Integer throws ClassCastException, which is not
			// caught here.
			mTokenId = (Integer) jsonArray.get(0);
			Log.d("JUNO", "JUNO token = " + jsonArray);
			Log.d("JUNO", "JUNO mTokenId = " + mTokenId);
		} catch (JSONException e) {
			e.printStackTrace();
			return 1;
		}
		
		return 0;
	}

	public String getDefaultValue(int index) {
		if (defaultValues == null) {
			initDefaultValues();
		}

		// Out-of-range indexes give null.
		if (index < 0 || index >= defaultValues.length) {
			return null;
		}
		return defaultValues[index];
	}

	/**
	 * 读取数据，判断当前数据流是否为空，这样就对应需要判断status
	 * 
	 * @return 如果 return null. 就去判断来的是否为空,null，代表的是读取数据不正确
	 */
	public String readLine() throws IOException {
		// Reads one character at a time until every brace opened since the first '{' is closed,
		// then returns the trimmed text, including anything before that '{'; braces inside JSON
		// strings count too.
		boolean start = false;
		int opencount = 0;
		// Example: {"a":{"b":1}} moves opencount through 1, 2, 1 and 0, stopping at the last
		// brace.
		StringBuffer str = new StringBuffer();
		StringBuffer log = new StringBuffer();

		Log.d(TAG, "readLine ############## 1");

		// read until the outermost '{' ... '}' pair is closed
		while (true) {
			int tmp;
			try {
				// Null when no connection is open.
				if (mReader == null) {
					return null;
				}

				if ((tmp = mReader.read()) < 0) {
					// End of stream returns a message with the text read so far, or wifi_off plus
					// a disconnected state when any Wi-Fi check fails, so callers get text rather
					// than an exception.
					String str_return = "Control channel unexpectedly closed ('"
							+ log.toString() + "' read so far)";

					if (false == mlocalActivity.checkWifiState()
							|| mlocalActivity.mWifiSignal == 0
							|| mlocalActivity.isWifiConnect() == false) {
						str_return = "wifi_off";
						setConnectState(false);
					}
					Log.d(TAG, "read fail and str =  " + str_return);
					return str_return;
				}
			} catch (IOException e) {
				Log.d(TAG, "Read failed ('" + log.toString()
						+ "' read so far)");

				String str_return = null;
				// A read error gives null unless Wi-Fi is down, in which case wifi_off.
				if (mlocalActivity.isWifiConnect() == false) {
					str_return = "wifi_off";
					setConnectState(false);
				}
				return str_return;
			}

			// One character code is kept out of both buffers; every other character is appended.
			if (tmp != 13) {
				str.append((char) tmp);
				log.append((char) tmp);
			}

			if (123 == tmp) {
				opencount++;
				start = true;
			}

			if (125 == tmp) {
				opencount--;
			}

			if (start && 0 == opencount) {
				break;
			}
		}
		Log.d(TAG, "readLine finished!!!! str=" + str.toString().trim());

		return str.toString().trim();
	}

	public void startConfigThread() {
		// Builds or empties ConfigHash so parseConfig has a map to fill, and asks any earlier
		// parser thread to stop before starting a new one.
		if (ConfigHash == null) {
			ConfigHash = new HashMap<String, ConfigKeyValue>();
		}
		ConfigHash.clear();
		resetConfigThread();
		mConfigThread = new ParseConfigThread(this);
		mConfigThread.start();
	}

	public void resetConfigThread() {
		if (mConfigThread != null) {
			mConfigThread.requestStop();
			mConfigThread = null;
		}
	}

	public int getConfigCount() {
		return ConfigHash != null ? ConfigHash.size() : 0;
	}

	public int getNextCommand() {
		// One-shot: a second call without setNextCMD returns -1.
		int temp = nextCommand;
		nextCommand = -1;
		return temp;
	}

	public boolean getConfigResult() {
		return this.configParsed;
	}

	public void setConfigResult(boolean result) {
		this.configParsed = result;
	}

	public boolean getResReceiveStatus() {
		return isReceiving;
	}

	public void setResReceiveStatus(boolean status) {
		isReceiving = status;
	}

	public void initDefaultValues() {
		if (defaultValues == null) {
			// Nineteen entries, indexes 0 to 18, read and replaced through getDefaultValue and
			// setDefaultValue.
			defaultValues = new String[] { "0", "0",
					"0", "0", "", "",
					"0H0", "0", "0", "0",
					"0", "", "",
					"", "", "0", "0SEC", "0SEC",
					"" };
		}
	}

	public int getTokenId() {
		return mTokenId;
	}

	public void setCurrBusyFlag(boolean isBusy) {
		this.isBusy = isBusy;
	}
	
	public boolean getCurrBusyFlag() {
		return isBusy;
	}
}
