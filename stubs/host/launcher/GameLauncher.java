// Stand-in for the Android host that starts the game: under Robolectric it builds GameActivity the way the
// launcher starts it, binds the billing stand-in, lets the main looper run, then prints the app's log and what
// the engine stand-in received. It is no test (surefire runs it only when named):
//   mvn -q test -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false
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

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        BillingService.bind(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(GameActivity.class).setup();
        // the main looper runs until the game data is unpacked and the engine has started
        for (int i = 0; i < 500 && Engine.received("setPaths").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.stream = null;
        System.out.println("== the engine received ==");
        for (String call : Engine.calls) {
            System.out.println("  " + call);
        }
    }
}
