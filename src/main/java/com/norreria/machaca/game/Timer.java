/*
 * Accumulates play time and turns it into a percentage of a difficulty value; increase shifts the
 * time either way but never below zero.
 */
package com.norreria.machaca.game;

public class Timer {
    private float time;
    private float totalTime = 0;


    public void tick(float delta) {
        time += delta;
        totalTime += delta;
    }

    public void increase(float delta) {
        if (time + delta > 0) {
            time += delta;
        } else {
            time = 0;
        }
    }

    /**
     * Example: time 10 with difficulty 20 gives 50; results above 100 are possible.
     */
    public float calculatePercentageDone(int difficulty) {
        return (time * 100f) / difficulty;
    }

    public void reset() {
        time = 0;
        totalTime = 0;
    }
}
