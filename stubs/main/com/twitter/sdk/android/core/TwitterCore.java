// Stand-in for the Twitter Kit's TwitterCore (the kit can't be had here): getInstance() is the
// singleton (only after Twitter.initialize), getSessionManager() holds the active session, which the
// authorise reply (identity.TwitterAuthClient) or a test (setActiveSession) sets.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;
    private final SessionManager sessions = new SessionManager();

    public static synchronized TwitterCore getInstance() {
        if (Twitter.context == null) throw new IllegalStateException("Twitter kit is not initialised");
        if (instance == null) instance = new TwitterCore();
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessions;
    }

    public static class SessionManager {
        private TwitterSession active;

        /** The active session, or null. */
        public synchronized TwitterSession getActiveSession() {
            return active;
        }

        public synchronized void clearActiveSession() {
            active = null;
        }

        public synchronized void setActiveSession(TwitterSession session) {
            active = session;
        }
    }
}
