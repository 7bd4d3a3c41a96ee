// Stand-in for the Alibaba MAN analytics SDK (com.alibaba.sdk.android.man), which no registry
// serves. There is no analytics server here: it only logs, under the tag "MAN", what it is told.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MANAnalytics {
    private static final String TAG = "MAN";

    public void init(Application application, Context context) {
        Log.i(TAG, "analytics init for " + application.getPackageName());
    }

    public void turnOffCrashHandler() {
        Log.i(TAG, "crash handler off");
    }
}
