/*
 * Stand-in for libVLC's LibVlcUtil (outside code that Maven Central does not serve): only the two
 * members the app calls. It checks the device's ABIs against those a native media player is built for.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class LibVlcUtil {
    private static final List<String> SUPPORTED = Arrays.asList("armeabi-v7a", "arm64-v8a", "x86", "x86_64");
    private static String errorMsg = null;

    public static boolean hasCompatibleCPU(Context context) {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (SUPPORTED.contains(abi)) {
                return true;
            }
        }
        errorMsg = "No supported CPU ABI in " + Arrays.toString(Build.SUPPORTED_ABIS);
        return false;
    }

    public static String getErrorMsg() {
        return errorMsg;
    }
}
