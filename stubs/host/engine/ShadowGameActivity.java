// Stand-in for the engine's side of GameActivity's native method (the accelerometer readings, see Engine).
package engine;

import com.brivitor.dragon.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {
    @Implementation protected static void accelerometerChanged(float x, float y, float z) { Engine.record("accelerometerChanged", x, y, z); }
}
