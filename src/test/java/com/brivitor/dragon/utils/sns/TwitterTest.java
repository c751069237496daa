/*
 * Exercises SNSTwitter's login state and image sharing through Robolectric on a launched
 * GameActivity. An active TwitterSession on TwitterCore's session manager counts as logged in, and
 * sharing then goes straight to the tweet composer with that user name, the text and the image
 * file's URI. Without a session, sharing first starts the authorise screen, and the composer opens
 * only once that screen replies with a token and a user name. setUp logs out, so each test begins
 * without a session.
 */
package com.brivitor.dragon.utils.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivitor.dragon.GameActivity;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private GameActivity activity;
    /**
     * A path under the activity's files directory; these tests never write the file, they only
     * check that its file URI reaches the composer.
     */
    private String image;

    @Before
    public void setUp() throws Exception {
        activity = GameLauncher.startGame();
        SNSTwitter.Logout();
        image = new File(activity.getFilesDir(), "shot.png").getPath();
    }

    /**
     * The next started activity must be ComposerActivity, carrying the given user name and text
     * and the URI built from image.
     */
    private void assertComposer(String user, String text) {
        GameLauncher.idle();
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(user, composer.getStringExtra(ComposerActivity.EXTRA_USER_NAME));
        assertEquals(text, composer.getStringExtra(ComposerActivity.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(image)), composer.getParcelableExtra(ComposerActivity.EXTRA_IMAGE_URI));
    }

    @Test
    public void initLoggedShareWithSessionAndLogout() {
        assertFalse(Engine.received("SNSTwitter.initJNI").isEmpty());
        assertFalse(SNSTwitter.Logged());
        // A session placed on the session manager is enough for Logged to report true.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession("amy", "t1"));
        assertTrue(SNSTwitter.Logged());

        SNSTwitter.ShareImage("hello", image);
        assertComposer("amy", "hello"); // the first screen started: no authorise step

        SNSTwitter.Logout();
        assertFalse(SNSTwitter.Logged());
    }

    @Test
    public void shareWithoutSessionAuthorisesFirst() {
        SNSTwitter.ShareImage("first", image);
        // The authorise screen is started for result; it is also recorded as a plain start, which
        // the next line takes off so that later checks see only the composer.
        ShadowActivity.IntentForResult authorise = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TwitterAuthClient.ACTION_AUTHORIZE, authorise.intent.getAction());
        shadowOf(activity).getNextStartedActivity(); // the same authorise screen, as a started activity
        // Refusing the authorise screen leaves no session, so no composer is started.
        shadowOf(activity).receiveResult(authorise.intent, Activity.RESULT_CANCELED, null);
        GameLauncher.idle();
        assertNull(shadowOf(activity).getNextStartedActivity()); // refused: nothing shared
        assertFalse(SNSTwitter.Logged());

        SNSTwitter.ShareImage("second", image);
        authorise = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // An OK reply with a token and a user name logs the player in and opens the composer under
        // that name.
        shadowOf(activity).receiveResult(authorise.intent, Activity.RESULT_OK,
                new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "t2")
                        .putExtra(TwitterAuthClient.EXTRA_USER_NAME, "bob"));
        assertTrue(SNSTwitter.Logged());
        assertComposer("bob", "second");
    }
}
