/*
 * Wraps the Weixin open SDK for the game. Static helpers send webpage-share and login requests
 * through a single IWXAPI that register() creates. The SDK opens this activity to deliver results:
 * onCreate and onNewIntent pass the intent to api.handleIntent, which calls back onReq or onResp.
 * onResp turns each login or share outcome into a string event for Lua and then closes the
 * activity. Results therefore arrive later as these events, not as return values of the helpers.
 */
package com.brivitor.dragon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.R;
import com.brivitor.dragon.utils.common.CommonUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by the static helpers and every instance of the activity, and null until register()
     * runs.
     */
    private static IWXAPI api;

    /**
     * Example: prefix "webpage" at millis 12345 gives "webpage12345"; a null prefix gives just
     * "12345".
     */
    private static String transactionId(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return prefix + System.currentTimeMillis();
        }
    }

    /**
     * Must run before shareWebpage or requestLogin is used, and after GameActivity.instance is
     * set, since they dereference api directly. Until it runs, the entry activities close unused.
     */
    public static void register() {
        // GameActivity.instance serves as the context for the SDK object, so it must be non-null
        // here.
        api = WXAPIFactory.createWXAPI(GameActivity.instance, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }

    /**
     * thumb is a local file path. Title and URL go into the message as given, and the thumbnail is
     * scaled to a 100x100 PNG.
     */
    public static void shareWebpage(final String title, final String webpageUrl, final String thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "";

        // 从文件路径加载缩略图，失败时使用应用图标
        Uri thumbNail = null;
        Bitmap bmp = null;
        try {
            // A null path makes new File throw NullPointerException, which is caught, leaving
            // thumbNail null so the icon is used.
            File file = new File(thumb);
            thumbNail = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (thumbNail != null) {
            try {
                bmp = MediaStore.Images.Media.getBitmap(GameActivity.instance.getContentResolver(), thumbNail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(GameActivity.instance.getResources(), R.drawable.icon);
        }
        // Scales to exactly 100x100 with filtering, so a non-square image is stretched rather than
        // cropped.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        // createScaledBitmap returns the source itself when it is already 100x100
        if (thumbBmp != bmp) {
            // The full-size source is freed once a separate scaled copy exists.
            bmp.recycle();
        }
        // autoDestroy is true, so thumbBmp is recycled after encoding and neither bitmap is usable
        // afterwards.
        msg.thumbData = compressBitmap(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionId("webpage");
        req.message = msg;
        // Posts to the timeline scene rather than to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    public static void requestLogin(boolean silent) {
        SendAuth.Req req = new SendAuth.Req();
        // The outcome comes back through onResp, where a success carries an auth code for Lua.
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    public static byte[] compressBitmap(Bitmap bitmap, boolean autoDestroy) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        if (autoDestroy) {
            bitmap.recycle();
        }
        // Safe to read after recycle because the encoded bytes are already in the stream.
        byte[] result = outStream.toByteArray();
        try {
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isWeixinInstalled() {
        // Returns false before register() has run, without calling the SDK.
        return api != null && api.isWXAppInstalled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started into a new process, the game has not run register() and is not there to be told.
        if (api == null) {
            finish();
            return;
        }
        // Dispatches the SDK payload in the intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() consistent with the newest intent delivered to this reused instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // No incoming request type is handled, so requests started from Weixin are ignored.
        switch (baseReq.getType()) {
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Compares exact classes, so only responses of exactly SendAuth.Resp or
        // SendMessageToWX.Resp are reported.
        if (SendAuth.Resp.class == baseResp.getClass()) {
            SendAuth.Resp auth = (SendAuth.Resp)baseResp;
            switch (auth.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Example: ERR_OK with code "abc" sends "LoginWeixinSuccess_abc" to Lua.
                CommonUtils.notifyLua("LoginWeixinSuccess_" + auth.code);
                break;
            // Any other errCode, including a user cancel, is reported as a plain failure without
            // detail.
            default:
                CommonUtils.notifyLua("LoginWeixinFail");
                break;
            }
        } else if (SendMessageToWX.Resp.class == baseResp.getClass()) {
            SendMessageToWX.Resp share = (SendMessageToWX.Resp)baseResp;
            switch (share.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                CommonUtils.notifyLua("ShareWeixinSuccess");
                break;
            default:
                CommonUtils.notifyLua("ShareWeixinFail");
                break;
            }
        }

        // Closes after every response, including types that neither branch reports.
        finish();
    }
}
