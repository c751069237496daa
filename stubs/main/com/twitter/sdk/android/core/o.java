// Stand-in for the Twitter Kit's Twitter entry point `o` (the kit can't be had here): j(Context)
// initialises the kit; TwitterCore (u) refuses to work before that.
package com.twitter.sdk.android.core;

import android.content.Context;

public class o {
    static Context context;

    public static synchronized void j(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
