// Stand-in for the Facebook SDK's CallbackManager (the SDK can't be had here): routes the reply
// that the login or share screen sends back (through Activity.onActivityResult) to the callback
// registered for that request code. An EXTRA_ERROR string means onError, RESULT_OK onSuccess,
// anything else onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    public static final String EXTRA_ERROR = "com.facebook.extra.ERROR";

    private final Map<Integer, Entry<?>> entries = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager / ShareDialog; success turns the reply into the result object. */
    public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
        entries.put(requestCode, new Entry<>(callback, success));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Entry<?> entry = entries.get(requestCode);
        if (entry == null) return false;
        entry.deliver(resultCode, data);
        return true;
    }

    private static class Entry<T> {
        final FacebookCallback<T> callback;
        final Function<Intent, T> success;

        Entry(FacebookCallback<T> callback, Function<Intent, T> success) {
            this.callback = callback;
            this.success = success;
        }

        void deliver(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                T result;
                try {
                    result = success.apply(data == null ? new Intent() : data);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result);
            } else {
                callback.onCancel();
            }
        }
    }
}
