// Stand-in for the engine's side of SNSTwitter's native methods (see Engine).
package engine;

import com.brivitor.dragon.utils.sns.SNSTwitter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SNSTwitter.class)
public class ShadowSNSTwitter {
    @Implementation protected static void callLuaNotifyCallback(String nameStr) { Engine.record("Twitter.callLuaNotifyCallback", nameStr); }
    @Implementation protected static void initJNI() { Engine.record("SNSTwitter.initJNI"); }
}
