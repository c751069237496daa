/*
 * Wraps the game's analytics, push-token, attribution and payment hooks behind static methods that
 * share static state. initFirebase must run before the Firebase logging methods, which use the
 * instance it stores; until then those calls fail inside their try blocks and are only logged. A
 * token passed to setPendingPayload waits until flushPendingPayload hands it to GameActivity and
 * clears it, while getDeviceToken reads the saved token from preferences and registers it with
 * AIHelp. Alipay payment and the advertising-ID lookup run off the UI thread and report back
 * through a Lua notification or preferences.
 */
package com.brivitor.dragon.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.billing.ActivityResultHandler;
import com.brivitor.dragon.helper.data.DataUtils;
import com.brivitor.dragon.utils.common.CommonUtils;
import com.brivitor.dragon.utils.sns.SNSGoogleplus;
import com.brivitor.dragon.utils.system.Logger;

import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;

import java.util.Map;

public class AnalyticsManager {
    /**
     * Set only by initFirebase and null until that succeeds.
     */
    private static FirebaseAnalytics analytics;
    public static String flavorInfo = "";
    public static boolean enabled = false;

    public static void logEvent(String key) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent(key, bundle);
        } catch (Exception e) {
            Logger.logException("FlavorSetting", e);
        }
    }

    //  本次臨時註冊推送裝置token
    public static void flushPendingPayload() {
        // A null or empty pending token leaves token empty, so nothing is saved; otherwise it goes
        // to GameActivity and is cleared, so a second flush does nothing.
        String token ;
        if(AnalyticsManager.pendingPayload != null){
            token = AnalyticsManager.pendingPayload;
        }else{
            token = "";
        }
        if(token !=null && !token.equals("")){
            GameActivity.instance.saveDeviceToken(AnalyticsManager.pendingPayload);
            AnalyticsManager.pendingPayload = "";
        }

    }
    /**
     * Holds the latest token from setPendingPayload; an empty string means nothing is pending.
     */
    private static String pendingPayload = "";

    public static void initFirebase () {
        SNSGoogleplus.initialize();
        try {
            // A failure here is only logged, leaving analytics null so later logging calls are
            // dropped.
            analytics = FirebaseAnalytics.getInstance(GameActivity.instance);
        } catch (Exception e) {
            Logger.logException("FlavorSetting", e);
        }
    }
    public static void setupAppsFlyer(){
        AnalyticsManager.initAppsFlyer();
    }
    public static void setPendingPayload(String token){
        AnalyticsManager.pendingPayload = token;
    }
    public static boolean isSupported() {
        return false;
    }
    public static void trackScreen (String screenName) {
    }
    public static boolean isGooglePlayAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(GameActivity.instance);
        // Any other status code from Play services returns false.
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }
    // 取得 firebase token
    public static String getDeviceToken() {
        String retToken = DataUtils.getPrefs().getString("DEVICE_TOKEN", "");
        // AIHelp registration happens only for a non-empty saved token; the token is returned
        // either way, and it is empty when none was saved.
        if(retToken != null && !retToken.equals("")){
            AIHelpSupport.setPushTokenAndPlatform(retToken, PushPlatform.FIREBASE);
        }
        return retToken;
    }
    public static  final String getDeviceId(Context context) {
        return "";
    }

    public static void initAppsFlyer() {

        // setupAppsFlyer and resumeAppsFlyer both route here, so each call reruns init and
        // startTracking.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, GameActivity.instance.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(GameActivity.instance.getApplication());

    }
    public static void resumeAppsFlyer() {
        AnalyticsManager.initAppsFlyer();
    }


    public static void initialize() {
        ensureInitialized();
    }

    private static void ensureInitialized() {
        setInitializedFlag();
    }

    public static void reset() {
        // Clears the flag so the next initialize or markInitialized sets it again.
        initialized = false;
    }
    public static void markInitialized() {
        setInitializedFlag();
    }

    private static void setInitializedFlag() {
        if (!initialized) {
            initialized = true;
        }
    }

    private static boolean initialized = false;

    public static void trackAction(String category, String action) {

    }

    public static void trackSession(String activityName, String activityInfo) {

    }

    public static void trackRevenue(String productId, float price) {

    }
    public static void trackItem(String transId, String itemName, String category, int itemPrice) {

    }

    public static void trackLevel(String level) {

    }
    public static void onResume() {

    }


    public static void logPurchase (String currency, float value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("currency", currency);
            // The float is widened to a double, so for example 4.99f is stored as
            // 4.989999771118164.
            bundle.putDouble("value", value);

            analytics.logEvent("ecommerce_purchase", bundle);
        } catch (Exception e) {
            Logger.logException("FlavorSetting", e);
        }
    }
    /**
     * Reports the event to Firebase with the label as its parameter.
     */
    public static void trackEvent(String eventId, String label) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("label", label);
            analytics.logEvent(eventId, bundle);
        } catch (Exception e) {
            Logger.logException("FlavorSetting", e);
        }
    }

    /**
     * Pays the order with Alipay off the UI thread and tells the game how it went.
     */
    public static void alipayBuy(final String order) {
        new Thread() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow finishes, which is why it runs on its own
                // thread rather than the UI thread.
                Map<String, String> result = new PayTask(GameActivity.instance).payV2(order, true);
                // Only a resultStatus equal to "9000" sends alipayBuySuccess; any other value, or
                // a missing key, sends alipayBuyFail.
                CommonUtils.notifyLua("9000".equals(result.get("resultStatus")) ? "alipayBuySuccess" : "alipayBuyFail");
            }
        }.start();
    }

    // 在背景執行緒取得廣告 ID 並存入偏好設定
    public static void fetchAdvertisingId() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String adInfoStr = "";

                try {
                    GameActivity activity = GameActivity.instance;
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    adInfoStr = adInfo.getId();
                } catch (Exception e) {

                }

                // Any exception from the lookup leaves adInfoStr empty, so nothing is written and
                // any earlier ADVERTISE_ID stays.
                if(!adInfoStr.equals("")) {
                    DataUtils.saveString("ADVERTISE_ID", adInfoStr);
                }
                return null;
            }
        };
        // The thread pool executor lets this lookup run in parallel instead of waiting behind
        // other AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static ActivityResultHandler createReporter(Context context, String userId) {
        return new ActivityResultHandler(context, userId);
    }
}
