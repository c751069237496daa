// Stand-in for Play Games' Games entry point (the Play Games SDK can't be had here):
// achievements and leaderboards of a signed-in account.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_ACCOUNT_ID = "accountId";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    /** Unlocked achievement ids per account id. */
    public static final Map<String, Set<String>> unlocked = new HashMap<>();
    /** Last submitted score per account id, then per leaderboard id. */
    public static final Map<String, Map<String, Long>> scores = new HashMap<>();

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(account.getId());
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(account.getId());
    }

    public static class AchievementsClient {
        private final String accountId;

        AchievementsClient(String accountId) {
            this.accountId = accountId;
        }

        /** The achievements screen's Intent. */
        public Task<Intent> getAchievementsIntent() {
            return Tasks.forResult(new Intent(ACTION_ACHIEVEMENTS).putExtra(EXTRA_ACCOUNT_ID, accountId));
        }

        /** Unlocks an achievement. */
        public void unlock(String id) {
            unlocked.computeIfAbsent(accountId, k -> new HashSet<>()).add(id);
        }
    }

    public static class LeaderboardsClient {
        private final String accountId;

        LeaderboardsClient(String accountId) {
            this.accountId = accountId;
        }

        /** The leaderboard screen's Intent. */
        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return Tasks.forResult(new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_ACCOUNT_ID, accountId)
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
        }

        /** Submits a score. */
        public void submitScore(String leaderboardId, long score) {
            scores.computeIfAbsent(accountId, k -> new HashMap<>()).put(leaderboardId, score);
        }
    }
}
