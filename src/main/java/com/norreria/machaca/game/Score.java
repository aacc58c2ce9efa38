/*
 * Keeps the round's score and a Timer whose fill, as a percentage of DIFFICULTY, grows by ticks
 * scaled by the iteration count. Hits add a point and pull the timer back by half a unit per
 * iteration; finish folds the round into best and total, and newGame resets it.
 */
package com.norreria.machaca.game;

public class Score {
    public static final float TIMER_INCREASE_VALUE = -0.5f;
    public static final int LEVEL_UP_VALUE = 4;
    public static final int ITERATION_VALUE = 5;
    public static final int DIFFICULTY = 20;
    public int total = 0;
    public int currentScore = 0;
    public int bestScore = 0;
    public int iteration = 0;
    public int level = 1;
    private int hits = 0;
    private final Timer timer;

    public Score(int best, int total) {
        this.bestScore = best;
        this.total = total;
        timer = new Timer();
    }

    public void fail() {
        // a miss pushes the timer forward instead of back
        timer.increase(iteration * -TIMER_INCREASE_VALUE);

        hit(-1);
    }

    public boolean hit() {

        return hit(1);

    }

    public boolean hit(int points) {
        boolean levelUp = false;
        this.currentScore += points;
        if (this.currentScore < 0) this.currentScore = 0;

        hits++;
        // Example: hit 1 gives iteration 1 (threshold 0), hit 5 gives 2, hit 10 gives 3, hit 15
        // gives 4, which is a level-up to level 2.
        if (hits >= (ITERATION_VALUE * iteration)) {
            iteration++;
            levelUp = (iteration % LEVEL_UP_VALUE == 0);
            if (levelUp) {
                level++;
            }
        }
        timer.increase(TIMER_INCREASE_VALUE * iteration);
        return levelUp;
    }

    public final void finish() {
        if (currentScore > bestScore) {
            bestScore = currentScore;
        }
        total += currentScore;
    }

    public void newGame() {
        currentScore = 0;
        iteration = 0;
        level = 1;
        hits = 0;
        timer.reset();
    }

    public void tick(float delta) {
        timer.tick(delta * iteration);
    }

    public float percentageDone() {
        return timer.calculatePercentageDone(DIFFICULTY);
    }
}
