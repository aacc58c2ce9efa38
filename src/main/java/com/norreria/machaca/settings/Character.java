package com.norreria.machaca.settings;

/**
 * A playable character: it opens with `points` total points or a best score of `best`. The alias
 * is the id, which is also the achievement's id.
 */
public class Character {
    public final String id, alias;
    public final int points;
    public final int best;

    public Character(String id, int points, int best) {
        this.id = id;
        this.alias = id;
        this.points = points;
        this.best = best;
    }

    public boolean hasBest() {
        return best > 0;
    }
}
