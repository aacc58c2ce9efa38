/*
 * Draws and animates a Spine character as a scene2d actor and lets the player browse and confirm
 * its skin. Skins come from the skeleton data minus the first; the browse index runs from -1 to
 * skins.size, where skins.size shows the first skin tinted black as a coming-soon slot and -1 is
 * reachable only when purchases exist and not every character is unlocked. act advances the idle
 * and hit timers and the animation state, and a listener swaps in an alternate idle after a random
 * 5 to 10 seconds. hit, fail, waiting and idle each set track 0, applied on the next act.
 */
package com.norreria.machaca.game;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.norreria.machaca.settings.GameConfig;

import java.util.Comparator;

public class Player extends Actor {

    private static final String ANIM_IDLE_1 = "idle01";
    private static final String ANIM_IDLE_2 = "idle02";
    private static final String ANIM_IDLE_3 = "idle03";
    private static final String ANIM_PUMP_1 = "pumpup01";
    private static final String ANIM_PUMP_2 = "pumpup02";

    private final SkeletonRenderer renderer;
    private final Skeleton skeleton;
    private final AnimationState state;
    private final Array<Skin> skins;
    /**
     * Skin being browsed; may be -1 or skins.size, which select maps back to 0.
     */
    private int currentSkinIndex = 0;
    /**
     * Skin last confirmed; shown again when select mode ends.
     */
    private int selectedSkinIndex = 0;
    public boolean selectMode = false;
    /**
     * Flips on every hit to alternate the two pump animations, and act clears it after 0.5 seconds
     * without a hit.
     */
    private boolean upDown = false;
    private float idleTime = 0.0f;
    /**
     * Seconds of idling before the alternate idle plays; drawn again each time it plays.
     */
    private float idleTimeout = MathUtils.random(5f, 10f);
    private boolean isIdle = true;
    private float holdTime = 0;
    private boolean hasIAP = true;
    private boolean allCharactersUnlocked;

