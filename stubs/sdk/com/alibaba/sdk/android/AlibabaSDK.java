// Stand-in for the Alibaba OneSDK (com.alibaba.sdk.android), which no registry serves. There is no
// Alibaba cloud here: init succeeds on the main thread after onCreate returns, and the only service
// it hands out is the push stand-in.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;

public class AlibabaSDK {
    private static final CloudPushService PUSH_SERVICE = new CloudPushService();

    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        return type.isInstance(PUSH_SERVICE) ? type.cast(PUSH_SERVICE) : null;
    }
}
