// Stand-in for the Facebook SDK's LoginManager (the SDK can't be had here). The login screen is
// another app's: logIn* starts ACTION_LOGIN for result with REQUEST_CODE and the asked
// permissions. The reply (RESULT_OK + EXTRA_TOKEN [+ EXTRA_GRANTED_PERMISSIONS], RESULT_CANCELED,
// or CallbackManager.EXTRA_ERROR) comes back through CallbackManager.onActivityResult; on success
// the token becomes current.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.action.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_PERMISSIONS = "com.facebook.extra.PERMISSIONS";
    public static final String EXTRA_PUBLISH = "com.facebook.extra.PUBLISH";
    public static final String EXTRA_TOKEN = "com.facebook.extra.TOKEN";
    public static final String EXTRA_GRANTED_PERMISSIONS = "com.facebook.extra.GRANTED_PERMISSIONS";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    /**
     * The stub's own ACTION_LOGIN Intent stands in for the login screen, where the real SDK opens
     * its own login activity.
     */
    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions))
                .putExtra(EXTRA_PUBLISH, publish);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, new Function<Intent, LoginResult>() {
            @Override
            public LoginResult apply(Intent data) {
                String token = data.getStringExtra(EXTRA_TOKEN);
                if (token == null) throw new FacebookException("login reply carries no token");
                ArrayList<String> granted = data.getStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS);
                // Long.MAX_VALUE as expiry means isExpired never turns true for a token made here;
                // the real SDK takes the expiry from the login reply.
                AccessToken accessToken = new AccessToken(token,
                        granted == null ? new ArrayList<String>() : granted, Long.MAX_VALUE);
                AccessToken.setCurrentAccessToken(accessToken);
                return new LoginResult(accessToken);
            }
        });
    }

    /**
     * Only the current token is cleared, where the real logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
