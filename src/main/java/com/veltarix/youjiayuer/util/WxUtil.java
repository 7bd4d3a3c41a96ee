/*
 * Builds a WeChat web page share from a URL, title, description and thumbnail, and sends it
 * through the IWXAPI given to the constructor. One instance can send any number of shares.
 */
package com.veltarix.youjiayuer.util;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class WxUtil {
    private IWXAPI api;

    public WxUtil(IWXAPI api) {
        this.api = api;
    }

    /**
     * Sends one web page message through WeChat. scene 0 is a chat, 1 the moments timeline.
     */
    public void shareWebToWx(String url, String title, String desc, Bitmap thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        ByteArrayOutputStream thumbData = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect here; thumbData holds the full PNG
        // encoding of the bitmap.
        thumb.compress(Bitmap.CompressFormat.PNG, 100, thumbData);
        msg.thumbData = thumbData.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes transaction tags differ between shares sent in different
        // milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
