/*
 * Robolectric tests of how the running game reacts to a crash and to lifecycle, back-key and
 * sensor events. Every test except the crash test starts the game through GameLauncher, triggers
 * an event on the UI thread and then calls drainGlThread. The engine work is queued onto the GL
 * renderer's thread, so Engine shows the call only after that thread has run it. Assertions read
 * what Engine recorded, through Engine.calls or Engine.received.
 */
package com.brivitor.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Process;

import com.brivitor.dragon.utils.gl.GL2JNILib;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {

    /** Waits until what was queued on the GL thread so far has run, then runs the main looper. */
    static void drainGlThread(GameActivity activity) throws InterruptedException {
        // The latch is counted down by an event queued last. The queue runs events in order, so
        // reaching this event means every earlier one has run.
        CountDownLatch done = new CountDownLatch(1);
        activity.glRenderer.queueEvent(done::countDown);
        // The bounded wait turns a stuck GL thread into a test failure instead of a hung test run.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Idling afterwards lets work that the GL thread posted back to the UI thread, such as
        // showing the exit dialog, run before the caller asserts.
        GameLauncher.idle();
    }

    /** Refuses System.exit and keeps its status (not instrumented: Robolectric's hooks would recurse through it). */
    @DoNotInstrument
    static class ExitRefused extends SecurityManager {
        /**
         * Stays -1 unless exit is attempted, so the final check for 10 proves exit was called with
         * that status.
         */
        int status = -1;
        /**
         * Allows every other permission, including the setSecurityManager check that removing this
         * manager later needs.
         */
        @Override public void checkPermission(Permission perm) { }
        @Override public void checkExit(int status) {
            this.status = status;
            // Throwing makes System.exit fail instead of stopping the JVM that runs the tests.
            throw new SecurityException("exit refused");
        }
    }

    @Test
    public void crashIsLoggedAndEndsTheProcess() throws Exception {
        // The application must already be the default handler, so the worker's uncaught exception
        // reaches it.
        assertSame(RuntimeEnvironment.getApplication(), Thread.getDefaultUncaughtExceptionHandler());
        ExitRefused exits = new ExitRefused();
        System.setSecurityManager(exits);
        try {
            // The uncaught exception is handled on the worker itself before it ends, so join
            // returns only after the logging, the kill and the exit attempt.
            Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); }, "worker");
            worker.start();
            worker.join();
        } finally {
            // Removed in finally, so a failure here does not leave exit refused for later tests.
            System.setSecurityManager(null);
        }
        // get fails the test when no log entry has a tag ending in GameApplication.
        String logged = ShadowLog.getLogs().stream().filter(l -> l.tag.endsWith(" GameApplication")).findFirst().get().msg;
        assertTrue(logged, logged.contains("crashed on thread: worker") && logged.contains("IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(10, exits.status);
    }

    @Test
    public void pauseAndResumeReachTheEngineOnTheGlThread() throws Exception {
        GameActivity activity = GameLauncher.startGame();
        CountDownLatch release = new CountDownLatch(1);
        String[] glThread = {null};
        // Blocks the GL thread until release, so the pause work queued next must wait behind it.
        // This shows the engine is reached on the GL thread and not inside onPause.
        activity.glRenderer.queueEvent(() -> {
            glThread[0] = Thread.currentThread().getName();
            // An interruption just ends the blocking event.
            try { release.await(); } catch (InterruptedException e) { }
        });
        new Instrumentation().callActivityOnPause(activity); // what Android calls when the game leaves the front
        // The paused flag is set on the UI thread at once, before the engine hears of it.
        assertTrue(activity.paused);
        assertTrue(Engine.received("callLuaOnPause").isEmpty()); // queued behind the busy GL thread
        release.countDown();
        drainGlThread(activity);
        // GLSurfaceView names its render thread with a GLThread prefix.
        assertTrue(glThread[0].startsWith("GLThread"));
        new Instrumentation().callActivityOnResume(activity);
        drainGlThread(activity);
        assertFalse(activity.paused);
        // The filter keeps only the Lua lifecycle and audio calls. Their order shows that pause
        // comes before resume and that each Lua callback comes before its audio call.
        assertEquals(List.of("callLuaOnPause()", "AudioEngine.pauseAll()", "callLuaOnResume()", "AudioEngine.resumeAll()"),
                Engine.calls.stream().filter(c -> c.matches("(callLuaOn|AudioEngine).*")).collect(Collectors.toList()));
    }

    @Test
    public void backKeyGoesToTheEngineAndOpensTheExitDialogWhenUnhandled() throws Exception {
        GameActivity activity = GameLauncher.startGame();
        // 1 makes the engine report the back key as handled, so no dialog may open.
        Engine.backHandled = 1;
        activity.onBackPressed();
        drainGlThread(activity);
        assertEquals(1, Engine.received("callLuaOnBackPressed").size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 0 means unhandled, so the activity then shows the exit dialog.
        Engine.backHandled = 0;
        activity.onBackPressed();
        drainGlThread(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog and keeps the game running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameLauncher.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        drainGlThread(activity);
        // The third press shows the same dialog object again, so the activity reuses it.
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameLauncher.idle();
        assertTrue(activity.isFinishing());
        // Each of the three presses went to the engine first, whether it was handled or not.
        assertEquals(3, Engine.received("callLuaOnBackPressed").size());
    }

    @Test
    public void accelerometerReadingsReachTheEngineWhileEnabled() throws Exception {
        GameActivity activity = GameLauncher.startGame();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        GL2JNILib.enableAccelerometer(true, 0.05f);
        // Enabling registers the activity itself as the accelerometer listener.
        assertTrue(sensors.hasListener(activity, accelerometer));
        sensors.sendSensorEventToListeners(reading(accelerometer, 1.5f, -2f, 9.75f));
        drainGlThread(activity);
        // The reading reaches the engine as floats in x, y, z order.
        assertEquals(List.of("accelerometerChanged(1.5, -2.0, 9.75)"), Engine.received("accelerometerChanged"));

        GL2JNILib.enableAccelerometer(false, 0);
        // Disabling unregisters the activity, so the next reading is never delivered and the count
        // stays at 1.
        assertFalse(sensors.hasListener(activity));
        sensors.sendSensorEventToListeners(reading(accelerometer, 0f, 0f, 0f));
        drainGlThread(activity);
        assertEquals(1, Engine.received("accelerometerChanged").size());
    }

    @Test
    public void destroyReleasesTheEngineModules() throws Exception {
        GameActivity activity = GameLauncher.startGame();
        new Instrumentation().callActivityOnDestroy(activity);
        // The release calls run on the GL thread, so they only show up after draining.
        drainGlThread(activity);
        assertTrue(Engine.calls.containsAll(List.of("TextObject.releaseJNI()", "StoreUtils.releaseJNI()", "CommonUtils.releaseJNI()")));
    }

    private static SensorEvent reading(Sensor sensor, float x, float y, float z) {
        // The three values fill the event's values array as x, y, z.
        return SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build();
    }
}
