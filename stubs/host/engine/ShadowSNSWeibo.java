// Stand-in for the engine's side of SNSWeibo's native method (see Engine).
package engine;

import com.brivitor.dragon.utils.sns.SNSWeibo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SNSWeibo.class)
public class ShadowSNSWeibo {
    @Implementation protected static void initJNI() { Engine.record("SNSWeibo.initJNI"); }
}
