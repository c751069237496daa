// Stand-in for Google Sign-In's GoogleSignInClient (the Play services SDK can't be had here):
// makes the sign-in screen's Intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import d.c.a.b.g.f_2;

public class c_2 {
    public final GoogleSignInOptions options;

    c_2(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The Intent that opens the sign-in screen. */
    public Intent a() {
        return new Intent(a.ACTION_SIGN_IN);
    }

    /** Signs out: no account is signed in afterwards. */
    public f_2<Void> b() {
        a.account = null;
        return f_2.success(null);
    }
}
