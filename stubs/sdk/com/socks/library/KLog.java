// Stand-in for KLog (com.socks.library), a logging library that no registry serves:
// init/d/e onto android.util.Log, silent after init(false).
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String TAG = "KLog";
    private static boolean showLog = true;

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }

    public static void d(String msg) {
        if (showLog) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (showLog) Log.e(TAG, String.valueOf(msg));
    }
}
