/*
 * Connects the game to Google Play Games sign-in, achievements and leaderboards, with all state in
 * static fields and outcomes reported to native code. Login sets signingIn and launches the
 * sign-in intent on the UI thread under RC_SIGN_IN. When that result reaches onActivityResult,
 * handleSignInResult queues either the native login or the native logout callback on glRenderer.
 * The achievement, score and screen methods return early until getClient has built the shared
 * client, then re-check the last signed-in account on the UI thread before calling the Games
 * clients. initIds must run before any id is used.
 */
package com.brivitor.dragon.utils.sns;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.analytics.AnalyticsManager;
import com.brivitor.dragon.utils.system.Logger;

public class SNSGoogleplus {
    public final static String TAG = "SNSGoogleplus";


    public static String[] achievementIds;
    private static String leaderboardId;

    /**
     * Created lazily by getClient and reused afterwards; SendAchievement, ShowLeaderBoard,
     * SetScore and AchievementPage treat null as "not set up yet" and skip their work.
     */
    private static GoogleSignInClient client;

    /**
     * Builds the client on first use from the default games sign-in options, bound to
     * GameActivity.instance, so the activity must exist by then; later calls return the same
     * instance.
     */
    private static GoogleSignInClient getClient() {
        if (client == null) {
            final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            builder.b();
            final GoogleSignInOptions gso = builder.build();

            client = GoogleSignIn.getClient(GameActivity.instance, gso);
        }
        return client;
    }

    public static void initialize() {
        initJNI();
    }

    private static native void initJNI();


    /**
     * Set by Login and cleared on glRenderer after the sign-in outcome is reported;
     * handleSignInResult reads the account only while this is true, so an RC_SIGN_IN result
     * arriving while it is false is reported as a logout.
     */
    public static boolean signingIn = false;


    /**
     * Only RC_SIGN_IN results are handled here. Results for RC_GPLUS_ACHIEVEMENT and
     * RC_GPLUS_LEADERBOARD from the achievement and leaderboard screens are ignored.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // getSignedInAccountFromIntent turns the returned Intent into a completed Task, whose
        // success or ApiException is sorted out in handleSignInResult.
        if (RC_SIGN_IN == requestCode ) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Both lifecycle hooks are empty; nothing here reacts to pause or resume.
     */
    public static void onPause() {}

    public static void onResume() {}


    /**
     * onActivityResult handles only RC_SIGN_IN, but GameActivity forwards it every result that
     * does not answer a pending purchase, so these codes must stay distinct from each other and
     * from any other request code the activity uses.
     */
    public static final int RC_SIGN_IN = 997;
    public final static int RC_GPLUS_ACHIEVEMENT = 999;
    public final static int RC_GPLUS_LEADERBOARD = 998;

