/*
 * Wraps libGDX's GestureDetector so that each fling reports exactly one of four directions to a
 * DirectionListener. The direction is chosen by whichever velocity component has the larger
 * magnitude.
 */
package com.norreria.machaca.system;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Turns a fling into one of four directions, by its larger velocity component.
 */
public class SimpleDirectionGestureDetector extends GestureDetector {

    public interface DirectionListener {
        void onLeft();

        void onRight();

        void onUp();

        void onDown();
    }

    public SimpleDirectionGestureDetector(final DirectionListener listener) {
        super(new GestureAdapter() {
            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                // Screen coordinates: y grows downwards.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // Equal magnitudes fall to the vertical branch: a velocity of (300, -300)
                    // calls onUp.
                    if (velocityX > 0) {
                        listener.onRight();
                    } else {
                        listener.onLeft();
                    }
                } else if (velocityY > 0) {
                    listener.onDown();
                } else {
                    listener.onUp();
                }
                // Returning true marks the fling as handled by this detector.
                return true;
            }
        });
    }
}
