// Stand-in for the Twitter Kit's TwitterAuthClient `h_2` (the kit can't be had here). The
// authorise screen is another app's: a(...) starts ACTION_AUTHORIZE for result with REQUEST_CODE
// and keeps the callback; f(...) takes the reply: RESULT_OK with EXTRA_TOKEN and EXTRA_USER_NAME
// makes that session active and calls d; anything else (EXTRA_ERROR gives the message) calls c.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.c_2;
import com.twitter.sdk.android.core.l;
import com.twitter.sdk.android.core.u;
import com.twitter.sdk.android.core.v;
import com.twitter.sdk.android.core.x;

public class h_2 {
    public static final String ACTION_AUTHORIZE = "com.twitter.action.AUTHORIZE";
    public static final int REQUEST_CODE = 140;
    public static final String EXTRA_TOKEN = "com.twitter.extra.TOKEN";
    public static final String EXTRA_USER_NAME = "com.twitter.extra.USER_NAME";
    public static final String EXTRA_ERROR = "com.twitter.extra.ERROR";

    private c_2<x> callback;

    public h_2() {
    }

    public void a(Activity activity, c_2<x> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void f(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        c_2<x> cb = callback;
        callback = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        String userName = data == null ? null : data.getStringExtra(EXTRA_USER_NAME);
        if (resultCode == Activity.RESULT_OK && token != null && userName != null) {
            x session = new x(userName, token);
            u.g().h().setActiveSession(session);
            cb.d(new l<>(session));
        } else {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            cb.c(new v(error != null ? error
                    : resultCode == Activity.RESULT_OK ? "authorise reply carries no session" : "authorise cancelled"));
        }
    }
}
