// Stand-in for the Android host that starts the game: under Robolectric it builds GameActivity the way the
// launcher starts it, binds the billing stand-in, lets the main looper run, then prints the app's log and what
// the engine stand-in received. It is no test (surefire runs it only when named):
//   mvn -q test -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false
// Tests start the game through startGame().
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivitor.dragon.GameActivity;

import engine.Engine;
import playstore.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    /** The billing stand-in bound for the last start. */
    public static BillingService billing;

    /** Starts the game from a clean engine and returns once the data is unpacked and the engine has its paths. */
    public static GameActivity startGame() throws InterruptedException {
        Engine.reset();
        billing = new BillingService(RuntimeEnvironment.getApplication()).bind();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitUntil(() -> !Engine.received("setPaths").isEmpty());
        return activity;
    }

    /** Runs the main looper until done holds, for up to five seconds; returns whether it holds. */
    public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        startGame();
        Thread.sleep(200);
        idle();
        ShadowLog.stream = null;
        System.out.println("== the engine received ==");
        for (String call : Engine.calls) {
            System.out.println("  " + call);
        }
    }
}
