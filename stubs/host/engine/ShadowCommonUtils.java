// Stand-in for the engine's side of CommonUtils' native methods (see Engine).
package engine;

import com.brivitor.dragon.utils.common.CommonUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CommonUtils.class)
public class ShadowCommonUtils {
    @Implementation protected static void callLuaOnPause() { Engine.record("callLuaOnPause"); }
    @Implementation protected static void callLuaOnResume() { Engine.record("callLuaOnResume"); }
    /**
     * Answers Engine.backHandled, 0 unless a test sets it, not the game's own back-key decision.
     */
    @Implementation protected static int callLuaOnBackPressed() {
        Engine.record("callLuaOnBackPressed");
        return Engine.backHandled;
    }
    @Implementation protected static void initJNI() { Engine.record("CommonUtils.initJNI"); }
    @Implementation protected static void releaseJNI() { Engine.record("CommonUtils.releaseJNI"); }
    @Implementation protected static void callLuaOnAlertViewCanceled(int buttonType) { Engine.record("callLuaOnAlertViewCanceled", buttonType); }
    @Implementation protected static void OnNotify(String text) { Engine.record("OnNotify", text); }
}
