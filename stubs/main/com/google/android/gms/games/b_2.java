// Stand-in for Play Games' Games entry point (the Play services SDK can't be had here):
// achievements and leaderboards of a signed-in account.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import d.c.a.b.g.f_2;

public class b_2 {
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_ACCOUNT_ID = "accountId";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    /** Unlocked achievement ids per account id. */
    public static final Map<String, Set<String>> unlocked = new HashMap<>();
    /** Last submitted score per account id, then per leaderboard id. */
    public static final Map<String, Map<String, Long>> scores = new HashMap<>();

    public static Achievements a(Activity activity, GoogleSignInAccount account) {
        return new Achievements(account.e0());
    }

    public static Leaderboards b(Activity activity, GoogleSignInAccount account) {
        return new Leaderboards(account.e0());
    }

    public static class Achievements {
        private final String accountId;

        Achievements(String accountId) {
            this.accountId = accountId;
        }

        /** The achievements screen's Intent. */
        public f_2<Intent> a() {
            return f_2.success(new Intent(ACTION_ACHIEVEMENTS).putExtra(EXTRA_ACCOUNT_ID, accountId));
        }

        /** Unlocks an achievement. */
        public void b(String id) {
            unlocked.computeIfAbsent(accountId, k -> new HashSet<>()).add(id);
        }
    }

    public static class Leaderboards {
        private final String accountId;

        Leaderboards(String accountId) {
            this.accountId = accountId;
        }

        /** The leaderboard screen's Intent. */
        public f_2<Intent> a(String leaderboardId) {
            return f_2.success(new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_ACCOUNT_ID, accountId)
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
        }

        /** Submits a score. */
        public void b(String leaderboardId, long score) {
            scores.computeIfAbsent(accountId, k -> new HashMap<>()).put(leaderboardId, score);
        }
    }
}
