// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a message with a
// title, a description, a thumbnail and the web page it points at.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
