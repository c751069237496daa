// Stand-in for the Twitter Kit's TwitterSession `x` (the kit can't be had here): the signed-in
// account.
package com.twitter.sdk.android.core;

public class x {
    public final String userName;
    public final String token;

    public x(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }
}
