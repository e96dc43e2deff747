// Stand-in for the old package of the WeChat SDK, which no registry serves under this name: a web page message to share (the served open SDK's message class is final).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public String webpageUrl;
}
