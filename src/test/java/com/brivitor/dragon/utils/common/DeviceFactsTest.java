/*
 * Checks that CommonUtils, LocaleUtils and DataUtils report device, app, network, locale and
 * saved-setting facts matching what Robolectric was set up to hold. Each test starts the game
 * through GameLauncher, plants values in shadows of system services, in settings or in static
 * fields, and compares the getters with values the test computes on its own. Some static values
 * are used up by a read or must be cleared so they don't carry into later tests, so the order of
 * calls within a test matters.
 */
package com.brivitor.dragon.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.R;
import com.brivitor.dragon.analytics.AnalyticsManager;
import com.brivitor.dragon.helper.data.DataUtils;
import com.brivitor.dragon.push.PushState;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import launcher.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    /**
     * Writes each byte as two uppercase hex digits with sep between them; null or empty input
     * gives "", which the MAC check relies on when an interface has no hardware address.
     */
    private static String hex(byte[] bytes, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            sb.append(i == 0 ? "" : sep).append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }

    @Test
    public void gettersGiveWhatTheDeviceAndAppHave() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The Android ID is also the first half of the UDID input below, so changing it changes
        // both assertions.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("12:34:56:78:9A:BC");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        // These values are planted before the game starts; advertisingId is set back to null
        // further down so it does not carry into other tests.
        AdvertisingIdClient.advertisingId = "ad-77";
        AnalyticsManager.setPendingPayload("push-token-9");
        PushState.pendingParam = "page=shop";
        GameActivity activity = GameLauncher.startGame();

        // The expected UDID is MD5 over the Android ID followed by Build.SERIAL, encoded as
        // ISO-8859-1 and written as unseparated uppercase hex.
        byte[] udid = MessageDigest.getInstance("MD5").digest(("a1b2c3d4" + Build.SERIAL).getBytes("ISO-8859-1"));
        assertEquals(hex(udid, ""), CommonUtils.getUDID());
        // The standard digest of "abc", showing that md5 returns uppercase hex without separators.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CommonUtils.md5("abc"));
        assertEquals("12:34:56:78:9A:BC", CommonUtils.getMacAddress());
        // Mirrors getMAC: the hardware address of the first interface found with a non-loopback
        // IPv4 address, colon separated, or "" when there is none.
        String mac = "";
        search:
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress ip : Collections.list(ni.getInetAddresses())) {
                if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                    mac = hex(ni.getHardwareAddress(), ":");
                    break search;
                }
            }
        }
        assertEquals(mac, CommonUtils.getMAC());
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertEquals(info.versionCode, CommonUtils.getPlatformId());
        assertEquals(info.versionName, CommonUtils.getAppVersion());
        assertEquals(Build.BRAND + "_" + Build.MODEL + "_" + Build.PRODUCT, CommonUtils.getDeviceVersion());
        assertEquals(Build.VERSION.RELEASE, CommonUtils.getOSVersion());
        assertEquals(TimeZone.getDefault().getID(), CommonUtils.getTimeZone());
        assertEquals("a1b2c3d4", CommonUtils.getAndroidId());
        // No IMEI is available here, so an empty string is expected rather than null.
        assertEquals("", CommonUtils.getIMEI());
        assertEquals(activity.getString(R.string.app_name), CommonUtils.getGameName());
        // Robolectric's default qualifiers give an English locale.
        assertEquals("en", CommonUtils.getDeviceLanguage());
        assertEquals("com.brivitor.dragon", CommonUtils.getBundleIdentifier());
        assertEquals("push-token-9", CommonUtils.getDeviceToken());
        // getAdvertiseId can be empty at first, so the test polls until it is not empty before
        // comparing.
        GameLauncher.waitUntil(() -> !CommonUtils.getAdvertiseId().isEmpty());
        assertEquals("ad-77", CommonUtils.getAdvertiseId());
        AdvertisingIdClient.advertisingId = null;
        float ydpi = activity.getResources().getDisplayMetrics().ydpi;
        // The expected drag distance is 6 scaled by ydpi/132 and truncated; for ydpi 160 that is
        // 960 / 132 = 7.27, so 7.
        assertEquals((int) (ydpi * 6 / 132), CommonUtils.getDragPixes());
        // Expected with the Google Play services package installed at the top of this test.
        assertEquals("google", CommonUtils.GetVersionSpecificStr());
        assertEquals("page=shop", CommonUtils.GetInitPushParam());
        // The pending push parameter is handed out once; a second read gives "".
        assertEquals("", CommonUtils.GetInitPushParam());
    }

    /**
     * Replaces the shadowed NetworkInfo for one network type with a connected or disconnected
     * entry of that type.
     */
    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
    }

    @Test
    public void networkStateAndEmulator() throws Exception {
        GameLauncher.startGame();
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, false);
        // With both networks down each check gives 0; mobile alone makes isNetConnected 1 while
        // isReachableWifi stays 0 until Wi-Fi itself is connected.
        assertEquals(0, CommonUtils.isNetConnected());
        assertEquals(0, CommonUtils.isReachableWifi());
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(1, CommonUtils.isNetConnected());
        assertEquals(0, CommonUtils.isReachableWifi());
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(1, CommonUtils.isNetConnected());
        assertEquals(1, CommonUtils.isReachableWifi());

        // Robolectric's default build is not counted as an emulator, but a fingerprint in the
        // generic SDK image form is.
        assertEquals(0, CommonUtils.IsEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/AE3A/1:userdebug/dev-keys");
        assertEquals(1, CommonUtils.IsEmulator());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void localeCodesAndChineseNames() throws Exception {
        // Pairs of game code and expected locale code; the first element doubles as the failure
        // message, and the unknown "xx" is expected to fall back to "en".
        String[][] codes = {{"fr", "fr"}, {"de", "de"}, {"cn", "zh_Hans"}, {"zh", "zh_Hant"}, {"jp", "ja"}, {"kr", "ko"},
                {"it", "it"}, {"po", "pt"}, {"sp", "es"}, {"ru", "ru"}, {"th", "th"}, {"nl", "nl"}, {"il", "id"},
                {"pl", "pl"}, {"tr", "tr"}, {"en", "en"}, {"xx", "en"}};
        for (String[] code : codes) {
            assertEquals(code[0], code[1], LocaleUtils.toLocaleCode(code[0]));
        }
        GameLauncher.startGame();
        // Under the zh-rTW qualifier both the device language and the user's language report "zh".
        assertEquals("zh", CommonUtils.getDeviceLanguage());
        assertEquals("zh", DataUtils.getUserLanguage());
        assertEquals("fr", LocaleUtils.getLanguageName("fr"));
        // After switching to zh-rCN, getLanguageName is expected to give "cn" even though the name
        // is passed in upper case.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("cn", LocaleUtils.getLanguageName("ZH"));
    }

    @Test
    public void formatSizeAtEachUnit() {
        // The expected strings show the format: under 100 in a unit, two decimals; 100 or more,
        // none; 901 bytes already moves up a unit, 901 / 1024 = 0.8799 shown as "0.88KB"; PB is
        // the last unit, so 1000PB stays in it.
        assertEquals("5.00B", DataUtils.formatSize(5));
        assertEquals("50.00B", DataUtils.formatSize(50));
        assertEquals("900B", DataUtils.formatSize(900));
        assertEquals("0.88KB", DataUtils.formatSize(901));
        assertEquals("5.00KB", DataUtils.formatSize(5L << 10));
        assertEquals("50.00MB", DataUtils.formatSize(50L << 20));
        assertEquals("3.00GB", DataUtils.formatSize(3L << 30));
        assertEquals("200TB", DataUtils.formatSize(200L << 40));
        assertEquals("2.00PB", DataUtils.formatSize(2L << 50));
        assertEquals("1000PB", DataUtils.formatSize(1000L << 50));
    }

    @Test
    public void savedSettings() throws Exception {
        GameLauncher.startGame();
        // Saving KEY_CAN_NOT_TRACE_FLURRY_EVENT as false leaves isMainActivityReady set, while
        // saving it as true also clears that flag besides writing the preference.
        assertTrue(GameActivity.isMainActivityReady);
        CommonUtils.SaveBooleanValue("KEY_SOUND_ON", true);
        CommonUtils.SaveBooleanValue("KEY_CAN_NOT_TRACE_FLURRY_EVENT", false);
        assertTrue(DataUtils.getPrefs().getBoolean("KEY_SOUND_ON", false));
        assertTrue(GameActivity.isMainActivityReady);
        CommonUtils.SaveBooleanValue("KEY_CAN_NOT_TRACE_FLURRY_EVENT", true);
        assertTrue(DataUtils.getPrefs().getBoolean("KEY_CAN_NOT_TRACE_FLURRY_EVENT", false));
        assertFalse(GameActivity.isMainActivityReady);

        // setLocale stores the mapped locale code, so "jp" is saved as "ja" and the unknown "xx"
        // ends up as "en".
        CommonUtils.setLocale("jp");
        assertEquals("ja", DataUtils.getPrefs().getString("KEY_USER_SET_LANGUAGE", ""));
        CommonUtils.setLocale("xx");
        assertEquals("en", DataUtils.getUserLanguage());
    }
}