    public Player(final FileHandle json, final TextureAtlas atlas, final boolean allCharactersUnlocked) {
        this.allCharactersUnlocked = allCharactersUnlocked;

        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        SkeletonJson skeletonJson = new SkeletonJson(atlas);
        skeletonJson.setScale(GameConfig.RESIZE_SCALE_W);
        SkeletonData skeletonData = skeletonJson.readSkeletonData(json);
        skins = skeletonData.getSkins();
        // drop the default skin
        skins.removeIndex(0);
        skeleton = new Skeleton(skeletonData);
        skeleton.setSkin(skins.get(selectedSkinIndex));
        skeleton.setToSetupPose();
        skeleton.updateWorldTransform();
        state = new AnimationState(new AnimationStateData(skeletonData));
        state.setAnimation(0, ANIM_IDLE_1, true);
        // Checked only when a loop of the current animation completes, so the switch waits for the
        // end of a loop rather than firing exactly at the timeout.
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(final AnimationState.TrackEntry entry) {
                if (isIdle) {
                    if (idleTime >= idleTimeout) {
                        idleTime = 0.0f;
                        setIdle2();
                    }
                }

            }
        });

    }

    public void setHasIAP(final boolean hasIAP) {
        this.hasIAP = hasIAP;
    }

    /**
     * Names missing from order get index -1 and sort before every listed one; stored skin indices
     * are not remapped.
     */
    public void reOrderSkins(Array<String> order) {
        final Array<String> orderByDesign = order;
        skins.sort(new Comparator<Skin>() {
            @Override
            public int compare(final Skin o1, final Skin o2) {
                final int i1 = orderByDesign.indexOf(o1.getName(), false);
                final int i2 = orderByDesign.indexOf(o2.getName(), false);
                return i1 == i2 ? 0 : (i1 > i2 ? 1 : -1);
            }
        });
    }

    @Override
    public void act(final float delta) {
        super.act(delta);
        if (isIdle) {
            idleTime += delta;
        }
        if (upDown) {
            holdTime += delta;
            if (holdTime >= 0.5f) {
                holdTime = 0.0f;
                upDown = false;
            }
        }

        // The skeleton follows the actor, then the state is advanced, applied and the bones
        // recomputed, in that order.
        skeleton.setPosition(this.getX(), this.getY());
        state.update(delta);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        skeleton.update(delta);

    }

    public void setAllCharactersUnlocked(final boolean setAll) {
        allCharactersUnlocked = setAll;
    }

    /**
     * Leaving select mode discards browsing and shows the confirmed skin.
     */
    public void setSelectMode(final boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            currentSkinIndex = selectedSkinIndex;
            switchCharacter(selectedSkinIndex);
        }
    }

    /**
     * Both the -1 and coming-soon positions resolve to skin 0. Example: with 4 skins, current 4
     * becomes selected 0.
     */
    public void select() {
        if (currentSkinIndex == -1 || currentSkinIndex == skins.size) {
            currentSkinIndex = 0;
        }
        selectedSkinIndex = currentSkinIndex;
    }

    public void setSelectedCharacter() {
        setSelectedCharacter(selectedSkinIndex);
    }

    public void setSelectedCharacter(int selectedSkin) {
        currentSkinIndex = selectedSkin;
        selectedSkinIndex = currentSkinIndex;
        switchCharacter(selectedSkin);
    }

    /**
     * -1 only when purchases are offered and not all characters are unlocked, otherwise 0.
     */
    private int getMinIndex() {
        if (hasIAP && !allCharactersUnlocked) {
            return -1;
        }
        return 0;
    }

    /**
     * Allows one step past the last skin, onto the coming-soon slot at skins.size.
     */
    public boolean hasNext() {
        return (currentSkinIndex < skins.size);
    }

    public boolean hasPrevious() {
        return (currentSkinIndex > getMinIndex());
    }

    public void switchToCharacter(String skin) {
        int index = -1;
        for (final Skin skinC : skins) {
            if (skinC.getName().equals(skin)) {
                index = skins.indexOf(skinC, true);
                break;
            }
        }
        if (index >= 0) {
            switchToIndex(index);
        }


    }

    public void nextCharacter() {
        if (hasNext()) {
            currentSkinIndex++;
            switchCharacter(currentSkinIndex);
        }
    }

    /**
     * Stepping to -1 changes only the index; the last shown skin stays on screen.
     */
    public void previousCharacter() {
        if (currentSkinIndex > getMinIndex()) {
            currentSkinIndex--;
            if (currentSkinIndex >= 0) {
                switchCharacter(currentSkinIndex);
            }
        }
    }

    private void switchToIndex(int index) {
        currentSkinIndex = index;
        switchCharacter(currentSkinIndex);
    }

    public boolean isComingSoonPlaceholder() {
        return (currentSkinIndex == skins.size);
    }

    public int getCurrentSkinIndex() {
        return currentSkinIndex;
    }

    /**
     * The placeholder check reads currentSkinIndex, not the argument: at skins.size the first skin
     * is drawn black, otherwise the requested skin in white.
     */
    public void switchCharacter(int skinIndex) {
        if (isComingSoonPlaceholder()) {
            skinIndex = 0;
            skeleton.getColor().set(Color.BLACK);
        } else {
            skeleton.getColor().set(Color.WHITE);
        }
        skeleton.setSkin(skins.get(skinIndex));
    }

    public String getSkinName() {
        if (isComingSoonPlaceholder()) {
            return "coming_soon";
        }
        return skeleton.getSkin().getName();
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (!this.isVisible()) {
            return;
        }
        // Saves the blend functions so blending set by the premultiplied-alpha renderer does not
        // carry into later draws.
        final int src = batch.getBlendSrcFunc();
        final int dst = batch.getBlendDstFunc();
        batch.begin();
        renderer.draw(batch, skeleton);
        batch.end();
        batch.setBlendFunction(src, dst);
    }

    @Override
    public void setPosition(final float x, final float y) {
        super.setPosition(x, y);
        skeleton.setPosition(this.getX(), this.getY());
    }

    /**
     * Resetting bones first keeps parts not keyed by the new animation from holding the old pose.
     */
    public void setAnimation(String animation, boolean loop) {
        this.skeleton.setBonesToSetupPose();
        this.state.setAnimation(0, animation, loop);
    }

    public void waiting() {
        setAnimation(ANIM_IDLE_2, true);
        this.upDown = false;
        isIdle = false;
        holdTime = 0.0f;
    }

    public void idle() {
        isIdle = true;
        this.upDown = false;
        holdTime = 0.0f;
        this.setAnimation(ANIM_IDLE_1, true);
    }

    /**
     * Plays the third idle once, then queues the first idle to loop again after a 1.5 second
     * delay.
     */
    public void setIdle2() {
        idleTimeout = MathUtils.random(5f, 10f);
        this.skeleton.setBonesToSetupPose();
        this.state.setAnimation(0, ANIM_IDLE_3, false);
        this.state.addAnimation(0, ANIM_IDLE_1, true, 1.5f);
    }

    /**
     * Clearing upDown makes the next hit play the second pump.
     */
    public void fail() {
        setAnimation(ANIM_PUMP_1, false);
        this.upDown = false;
        holdTime = 0f;
        this.state.addAnimation(0, ANIM_IDLE_2, true, 0f);
    }

    /**
     * Example: from upDown false, the first hit sets it true and plays pump 2, the second sets it
     * false and plays pump 1.
     */
    public void hit() {
        upDown = !upDown;
        holdTime = 0f;
        setAnimation(!upDown ? ANIM_PUMP_1 : ANIM_PUMP_2, false);
        this.state.addAnimation(0, ANIM_IDLE_2, true, 0f);
    }

    public int getSelectedCharacter() {
        return selectedSkinIndex;
    }
}
