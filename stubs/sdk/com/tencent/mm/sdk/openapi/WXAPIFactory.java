// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves. There is no WeChat
// app here: the handle it makes logs each request it is given (scene, title, description, web page
// URL, thumbnail size) under the tag "WXAPI".
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                Log.i(TAG, "registerApp " + appId);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                WXMediaMessage msg = send.message;
                Log.i(TAG, "sendReq scene=" + send.scene + " title=" + msg.title + " description="
                        + msg.description + " webpageUrl=" + msg.mediaObject.webpageUrl
                        + " thumb=" + msg.thumbData.length + " bytes");
                return true;
            }
        };
    }
}
