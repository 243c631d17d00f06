/*
 * Declares static native player calls whose library loads when the class first initializes.
 */
package com.android.gl2jni;

public class GL2JNILib {

    static {
        // If the library cannot load, class initialization fails and no native call works.
        System.loadLibrary("AeePlayer");
    }

    public static native int AeePlayerStart(String filePath);
    public static native int AeePlayerStop();
    public static native int AeePlayerSetScreen(int width, int heigh);
    public static native int AeePlayerRender();
}
