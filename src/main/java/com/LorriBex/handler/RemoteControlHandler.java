/*
 * Turns messages for VideoViewActivity into view updates and camera commands. Message 6 is
 * ignored, and message 7 refreshes the view for the current camera mode. Any other message treats
 * arg1 as a CommandManager code. The six status codes act locally, and every other code is sent
 * with SocketClient.sendCommand. Unless a branch sets val to -1, a responds thread is then started
 * for the command. An IOException or InterruptedException repeats the whole step.
 */
package com.LorriBex.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.communication.command.CommandManager;
import com.LorriBex.network.SocketClient;
import com.aee.lorribex.R;

import java.io.IOException;

public class RemoteControlHandler extends Handler {
	private String TAG = "RemoteControlHandler";
	private VideoViewActivity localStreamActivity;
	private static final int SURFACE_DUAL_STREAM = 0x1;
	/**
	 * Mode last read from the activity when message 7 arrives.
	 */
	private String mode = null;
	
	public RemoteControlHandler(VideoViewActivity videoViewActivity){
		this.localStreamActivity = videoViewActivity;
	}
	
	public void handleMessage(Message msg){
		int val=0;
		int curCMD = 0;
		int nextCMD = 0;
		
		switch(msg.what){
			case 6:
				// ignored
	        	 break;
			case 7:
				mode = localStreamActivity.getCurDVMode();
				 // getCurDVMode must return non-null here; any value other than VIDEO or PHOTO
				 // falls through to FastModeRefresh.
				 if(mode.equals("VIDEO")){
					 localStreamActivity.VideoModeRefresh();
				 }else if(mode.equals("PHOTO")){
					 localStreamActivity.PhotoModeRefresh();
				 }else{
					 localStreamActivity.FastModeRefresh();
				 }
				 break;
			default:
				curCMD = msg.arg1;
				// arg2 is only logged; it never changes which command runs.
				nextCMD = msg.arg2;
				Log.d(TAG, "handleMessage = " + msg.arg1);
				// retries until the command is handled without an exception
				while(true){
					val = 0;
					try {
						// Fetches the shared client afresh on every attempt and stores it on the
						// activity.
						localStreamActivity.mSocketClient = SocketClient.Client();
						switch(curCMD){
						case CommandManager.MSG_START_PREVIEW:
							localStreamActivity.mViewProgress.setVisibility(View.GONE);
							System.out.println("0000000000000000000");
							localStreamActivity.updateParamShow();
							localStreamActivity.setVLCstate(true);
							localStreamActivity.mSocketClient.sendCommand(CommandManager.MSG_START_ENCODE, null);
							// Blocks this handler's thread for one second between requesting
							// encoding and calling playMRL.
							Thread.sleep(1000);
							localStreamActivity.playMRL();
							val = -1;
							break;
						case CommandManager.MSG_DV_RECORDING:
							if(!localStreamActivity.getDualStreamState()){
								// With dual streaming off, the stream on surface 1 is stopped
								// while the camera records.
								localStreamActivity.stopVLC(SURFACE_DUAL_STREAM);
							}
							localStreamActivity.sendMessageForTimeCount();
							localStreamActivity.ViewExecutRefresh();
							val = -1;
							break;
						case CommandManager.MSG_DV_STOPPING:
							if(localStreamActivity.getDualStreamState()){
								localStreamActivity.playVLC();
							}
							localStreamActivity.stopRecTimeCount();
							localStreamActivity.ViewExecutStopRefresh();
							// val stays 0, so a responds thread is still started for
							// MSG_DV_STOPPING; MSG_WIFI_DISCONNECTED behaves the same.
							break;
						case CommandManager.MSG_NO_SDCARD:
							Toast.makeText(localStreamActivity,R.string.ids_warning_no_sdcard, Toast.LENGTH_LONG).show();
							val = -1;
							break;
						case CommandManager.MSG_SDCARD_FULL:
							// Rewriting curCMD makes both the send and the responds thread below
							// use MSG_RECORD_STOP.
							curCMD = CommandManager.MSG_RECORD_STOP;
							val = localStreamActivity.mSocketClient.sendCommand(curCMD, null);
							Toast.makeText(localStreamActivity,R.string.str_send_command_failed_17, Toast.LENGTH_LONG).show();
							break;
						case CommandManager.MSG_WIFI_DISCONNECTED:
							localStreamActivity.stopVLC(2);
							localStreamActivity.refreshWifiSignalStrength();
							break;
						default:
							val =  localStreamActivity.mSocketClient.sendCommand(curCMD, null);
							Log.d(TAG, "MSG_SEND_COMMAND val = " + val + " msgId = " + nextCMD);
							break;
						}
						// -1 marks cases that expect no reply; any other value, including 0 from
						// the local branches, starts the responds thread.
						switch(val){
						case -1:
							break;
						default:
							Log.d(TAG, "---- start responds thread ----");
							localStreamActivity.mSocketClient.startRespondsThread(curCMD);
							break;
						}
						break;
					}catch(IOException e1){
						e1.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		}
	}
}
