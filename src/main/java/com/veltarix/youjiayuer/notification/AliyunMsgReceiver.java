/*
 * Turns a tapped push notification into an app event. The notification's extra map JSON is parsed
 * with Gson into a Notification and posted as a sticky MessageEvent of type notification with no
 * owner and no message. Being sticky, it stays on the bus for subscribers that register later.
 */
package com.veltarix.youjiayuer.notification;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.veltarix.youjiayuer.pojo.MessageEvent;
import com.veltarix.youjiayuer.pojo.Notification;
import com.google.gson.Gson;
import com.socks.library.KLog;

import org.greenrobot.eventbus.EventBus;

public class AliyunMsgReceiver extends MessageReceiver {
    private String packageName = "com.veltarix.youjiayuer";
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        KLog.d("notification thread is:" + Thread.currentThread().toString());
        Gson gson = new Gson();
        Notification notification = gson.fromJson(extraMap, Notification.class);

        EventBus.getDefault().postSticky(new MessageEvent(null, "notification", null, notification));
    }
}
