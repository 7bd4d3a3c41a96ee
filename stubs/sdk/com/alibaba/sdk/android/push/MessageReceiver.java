// Stand-in for the Alibaba push SDK (com.alibaba.sdk.android.push), which no registry serves: a
// receiver that hands a notification-opened broadcast's title, summary and extraMap extras to
// onNotificationOpened.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, intent.getStringExtra("title"),
                    intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
        }
    }

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);
}
