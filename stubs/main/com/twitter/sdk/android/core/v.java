// Stand-in for the Twitter Kit's TwitterException `v` (the kit can't be had here).
package com.twitter.sdk.android.core;

public class v extends RuntimeException {
    public v(String message) {
        super(message);
    }
}
