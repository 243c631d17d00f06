/*
 * Chooses the next command of a request chain after each camera response and hands it to the
 * activity. RequestRespondsThread calls onRequestRespondsFinished with the command just answered
 * plus the parsed rval, param, param_size and msg_id. Codes -3 and -4 restart the session when
 * wifi is up, and -23 and -17 report SD card states. Every other rval either reports a disconnect
 * or full storage by msg, or runs a switch on the answered command that sets mCurCommand and sends
 * it through sendHandleCMD. The VLC state and the activity's recording flag steer branches, and a
 * next command of -1 also clears the client's busy flag.
 */
package com.LorriBex.communication;

import android.util.Log;

import com.LorriBex.activities.VideoViewActivity;
import com.LorriBex.communication.command.CommandManager;
import com.LorriBex.network.SocketClient;

public class RequestRespondsFinished
{
  private int[] arrayOfSendCmd = { CommandManager.MSG_START_SESSION, CommandManager.MSG_START_ENCODE,
      CommandManager.MSG_GET_PREF_CONFIG, CommandManager.MSG_GET_DV_MODE, CommandManager.MSG_SET_VIDEO_STAMP,
      CommandManager.MSG_GET_DUAL_STREAM, CommandManager.MSG_GET_STREAM_TYPE, CommandManager.MSG_GET_STREAMING,
      CommandManager.MSG_GET_DV_INFO };
  /**
   * Next command to send; -1 means the chain has ended.
   */
  private int mCurCommand = -1;
  private int mNextCommand = -1;
  /**
   * Snapshot of the activity's VLC state, refreshed on each ordinary response. When it is true the
   * chain skips SET_VIDEO_STAMP, ends at GET_DV_FS instead of starting preview, and only records
   * dual-stream state instead of setting it.
   */
  private boolean mVLCState = false;
  /**
   * Last DV mode string the camera reported, passed on to the activity.
   */
  private String mode = null;
  private VideoViewActivity localStreamActivity = null;
  private String TAG = "RequestRespondsFinished";

  public RequestRespondsFinished(VideoViewActivity videoViewActivity)
  {
    this.localStreamActivity = videoViewActivity;
  }

