/*
 * Drives the recording clock shown in the activity's mRecordTime text. Message 0 resets the count
 * of elapsed seconds. Each message 1 adds one second, first taking over any nonzero time the
 * activity reports, then splits the total into hours, minutes and seconds. Under an hour it shows
 * MM:SS; from an hour on it shows HH:MM and drops the seconds. Each time the seconds reach zero it
 * asks the activity to send MSG_GET_VIDEO_TIME.
 */
package com.LorriBex.handler;

import android.os.Handler;
import android.os.Message;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.communication.command.CommandManager;

public class RecTimerCountHandler extends Handler {
	private VideoViewActivity localStreamActivity;
	/**
	 * Elapsed recording time in seconds; only this handler's messages change it.
	 */
	private long recTime = 0;
	private long hours,minutes,seconds;
	
	public RecTimerCountHandler(VideoViewActivity videoViewActivity){
		this.localStreamActivity = videoViewActivity;
	}
	
	public void handleMessage(Message msg){
		if(msg.what==0x0){
			recTime=0;
		}
		if(msg.what==0x1){
			// A nonzero time from the activity replaces the local count once and is then cleared,
			// so later ticks count on from it; a reported 59 becomes 60 after the increment below.
			if(localStreamActivity.getCurRecordTime()!=0){
				recTime=localStreamActivity.getCurRecordTime();
				localStreamActivity.setCurRecordTime(0);
			}
			recTime++;
			// Example: recTime 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 5,
			// shown as "01:02".
			hours = recTime/3600;
			// From 99 hours on, only the derived hours field is set to 0; recTime itself keeps
			// counting.
			if(hours>=99){
				hours =0;
			}
			minutes = (recTime-hours*3600)/60;
			seconds = recTime-(hours*3600+minutes*60);
			// Seconds are 0 once per minute, so the time query is sent at most once for every 60
			// ticks.
			if(seconds ==0){
				localStreamActivity.sendHandleCMD(CommandManager.MSG_GET_VIDEO_TIME, -1, 0);
			}
			
			// The branches choose zero-padding: a field under 10 gets a leading "0", and a zero
			// field is written as "00".
			if(0<seconds&&seconds<10&&hours==0&&minutes==0){//00:0seconds
				localStreamActivity.mRecordTime.setText("00:0"+seconds);
			}else if(seconds>=10&&hours==0&&minutes==0){//00:seconds
				localStreamActivity.mRecordTime.setText("00:"+seconds);
			}else if(hours==0&&minutes>0&&minutes<10&&seconds>0&&seconds<10){//0minutes:0seconds
				localStreamActivity.mRecordTime.setText("0"+minutes+":0"+seconds);
			}else if(hours==0&&minutes>0&&minutes<10&&seconds>=10){//0minutes:seconds
				localStreamActivity.mRecordTime.setText("0"+minutes+":"+seconds);
			}else if(hours==0&&minutes>=10&&seconds>0&&seconds<10){//minutes:0seconds
				localStreamActivity.mRecordTime.setText(minutes+":"+"0"+seconds);
			}else if(hours==0&&minutes>=10&&seconds>=10){//minutes:seconds
				localStreamActivity.mRecordTime.setText(minutes+":"+seconds);
			}else if(hours==0&&minutes>0&&minutes<10&&seconds==0){//0minutes:00
				localStreamActivity.mRecordTime.setText("0"+minutes+":00");
			}else if(hours==0&&minutes>=10&&seconds==0){//minutes:00
				localStreamActivity.mRecordTime.setText(minutes+":"+"00");
			}else if(hours>0&&hours<10&&minutes>0&&minutes<10){//0hours:0minutes
				localStreamActivity.mRecordTime.setText("0"+hours+":0"+minutes);
			}else if(hours>0&&hours<10&&minutes>=10){//0hours:minutes
				localStreamActivity.mRecordTime.setText("0"+hours+":"+minutes);
			}else if(hours>=10&&minutes>0&&minutes<10){//hours:0minutes
				localStreamActivity.mRecordTime.setText(hours+":"+"0"+minutes);
			}else if(hours>=10&&minutes>=10){//hours:minutes
				localStreamActivity.mRecordTime.setText(hours+":"+minutes);
			}else if(hours>=10&&minutes==0){//hours:00
				localStreamActivity.mRecordTime.setText(hours+":"+"00");
			}else if(hours>0&&hours<10&&minutes==0){//0hours:00
				localStreamActivity.mRecordTime.setText("0"+hours+":"+"00");
			}
		}
	}
}
