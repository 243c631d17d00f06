/*
 * Runs a polling loop that collects the camera's answer to the current command and hands it to
 * RequestRespondsFinished, which picks the next one. Other code sets the command through
 * setCurCommand. Each pass either completes START_SESSION, START_PREVIEW or DV_STOPPING without
 * reading, or reads one line, pulls msg_id or rval, param_size and param from its JSON, and
 * forwards them. lastCommand and isRecting decide when a pass waits instead of handling the
 * command again, and run returns when a line contains wifi_off.
 */
package com.LorriBex.communication;

import android.util.Log;

import com.LorriBex.communication.command.CommandManager;
import com.LorriBex.network.SocketClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRespondsThread extends Thread {
  /**
   * Fetched from the client at the start of run, so it stays null until the thread starts.
   */
  private RequestRespondsFinished mRespondsFinished;
  private SocketClient mSocketClient = null;
  private String TAG = "RequestRespondsThread";
  /**
   * Volatile because setCurCommand writes it from outside this thread while run reads it on every
   * pass.
   */
  private volatile int curCommand = -1;
  /**
   * Starts at 0 while curCommand starts at -1, so the first pass is not skipped and reads a line
   * in the default branch.
   */
  private int lastCommand = 0;
  /**
   * Cleared after each handled command and set again at the top of the next pass. The wait above
   * therefore fires only when curCommand equals lastCommand and the previous pass left the flag
   * set, as after a null read.
   */
  private boolean isRecting = true;

  public RequestRespondsThread(SocketClient socketClient) {
      this.mRespondsFinished = null;
      this.mSocketClient = socketClient;
  }

  public void run() {
      this.mRespondsFinished = this.mSocketClient.getResFinishedObject();
      while(true) {
          String param = null;
          int rval = 0;
          int param_size = 0;

          try {
              long msg_id = 0L;
              Log.d(this.TAG, "this.curCommand = " + this.curCommand);
              // skip while the current command was already answered, pausing as a failed read does
              if (this.curCommand == this.lastCommand && this.isRecting) {
                  Thread.sleep(200L);
                  continue;
              }
                  this.isRecting = true;
                  switch(this.curCommand) {
                      case CommandManager.MSG_START_SESSION:
                          // The session answer counts only when getRespondParams returns 0;
                          // otherwise nothing is forwarded and the command is retried after the
                          // pause.
                          if (this.mSocketClient.getRespondParams() == 0) {
                              this.lastCommand = this.curCommand;
                              this.isRecting = false;
                              this.mRespondsFinished.onRequestRespondsFinished(this.curCommand, null, rval, param, param_size, msg_id);
                          }
                          break;
                      case CommandManager.MSG_START_PREVIEW:
                          // Reset to -1 before forwarding, so RequestRespondsFinished sees -1,
                          // ends its chain and clears the busy flag.
                          this.curCommand = -1;
                          this.lastCommand = this.curCommand;
                          this.isRecting = false;
                          this.mRespondsFinished.onRequestRespondsFinished(this.curCommand, null, 0, null, 0, 0L);
                          break;
                      case CommandManager.MSG_DV_STOPPING:
                          // Forwarded without reading a line; the callback then asks for
                          // GET_DV_FS.
                          this.lastCommand = this.curCommand;
                          this.isRecting = false;
                          this.mRespondsFinished.onRequestRespondsFinished(this.curCommand, null, 0, null, 0, 0L);
                          break;
                      default:
                          String response = this.mSocketClient.readLine();
                          // A failed read waits 200 ms and retries without marking the command as
                          // handled.
                          if (response == null) {
                              Log.d(this.TAG, "test RequestRespondsThread  ---- readLine fail ");
                              Thread.sleep(200L);
                              continue;
                          }

                          if (response.contains("wifi_off")) {
                              Log.d(this.TAG, "test RequestRespondsThread ---- wifi_off and return");
                              // Finishes the client's responds thread and reports 16777218, which
                              // the callback treats as a disconnect; returning ends this thread.
                              this.mSocketClient.finishRespondsThread();
                              this.mRespondsFinished.onRequestRespondsFinished(0, null, 0, null, 0, 16777218L);
                              return;
                          }

                          Log.d(this.TAG, "response =  " + response);

                          try {
                              JSONObject jsonObject = new JSONObject(response);

                              // A reply with msg_id is forwarded with rval 0 and no param.
                              // Otherwise getInt throws and rval, param_size and param are read
                              // instead. A missing rval or param_size throws out of this catch
                              // into the outer one.
                              try {
                                  msg_id = jsonObject.getInt("msg_id");
                              } catch (Exception e) {
                                  rval = jsonObject.getInt("rval");
                                  param_size = jsonObject.getInt("param_size");

                                  try {
                                      param = jsonObject.getString("param");
                                  } catch (JSONException e1) {
                                      Log.d(this.TAG, "localJSONObject.toString is not contains param ");
                                      param = null;
                                      e1.printStackTrace();
                                  }
                              }
                          } catch (JSONException e) {

                              // Unparseable text is still forwarded, with rval 0 and a null param,
                              // so it reaches the callback's ordinary branch.
                              e.printStackTrace();
                              rval = 0;
                              param = null;
                          }

                          // lastCommand is updated only after the callback returns.
                          this.mRespondsFinished.onRequestRespondsFinished(this.curCommand, response, rval, param, param_size, msg_id);
                          this.lastCommand = this.curCommand;
                          this.isRecting = false;
                          break;
                  }

              // Paces the loop at 400 ms between passes.
              Thread.sleep(400L);

              }catch(IOException e) {
                  // After an I/O error the loop goes straight to the next pass, skipping the 400
                  // ms pause.
                  e.printStackTrace();
              } catch(InterruptedException e) {
                  e.printStackTrace();
              }
          }
      }


  /**
   * Sets the command that the next pass of run handles.
   */
  public void setCurCommand(int command) {
      this.curCommand = command;
  }
}
