/*
 * Integer message codes shared by the camera-control handlers; RemoteControlHandler reads them
 * from a message's arg1, and RecTimerCountHandler asks the activity to send one of them. Codes
 * that RemoteControlHandler has no case for are passed unchanged to SocketClient.sendCommand. The
 * status codes from 0x147 up each get their own case in that handler and trigger local actions.
 * Values are not contiguous: 0x111 to 0x115, 0x123 to 0x129, 0x139 to 0x13C and 0x13E to 0x146 are
 * left unassigned.
 */
package com.LorriBex.communication.command;

public class CommandManager {
	/**
	 * Package-private, unlike the other codes, so it is visible only inside this package.
	 */
	static final int MSG_ID = 0x101;
	public static final int MSG_START_SESSION = 0x102;
	public static final int MSG_STOP_SESSION = 0x103;
	public static final int MSG_TAKE_PHOTO = 0x104;
	public static final int MSG_RECORD_START = 0x105;
	public static final int MSG_RECORD_STOP = 0x106;
	public static final int MSG_FAST_PHOTO_MODE = 0x107;
	public static final int MSG_SETUP_MENU = 0x108;
	public static final int MSG_PHOTO_MODE = 0x109;
	public static final int MSG_VIDEO_MODE = 0x10A;
	public static final int MSG_DV_MODE = 0x10B;
	public static final int MSG_TAKE_FAST_PHOTO = 0x10C;
	public static final int MSG_DZOOM_WIDE = 0x10D;
	public static final int MSG_DZOOM_TELE = 0x10E;
	/**
	 * RemoteControlHandler sends this when preview starts, one second before it calls playMRL.
	 */
	public static final int MSG_START_ENCODE = 0x10F;
	public static final int MSG_STOP_ENCODE = 0x110;
	public static final int MSG_GET_PREF_CONFIG = 0x116;
	public static final int MSG_GET_DV_MODE = 0x117;
	public static final int MSG_GET_DV_PID = 0x118;
	public static final int MSG_GET_DV_INFO = 0x119;
	public static final int MSG_GET_DV_FS = 0x11A;
	public static final int MSG_GET_DV_BAT = 0x11B;
	/**
	 * RecTimerCountHandler requests this once per minute, whenever the displayed seconds wrap to
	 * zero.
	 */
	public static final int MSG_GET_VIDEO_TIME = 0x11C;
	public static final int MSG_GET_DUAL_STREAM = 0x11D;
	public static final int MSG_GET_STREAM_TYPE = 0x11E;
	public static final int MSG_GET_STREAMING = 0x11F;
	public static final int MSG_GET_VIDEO_STAMP = 0x120;
	public static final int MSG_GET_APP_STATUS = 0x121;
	public static final int MSG_GET_DV_STATE = 0x122;
	public static final int MSG_SET_DUAL_STREAM = 0x12A;
	public static final int MSG_SET_STREAM_TYPE = 0x12B;
	public static final int MSG_SET_STREAMING = 0x12C;
	public static final int MSG_SET_PHOTO_SIZE = 0x12D;
	public static final int MSG_SET_PHOTO_FAST = 0x12E;
	public static final int MSG_SET_PHOTO_STAMP = 0x12F;
	public static final int MSG_SET_VIDEO_RESOLUTION = 0x130;
	public static final int MSG_SET_VIDEO_FOV = 0x131;
	public static final int MSG_SET_VIDEO_QUALITY = 0x132;
	public static final int MSG_SET_SETUP_KEY_TONE = 0x133;
	public static final int MSG_SET_SETUP_SYSTEM_TYPE = 0x134;
	public static final int MSG_SET_SETUP_LANGUAGE = 0x135;
	public static final int MSG_SET_SETUP_TIME = 0x136;
	public static final int MSG_SET_VIDEO_STAMP = 0x137;
	public static final int MSG_SET_SETUP_LOOP_BACK = 0x138;
	public static final int MSG_FORMAT_CARD = 0x13D;
	
	/**
	 * These six codes are handled in the activity and, except MSG_SDCARD_FULL (which sends
	 * MSG_RECORD_STOP), none is forwarded to the camera.
	 */
	public static final int MSG_START_PREVIEW = 0x147;
	public static final int MSG_NO_SDCARD = 0x148;
	public static final int MSG_SDCARD_FULL = 0x149;
	public static final int MSG_DV_RECORDING = 0x14A;
	public static final int MSG_DV_STOPPING = 0x14B;
	public static final int MSG_WIFI_DISCONNECTED = 0x14C;
}
