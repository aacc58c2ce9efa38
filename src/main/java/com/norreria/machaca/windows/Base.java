package com.norreria.machaca.windows;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norreria.machaca.enums.WindowEvent;
import com.norreria.machaca.interfaces.IWindowStateListener;

/**
 * The game's sliding windows. A window never moves when dragged and takes touches only through its
 * children, so the touches it doesn't use go on to the swipe detector. By default it fades in and
 * out; the listener hears OPEN once it is down and CLOSE once it is up.
 */
public class Base extends Window {

    protected float screenWidth;
    protected float screenHeight;
    private IWindowStateListener listener;

    public Base(Skin skin, String style) {
        this("", skin, style);
    }

    public Base(String title, Skin skin, String style) {
        super(title, skin, style);
        setMovable(false);
        setModal(false);
        setTouchable(Touchable.childrenOnly);
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Windows that leave room for the top ad banner override this to move their actors.
     */
    public void setAdsEnabled(boolean enabled) {
    }

    /**
     * Back to the state before slideDown: no pending slide, fully transparent.
     */
    public void resetInitials() {
        clearActions();
        getColor().a = 0;
    }

    /**
     * Fades in, then onDown() runs before the callback.
     */
    public void slideDown(final Runnable callback) {
        addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                onDown();
                if (callback != null) {
                    callback.run();
                }
            }
        })));
    }

    /**
     * Fades out, then the callback runs before onUp().
     */
    public void slideUp(final Runnable callback) {
        addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
                onUp();
            }
        })));
    }

    public void onDown() {
        on(WindowEvent.OPEN, null);
    }

    public void onUp() {
        on(WindowEvent.CLOSE, null);
    }

    public void setListener(IWindowStateListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards to the listener, when there is one.
     */
    public void on(WindowEvent event, Object value) {
        if (listener != null) {
            listener.on(event, value);
        }
    }

    public void setBackground(Texture texture) {
        setBackground(new TextureRegionDrawable(new TextureRegion(texture)));
    }
}
