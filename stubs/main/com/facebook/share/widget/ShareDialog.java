// Stand-in for the Facebook SDK's ShareDialog (the SDK can't be had here). The share screen is
// another app's: show starts ACTION_SHARE for result with REQUEST_CODE, the content (EXTRA_CONTENT,
// Serializable) and the mode name (EXTRA_MODE). The reply comes back through
// CallbackManager.onActivityResult: RESULT_OK (+ EXTRA_POST_ID), RESULT_CANCELED, or
// CallbackManager.EXTRA_ERROR.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import java.io.Serializable;
import java.util.function.Function;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.action.SHARE";
    public static final int REQUEST_CODE = 64207;
    public static final String EXTRA_CONTENT = "com.facebook.extra.CONTENT";
    public static final String EXTRA_MODE = "com.facebook.extra.MODE";
    public static final String EXTRA_POST_ID = "com.facebook.extra.POST_ID";

    private final Activity activity;

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(Serializable content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE)
                .putExtra(EXTRA_CONTENT, content)
                .putExtra(EXTRA_MODE, mode.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, new Function<Intent, Sharer.Result>() {
            @Override
            public Sharer.Result apply(Intent data) {
                return new Sharer.Result(data.getStringExtra(EXTRA_POST_ID));
            }
        });
    }
}