    /**
     * With reconnect true, the login is dropped when AnalyticsManager reports Google Play
     * unavailable; with reconnect false the sign-in screen is always launched.
     */
    public static void Login(boolean reconnect) {
        Logger.info(TAG, "Googleplus Login" + reconnect);

        if (reconnect && !AnalyticsManager.isGooglePlayAvailable()) {
            return;
        }

        // Set before posting, so handleSignInResult accepts the account when the result comes
        // back.
        signingIn = true;
        // The sign-in intent is started from the UI thread, and on a first login getClient also
        // creates the client there.
        GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                Logger.info(TAG, "Googleplus Login begin");

                Intent signInIntent = getClient().getSignInIntent();
                GameActivity.instance.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    public static void Logout(){
        Logger.info(TAG, "Googleplus Logout");

        // The native logout callback runs at once on the caller's thread, before signOut is even
        // posted, so native code learns of the logout whatever signOut later does.
        callLuaLogoutCallback();

        GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run () {

                GoogleSignInClient client = SNSGoogleplus.getClient();
                if (client != null) {
                    client.signOut();
                }



            }
        });
    }

    /**
     * Fills ten achievement slots and the leaderboard id. SendAchievement reads
     * achievementIds.length, so it needs this to have run, and the leaderboard methods pass
     * leaderboardId, which is null until then.
     */
    public static void initIds() {
        {
            achievementIds = new String[10];

            achievementIds[0] = "ACHIEVEMENT_ID_1";
            achievementIds[1] = "ACHIEVEMENT_ID_2";
            achievementIds[2] = "ACHIEVEMENT_ID_3";
            achievementIds[3] = "ACHIEVEMENT_ID_4";
            achievementIds[4] = "ACHIEVEMENT_ID_5";
            achievementIds[5] = "ACHIEVEMENT_ID_6";
            achievementIds[6] = "ACHIEVEMENT_ID_7";
            achievementIds[7] = "ACHIEVEMENT_ID_8";
            achievementIds[8] = "ACHIEVEMENT_ID_9";
            achievementIds[9] = "ACHIEVEMENT_ID_10";
            leaderboardId = "LEADERBOARD_ID";
        }
    }

    /**
     * Reports only whether Google Sign-In remembers an account for the activity; it ignores
     * signingIn and whether the client exists.
     */
    public static boolean Logged() {
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
        return acct != null;
    }

    public static void SendAchievement(final int achievementId) {
        // achievement numbers are 1-based
        if(achievementId < 1 || achievementId > achievementIds.length) {
            return;
        }

        // The client exists only after Login or Logout has run getClient; before that the unlock
        // is skipped.
        if (client == null) {
            return;
        }

        GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, achievementId 3 unlocks achievementIds[2]. Logged is checked again
                // inside the posted run because the account can change between the call and its
                // execution.
                Logger.info(TAG, "Googleplus SendAchievement " + achievementId + " id:" + achievementIds[achievementId-1]);

                if (!Logged()) {return ;}

                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
                Games.getAchievementsClient(GameActivity.instance, acct)
                        .unlock(achievementIds[achievementId-1]);
            }
        });
    }
    /**
     * Asks the leaderboards client for the leaderboard screen's Intent and, on success, starts it
     * under RC_GPLUS_LEADERBOARD. No failure listener is attached, so if the intent task fails
     * nothing opens.
     */
    public static void ShowLeaderBoard() {
        if (client == null) {
            return;
        }
        GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "Googleplus ShowLeaderBoard");

                if (!Logged()) {return ;}

                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
                Games.getLeaderboardsClient(GameActivity.instance, acct)
                        .getLeaderboardIntent(leaderboardId)
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(final Intent data) {
                                // The listener posts back to the UI thread before calling
                                // startActivityForResult.
                                GameActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        GameActivity.instance.startActivityForResult(data, RC_GPLUS_LEADERBOARD);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Submits the score to leaderboardId without waiting for or checking the outcome. Nothing is
     * sent when the client does not exist yet or no account is signed in.
     */
    public static void SetScore(final int score) {
        if (client == null) {
            return;
        }

        GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Logged()) {return ;}

                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
                Games.getLeaderboardsClient(GameActivity.instance, acct)
                        .submitScore(leaderboardId, score);
            }
        });
    }

    /**
     * Works like ShowLeaderBoard: fetches the achievements screen's Intent and starts it under
     * RC_GPLUS_ACHIEVEMENT, whose result onActivityResult ignores.
     */
    public static void AchievementPage() {
        if (client == null) {
            return;
        }

        GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "Googleplus AchievementPage");

                if (!Logged()) {return ;}

                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
                Games.getAchievementsClient(GameActivity.instance, acct)
                        .getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(final Intent data) {
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run () {
                                GameActivity.instance.startActivityForResult(data, RC_GPLUS_ACHIEVEMENT);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Posts an empty task to the UI thread; no friend list is fetched or reported.
     */
    public static void GetFriendList() {
        GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run () {
            }
        });
    }

    /**
     * handleSignInResult passes the account id here, with empty strings for idToken and session.
     */
    public static native void callLuaLoginCallback(String account, String idToken, String session);
    public static native void callLuaLogoutCallback();

    /**
     * Reports exactly one outcome, from the finally block. An empty or null id queues the logout
     * callback; this comes from an ApiException, a null account, or signingIn being false. Any
     * other id queues the login callback with that id.
     */
    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        String gpid = "";
        try {
            if (SNSGoogleplus.signingIn) {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                gpid = account != null ? account.getId():"";
            }
        } catch (ApiException e) {
            // The failure is only logged; gpid stays empty, so the finally block reports a logout.
            Log.w(TAG, "signInResult:failed code=" + e.getLocalizedMessage());
        } finally {
            final String loggedId = gpid;
            if(loggedId == null || loggedId.isEmpty()) { //Not.LoggedIn
                // Both outcomes run on glRenderer's queue, and signingIn is cleared there after
                // the callback, so the flag set by Login stays true until native code has been
                // told.
                GameActivity.instance.glRenderer.queueEvent(new Runnable()
                {
                    public void run()
                    {
                        callLuaLogoutCallback();
                        SNSGoogleplus.signingIn = false;
                    }
                });
            } else {
                Logger.info(TAG, "Googleplus onConnected  account: gpid: " + loggedId + " idToken: " );

                GameActivity.instance.glRenderer.queueEvent(new Runnable()
                {
                    public void run()
                    {
                        Logger.info(TAG, "onSignInSucceeded here2");
                        callLuaLoginCallback(loggedId, "", "");
                        SNSGoogleplus.signingIn = false;
                    }
                });
            }
        }
    }
}
