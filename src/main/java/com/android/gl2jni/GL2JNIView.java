package com.android.gl2jni;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.LorriBex.network.SocketClient;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.videolan.libvlc.IVideoPlayer;

/**
 * Shows the camera's live stream: an OpenGL ES 2 surface whose renderer lets the native player
 * (GL2JNILib) open the stream, size its screen and draw each frame.
 */
public class GL2JNIView extends GLSurfaceView {

	public GL2JNIView(Context context, final IVideoPlayer player) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				GL2JNILib.AeePlayerStart(SocketClient.getRtspUrl());
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GL2JNILib.AeePlayerSetScreen(width, height);
				player.setSurfaceSize(width, height, width, height, 1, 1);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				GL2JNILib.AeePlayerRender();
			}
		});
	}
}
