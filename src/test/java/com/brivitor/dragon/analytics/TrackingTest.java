package com.brivitor.dragon.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.appsflyer.AppsFlyerLib;
import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.utils.common.CommonUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import launcher.GameLauncher;

import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameLauncher.startGame();
        FirebaseAnalytics.events.clear();
        AppEventsLogger.logged.clear();
        AppsFlyerLib.events.clear();
        AdWordsConversionReporter.reports.clear();
    }

    private static <T> String names(List<T> events, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        for (T e : events) names.add(name.apply(e));
        return names.toString();
    }

    @Test
    public void logEventReachesEachTracker() {
        CommonUtils.LogEvent("Achieved Level");
        CommonUtils.LogEvent("Event3");
        CommonUtils.LogEvent("Event4");
        assertEquals("[Achieved Level, Event3, Event4]", names(FirebaseAnalytics.events, e -> e.name));
        assertEquals("[Achieved Level, Event3, Event4]", names(AppsFlyerLib.events, e -> e.name));
        assertEquals("[fb_mobile_level_achieved, fb_mobile_tutorial_completion, Event3, Event4]", names(AppEventsLogger.logged, e -> e.name));
        assertEquals(1, AdWordsConversionReporter.reports.size()); // only Event4 is a conversion
        assertEquals("YOUR_EVENT_CONVERSION_LABEL", AdWordsConversionReporter.reports.get(0).label);
        assertEquals("0", AdWordsConversionReporter.reports.get(0).value);
    }

    @Test
    public void talkingDataEventAndPurchase() {
        CommonUtils.talkingDataTrackEvent("stage", "boss");
        assertEquals("boss", FirebaseAnalytics.events.get(0).params.getString("label"));

        CommonUtils.trackPurchaseEvent("dragon.gems", 4.99f, "USD");
        assertEquals("[af_purchase, dragon.gems]", names(AppsFlyerLib.events, e -> e.name));
        assertEquals("dragon.gems", AppsFlyerLib.events.get(0).values.get("af_content_id"));
        assertEquals(4.99f, AppsFlyerLib.events.get(1).values.get("af_price"));
        assertEquals("YOUR_PURCHASE_CONVERSION_LABEL", AdWordsConversionReporter.reports.get(0).label);
        assertEquals("4.99", AdWordsConversionReporter.reports.get(0).value);
        assertEquals(BigDecimal.valueOf(4.99f), AppEventsLogger.logged.get(0).amount);
        assertEquals("USD", AppEventsLogger.logged.get(0).currency.getCurrencyCode());
        FirebaseAnalytics.Event purchase = FirebaseAnalytics.events.get(1);
        assertEquals("ecommerce_purchase", purchase.name);
        assertEquals(4.99f, purchase.params.getDouble("value"), 1e-6);
    }

    private static void showAIHelp(String language, int paid, String section, String faq, boolean contact, boolean chat) {
        CommonUtils.showAIHelp("u1", "Ann", "12", "s3",
                language + "\u0001" + "ip\u0001bs\u0001gs\u000140\u0001google\u0001pp", paid, section, faq, contact, chat);
        GameLauncher.idle();
    }

    @Test
    public void aiHelpUserAndScreens() throws Exception {
        showAIHelp("de", 12000, "", "", true, true);
        assertEquals("de", AIHelpSupport.language);
        assertEquals("u1", AIHelpSupport.userConfig.getUserId());
        assertEquals("Ann", AIHelpSupport.userConfig.getUserName());
        assertEquals("all user,de,paid user,1w+", AIHelpSupport.userConfig.getUserTags());
        JSONObject custom = new JSONObject(AIHelpSupport.userConfig.getCustomData());
        assertEquals("12", custom.getString("level"));
        assertEquals("40", custom.getString("recentlatency"));
        assertEquals("pp", custom.getString("Passport"));
        assertEquals("paid user", custom.getJSONArray("elva-tags").getString(2));
        assertEquals(AIHelpSupport.CONVERSATION, AIHelpSupport.screen);
        assertTrue(AIHelpSupport.conversationConfig.isAlwaysShowHumanSupportButtonInBotPage());

        AIHelpSupport.language = null;
        showAIHelp("de", 500, "sec2", "faq9", false, false);
        assertNull(AIHelpSupport.language); // unchanged language is not sent again
        assertEquals("all user,de,paid user", AIHelpSupport.userConfig.getUserTags());
        assertEquals(AIHelpSupport.FAQ, AIHelpSupport.screen);
        assertEquals("faq9", AIHelpSupport.screenId);
        assertEquals(ShowConversationMoment.AFTER_MARKING_UNHELPFUL, AIHelpSupport.faqConfig.getShowConversationMoment());
        assertNull(AIHelpSupport.faqConfig.getConversationConfig());

        showAIHelp("fr", 0, "sec2", "", false, false);
        assertEquals("fr", AIHelpSupport.language);
        assertEquals("all user,fr", AIHelpSupport.userConfig.getUserTags());
        assertEquals(AIHelpSupport.SECTION, AIHelpSupport.screen);
        assertEquals("sec2", AIHelpSupport.screenId);

        showAIHelp("fr", 0, "", "", true, false);
        assertEquals(AIHelpSupport.ALL, AIHelpSupport.screen);
        assertEquals(ShowConversationMoment.ALWAYS, AIHelpSupport.faqConfig.getShowConversationMoment());
        assertTrue(AIHelpSupport.faqConfig.getConversationConfig().isAlwaysShowHumanSupportButtonInBotPage());
    }

    @Test
    public void pushTokenIsSavedAndHandedToAIHelp() {
        AIHelpSupport.pushToken = null;
        AnalyticsManager.flushPendingPayload();
        assertEquals("", CommonUtils.getDeviceToken());
        assertNull(AIHelpSupport.pushToken); // no token yet: nothing handed over

        AnalyticsManager.setPendingPayload("tok-1");
        AnalyticsManager.flushPendingPayload();
        AnalyticsManager.flushPendingPayload();
        assertEquals("tok-1", CommonUtils.getDeviceToken());
        assertEquals("tok-1", AIHelpSupport.pushToken);
        assertEquals(PushPlatform.FIREBASE, AIHelpSupport.pushPlatform);
    }

    private static String fetchAdvertisingId() throws InterruptedException {
        // The lookup runs on a real pool thread (PAUSED looper mode keeps AsyncTask's executor): wait until it is done.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        AnalyticsManager.fetchAdvertisingId();
        GameLauncher.waitUntil(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0);
        GameLauncher.idle();
        return CommonUtils.getAdvertiseId();
    }

    @Test
    public void advertisingIdNeedsPlayServicesAndKeepsTheLastOne() throws Exception {
        AdvertisingIdClient.advertisingId = "ad-1";
        assertEquals("", fetchAdvertisingId()); // no Play services

        PackageInfo gms = new PackageInfo();
        gms.packageName = GoogleApiAvailability.PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(gms);
        assertEquals("ad-1", fetchAdvertisingId());

        AdvertisingIdClient.advertisingId = null;
        assertEquals("ad-1", fetchAdvertisingId()); // lookup failed: the saved id stays
    }
}
