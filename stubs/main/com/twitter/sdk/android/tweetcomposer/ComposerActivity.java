// Stand-in for the Twitter Kit's ComposerActivity (the kit can't be had here): the tweet composer
// screen. Its builder `a` makes the Intent that opens it, carrying the session's user name and
// token, the text and the image Uri as extras.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.x;

public class ComposerActivity extends Activity {
    public static final String EXTRA_USER_NAME = "com.twitter.extra.USER_NAME";
    public static final String EXTRA_TOKEN = "com.twitter.extra.TOKEN";
    public static final String EXTRA_TEXT = "com.twitter.extra.TEXT";
    public static final String EXTRA_IMAGE_URI = "com.twitter.extra.IMAGE_URI";

    public static class a {
        private final Context context;
        private x session;
        private String text;
        private Uri image;

        public a(Context context) {
            this.context = context;
        }

        public a c(x session) {
            this.session = session;
            return this;
        }

        public a d(String text) {
            this.text = text;
            return this;
        }

        public a b(Uri image) {
            this.image = image;
            return this;
        }

        public Intent a() {
            if (session == null) throw new IllegalStateException("composer needs a signed-in session");
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER_NAME, session.userName)
                    .putExtra(EXTRA_TOKEN, session.token)
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_IMAGE_URI, image);
        }
    }
}
