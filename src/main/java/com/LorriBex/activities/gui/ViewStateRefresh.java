/*
 * Keeps a reference to the activity passed to its constructor and defines three mode-name
 * constants; switchTo has an empty body, so calling it changes nothing.
 */
package com.LorriBex.activities.gui;

import com.LorriBex.activities.VideoViewActivity;

public class ViewStateRefresh
{
  private static final String FAST_PHOTO = "fast_photo";
  private static final String PHOTO_MODE = "photo";
  private static final String VIDEO_MODE = "video";
  private VideoViewActivity mViewActivity = null;

  public ViewStateRefresh(VideoViewActivity viewActivity)
  {
    this.mViewActivity = viewActivity;
  }

  public void switchTo(int mode, int state) {}
}
