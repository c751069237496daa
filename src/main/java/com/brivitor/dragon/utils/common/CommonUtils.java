package com.brivitor.dragon.utils.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.R;
import com.brivitor.dragon.analytics.AnalyticsManager;
import com.brivitor.dragon.helper.data.DataUtils;
import com.brivitor.dragon.helper.dialog.ConfirmDialog;
import com.brivitor.dragon.helper.webview.WebViewUtils;
import com.brivitor.dragon.utils.audio.AudioEngine;
import com.brivitor.dragon.utils.store.StoreUtils;
import com.brivitor.dragon.utils.system.DeviceInfo;
import com.brivitor.dragon.utils.system.Logger;
import com.brivitor.dragon.wxapi.WXEntryActivity;
import com.brivitor.dragon.wxapi.WXPayEntryActivity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.core.util.elva.json.JSONObject;
import net.aihelp.init.AIHelpSupport;

public class CommonUtils {

    public static String currentLanguage = "";

    static
    {
        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle b = (Bundle) msg.obj;
                Integer count = b.getInt("value");
                Boolean IsLocalCache = b.getBoolean("cache");

                Logger.debug("CommonUtils", "" + (IsLocalCache ? "Notification Count, Local " : "Notification Count, Server ") + count);
                notifyLua("GetHelpShiftNum_" + count);
            }
        };

        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger.debug("CommonUtils", "got fail " + msg.toString());
            }
        };
    }

    public static void RequestHelpShiftNotifyNum() {

    }

    public static void showHelpshift(
                                        String applicationID
            , String platformId
            , String domainName
            , String nickName
            , int ulevel
            , String urole
            , String server
            , boolean IsFAQOnly
            , boolean IsLastPage
    ){

    }

    public static void AddFlurryEvent(String eventName, String needAuth)
    {
        AnalyticsManager.trackAction("0", eventName);
    }

    public static void LogEvent(String eventName)
    {
        StoreUtils.logEvent(eventName);
    }

    public static void talkingDataTrackEvent(String eventId, String label)
    {
        AnalyticsManager.trackEvent(eventId, label);
    }

    public static void trackPurchaseEvent(String productId, float price, String currency)
    {
        StoreUtils.trackPurchase(productId, price, currency);
    }

    public static void alipayBuy(String order)
    {
        AnalyticsManager.alipayBuy(order);
    }

    public static void weixinBuy(String order)
    {
        WXPayEntryActivity.sendPayRequest(order);
    }

    public static void WeixinLogin(boolean register)
    {
        WXEntryActivity.requestLogin(register);
    }

    public static void ShareWeixin(String title, String webpageUrl, String thumb){
        WXEntryActivity.shareWebpage(title,webpageUrl,thumb);
    }

    public static boolean IsWxAppInstalled()
    {
        return WXEntryActivity.isWeixinInstalled();
    }

    public static String GetInitPushParam()
    {
        return GameActivity.consumePendingPage();
    }

    public static String GetVersionSpecificStr()
    {
        return "google";
    }

    public static int IsEmulator()
    {
        return EmulatorDetector.detect();
    }

    static void pauseLua()
    {
        callLuaOnPause();
    }

    public static void onPause()
    {
        GameActivity.instance.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                pauseLua();
                // pause sound
                AudioEngine.pauseAll();
            }
        });
    }

    public static void onResume()
    {
        GameActivity.instance.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                callLuaOnResume();
                AudioEngine.resumeAll();
            }
        });
    }

    public static void release()
    {
        GameActivity.instance.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseJNI();
            }
        });
    }

    public static void handleBackPressed()
    {
        GameActivity.instance.glRenderer.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                if(0 == callLuaOnBackPressed())
                {
                    // Lua did not handle the back press, show the exit dialog
                    GameActivity.instance.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            GameActivity.instance.showDialog(1);
                            AddFlurryEvent("DIALOG_EXIT_GAME", "");
                        }
                    });
                }
            }
        });
    }

    public static void killCurrentProcess()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static native void callLuaOnPause();
    private static native void callLuaOnResume();
    public  static native int  callLuaOnBackPressed();

    private static native void initJNI();
    private static native void releaseJNI();

    private static native void callLuaOnAlertViewCanceled(int buttonType);
    private static native void OnNotify(String text);

    public static void initialize()
    {
        initJNI();
    }

    public static String getUDID()
    {
        return DeviceInfo.getUdid();
    }

    public static String getMacAddress()
    {
        return DeviceInfo.getWifiMacAddress();
    }

    public static int getPlatformId()
    {
        return DeviceInfo.getVersionCode();
    }

    public static String getDeviceVersion()
    {
        return DeviceInfo.getDeviceModel();
    }

    public static String getOSVersion()
    {
        return DeviceInfo.getOsVersion();
    }

    public static String getAppVersion()
    {
        return DeviceInfo.getVersionName();
    }

    public static String getTimeZone()
    {
        return DeviceInfo.getTimeZoneId();
    }

    public static String getAndroidId()
    {
        return DeviceInfo.getAndroidId();
    }

    public static String getIMEI()
    {
        return DeviceInfo.deviceId;
    }

    public static String getMAC()
    {
        return DeviceInfo.networkMacAddress;
    }

    public static String getGameName()
    {
        return DeviceInfo.getAppName();
    }

    public static String getDeviceLanguage()
    {
        return DeviceInfo.getLanguage();
    }

    public static String getBundleIdentifier()
    {
        return DeviceInfo.getPackageName();
    }

    public static String getDeviceToken()
    {
        return AnalyticsManager.getDeviceToken();
    }

    public static String getAdvertiseId()
    {
        return DataUtils.getPrefs().getString("ADVERTISE_ID", "");
    }

    public static int getDragPixes()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        GameActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) (metrics.ydpi * 6.0F / 132.0F);
    }

    // upper-case hex MD5 of the string's characters, each truncated to one byte
    public static String md5(String text)
    {
        MessageDigest digest;
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (Exception e)
        {
            Logger.logException("CommonUtils", e);
            return "";
        }
        char[] chars = text.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++)
        {
            bytes[i] = (byte) chars[i];
        }
        byte[] hash = digest.digest(bytes);
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++)
        {
            int value = hash[i] & 0xff;
            if (value < 16)
            {
                hex.append("0");
            }
            hex.append(Integer.toHexString(value));
        }
        return hex.toString().toUpperCase();
    }

    public static int isNetConnected()
    {
        int ret = 0;
        NetworkInfo netInfo;

        if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE))
        {
            netInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (null != netInfo)
            {
                if (netInfo.isConnected())
                {
                    ret = 1;
                }
            }
        }

        if(0==ret && ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
        {
            netInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != netInfo)
            {
                if (netInfo.isConnected())
                {
                    ret = 1;
                }
            }
        }

        return ret;
    }

    public static int isReachableWifi()
    {
        ConnectivityManager cm = DeviceInfo.getConnectivityManager();
        int ret = 0;
        NetworkInfo netInfo;

        if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
        {
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != netInfo)
            {
                if (netInfo.isConnected())
                {
                    ret = 1;
                }
            }
        }

        return ret;
    }

    public static void traceUserID(final String userId)
    {
        GameActivity.messageHandler.post(new Runnable()
        {
            @Override
            public void run()
            {

            }
        });
    }

    public static void disableIdleTimer(boolean disable)
    {
        // 1004 and 1005 are the idle timer messages handled by GameActivity
        if(disable)
            GameActivity.messageHandler.sendEmptyMessage(1004);
        else
            GameActivity.messageHandler.sendEmptyMessage(1005);
    }

    public static void SaveBooleanValue(String key, boolean value)
    {
        Logger.debug("CommonUtils", "SaveBooleanValue " + key);
        DataUtils.saveBoolean(key, value);

        if (value)
        {
            if (key.contentEquals("KEY_CAN_NOT_TRACE_FLURRY_EVENT"))
            {
                GameActivity.isMainActivityReady = false;
            }
        }
    }

    public static void setLocale(Activity activity, String language)
    {
        String savedLanguage = DataUtils.getUserLanguage();
        if (language.equals(savedLanguage))
            return;
        DataUtils.saveString("KEY_USER_SET_LANGUAGE", language);

    }

    public static void setLocale(String language)
    {
        CommonUtils.setLocale(GameActivity.instance, LocaleUtils.toLocaleCode(language));
    }

    public static void showAlertView(final String msg, final int buttonType)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ConfirmDialog dlg = new ConfirmDialog(GameActivity.instance);
                dlg.setButtonType(buttonType);
                dlg.setMessageText(msg == null ? "" : msg);
                dlg.setPositiveButton(GameActivity.instance.getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        final int type = ((ConfirmDialog) dialog).getButtonType();
                        GameActivity.instance.glRenderer.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callLuaOnAlertViewCanceled(type);
                            }
                        });
                    }
                });
                dlg.setCancelable(false);
                dlg.show();
            }
        });
    }

    public static boolean createWebview(String url, int x, int y, int width, int height)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WebViewUtils.showWebView(url, x, y, width, height);
            }
        });

        return true;
    }

    public static void destroyWebview()
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WebViewUtils.removeWebView();
            }
        });
    }

    public static void moveWebview(int x, int y)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WebViewUtils.moveWebView(x, y);
            }
        });
    }

    public static void hideWebview(boolean isHidden)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WebViewUtils.setWebViewHidden(isHidden);
            }
        });
    }

    public static void openURL(String urlString)
    {
        final String url = withHttpPrefix(urlString);

        GameActivity.messageHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (url.indexOf("market://") != -1)
                    {
                        GameActivity.instance.startActivity(i);
                    }
                    else
                    {
                        GameActivity.instance.startActivity(Intent.createChooser(i, GameActivity.instance.getString(R.string.open_url_tip)));
                    }
                }
                catch (Exception e)
                {
                    if (url.indexOf("market://") != -1)
                    {
                        String httpAddress = "http://play.google.com/store/apps/details?" + url.substring(17);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(httpAddress));
                        GameActivity.instance.startActivity(Intent.createChooser(i, GameActivity.instance.getString(R.string.open_url_tip)));
                    }
                    else
                    {
                        Logger.logException("CommonUtils", e);
                    }
                }
            }
        });
    }

    private static String withHttpPrefix(String url)
    {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://"))
        {
        }
        else
        {
            url = String.format("http://%s", url);
        }

        return url;
    }

    public static void pbcopy(byte[] data)
    {
        String text;
        try
        {
            text = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.logException("CommonUtils", e);
            text = null;
        }
        final String copied = new String(text);
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    ((ClipboardManager) GameActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("simple text", copied));
                }
                else
                {
                    ((android.text.ClipboardManager) GameActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setText(copied);
                }
            }
        });
    }

    public static byte[] pbpaste()
    {
        CharSequence text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            ClipData clip = ((ClipboardManager) GameActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            text = (clip != null && clip.getItemCount() > 0) ? clip.getItemAt(0).getText() : null;
        }
        else
        {
            text = ((ClipboardManager) GameActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        }
        String content = "";
        if (text != null)
        {
            content = text.toString();
        }
        byte[] bytes = null;
        try
        {
            bytes = content.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.logException("CommonUtils", e);
        }
        return bytes;
    }

    public static boolean sendMail(String email, String subject, String body)
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        GameActivity.instance.startActivity(Intent.createChooser(emailIntent, GameActivity.instance.getString(R.string.send_mail_tip)));
        return true;
    }

    public static void talkingDataTrackPurchase(String account, String orderID, String payType, int currencyAmount)
    {
        Logger.debug("talkingDataTrackPurchase", "user: " + account + " orderId: " + orderID + " amount: " + currencyAmount + " currencyType: " + payType);
        AnalyticsManager.trackItem(account, orderID, payType, currencyAmount);
    }
    
    public static void notifyLua(String data)
    {
        GameActivity.instance.glRenderer.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                OnNotify(data);
            }
        });
    }

    public static void showAIHelp(String user_id, String user_name, String player_level, String server_name,
                                  String all_info, int total_pay_rmb, String faq_section_id, String faq_id,
                                  boolean always_show_contact_us, boolean show_conversation_page)
    {
        final String uid = user_id;
        final String uname = user_name;
        final String lvl = player_level;
        final String serInfo = server_name;
        final String allInfo = all_info;
        final int paidRmb = total_pay_rmb;
        final String sectionId = faq_section_id;
        final String faqId = faq_id;
        final boolean alwaysContact = always_show_contact_us;
        final boolean showRecord = show_conversation_page;

        final String[] allInfo_final = allInfo.split("\u0001");

        GameActivity.messageHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                JSONObject customJsonObject = new JSONObject();
                ArrayList<String> tags = new ArrayList<String>();
                String language = allInfo_final[0];

                if(currentLanguage.contentEquals(language) == false)
                {
                    currentLanguage = language;
                    AIHelpSupport.updateSDKLanguage(language);
                }

                tags.add("all user");
                tags.add(language);

                if(paidRmb > 0)
                {
                    tags.add("paid user");
                    if(paidRmb >= 10000)
                    {
                        tags.add("1w+");
                    }
                }

                try {
                    customJsonObject.put("level", lvl);
                    customJsonObject.put("serverid", serInfo);
                    customJsonObject.put("serverip", allInfo_final[1]);
                    customJsonObject.put("connectedbs", allInfo_final[2]);
                    customJsonObject.put("connectedgs", allInfo_final[3]);
                    customJsonObject.put("recentlatency", allInfo_final[4]);
                    customJsonObject.put("PassportType", allInfo_final[5]);
                    customJsonObject.put("Passport", allInfo_final[6]);
                    customJsonObject.put("elva-tags", tags);
                }
                catch (Exception e) {}

                StringBuilder tagBuilder = new StringBuilder();
                int size = tags.size();
                for (int i = 0; i < size; i++) {
                    String tag = tags.get(i);
                    tagBuilder.append(tag);
                    tagBuilder.append(",");
                }
                tagBuilder.delete(tagBuilder.length() - 1, tagBuilder.length());

                String userTags = tagBuilder.toString();

                UserConfig cfg = new UserConfig.Builder().
                                                          setUserId(uid).
                                                          setUserName(uname).
                                                          setUserTags(userTags).
                                                          setCustomData(customJsonObject.toString()).
                                                          build();
                AIHelpSupport.updateUserInfo(cfg);

                ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder();
                FaqConfig.Builder faqBuilder = new FaqConfig.Builder();

                if (alwaysContact) {
                    faqBuilder.setShowConversationMoment(ShowConversationMoment.ALWAYS);
                    conversationBuilder.setAlwaysShowHumanSupportButtonInBotPage(true);
                    faqBuilder.setConversationConfig(conversationBuilder.build());
                }
                else {
                    faqBuilder.setShowConversationMoment(ShowConversationMoment.AFTER_MARKING_UNHELPFUL);
                }

                if (showRecord) {
                    AIHelpSupport.showConversation(conversationBuilder.build());
                }
                else {
                    if (!faqId.equals(""))
                    {
                        AIHelpSupport.showSingleFAQ(faqId, faqBuilder.build());
                    }
                    else if (!sectionId.equals(""))
                    {
                        AIHelpSupport.showFAQSection(sectionId, faqBuilder.build());
                    }
                    else
                    {
                        AIHelpSupport.showAllFAQSections(faqBuilder.build());
                    }
                }
            }
        });

    }

}
