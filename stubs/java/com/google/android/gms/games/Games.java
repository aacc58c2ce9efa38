package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for Play services' Games: the achievements and leaderboards clients. The Play Games
 * side is kept here: the achievements unlocked and the best score sent to each leaderboard.
 */
public final class Games {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private static final Set<String> unlockedAchievements = new LinkedHashSet<String>();
    private static final Map<String, Long> bestScores = new HashMap<String, Long>();

    private Games() {
    }

    /** Achievement ids unlocked so far, in unlock order. */
    public static Set<String> getUnlockedAchievements() {
        return unlockedAchievements;
    }

    /** Best score submitted per leaderboard id. */
    public static Map<String, Long> getBestScores() {
        return bestScores;
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    /** The older client-based achievements calls. */
    public static final class Achievements {
        private Achievements() {
        }

        public static void unlock(GoogleApiClient client, String id) {
            unlockedAchievements.add(id);
        }
    }

    public static class AchievementsClient {
        public void unlock(String id) {
            unlockedAchievements.add(id);
        }

        public Task<Intent> getAchievementsIntent() {
            return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
        }
    }

    public static class LeaderboardsClient {
        /** A leaderboard keeps the best score it was sent. */
        public void submitScore(String leaderboardId, long score) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }

        public Task<Intent> getAllLeaderboardsIntent() {
            return Task.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
        }
    }
}
