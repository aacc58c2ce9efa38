/*
 * Builds a lazily created singleton list of achievements, one per fixed character key, taking each
 * one's points and alias from the character map given to initialize. Lookups match either alias or
 * key and return null when nothing matches.
 */
package com.norreria.machaca.enums;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class GameAchievementsSettings {
    private final Array<Achievement> achievements = new Array<Achievement>();
    /**
     * The order of these keys fixes the list order; each key must exist in the map given to
     * initialize.
     */
    private final String[] characterKeys = new String[]{
            "arnold",
            "carlo",
            "david",
            "dwayne",
            "hogan",
            "jaselfor",
            "mario",
            "peter",
            "stallion",
            "terry"
    };
    private static GameAchievementsSettings instance;

    public static class Achievement {
        public final String id, alias;
        private String res;
        public final int points;

        public Achievement(final String id, final int points, final String alias) {
            this.id = id;
            this.points = points;
            this.alias = alias;
        }

        public void setRes(final String res) {
            this.res = res;
        }

        /**
         * Falls back to the id when no resource name was set.
         */
        public String getRes() {
            if (res != null) {
                return res;
            }
            return id;
        }
    }


    private GameAchievementsSettings() {
    }

    /**
     * Appends without clearing, so a second call doubles every entry; getById then returns the
     * first copy.
     */
    public final void initialize(final HashMap<String, com.norreria.machaca.settings.Character> characters) {
        for (String characterKey : characterKeys) {
            achievements.add(new Achievement(characterKey, characters.get(characterKey).points, characters.get(characterKey).alias));
        }
    }

    public static synchronized GameAchievementsSettings getInstance() {
        if (null == instance) {
            instance = new GameAchievementsSettings();
        }
        return instance;
    }

    public final Array<Achievement> getAchievements() {
        return achievements;
    }

    public final Achievement getById(final String achievementId) {
        for (Achievement achievement : achievements) {
            if (achievement.alias.equals(achievementId) || achievement.id.equals(achievementId)) {
                return achievement;
            }
        }
        return null;
    }
}
