package com.brivitor.dragon.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alipay.sdk.app.PayTask;
import com.brivitor.dragon.R;
import com.brivitor.dragon.utils.common.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeixinTest {
    @Before
    public void setUp() throws Exception {
        GameLauncher.startGame();
        WXAPIFactory.sent.clear();
    }

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's reply: it starts the entry activity with the response in the intent's extras. */
    private static void reply(Class<? extends Activity> entry, int command, int errCode, String authCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, command)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, authCode);
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
    }

    private static void assertNotified(String text) throws InterruptedException {
        assertEquals("OnNotify(" + text + ")", Engine.await("OnNotify"));
        Engine.calls.clear();
    }

    @Test
    public void isWxAppInstalledFollowsThePackageManager() {
        assertFalse(CommonUtils.IsWxAppInstalled());
        installWeChat();
        assertTrue(CommonUtils.IsWxAppInstalled());
    }

    @Test
    public void loginSendsAuthRequestAndReportsTheReply() throws Exception {
        CommonUtils.WeixinLogin(true);
        assertTrue(WXAPIFactory.sent.isEmpty()); // WeChat not installed: nothing is sent
        installWeChat();
        CommonUtils.WeixinLogin(true);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sent.get(0)).scope);
        reply(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH, 0, "code-31");
        assertNotified("LoginWeixinSuccess_code-31");
        reply(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH, -2, null);
        assertNotified("LoginWeixinFail");
    }

    @Test
    public void shareSendsWebpageWithThumbnailFromFileElseIcon() throws Exception {
        installWeChat();
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommonUtils.ShareWeixin("Title", "https://example.com/p", thumb.getPath());
        CommonUtils.ShareWeixin("T2", "https://example.com/q", null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Title|https://example.com/p", req.message.title + "|" + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.icon);
        byte[] iconThumb = WXEntryActivity.compressBitmap(Bitmap.createScaledBitmap(icon, 100, 100, true), true);
        Bitmap sent = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(100, sent.getWidth());
        // Robolectric's MediaStore hands back a blank bitmap for the file, so only "not the icon" is checked
        assertFalse(Arrays.equals(iconThumb, req.message.thumbData));
        assertArrayEquals(iconThumb, ((SendMessageToWX.Req) WXAPIFactory.sent.get(1)).message.thumbData);
        reply(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, 0, null);
        assertNotified("ShareWeixinSuccess");
        reply(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, -1, null);
        assertNotified("ShareWeixinFail");
    }

    @Test
    public void buySendsPayRequestOnlyWithSevenFields() throws Exception {
        installWeChat();
        CommonUtils.weixinBuy("app\u0001partner\u0001prepay\u0001Sign=WXPay\u0001nonce\u0001171\u0001sig");
        PayReq req = (PayReq) WXAPIFactory.sent.get(0);
        assertEquals("partner|prepay|Sign=WXPay|nonce|171|sig", String.join("|", req.partnerId, req.prepayId,
                req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        CommonUtils.weixinBuy("app\u0001partner\u0001prepay\u0001Sign=WXPay\u0001nonce\u0001171");
        assertEquals(1, WXAPIFactory.sent.size());
        reply(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, 0, null);
        assertNotified("weixinBuySuccess");
        reply(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, -2, null);
        assertNotified("weixinBuyFail");
    }

    @Test
    public void replyIntoARestartedProcessClosesTheEntryActivity() throws Exception {
        for (Class<?> entry : Arrays.asList(WXEntryActivity.class, WXPayEntryActivity.class)) {
            ReflectionHelpers.setStaticField(entry, "api", null); // a new process: register() has not run
        }
        reply(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH, 0, "code-32");
        reply(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, 0, null);
    }

    @Test
    public void alipayBuyReportsPaidAndUnpaid() throws Exception {
        CommonUtils.alipayBuy("order-unpaid-1");
        assertNotified("alipayBuyFail");
        PayTask.markPaid("order-paid-2");
        CommonUtils.alipayBuy("order-paid-2");
        assertNotified("alipayBuySuccess");
    }
}
