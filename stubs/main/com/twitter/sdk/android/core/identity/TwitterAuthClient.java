// Stand-in for the Twitter Kit's TwitterAuthClient (the kit can't be had here). The authorise
// screen is another app's: authorize(...) starts ACTION_AUTHORIZE for result with REQUEST_CODE and
// keeps the callback; onActivityResult(...) takes the reply: RESULT_OK with EXTRA_TOKEN and
// EXTRA_USER_NAME makes that session active and calls success; anything else (EXTRA_ERROR gives
// the message) calls failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.action.AUTHORIZE";
    public static final int REQUEST_CODE = 140;
    public static final String EXTRA_TOKEN = "com.twitter.extra.TOKEN";
    public static final String EXTRA_USER_NAME = "com.twitter.extra.USER_NAME";
    public static final String EXTRA_ERROR = "com.twitter.extra.ERROR";

    private Callback<TwitterSession> callback;

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        Callback<TwitterSession> cb = callback;
        callback = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        String userName = data == null ? null : data.getStringExtra(EXTRA_USER_NAME);
        if (resultCode == Activity.RESULT_OK && token != null && userName != null) {
            TwitterSession session = new TwitterSession(userName, token);
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            cb.success(new Result<>(session));
        } else {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            cb.failure(new TwitterException(error != null ? error
                    : resultCode == Activity.RESULT_OK ? "authorise reply carries no session" : "authorise cancelled"));
        }
    }
}
