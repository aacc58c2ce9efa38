/*
 * A Meter turned 90 degrees at construction. The turn goes through Meter.setRotation, so the frame
 * rotates with it and takes the rotated offset.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class VerticalMeter extends Meter {

    public VerticalMeter(Sprite background, Texture knobTexture,  Sprite frameSprite) {
        super(background, knobTexture, frameSprite);

        setRotation(90);
    }

}
