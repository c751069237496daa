// Stand-in for the engine's side of SNSGoogleplus' native methods (see Engine).
package engine;

import com.brivitor.dragon.utils.sns.SNSGoogleplus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SNSGoogleplus.class)
public class ShadowSNSGoogleplus {
    @Implementation protected static void initJNI() { Engine.record("SNSGoogleplus.initJNI"); }
    @Implementation protected static void callLuaLoginCallback(String account, String idToken, String session) { Engine.record("Googleplus.callLuaLoginCallback", account, idToken, session); }
    @Implementation protected static void callLuaLogoutCallback() { Engine.record("Googleplus.callLuaLogoutCallback"); }
}
