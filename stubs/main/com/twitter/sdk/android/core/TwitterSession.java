// Stand-in for the Twitter Kit's TwitterSession (the kit can't be had here): the signed-in
// account.
package com.twitter.sdk.android.core;

public class TwitterSession {
    public final String userName;
    public final String token;

    public TwitterSession(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }
}
