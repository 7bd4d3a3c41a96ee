// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a request that
// sends a message to a chat (scene 0) or the timeline (scene 1).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
