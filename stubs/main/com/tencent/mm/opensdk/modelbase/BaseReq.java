// Stand-in for the WeChat OpenSDK's BaseReq (the SDK can't be had here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
