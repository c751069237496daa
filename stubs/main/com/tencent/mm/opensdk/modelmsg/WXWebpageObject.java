// Stand-in for the WeChat OpenSDK's WXWebpageObject (the SDK can't be had here).
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
