package com.brivitor.dragon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.utils.common.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static IWXAPI api;
    public static void register() {
        api = WXAPIFactory.createWXAPI(GameActivity.instance, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }

    // payInfo fields are separated by \u0001
    public static void sendPayRequest(String payInfo) {
        String[] paras = payInfo.split("\u0001");
        if (paras.length >= 7) {
            PayReq request = new PayReq();
            request.appId = paras[0];
            request.partnerId = paras[1];
            request.prepayId = paras[2];
            request.packageValue = paras[3];
            request.nonceStr = paras[4];
            request.timeStamp = paras[5];
            request.sign = paras[6];

            api.sendReq(request);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started into a new process, the game has not run register() and is not there to be told.
        if (api == null) {
            finish();
            return;
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp payResp = (PayResp) resp;
            switch (payResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                CommonUtils.notifyLua("weixinBuySuccess");
                break;
            default:
                CommonUtils.notifyLua("weixinBuyFail");
                break;
            }
        }
        finish();
    }
}
