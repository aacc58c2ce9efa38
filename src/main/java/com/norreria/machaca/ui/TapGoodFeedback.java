/*
 * A short four-frame sprite animation whose frames, f01 to f04, come from the skin. The actor's
 * size is taken from the first frame. While running, act advances one frame per 0.06 s. On passing
 * the last frame it holds that frame, stops, and runs the end callback. draw centres the current
 * frame on the actor's bounds. setRunning restarts the animation from frame 0.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class TapGoodFeedback extends Actor{

    private final TextureRegion[] regions = new TextureRegion[totalRegions];
    private static final float frameDuration = 0.06f;
    private static final int totalRegions = 4;
    private float animationTime = 0;
    private int frameIndex = 0;
    private boolean running = true;
    private float animationX=0, animationY=0;
    private Runnable onAnimationEnd;

    public TapGoodFeedback(Skin skin){
        for(int i=0;i<totalRegions;i++) {
            // i + 1 runs from 1 to 4, giving the region names f01, f02, f03 and f04.
            regions[i] = skin.getRegion("f0" + (i + 1));
        }

        setSize(regions[0].getRegionWidth(), regions[0].getRegionHeight());
    }

    public void setOnAnimationEnd(Runnable listener){
        onAnimationEnd = listener;
    }

    public void animationEnd() {
        if(onAnimationEnd != null) {
            onAnimationEnd.run();
        }
    }

    private void adjustAnimationPosition(){
        TextureRegion region = regions[frameIndex];

        // Each frame is centred on the actor. For example, a 100-wide actor with an 80-wide frame
        // draws the frame at getX() + 10.
        animationX = getX()+(getWidth()/2f - region.getRegionWidth()/2f);
        animationY = getY()+(getHeight()/2f - region.getRegionHeight()/2f);
    }

    public void setRunning(boolean running){
        frameIndex = 0;

        this.running = running;

        adjustAnimationPosition();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(running){
            // The timer resets to 0 instead of carrying over extra time, so one act call advances
            // at most one frame. The first three advances reach frames 1 to 3, and the fourth
            // clamps the index back to 3 and ends the animation, so at least four intervals, about
            // 0.24 s, pass before the callback.
            animationTime += delta;

            if(animationTime >= frameDuration){
                animationTime = 0;
                frameIndex++;

                if(frameIndex >= totalRegions){
                    frameIndex = totalRegions - 1;
                    running = false;

                    animationEnd();
                }

                adjustAnimationPosition();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Draws even after finishing, so the last frame stays until the actor is removed. The frame
        // follows the actor wherever it was placed or moved.
        adjustAnimationPosition();
        batch.draw(regions[frameIndex],
                animationX, animationY);
    }
}
