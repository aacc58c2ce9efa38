package org.norreria.libs.social;

import com.norreria.libs.achievements.Achievement;

import java.util.HashMap;

/**
 * Process-wide achievements: unlocks are stored in the database under the achievement id with
 * ACH_ in front (so they are not sent again after a restart) and sent through the provider while
 * it is enabled.
 */
public final class AchievementsManager {

    private static final String DB_PREFIX = "ACH_";
    private static AchievementsManager instance;

    private final HashMap<String, Achievement> achievements = new HashMap<String, Achievement>();
    private AchievementsProvider provider;
    private IDatabase database;

    private AchievementsManager() {
    }

    public static synchronized AchievementsManager getInstance() {
        if (instance == null) {
            instance = new AchievementsManager();
        }
        return instance;
    }

    public void initialize(AchievementsProvider provider, IDatabase database) {
        this.provider = provider;
        this.database = database;
    }

    /**
     * A provider and at least one achievement: the activity first sets up before the game has made
     * its list, and sets up again (notifyPoints) until it has one.
     */
    public boolean isInitialized() {
        return provider != null && !achievements.isEmpty();
    }

    public AchievementsProvider getProvider() {
        return provider;
    }

    /**
     * Adding the same id again replaces the earlier entry.
     */
    public void addAchievement(String id, int type, int points) {
        Achievement a = new Achievement();
        a.id = id;
        a.type = type;
        a.points = points;
        achievements.put(id, a);
    }

    /**
     * Does nothing for an achievement already stored as unlocked.
     */
    public void unlock(String id) {
        if (database.findValue(DB_PREFIX + id)) {
            return;
        }
        if (provider.isEnabled()) {
            provider.unlock(id);
        }
        database.saveValue(DB_PREFIX + id);
    }

    public void submitScore(String id, int score) {
        if (provider.isEnabled()) {
            provider.submitScore(id, score);
        }
    }

    /**
     * Unlocks every achievement of the type whose points are below the current points (strictly).
     */
    public void notifyPoints(int type, int points) {
        for (Achievement a : achievements.values()) {
            if (a.type == type && a.points < points) {
                unlock(a.id);
            }
        }
    }
}
