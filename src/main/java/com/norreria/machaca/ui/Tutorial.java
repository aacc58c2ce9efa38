/*
 * Plays a looping Spine skeleton animation, either "right" or "left", as a scene2d actor. The
 * constructor loads the skeleton JSON scaled by the vertical resize factor, sets the setup pose
 * and starts "right" on track 0. Each act copies the actor's position onto the skeleton, advances
 * and applies the animation state, and updates the world transform. draw renders the skeleton and
 * puts back the batch's blend functions.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.norreria.machaca.settings.GameConfig;

public class Tutorial extends Actor {
    private final SkeletonRenderer renderer;
    private final Skeleton skeleton;
    private final AnimationState state;

    public Tutorial(FileHandle skeletonFile, TextureAtlas atlas) {
        renderer = new SkeletonRenderer();
        // The renderer is told the atlas uses premultiplied alpha. It may change the batch's blend
        // function while drawing, which is why draw saves the blend functions first and restores
        // them afterwards.
        renderer.setPremultipliedAlpha(true);

        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(GameConfig.RESIZE_SCALE_H);
        SkeletonData skeletonData = json.readSkeletonData(skeletonFile);
        this.skeleton = new Skeleton(skeletonData);
        this.skeleton.setToSetupPose();
        // The setup pose and world transform make the skeleton valid before the first act.
        this.skeleton.updateWorldTransform();

        state = new AnimationState(new AnimationStateData(skeletonData));
        state.setAnimation(0, "right", true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Only setPosition is overridden. Resyncing here also covers moves made through setX, setY
        // or actions.
        skeleton.setPosition(getX(), getY());

        state.update(delta);
        state.apply(skeleton);

        skeleton.updateWorldTransform();
        skeleton.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if(isVisible()) {
            int blendSrc = batch.getBlendSrcFunc();
            int blendDst = batch.getBlendDstFunc();

            renderer.draw(batch, skeleton);

            batch.setBlendFunction(blendSrc, blendDst);

        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        skeleton.setPosition(getX(), getY());
    }

    public void setDirection(int direction){
        // Any value other than DIRECTION_RIGHT selects "left". The new animation replaces whatever
        // track 0 was playing and loops.
        state.setAnimation(0,
                direction == Tap.DIRECTION_RIGHT ? "right" : "left", true);
    }
}
