// Stand-in for the Twitter Kit's TwitterException (the kit can't be had here).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
