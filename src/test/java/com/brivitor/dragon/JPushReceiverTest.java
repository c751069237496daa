/*
 * Robolectric tests of the push receiver, driven by broadcasts shaped like those the push service
 * sends. A registration id reaches the engine as OnNotify only while push is enabled and a game
 * activity exists. A received notification for this project stores its param for
 * CommonUtils.GetInitPushParam unless the game is in front. Opening one of this project's
 * notifications starts GameActivity and passes on the original extra. Static state in GameActivity
 * and PushState is reset before each test, because the receiver reads it.
 */
package com.brivitor.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;

import com.brivitor.dragon.push.PushState;
import com.brivitor.dragon.utils.common.CommonUtils;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The statics outlive a single test, so a game instance or pending param left by another test
     * would change what the receiver does.
     */
    @Before
    public void gameNotRunning() {
        GameActivity.instance = null;
        PushState.enabled = true;
        PushState.pendingParam = "";
    }

    /** Sends what the push service broadcasts and lets the main looper deliver it. */
    private void push(String action, String key, String value) {
        // setPackage limits delivery to this app's receivers, and idling runs their onReceive on
        // the main looper.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(key, value));
        GameLauncher.idle();
    }

    private void notification(String extra) {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", extra);
    }

    @Test
    public void registrationIdReachesTheEngineWhenPushIsOnAndTheGameRuns() throws Exception {
        // The id is not kept for later either: only reg2 is recorded below.
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg0"); // dropped: no game
        GameActivity activity = GameLauncher.startGame();
        PushState.enabled = false;
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg1");
        PushState.enabled = true;
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg2");
        // OnNotify is checked after draining, since the call reaches the engine through the GL
        // thread's queue.
        GameLifecycleTest.drainGlThread(activity);
        assertEquals(List.of("OnNotify(JPUSH:reg2)"), Engine.received("OnNotify"));
    }

    @Test
    public void notificationParamWaitsForTheGameUnlessItIsInFront() throws Exception {
        notification("{\"project\":\"dragon\",\"param\":\"p\"}");
        assertEquals("p", CommonUtils.GetInitPushParam());
        assertEquals("", CommonUtils.GetInitPushParam()); // handed out once

        GameActivity activity = GameLauncher.startGame();
        notification("{\"project\":\"dragon\",\"param\":\"front\"}");
        // While the game is in front, a notification's param is not stored.
        assertEquals("", CommonUtils.GetInitPushParam());
        new Instrumentation().callActivityOnPause(activity);
        notification("{\"project\":\"dragon\",\"param\":\"behind\"}");
        notification("{\"project\":\"other\",\"param\":\"x\"}");
        notification("not json");
        // Only the notification that arrived while the game was paused is stored. The other
        // project's notification and the unparsable one leave it untouched.
        assertEquals("behind", CommonUtils.GetInitPushParam());
    }

    @Test
    public void openingThisGamesNotificationStartsTheGame() {
        String extra = "{\"project\":\"dragon\",\"param\":\"p\"}";
        notification(extra);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", extra);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        // The started activity gets the notification's extra unchanged.
        assertEquals(extra, started.getStringExtra("cn.jpush.android.EXTRA"));

        notification("{\"project\":\"other\",\"param\":\"x\"}");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"project\":\"other\"}");
        // Opening another project's notification starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Another project's notification received in between does not stop this project's extra
        // from starting the game.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", extra); // after another game's
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
