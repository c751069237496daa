/*
 * Drives SNSGoogleplus through Robolectric on a launched GameActivity and checks which screens it
 * starts for result and which engine calls reach the game. Sign-in is acted out by sending a reply
 * intent, carrying an account id or a status code, back through the activity. The test then waits
 * until the engine has heard something and the signingIn flag has dropped. GoogleSignIn.account
 * and the Games maps of unlocks and scores are static state shared by all tests, so setUp resets
 * them. Achievements, score and leaderboard are checked against the account that signed in, both
 * before and after logout.
 */
package com.brivitor.dragon.utils.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brivitor.dragon.GameActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GoogleplusTest {
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameLauncher.startGame();
        // These fields are static, so without this reset an account or unlocks from an earlier
        // test would carry into the next one.
        GoogleSignIn.account = null;
        Games.unlocked.clear();
        Games.scores.clear();
    }

    /**
     * Calls GameLauncher.idle before looking, then takes the next activity started for result and
     * fails unless its request code is the expected one; the caller gets only that screen's
     * intent.
     */
    private Intent nextForResult(int requestCode) {
        GameLauncher.idle();
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** Opens the sign-in screen with an explicit login. */
    private Intent openSignIn() {
        // false asks for an explicit login; the reconnect path, taken with true, starts nothing
        // unless the Play services package is installed.
        SNSGoogleplus.Login(false);
        Intent screen = nextForResult(SNSGoogleplus.RC_SIGN_IN);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.getAction());
        return screen;
    }

    /** Delivers the sign-in screen's reply through the activity; returns the engine calls it led to. */
    private String reply(Intent screen, int resultCode, Intent data) throws Exception {
        // Cleared first so the returned string lists only the calls this reply caused.
        Engine.calls.clear();
        // With a screen, the reply is matched to its recorded start; with null, onActivityResult
        // is called directly with RC_SIGN_IN, which models a reply arriving when no sign-in was
        // begun.
        if (screen != null) {
            shadowOf(activity).receiveResult(screen, resultCode, data);
        } else {
            shadowOf(activity).callOnActivityResult(SNSGoogleplus.RC_SIGN_IN, resultCode, data);
        }
        // Waits on both conditions because the next line requires signingIn to be false, and an
        // engine call alone does not show that.
        GameLauncher.waitUntil(() -> !Engine.calls.isEmpty() && !SNSGoogleplus.signingIn);
        assertFalse(SNSGoogleplus.signingIn);
        return Engine.calls.toString();
    }

    /**
     * The reply data of a successful sign-in: the account id under GoogleSignIn.EXTRA_ACCOUNT_ID.
     */
    private static Intent account(String id) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, id);
    }

    @Test
    public void reconnectOpensSignInOnlyWithPlayServices() {
        // No Play services package is installed yet, so a reconnect opens no sign-in screen.
        SNSGoogleplus.Login(true);
        GameLauncher.idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Registering a package named GoogleApiAvailability.PACKAGE with the shadow package
        // manager is what lets the second reconnect open the sign-in screen.
        PackageInfo gms = new PackageInfo();
        gms.packageName = GoogleApiAvailability.PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(gms);
        SNSGoogleplus.Login(true);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, nextForResult(SNSGoogleplus.RC_SIGN_IN).getAction());
    }

    @Test
    public void signInReplySucceedsFailsOrIsIgnoredWhenNotSigningIn() throws Exception {
        // The login callback carries the account id followed by two empty fields.
        assertEquals("[Googleplus.callLuaLoginCallback(g42, , )]",
                reply(openSignIn(), Activity.RESULT_OK, account("g42")));
        assertTrue(SNSGoogleplus.Logged());

        // Cleared so that the cancelled attempt below starts with no account set.
        GoogleSignIn.account = null;
        // A cancelled reply carrying a status code ends in the logout callback and leaves the
        // player logged out.
        assertEquals("[Googleplus.callLuaLogoutCallback()]",
                reply(openSignIn(), Activity.RESULT_CANCELED,
                        new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 12501)));
        assertFalse(SNSGoogleplus.Logged());

        // a stray reply while no sign-in is under way is not taken as a login
        assertEquals("[Googleplus.callLuaLogoutCallback()]", reply(null, Activity.RESULT_OK, account("g43")));
    }

    @Test
    public void achievementsAndLeaderboardForTheSignedInAccountUntilLogout() throws Exception {
        // Signs in as g7; each unlock, score and page below is checked against that id.
        reply(openSignIn(), Activity.RESULT_OK, account("g7"));

        // Of these three indices, only 3 shows up among g7's unlocks; 0 and 11 add nothing.
        SNSGoogleplus.SendAchievement(3);
        SNSGoogleplus.SendAchievement(0);
        SNSGoogleplus.SendAchievement(11);
        SNSGoogleplus.SetScore(1234);
        GameLauncher.idle();
        assertEquals(Collections.singleton("ACHIEVEMENT_ID_3"), Games.unlocked.get("g7"));
        assertEquals(Long.valueOf(1234), Games.scores.get("g7").get("LEADERBOARD_ID"));

        SNSGoogleplus.AchievementPage();
        Intent page = nextForResult(SNSGoogleplus.RC_GPLUS_ACHIEVEMENT);
        assertEquals(Games.ACTION_ACHIEVEMENTS, page.getAction());
        // The achievements page is opened for the signed-in account, which is passed as an extra.
        assertEquals("g7", page.getStringExtra(Games.EXTRA_ACCOUNT_ID));
        SNSGoogleplus.ShowLeaderBoard();
        Intent board = nextForResult(SNSGoogleplus.RC_GPLUS_LEADERBOARD);
        assertEquals(Games.ACTION_LEADERBOARD, board.getAction());
        assertEquals("LEADERBOARD_ID", board.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

        Engine.calls.clear();
        SNSGoogleplus.Logout();
        assertEquals("[Googleplus.callLuaLogoutCallback()]", Engine.calls.toString()); // at once, on the caller's thread
        GameLauncher.idle();
        assertFalse(SNSGoogleplus.Logged());
        // After logout neither call has any effect: g7 still holds only achievement 3 and no
        // screen is started.
        SNSGoogleplus.SendAchievement(1);
        SNSGoogleplus.AchievementPage();
        GameLauncher.idle();
        assertEquals(Collections.singleton("ACHIEVEMENT_ID_3"), Games.unlocked.get("g7"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
