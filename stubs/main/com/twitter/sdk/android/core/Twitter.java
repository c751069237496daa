// Stand-in for the Twitter Kit's Twitter entry point (the kit can't be had here): initialize(Context)
// initialises the kit; TwitterCore refuses to work before that.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    static Context context;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
