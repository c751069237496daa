// Stand-in for Google Sign-In's GoogleSignInOptions (sign-in is a service of the Play services app,
// which the host lacks): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The games default options. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true, false);

    public final boolean games;
    public final boolean requested;

    private GoogleSignInOptions(boolean games, boolean requested) {
        this.games = games;
        this.requested = requested;
    }

    /** Builder. */
    public static class Builder {
        private final boolean games;
        private boolean requested;

        public Builder(GoogleSignInOptions base) {
            games = base.games;
            requested = base.requested;
        }

        /** Asks for the extra account detail. */
        public Builder b() {
            requested = true;
            return this;
        }

        /** Builds the options. */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(games, requested);
        }
    }
}