  public void onRequestRespondsFinished(int cmdType, String response, int rval, String param, int paramSize, long msg)
  {
      Log.d(this.TAG, "onRequestRespondsFinished respond = "
              + response + " rval = " + rval + " param = " + param
              + " curCmdType = " + cmdType + " paramSize = " + paramSize);
      // Reloads the activity's client from SocketClient.Client() so every call below uses that
      // instance.
      this.localStreamActivity.mSocketClient=SocketClient.Client();
      // Marks the response as consumed on the client before any follow-up command is sent.
      this.localStreamActivity.mSocketClient.setResReceiveStatus(false);
      // Only -3, -4, -23 and -17 have their own cases; every other rval, including 0 from a
      // successful or unparsed reply, falls to default.
      switch (rval)
      {

          default:
              // RequestRespondsThread passes 16777218 when it reads a wifi_off line; the client is
              // marked disconnected and no further command of the chain is chosen.
              if (msg == 16777218L)
              {
                  this.localStreamActivity.mSocketClient.setConnectState(false);
                  this.localStreamActivity.sendHandleCMD(CommandManager.MSG_WIFI_DISCONNECTED, -1, 0L);

              }
              else if (msg == 16777220L)
              {
                  // 16777220 is handled as running out of storage and reported as a full SD card.
                  Log.d(this.TAG, "---- STORAGE_RUNOUT ----");
                  this.localStreamActivity.sendHandleCMD(CommandManager.MSG_SDCARD_FULL, -1, 0L);
              }
              else
              {
                  // Read once so every branch below sees the same VLC state for this response.
                  this.mVLCState = this.localStreamActivity.getVLCstate();
                  // pick the next command of the request chain from the one just answered
                  switch (cmdType)
                  {
                      // Any command not listed, including -1 from a finished preview, ends the
                      // chain.
                      default:
                          this.mCurCommand = -1;
                          break;
                      case CommandManager.MSG_DV_RECORDING:
                          this.mCurCommand = CommandManager.MSG_GET_DV_INFO;
                          break;
                      case CommandManager.MSG_SET_VIDEO_STAMP:
                          this.mCurCommand = CommandManager.MSG_GET_DUAL_STREAM;
                          break;
                      case CommandManager.MSG_SET_SETUP_SYSTEM_TYPE:
                          this.mCurCommand = CommandManager.MSG_STOP_ENCODE;
                          break;
                      case CommandManager.MSG_SET_STREAMING:
                          this.mCurCommand = CommandManager.MSG_GET_DV_STATE;
                          break;
                      case CommandManager.MSG_SET_STREAM_TYPE:
                          this.mCurCommand = CommandManager.MSG_GET_STREAMING;
                          break;
                      case CommandManager.MSG_SET_DUAL_STREAM:
                          this.mCurCommand = CommandManager.MSG_GET_STREAM_TYPE;
                          break;
                      case CommandManager.MSG_GET_DV_STATE:
                          // Matching is by substring: a param of "video" leads to GET_VIDEO_TIME,
                          // and anything else or null leads to GET_DV_INFO.
                          if ((param != null) && (param.contains("video")))
                              this.mCurCommand = CommandManager.MSG_GET_VIDEO_TIME;
                          else
                              this.mCurCommand = CommandManager.MSG_GET_DV_INFO;
                          break;
                      case CommandManager.MSG_GET_STREAMING:
                          // Any param containing "on" counts as streaming. Otherwise, and on null,
                          // streaming is switched on, and that answer comes back through
                          // MSG_SET_STREAMING to GET_DV_STATE.
                          if ((param != null) && (param.contains("on")))
                              this.mCurCommand = CommandManager.MSG_GET_DV_STATE;
                          else
                              this.mCurCommand = CommandManager.MSG_SET_STREAMING;
                          break;
                      case CommandManager.MSG_GET_STREAM_TYPE:
                          // A stream type other than rtsp is set, and MSG_SET_STREAM_TYPE then
                          // leads back to GET_STREAMING.
                          if ((param != null) && (param.contains("rtsp")))
                              this.mCurCommand = CommandManager.MSG_GET_STREAMING;
                          else
                              this.mCurCommand = CommandManager.MSG_SET_STREAM_TYPE;
                          break;
                      case CommandManager.MSG_GET_DUAL_STREAM:
                          // Without VLC the chain makes sure dual streaming is on before checking
                          // the stream type. With VLC it only stores the state and moves on to
                          // recording or stopping according to the activity's execution flag. A
                          // null param asks to set dual streaming.
                          if (param != null)
                          {
                              if (!this.mVLCState)
                              {
                                  if (param.contains("on"))
                                      this.mCurCommand = CommandManager.MSG_GET_STREAM_TYPE;
                                  else
                                      this.mCurCommand = CommandManager.MSG_SET_DUAL_STREAM;
                              }
                              else
                              {
                                  // Any param not containing "off" is taken as on.
                                  if (param.contains("off"))
                                      this.localStreamActivity.setDualStreamState(false);
                                  else
                                      this.localStreamActivity.setDualStreamState(true);
                                  if (this.localStreamActivity.getCurExecutState())
                                      this.mCurCommand = CommandManager.MSG_DV_RECORDING;
                                  else
                                      this.mCurCommand = CommandManager.MSG_DV_STOPPING;
                              }

                          }
                          else
                              this.mCurCommand = CommandManager.MSG_SET_DUAL_STREAM;
                          break;
                      case CommandManager.MSG_GET_VIDEO_TIME:
                          // param must have digits at offsets 0-1, 3-4 and 6-7; a shorter or
                          // non-numeric param throws from substring or parseLong, and nothing here
                          // catches that.
                          if (param != null)
                          {
                              // param holds the recording time as "hh:mm:ss"
                              long hours = Long.parseLong(param.substring(0, 2));

                              long minutes = Long.parseLong(param.substring(3, 5));
                              long seconds = Long.parseLong(param.substring(6, 8));
                              // Example: "01:02:03" gives 3 + 3600 + 120 = 3723 seconds.
                              long recordTime = seconds + (hours * 3600L + minutes * 60L);
                              Log.d(this.TAG, "---- get video time , current time is " + recordTime);
                              this.localStreamActivity.setCurRecordTime(recordTime);
                              // While recording, the chain goes on to GET_DV_FS; otherwise it asks
                              // for recording with MSG_DV_RECORDING, which in turn leads to
                              // GET_DV_INFO.
                              if (this.localStreamActivity.getCurExecutState())
                                  this.mCurCommand = CommandManager.MSG_GET_DV_FS;
                              else
                                  this.mCurCommand = CommandManager.MSG_DV_RECORDING;
                          }
                          else
                          {
                              this.mCurCommand = CommandManager.MSG_DV_RECORDING;
                          }
                          break;
                      case CommandManager.MSG_GET_DV_BAT:
                          this.mCurCommand = CommandManager.MSG_GET_DV_FS;
                          break;
                      // Fixed tail of the chain: GET_DV_INFO, then GET_DV_PID, GET_DV_BAT and
                      // GET_DV_FS.
                      case CommandManager.MSG_GET_DV_INFO:
                          this.mCurCommand = CommandManager.MSG_GET_DV_PID;
                          break;
                      case CommandManager.MSG_GET_DV_PID:
                          this.mCurCommand = CommandManager.MSG_GET_DV_BAT;
                          break;
                      case CommandManager.MSG_TAKE_FAST_PHOTO:
                      case CommandManager.MSG_TAKE_PHOTO:
                      case CommandManager.MSG_DV_STOPPING:
                          this.mCurCommand = CommandManager.MSG_GET_DV_FS;
                          break;
                  // GET_DV_FS ends the chain while VLC is running and otherwise starts the
                  // preview. The info is passed on only when paramSize exceeds 10, so a reply with
                  // paramSize 10 or less leaves it unchanged.
                  case CommandManager.MSG_GET_DV_FS:
                      if (this.mVLCState){
                          this.mCurCommand = -1;

                      }else{
                          this.mCurCommand = CommandManager.MSG_START_PREVIEW;
                      }

                      if ((param != null) && (paramSize > 10))
                          this.localStreamActivity.updateDvInfo(param);
                      break;
                      case CommandManager.MSG_RECORD_STOP:
                          // The recording flag is updated before dual stream is queried again,
                          // because that branch reads it to choose MSG_DV_RECORDING or
                          // MSG_DV_STOPPING.
                          this.localStreamActivity.setCurExecutState(false);
                          this.mCurCommand = CommandManager.MSG_GET_DUAL_STREAM;
                          break;
                      case CommandManager.MSG_RECORD_START:
                          this.localStreamActivity.setCurExecutState(true);
                          this.mCurCommand = CommandManager.MSG_GET_DUAL_STREAM;
                          break;
                      // Session start and both encode commands converge on reading the
                      // preferences.
                      case CommandManager.MSG_START_SESSION:
                          this.mCurCommand = CommandManager.MSG_GET_PREF_CONFIG;
                          break;
                      case CommandManager.MSG_START_ENCODE:
                          this.mCurCommand = CommandManager.MSG_GET_PREF_CONFIG;
                          break;
                      case CommandManager.MSG_STOP_ENCODE:
                          this.mCurCommand = CommandManager.MSG_GET_PREF_CONFIG;
                          break;
                      case CommandManager.MSG_GET_PREF_CONFIG:
                          // Starts the client's config thread as soon as preferences are answered,
                          // before the mode is asked for.
                          this.localStreamActivity.mSocketClient.startConfigThread();
                          this.mCurCommand = CommandManager.MSG_GET_DV_MODE;
                          break;
                      case CommandManager.MSG_GET_DV_MODE:
                          if (this.mVLCState == false)
                              this.mCurCommand = CommandManager.MSG_SET_VIDEO_STAMP;
                          else
                              this.mCurCommand = CommandManager.MSG_GET_DV_STATE;
                          // The mode is stored only when present; a null param keeps the previous
                          // mode.
                          if (param != null)
                          {
                              this.mode = param;
                              this.localStreamActivity.setCurDVMode(this.mode);
                          }
                          break;
                  }
                  // Clears the busy flag when the chain ends, yet -1 is still handed to
                  // sendHandleCMD.
                  if (this.mCurCommand == -1)
                      this.localStreamActivity.mSocketClient.setCurrBusyFlag(false);
                  this.localStreamActivity.sendHandleCMD(this.mCurCommand, -1, 0L);

              }


              break;
          case -3:
          case -4:
              // Session restart happens only when the activity reports wifi on and a nonzero
              // signal; otherwise nothing is sent.
              if ((!this.localStreamActivity.checkWifiState()) || (this.localStreamActivity.mWifiSignal == 0))
                  break;
              Log.d(this.TAG, "---- wifi is on ---- ");
              this.localStreamActivity.sendHandleCMD(CommandManager.MSG_START_SESSION, -1, 0L);
              break;
          // -23 and -17 only report the SD card state and do not advance the chain.
          case -23:
              Log.d(this.TAG, "---- NO SD Card ----");
              this.localStreamActivity.sendHandleCMD(CommandManager.MSG_NO_SDCARD, -1, 0L);
              break;
          case -17:
              Log.d(this.TAG, "---- SD Card Full ----");
              this.localStreamActivity.sendHandleCMD(CommandManager.MSG_SDCARD_FULL, -1, 0L);
              break;

      }

  }
}
