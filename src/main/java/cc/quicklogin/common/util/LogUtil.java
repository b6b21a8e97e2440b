/*
 * Writes under the "QuickLogin" tag. The debug flag starts false and is volatile, so a setDebug()
 * call from any thread takes effect for all callers.
 */
package cc.quicklogin.common.util;

import android.util.Log;

/**
 * Debug lines are written only after setDebug(true); errors always.
 */
public class LogUtil {

    public static final String TAG = "QuickLogin";
    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
