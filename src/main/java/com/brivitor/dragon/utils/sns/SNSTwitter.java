/*
 * Wraps the Twitter kit for login state and image sharing. init must run first. It calls initJNI
 * on every call, but it initializes Twitter and creates the TwitterAuthClient only once. Until it
 * has run, onActivityResult, Login, Logout and Logged return early. ShareImage makes sure a
 * session is active, authorizing first if there is none. doShareImage then opens the tweet
 * composer with the text and, when a file Uri can be built, the image.
 */
package com.brivitor.dragon.utils.sns;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.utils.system.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;

public class SNSTwitter {
    public final static String TAG = "SNSTwitter";
    private static TwitterAuthClient authClient;
    private static boolean initialized;
    public static native void callLuaNotifyCallback(String nameStr);

    /**
     * The context argument is unused; Twitter is initialized with GameActivity.instance. initJNI
     * runs before the initialized check, so repeated init calls reach native code each time.
     */
    public static void init(Context context) {
        initJNI();
        if (initialized) return;

        Twitter.initialize(GameActivity.instance);

        if(authClient == null) {
            authClient = new TwitterAuthClient();
        }

        initialized = true;
    }
    private static native void initJNI();

    /**
     * Forwards every activity result to authClient, which completes the authorize flow that
     * ShareImage starts.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.info(TAG, "twitter onActivityResult");
        if (!initialized) return;
        authClient.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Only checks initialization; signing in happens through the authorize call in ShareImage.
     */
    public static void Login() {
        if(!initialized) return;
    }

    public static void Logout() {
        if(!initialized) return;
        // Clearing the active session makes Logged return false and makes the next ShareImage
        // authorize again.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    public static boolean Logged() {
        if(!initialized) return false;
        return (TwitterCore.getInstance().getSessionManager().getActiveSession() != null);
    }

    public static void ShareImage(final String text, final String imagePath) {
        if(TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
            // authorize finishes through onActivityResult. On success the composer opens from this
            // callback; on failure the exception is printed and nothing is shared.
            authClient.authorize(GameActivity.instance, new Callback<TwitterSession>() {
                @Override
                public void failure(TwitterException exception) {
                    Logger.info(TAG, "twitter authorize to fail");
                    exception.printStackTrace();
                }

                @Override
                public void success(Result<TwitterSession> result) {
                    Logger.info(TAG, "twitter authorize to succ");
                    doShareImage(text, imagePath);
                }
            });
        } else {
            // When a session is already active, the composer is opened from the UI thread.
            GameActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doShareImage(text, imagePath);
                }
            });
        }

    }
    public static void doShareImage(final String text, final String imagePath) {
        Logger.info(TAG, "DoShareImage");
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        ComposerActivity.Builder builder = new ComposerActivity.Builder(GameActivity.instance);
        builder.session(session);
        builder.text(text);
        Uri photoUri = null;
        // If building the file Uri throws, the error is printed and the composer still opens, with
        // text only.
        try {
            File photo = new File(imagePath);
            photoUri = Uri.fromFile(photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(photoUri != null) {
            builder.image(photoUri);
        }
        final Intent intent = builder.createIntent();
        GameActivity.instance.startActivity(intent);
    }
}
