/*
 * Stand-in for libVLC's IVideoPlayer (outside code that Maven Central does not serve): the callbacks
 * that the player's view calls on the activity that shows it.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);

    void eventHardwareAccelerationError();
}
