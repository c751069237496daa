// Stand-in for Google Sign-In's GoogleSignInAccount (the Play services SDK can't be had here):
// an account known by its id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    /** The account id. */
    public String getId() {
        return id;
    }
}
