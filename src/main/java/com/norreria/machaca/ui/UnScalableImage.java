/*
 * A plain Image built from a texture that also carries the INonScalable type and adds no behaviour
 * of its own.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norreria.machaca.interfaces.INonScalable;

public class UnScalableImage extends Image implements INonScalable {

    public UnScalableImage(Texture texture) {
        super(texture);
    }
}
