/*
 * Exercises the CommonUtils calls that act on the screen and on other apps: alert dialogs, a web
 * view placed on the game layout, URL and mail intents, the clipboard and the keep-screen-on flag.
 * Each test starts the game, calls CommonUtils, lets the main looper run where the work is posted
 * to it, then inspects Robolectric's record of dialogs, views, started intents and window flags.
 * Engine.await is used to get the engine call that a dialog button produced.
 */
package com.brivitor.dragon.utils.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.helper.dialog.ConfirmDialog;
import com.brivitor.dragon.utils.system.DeviceInfo;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenBridgeTest {
    /**
     * Only direct children of the game layout are scanned, so a web view nested deeper would not
     * be found.
     */
    private static List<WebView> webViews(GameActivity activity) {
        List<WebView> found = new ArrayList<>();
        for (int i = 0; i < activity.getGameLayout().getChildCount(); i++) {
            View child = activity.getGameLayout().getChildAt(i);
            if (child instanceof WebView) {
                found.add((WebView) child);
            }
        }
        return found;
    }

    private static Intent chosen(GameActivity activity, String title) {
        // Takes the next started intent, checks that it is a chooser with the given title, and
        // returns the intent it wraps.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    /** Installs an activity of that package that takes the intent. */
    private static void takenBy(GameActivity activity, Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // Robolectric's package manager then resolves that exact intent to the given package,
        // which matters once activities are checked.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void alertShowsMessageAndOkReturnsButtonType() throws Exception {
        GameLauncher.startGame();
        // 3 is the tag expected back in the engine call after OK is clicked and the game idles.
        CommonUtils.showAlertView("Server is busy", 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals("Server is busy", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameLauncher.idle();
        assertEquals("callLuaOnAlertViewCanceled(3)", Engine.await("callLuaOnAlertViewCanceled"));

        // A null message is shown as an empty one rather than failing.
        CommonUtils.showAlertView(null, 0);
        assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void webViewOnTheGameLayoutScaled() throws Exception {
        GameActivity activity = GameLauncher.startGame();
        // Moving or hiding before any web view exists is expected to add nothing to the layout.
        CommonUtils.moveWebview(5, 5);
        CommonUtils.hideWebview(true);
        assertTrue(webViews(activity).isEmpty());
        float ws = DeviceInfo.getWidthScale();
        float hs = DeviceInfo.getHeightScale();

        assertTrue(CommonUtils.createWebview("<p>news</p>", 10, 20, 200, 100));
        // A second create replaces the first view instead of stacking, so one view holding the
        // newer HTML is expected.
        CommonUtils.createWebview("<p>events</p>", 10, 20, 200, 100);
        List<WebView> shown = webViews(activity);
        assertEquals(1, shown.size());
        WebView web = shown.get(0);
        assertEquals("<p>events</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
        // Sizes and margins are game units scaled by the device's width and height scales and
        // truncated; with a width scale of 1.5, width 200 becomes 300 and x 10 becomes 15.
        assertArrayEquals(new int[] {(int) (200 * ws), (int) (100 * hs), (int) (10 * ws), (int) (20 * hs)},
                new int[] {lp.width, lp.height, lp.leftMargin, lp.topMargin});

        // Moving changes only the margins and keeps the scaled width.
        CommonUtils.moveWebview(300, 150);
        lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertArrayEquals(new int[] {(int) (200 * ws), (int) (300 * ws), (int) (150 * hs)},
                new int[] {lp.width, lp.leftMargin, lp.topMargin});
        CommonUtils.hideWebview(true);
        // Hiding makes the view INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, web.getVisibility());
        CommonUtils.hideWebview(false);
        assertEquals(View.VISIBLE, web.getVisibility());
        CommonUtils.destroyWebview();
        assertTrue(webViews(activity).isEmpty());
    }

    @Test
    public void openUrlSendMailAndClipboard() throws Exception {
        GameActivity activity = GameLauncher.startGame();
        // Registering an activity for the chooser lets it start once checkActivities(true) is on;
        // an intent nothing resolves would then throw ActivityNotFoundException.
        takenBy(activity, new Intent(Intent.ACTION_CHOOSER), "android");
        // Robolectric records any started intent unless told to check that an activity takes it.
        shadowOf(activity.getApplication()).checkActivities(true);
        CommonUtils.openURL("www.example.com/news");
        GameLauncher.idle();
        Intent view = chosen(activity, "Open with");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/news", view.getDataString());
        CommonUtils.openURL("https://example.com/a");
        GameLauncher.idle();
        assertEquals("https://example.com/a", chosen(activity, "Open with").getDataString());

        // With no app taking market links, the link is expected to be rewritten to the Play Store
        // web address and offered through the chooser, with nothing else started.
        CommonUtils.openURL("market://details?id=com.brivitor.dragon");
        GameLauncher.idle();
        assertEquals("http://play.google.com/store/apps/details?id=com.brivitor.dragon", chosen(activity, "Open with").getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brivitor.dragon"));
        takenBy(activity, market, "com.android.vending");
        // Once a store app resolves the market intent it is started directly, without a chooser;
        // filterEquals compares action, data and the other filter fields but not extras.
        CommonUtils.openURL(market.getDataString());
        GameLauncher.idle();
        assertTrue(market.filterEquals(shadowOf(activity).getNextStartedActivity()));

        // sendMail returns true and offers an ACTION_SEND of type "plain/text", with the address
        // as a one-element array.
        assertTrue(CommonUtils.sendMail("help@example.com", "Bug", "It froze"));
        Intent mail = chosen(activity, "Send mail with");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("plain/text", mail.getType());
        assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It froze", mail.getStringExtra(Intent.EXTRA_TEXT));

        // An empty clipboard gives an empty array, not null; copying UTF-8 bytes that include
        // non-ASCII text gives the same bytes back.
        assertEquals(0, CommonUtils.pbpaste().length);
        byte[] text = "Gift code 龍-42".getBytes(StandardCharsets.UTF_8);
        CommonUtils.pbcopy(text);
        assertArrayEquals(text, CommonUtils.pbpaste());
    }

    @Test
    public void idleTimerKeepsTheScreenOnOrLetsItSleep() throws Exception {
        GameActivity activity = GameLauncher.startGame();
        CommonUtils.disableIdleTimer(true);
        GameLauncher.idle();
        // The flag change is posted, so it is checked only after idling; true sets
        // FLAG_KEEP_SCREEN_ON and false clears it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        CommonUtils.disableIdleTimer(false);
        GameLauncher.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
