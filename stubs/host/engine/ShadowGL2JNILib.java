// Stand-in for the engine's side of GL2JNILib's native methods (see Engine).
package engine;

import com.brivitor.dragon.utils.gl.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    @Implementation protected static void setNumExtraContext(int num) { Engine.record("setNumExtraContext", num); }
    @Implementation protected static int getNumExtraContext() {
        Engine.record("getNumExtraContext");
        return Engine.numExtraContext;
    }
    @Implementation protected static void touchEvent(int action, int x, int y, int pointerId) { Engine.record("touchEvent", action, x, y, pointerId); }
    @Implementation protected static void initGL() { Engine.record("initGL"); }
    /**
     * Replies through setViewSettings with the fixed Engine.viewSettings (16, 0, 16, 0, 0 by
     * default), not with values the game picks.
     */
    @Implementation protected static void getViewSettings() {
        Engine.record("getViewSettings");
        int[] s = Engine.viewSettings;
        GL2JNILib.setViewSettings(s[0], s[1], s[2], s[3], s[4]);
    }
    @Implementation protected static void resize(int x, int y) { Engine.record("resize", x, y); }
    @Implementation protected static void step() { Engine.record("step"); }
    @Implementation protected static void stateChanged(boolean started) { Engine.record("stateChanged", started); }
    @Implementation protected static void setPaths(String appPath, String docsPath) { Engine.record("setPaths", appPath, docsPath); }
}
