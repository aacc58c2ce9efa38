/*
 * Jitters a sprite for half a second and then puts it back. setEntity remembers the sprite's
 * position. start arms the effect, and render, called every frame, adds up delta and steps the
 * sprite through a six-step offset cycle every 0.01 s. When the total reaches 0.5 s, finish
 * restores the remembered position. end stops early and restores the same way.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class Shake {

    final float TOTAL_SHAKE_TIME = 0.5f;
    final float SHAKE_TIME = 0.01f;
    private float originalX, originalY;
    private float shake = 0, shakeTotal = 0;
    private boolean shaking;
    private Sprite entity;
    private int moveDirection = 0;

    public Shake() {
    }

    public final void setEntity(Sprite entity) {
        this.entity = entity;

        // The restore point is taken only here, so the sprite returns to where it stood when it
        // was assigned.
        originalX = entity.getX();
        originalY = entity.getY();
    }

    /**
     * Every offset is measured from the original position, not added to the last one. The cycle is
     * (-5,-5), then original, then (0,+5), then (+5,0), then original, then (+5,+5), and back to
     * the start.
     */
    private void move() {
        float newX = originalX, newY = originalY;

        if (moveDirection == 0) {
            moveDirection = 1;
            newX -= 5;
            newY -= 5;
        } else if (moveDirection == 1) {
            moveDirection = 2;
        } else if (moveDirection == 2) {
            moveDirection = 3;
            newY += 5;
        } else if (moveDirection == 3) {
            moveDirection = 4;
            newX += 5;
        } else if (moveDirection == 4) {
            moveDirection = 5;
        } else if (moveDirection == 5) {
            moveDirection = 0;
            newX += 5;
            newY += 5;
        }

        entity.setPosition(newX, newY);
    }

    private void finish() {
        shaking = false;

        if (entity != null) {
            entity.setPosition(originalX, originalY);
        }

        shakeTotal = 0;
        shake = 0;
    }

    /**
     * Drops the sprite without restoring its position. Later render calls return at once, and
     * finish skips the reset.
     */
    public final void resetEntity() {
        entity = null;
    }

    public final void start() {
        shaking = true;
        shakeTotal = 0;
        shake = 0;
        moveDirection = 0;
    }

    public final void end() {
        finish();
    }

    public final void render(float delta) {

        if (!shaking || entity == null) {
            return;
        }

        // At most one step happens per call. With delta 0.016, every call passes 0.01 and moves
        // once. The 31st call totals 0.496, and the 32nd reaches 0.512 and finishes, so there are
        // 31 moves.
        shakeTotal += delta;

        if (shakeTotal >= TOTAL_SHAKE_TIME) {
            finish();
        } else {
            shake += delta;

            if (shake >= SHAKE_TIME) {
                shake = 0;

                move();
            }
        }
    }
}
