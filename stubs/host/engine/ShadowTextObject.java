// Stand-in for the engine's side of TextObject's native methods (see Engine).
package engine;

import com.brivitor.dragon.utils.keyboard.TextObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(TextObject.class)
public class ShadowTextObject {
    @RealObject private TextObject text;

    @Implementation protected static void initJNI() { Engine.record("TextObject.initJNI"); }
    @Implementation protected static void releaseJNI() { Engine.record("TextObject.releaseJNI"); }
    @Implementation protected void jniEndEditing() { Engine.record("jniEndEditing", text.getInputName()); }
    @Implementation protected void jniNotifyKeyboardHidden() { Engine.record("jniNotifyKeyboardHidden", text.getInputName()); }
}
