package com.brivitor.dragon.utils.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivitor.dragon.GameActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.widget.ShareDialog;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private static final String ME = "{\"id\":\"7\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}";
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        // SNSFacebook's statics outlive a test; init binds its dialogs to this test's GameActivity.
        ReflectionHelpers.setStaticField(SNSFacebook.class, "initialized", false);
        ReflectionHelpers.setStaticField(SNSFacebook.class, "loginHandled", false);
        SNSFacebook.userId = "";
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.answers.clear();
        GraphRequest.errors.clear();
        activity = GameLauncher.startGame();
    }

    private static void signedIn(String... permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", Arrays.asList(permissions), Long.MAX_VALUE));
    }

    private Intent started(String action) {
        GameLauncher.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The login screen's or share screen's reply, through GameActivity.onActivityResult. */
    private void reply(Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
        GameLauncher.idle();
    }

    private static Intent loginReply(String token, String... granted) {
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, token)
                .putStringArrayListExtra(LoginManager.EXTRA_GRANTED_PERMISSIONS, new ArrayList<>(Arrays.asList(granted)));
    }

    private static String awaitCall(String name) throws InterruptedException {
        GameLauncher.waitUntil(() -> !Engine.received(name).isEmpty());
        String call = Engine.await(name);
        Engine.calls.clear();
        return call;
    }

    @Test
    public void initAndLogged() {
        assertFalse(Engine.received("SNSFacebook.initJNI").isEmpty());
        assertFalse(SNSFacebook.Logged());
        AccessToken.setCurrentAccessToken(new AccessToken("old", new ArrayList<String>(), 1));
        assertFalse(SNSFacebook.Logged()); // expired
        signedIn();
        assertTrue(SNSFacebook.Logged());
    }

    @Test
    public void loginWhenAlreadyLoggedInWithAndWithoutKnownId() throws Exception {
        signedIn();
        SNSFacebook.Login("42", "me@example.com");
        assertEquals("Facebook.callLuaLoginCallback(42, tok, me@example.com)", awaitCall("Facebook.callLuaLoginCallback"));
        GraphRequest.answers.put("me", ME); // loadMe asks the Graph who this is
        SNSFacebook.Login("", "");
        assertEquals("Facebook.callLuaLoginCallback(7, tok, ann@example.com)", awaitCall("Facebook.callLuaLoginCallback"));
        GraphRequest.errors.put("me", "session invalid");
        SNSFacebook.loadMe();
        Thread.sleep(100);
        GameLauncher.idle();
        assertTrue(Engine.received("Facebook.callLuaLoginCallback").isEmpty());
        SNSFacebook.Logout(); // the game was told of the login, so it hears of the logout
        assertEquals("Facebook.callLuaLogoutCallback()", awaitCall("Facebook.callLuaLogoutCallback"));
    }

    @Test
    public void loginThroughTheLoginScreenThenLogout() throws Exception {
        GraphRequest.answers.put("me", ME);
        SNSFacebook.Login("", "");
        Intent login = started(LoginManager.ACTION_LOGIN);
        assertEquals(Arrays.asList("public_profile", "email"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        reply(login, Activity.RESULT_OK, loginReply("tok2"));
        assertEquals("Facebook.callLuaLoginCallback(7, tok2, ann@example.com)", awaitCall("Facebook.callLuaLoginCallback"));
        assertTrue(SNSFacebook.Logged());
        SNSFacebook.Logout();
        assertEquals("Facebook.callLuaLogoutCallback()", awaitCall("Facebook.callLuaLogoutCallback"));
        assertFalse(SNSFacebook.Logged());
        // cancelled and failed logins: logged out, nothing reported
        SNSFacebook.Login("", "");
        reply(started(LoginManager.ACTION_LOGIN), Activity.RESULT_CANCELED, null);
        SNSFacebook.Login("", "");
        reply(started(LoginManager.ACTION_LOGIN), Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "denied"));
        Thread.sleep(100);
        assertFalse(SNSFacebook.Logged());
        assertEquals("[]", Engine.calls.toString());
    }

    @Test
    public void friendList() throws Exception {
        signedIn();
        GraphRequest.answers.put("me/friends", "{\"data\":[{\"id\":\"11\",\"name\":\"Bo\"},{\"id\":\"12\",\"name\":\"Cy\"}],"
                + "\"summary\":{\"total_count\":2}}");
        SNSFacebook.GetFriendList();
        assertEquals("Facebook.callLuaGetFriendsCallback()", awaitCall("Facebook.callLuaGetFriendsCallback"));
        assertEquals(2, SNSFacebook.GetFriendsCount());
        assertEquals("12|Bo", SNSFacebook.GetFriendId(1) + "|" + SNSFacebook.GetFriendName(0));
        assertEquals("|", SNSFacebook.GetFriendId(2) + "|" + SNSFacebook.GetFriendName(2));
        GraphRequest.errors.put("me/friends", "rate limited");
        SNSFacebook.GetFriendList();
        Thread.sleep(100);
        GameLauncher.idle();
        assertTrue(Engine.calls.isEmpty());
        assertEquals(2, SNSFacebook.GetFriendsCount());
    }

    @Test
    public void shareOpenGraphLoggedInAndLoggedOut() throws Exception {
        signedIn("publish_actions");
        SNSFacebook.ShareOpenGraph("game:beat", "game:level", "Won\u0001https://example.com/i.png\u0001Level 3\u0001https://example.com/l");
        Intent share = started(ShareDialog.ACTION_SHARE);
        ShareOpenGraphContent content = (ShareOpenGraphContent) share.getSerializableExtra(ShareDialog.EXTRA_CONTENT);
        assertEquals("game:beat", content.action.actionType);
        assertEquals("https://example.com/l", content.action.objects.get("game:level").properties.get("og:url"));
        assertEquals("Won", content.action.objects.get("game:level").properties.get("og:title"));
        reply(share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p1"));
        assertEquals("Facebook.callLuaNotifyCallback(ShareOpenGraphSucc)", awaitCall("Facebook.callLuaNotifyCallback"));
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.answers.put("me", ME);
        SNSFacebook.ShareOpenGraph("game:beat", "game:level", "Won\u0001i\u0001d\u0001"); // no url
        Intent login = started(LoginManager.ACTION_LOGIN);
        assertTrue(login.getBooleanExtra(LoginManager.EXTRA_PUBLISH, false));
        reply(login, Activity.RESULT_OK, loginReply("tok3", "publish_actions"));
        reply(started(ShareDialog.ACTION_SHARE), Activity.RESULT_CANCELED, null);
        assertEquals("Facebook.callLuaNotifyCallback(ShareOpenGraphFail)", awaitCall("Facebook.callLuaNotifyCallback"));
        SNSFacebook.Logout();
        SNSFacebook.ShareOpenGraph("game:beat", "game:level", "Won\u0001i\u0001d\u0001u");
        reply(started(LoginManager.ACTION_LOGIN), Activity.RESULT_CANCELED, null);
        SNSFacebook.Login("", "");
        reply(started(LoginManager.ACTION_LOGIN), Activity.RESULT_OK, loginReply("tok5"));
        assertNull(shadowOf(activity).getNextStartedActivity()); // the cancelled share is not made
    }

    @Test
    public void shareLinkLoggedInAndLoggedOut() throws Exception {
        signedIn("publish_actions");
        SNSFacebook.ShareLinkContent("https://example.com/a", "caption");
        Intent share = started(ShareDialog.ACTION_SHARE);
        assertEquals("https://example.com/a", ((ShareLinkContent) share.getSerializableExtra(ShareDialog.EXTRA_CONTENT)).contentUrl);
        reply(share, Activity.RESULT_OK, new Intent()); // no post id: not shared
        assertEquals("Facebook.callLuaNotifyCallback(ShareOpenGraphFail)", awaitCall("Facebook.callLuaNotifyCallback"));
        AccessToken.setCurrentAccessToken(null);
        SNSFacebook.ShareLinkContent("https://example.com/b", "caption");
        reply(started(LoginManager.ACTION_LOGIN), Activity.RESULT_OK, loginReply("tok4", "publish_actions"));
        share = started(ShareDialog.ACTION_SHARE);
        assertEquals("https://example.com/b", ((ShareLinkContent) share.getSerializableExtra(ShareDialog.EXTRA_CONTENT)).contentUrl);
        reply(share, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
        assertEquals("Facebook.callLuaNotifyCallback(ShareOpenGraphFail)", awaitCall("Facebook.callLuaNotifyCallback"));
    }

    @Test
    public void getRequestAsksTheGraphForAppRequests() throws Exception {
        ShadowLog.clear();
        SNSFacebook.GetRequest();
        GameLauncher.idle();
        GameLauncher.idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("apprequests error:no access token")));
        signedIn();
        GraphRequest.answers.put("me/apprequests", "[{\"id\":\"r1\"}]");
        ShadowLog.clear();
        SNSFacebook.GetRequest();
        GameLauncher.idle();
        GameLauncher.idle();
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("apprequests")));
    }
}
