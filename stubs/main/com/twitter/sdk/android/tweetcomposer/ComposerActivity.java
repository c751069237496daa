// Stand-in for the Twitter Kit's ComposerActivity (the kit can't be had here): the tweet composer
// screen. Its Builder makes the Intent that opens it, carrying the session's user name and
// token, the text and the image Uri as extras.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    public static final String EXTRA_USER_NAME = "com.twitter.extra.USER_NAME";
    public static final String EXTRA_TOKEN = "com.twitter.extra.TOKEN";
    public static final String EXTRA_TEXT = "com.twitter.extra.TEXT";
    public static final String EXTRA_IMAGE_URI = "com.twitter.extra.IMAGE_URI";

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            if (session == null) throw new IllegalStateException("composer needs a signed-in session");
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER_NAME, session.userName)
                    .putExtra(EXTRA_TOKEN, session.token)
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_IMAGE_URI, image);
        }
    }
}
