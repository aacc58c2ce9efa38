/*
 * Runs the swipe-direction round. Two arrow actors swap roles each turn: one shows the current
 * direction to swipe at the base height, and the other previews the next direction above it.
 * Swipes come from the gesture detector callbacks, or from arrow keys on desktop, and only while
 * running. A match shows a pooled good-feedback animation and an arrow flying off screen, then
 * calls onSuccess and advances with next(). A mismatch calls onError. newGame starts a round,
 * pause and end stop input, and setListener must be called before any swipe.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.norreria.machaca.interfaces.INonScalable;
import com.norreria.machaca.interfaces.ITapListener;
import com.norreria.machaca.system.ScreenUtils;
import com.norreria.machaca.system.SimpleDirectionGestureDetector;

public class Tap extends Table implements INonScalable, SimpleDirectionGestureDetector.DirectionListener {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private final float animation_duration = 0.1f;
    /**
     * The base arrow height in unscaled units, before the vertical scale is applied.
     */
    private final int directionYPosition = 530;
    private final Arrow[] arrows = new Arrow[2];
    private ITapListener listener;
    /**
     * next and current hold direction ids (0 left, 1 right), and current is -1 before the first
     * next(). active indexes the arrow that shows current.
     */
    private int next = 0, current = -1, active = 0;
    private float idleTime = 0;
    private boolean running = false;
    /**
     * The anonymous pool reads the skin field when an object is created, which is after the
     * constructor has assigned it.
     */
    private final Pool<TapGoodFeedback> feedbackPool = new Pool<TapGoodFeedback>() {
        @Override
        protected TapGoodFeedback newObject() {
            return new TapGoodFeedback(skin);
        }
    };
    private final Skin skin;
    private final boolean isDesktop;
    private final float screenWidth;

    public Tap(final Skin skin, float screenWidth) {

        this.skin = skin;
        this.isDesktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
        this.screenWidth = screenWidth;

        Arrow.setSkin(skin);
        Arrow.preload(5);

        for (int i = 0; i < arrows.length; i++) {
            arrows[i] = Arrow.get();

            float y = directionYPosition;

            if (i == 0) {
                // Arrow 0 starts one arrow height plus 10 above arrow 1, in the preview slot. Both
                // arrows are centred horizontally on screenWidth.
                y += arrows[i].getHeight() + 10;
            }

            arrows[i].setPosition(screenWidth / 2f - (arrows[i].getWidth() / 2f),
                    ScreenUtils.getPositionWithVerticalScale(y + ScreenUtils.getAdSpace()));

            addActor(arrows[i]);
        }

        Array<TapGoodFeedback> feedbacks = new Array<TapGoodFeedback>(5);
        // Five feedbacks are obtained and then freed together, so the pool starts with five ready
        // objects. showSuccessFeedback later replaces each end callback before use.
        for (int i = 0; i < 5; i++) {
            final TapGoodFeedback feedback = feedbackPool.obtain();
            feedback.setOnAnimationEnd(new Runnable() {
                @Override
                public void run() {
                    feedbackPool.free(feedback);
                }
            });
            feedbacks.add(feedback);
        }

        feedbackPool.freeAll(feedbacks);

        ScreenUtils.setChildrenScale(this);
    }

    private void clearIdleTime() {
        idleTime = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Desktop arrow keys are read only while running.
        if (running) {
            if (isDesktop && (Gdx.input.isKeyJustPressed(Input.Keys.LEFT) || Gdx.input.isKeyJustPressed(Input.Keys.RIGHT))) {
                swipe(current);
            }
        }
    }

    public void newGame() {
        clearIdleTime();
        current = -1;
        running = true;

        next();
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void end() {
        running = false;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Flips which arrow is active. On the first call (current -1) the current direction is also
     * drawn at random. After that, the previous preview becomes current. For example, if active
     * goes from 0 to 1, arrows[1] animates into the current slot and arrows[0] becomes the new
     * preview.
     */
    public void next() {
        active = active == 0 ? 1 : 0;

        if (current == -1) {
            next = getRandomDirectionId();
        }

        current = next;
        next = getRandomDirectionId();

        animateNextColor(active == 0 ? 1 : 0, next);
        animateActiveColor(active, current);
    }

    private float getDirectionYPosition() {
        return ScreenUtils.getPositionWithVerticalScale(directionYPosition);
    }

    private int getRandomDirectionId() {
        // MathUtils.random(1, 2) returns 1 or 2, inclusive. Subtracting 1 maps this onto
        // DIRECTION_LEFT or DIRECTION_RIGHT.
        return MathUtils.random(1, 2) - 1;
    }

    private void animateActiveColor(int which, int direction) {
        // Earlier actions are cleared so a running animation cannot fight this one. The arrow
        // starts from the preview slot at scale 0.8 and alpha 0.5. Over 0.1 s it grows to full
        // scale, moves down to the base height and fades fully in.
        arrows[which].clearActions();
        arrows[which].setDirection(direction);
        arrows[which].setActive();

        arrows[which].setY(getDirectionYPosition() + ScreenUtils.getPositionWithVerticalScale(arrows[which].getHeight() + 10));
        arrows[which].setScale(ScreenUtils.getPositionWithVerticalScale(0.8f));
        arrows[which].addAction(Actions.alpha(0.5f));

        arrows[which].addAction(Actions.parallel(Actions.scaleTo(ScreenUtils.getPositionWithVerticalScale(1f),
                        ScreenUtils.getPositionWithVerticalScale(1f), animation_duration),
                Actions.moveTo(arrows[which].getX(), getDirectionYPosition(), animation_duration),
                Actions.fadeIn(animation_duration))
        );
    }

    private void animateNextColor(int which, int direction) {
        // The arrow jumps to y 1000, invisible and at half scale. Over 0.1 s it glides into the
        // preview slot, reaching scale 0.8 and alpha 0.5.
        arrows[which].clearActions();
        arrows[which].setDirection(direction);
        arrows[which].setInactive();

        arrows[which].setScale(ScreenUtils.getPositionWithVerticalScale(0.5f));
        arrows[which].setY(1000);
        arrows[which].addAction(Actions.alpha(0));

        arrows[which].addAction(Actions.parallel(Actions.scaleTo(ScreenUtils.getPositionWithVerticalScale(0.8f),
                        ScreenUtils.getPositionWithVerticalScale(0.8f), animation_duration),
                Actions.moveTo(arrows[which].getX(), getDirectionYPosition() + ScreenUtils.getPositionWithVerticalScale(arrows[which].getHeight() + 10), animation_duration),
                Actions.alpha(0.5f, animation_duration))
        );
    }

    public void failed() {
        // Marks whichever arrow currently shows the expected direction.
        arrows[active].setFail();
    }

    public void disableAds() {
        // Moves both arrows up by a scaled 125.
        for (Image arrow : arrows) {
            arrow.setY(arrow.getY() + ScreenUtils.getPositionWithVerticalScale(125));
        }
    }

    private void showSuccessFeedback() {
        // The end callback returns the feedback to the pool and removes it from this table, so
        // each reuse starts detached. The feedback is placed at the active arrow's x and at the
        // base height.
        final TapGoodFeedback feedback = feedbackPool.obtain();
        feedback.setOnAnimationEnd(new Runnable() {
            @Override
            public void run() {
                feedbackPool.free(feedback);
                Tap.this.removeActor(feedback);
            }
        });
        feedback.setPosition(arrows[active].getX(), getDirectionYPosition());

        addActor(feedback);

        // A separate arrow copies the active arrow's position and direction. Over 0.2 s it flies
        // fully off screen, left for DIRECTION_LEFT and otherwise past the right edge, and then
        // removes itself.
        final Arrow feedbackArrow = Arrow.get();
        feedbackArrow.setPosition(arrows[active].getX(), arrows[active].getY());
        feedbackArrow.setDirection(current);
        feedbackArrow.setActive();

        feedbackArrow.addAction(Actions.sequence(Actions.moveTo(arrows[active].getDirection() == DIRECTION_LEFT ?
                -arrows[active].getWidth() : screenWidth + arrows[active].getWidth(), arrows[active].getY(), 0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        feedbackArrow.remove();
                    }
                })));

        addActor(feedbackArrow);

        // setRunning restarts the feedback from its first frame, so a pooled instance replays from
        // the start.
        feedback.setRunning(true);
    }

    private void action(int direction) {
        // Feedback is shown before next() because it reads current and arrows[active], which
        // next() changes.
        if (direction != current) {
            listener.onError();
        } else {
            showSuccessFeedback();
            listener.onSuccess();
            next();
        }
    }

    public void setListener(ITapListener listener) {
        this.listener = listener;
    }

    private void swipe(int direction) {
        // Every accepted swipe resets idle time, whether it is right or wrong. Swipes while not
        // running are ignored.
        if (running) {
            clearIdleTime();
            action(direction);
        }
    }

    @Override
    public void onDown() {
        // not implemented
    }

    @Override
    public void onUp() {
        // not implemented
    }

    @Override
    public void onRight() {
        swipe(DIRECTION_RIGHT);
    }

    @Override
    public void onLeft() {
        swipe(DIRECTION_LEFT);
    }
}
