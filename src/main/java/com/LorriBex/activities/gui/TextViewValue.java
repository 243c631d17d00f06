/*
 * Holds three public strings, each null until assigned, with no behavior.
 */
package com.LorriBex.activities.gui;

public class TextViewValue
{
  public String mVideoFov = null;
  public String mVideoResolution = null;
  public String mPhotoSize = null;
}
