package com.norreria.machaca.windows;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.norreria.machaca.system.ScreenUtils;

/**
 * The menu's window: the game's logo, centred near the top, below the ad banner while ads are on.
 */
public class Logo extends Base {

    /**
     * Design units between the top edge (or the banner) and the logo.
     */
    private static final int TOP = 200;

    private final Cell<Image> logoCell;

    public Logo(Texture logo, Skin skin) {
        super(skin, "logo");
        logoCell = add(new Image(logo))
                .size(logo.getWidth() * ScreenUtils.getScale(), logo.getHeight() * ScreenUtils.getScale())
                .expand().top();
        placeLogo(ScreenUtils.ADS_ENABLED);
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        super.setAdsEnabled(enabled);
        placeLogo(enabled);
    }

    private void placeLogo(boolean adsEnabled) {
        // ScreenUtils.ADS_ENABLED may still be on when ads are turned off, so the flag decides.
        logoCell.padTop(ScreenUtils.getPositionWithVerticalScale((adsEnabled ? ScreenUtils.getAdSpace() : 0) + TOP));
        invalidate();
    }
}
