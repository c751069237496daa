// Stand-in for the Twitter Kit's TwitterCore `u` (the kit can't be had here): g() is the
// singleton (only after o.j), h() its session manager holding the active session, which the
// authorise reply (identity.h_2) or a test (setActiveSession) sets.
package com.twitter.sdk.android.core;

public class u {
    private static u instance;
    private final Sessions sessions = new Sessions();

    public static synchronized u g() {
        if (o.context == null) throw new IllegalStateException("Twitter kit is not initialised");
        if (instance == null) instance = new u();
        return instance;
    }

    public Sessions h() {
        return sessions;
    }

    public static class Sessions {
        private x active;

        /** The active session, or null. */
        public synchronized x f() {
            return active;
        }

        /** Clears the active session. */
        public synchronized void c() {
            active = null;
        }

        public synchronized void setActiveSession(x session) {
            active = session;
        }
    }
}
