// Stand-in for Google Sign-In's GoogleSignIn entry point (sign-in is a service of the Play services
// app, which the host lacks): keeps the signed-in account and reads the sign-in screen's reply.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    /** Action of the sign-in screen's Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    /** Reply extra: id of the account that signed in. */
    public static final String EXTRA_ACCOUNT_ID = "accountId";
    /** Reply extra: status code of a failed sign-in. */
    public static final String EXTRA_STATUS_CODE = "statusCode";
    /** Status code used when a failed reply carries none (the user left the screen). */
    public static final int CANCELLED = 12501;

    /** The account that signed in, or null; a test or run may set it. */
    public static GoogleSignInAccount account;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The last signed-in account, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** Reads the sign-in screen's reply. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            int code = data == null ? CANCELLED : data.getIntExtra(EXTRA_STATUS_CODE, CANCELLED);
            return Tasks.forException(new ApiException(new Status(code)));
        }
        account = new GoogleSignInAccount(id);
        return Tasks.forResult(account);
    }
}
