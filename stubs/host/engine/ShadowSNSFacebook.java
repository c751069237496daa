// Stand-in for the engine's side of SNSFacebook's native methods (see Engine).
package engine;

import com.brivitor.dragon.utils.sns.SNSFacebook;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SNSFacebook.class)
public class ShadowSNSFacebook {
    @Implementation protected static void callLuaGetFriendsCallback() { Engine.record("Facebook.callLuaGetFriendsCallback"); }
    @Implementation protected static void callLuaNotifyCallback(String idx) { Engine.record("Facebook.callLuaNotifyCallback", idx); }
    @Implementation protected static void callLuaLoginCallback(String id, String token, String email) { Engine.record("Facebook.callLuaLoginCallback", id, token, email); }
    @Implementation protected static void callLuaLogoutCallback() { Engine.record("Facebook.callLuaLogoutCallback"); }
    @Implementation protected static void initJNI() { Engine.record("SNSFacebook.initJNI"); }
}
