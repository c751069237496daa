// Stand-in for Google Sign-In's GoogleSignInAccount (sign-in is a service of the Play services app,
// which the host lacks): an account known by its id.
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
