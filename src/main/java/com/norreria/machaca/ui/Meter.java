/*
 * A horizontal progress meter drawn as a clipped, transformable table. The background sprite sets
 * its size, and its height is scaled by the resize factor about its centre. A knob child starts at
 * full width and shrinks as progress rises. A separate frame image is not added as a child.
 * Instead, act and draw forward to it by hand, so it is drawn over the table. The position and
 * rotation setters keep the frame placed relative to the table.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norreria.machaca.interfaces.INonScalable;
import com.norreria.machaca.settings.GameConfig;
import com.norreria.machaca.system.ScreenUtils;

public class Meter extends Table implements INonScalable {

    private final float knobMaxWidth;
    private final BarKnob knob;
    private final Image meterFrame;

    public Meter(Sprite background, Texture knobTexture, Sprite frameSprite) {
        setBackground(new SpriteDrawable(background));

        setTransform(true);
        setSize(background.getWidth(), background.getHeight());
        setScale(1, GameConfig.RESIZE_SCALE_H);
        setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);

        setClip(true);

        // The knob's full width is the background width less 15. For example, a 200-wide
        // background gives a 185-wide knob, and the knob starts at that width, meaning zero
        // progress.
        knobMaxWidth = background.getWidth() - 15;
        knob = new BarKnob(knobTexture);
        knob.setPosition(10, ScreenUtils.getPositionWithVerticalScale(15));
        knob.setHeight(ScreenUtils.getPositionWithVerticalScale(knobTexture.getHeight()));
        knob.setWidth(knobMaxWidth);

        addActor(knob);

        // The frame is never passed to addActor, so it gets no parent transform or clipping. That
        // is why act and draw call it explicitly and setFramePosition places it in the same
        // coordinates as the meter.
        meterFrame = new Image(frameSprite);
        meterFrame.setScale(1, GameConfig.RESIZE_SCALE_H);
        meterFrame.setOrigin(meterFrame.getWidth() / 2f, meterFrame.getHeight() / 2f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        meterFrame.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (isVisible()) {
            // Drawn after super.draw so the frame overlays the background and the knob.
            meterFrame.draw(batch, parentAlpha);
        }
    }

    /**
     * Progress is a percentage and is not clamped. With a 185 maximum, progress 40 removes 74,
     * leaving a width of 111. Progress 100 gives width 0, and values above 100 give a negative
     * width.
     */
    public void setMeterProgress(float progress) {
        // subtract progress from max size
        float removedWidth = progress * knobMaxWidth / 100;
        knob.setWidth(knobMaxWidth - removedWidth);
    }

    private void setFramePosition(){
        float posX = getX() + 5;
        float posY = getY() + ScreenUtils.getPositionWithVerticalScale(10);

        // Any nonzero rotation switches the frame offset from (+5, +scaled 10) to (-5, 0).
        if(getRotation() != 0){
            posX = getX() - 5;
            posY = getY();
        }

        meterFrame.setPosition(posX,posY);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        setFramePosition();
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        setFramePosition();
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        setFramePosition();
    }

    /**
     * The frame has its own rotation, so it must be turned here too, and its offset recomputed
     * because the offset depends on the rotation.
     */
    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);

        meterFrame.setRotation(degrees);
        setFramePosition();
    }
}
