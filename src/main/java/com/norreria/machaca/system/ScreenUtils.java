package com.norreria.machaca.system;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norreria.machaca.interfaces.INonScalable;
import com.norreria.machaca.settings.GameConfig;

/**
 * Layout helpers: design units to camera units, and the room the top ad banner takes.
 */
public class ScreenUtils {
    /**
     * Design units the top banner takes while ads are on (Tap moves its arrows by this much once
     * they are off).
     */
    private static final int AD_SPACE = 125;

    public static int DEVICE_WIDTH;
    public static int DEVICE_HEIGHT;
    public static boolean ADS_ENABLED = true;

    public static float getPositionWithVerticalScale(float value) {
        return value * GameConfig.RESIZE_SCALE_H;
    }

    public static float getPositionWithHorizontalScale(float value) {
        return value * GameConfig.RESIZE_SCALE_W;
    }

    public static float getScale() {
        return GameConfig.RESIZE_SCALE_H;
    }

    /**
     * 0 while ads are off.
     */
    public static int getAdSpace() {
        return ADS_ENABLED ? AD_SPACE : 0;
    }

    public static int getAdSpace(int offset) {
        return getAdSpace() + offset;
    }

    /**
     * Scales the group's direct children, except those marked INonScalable.
     */
    public static void setChildrenScale(Group group) {
        float scale = getScale();
        if (scale == 1f) {
            return;
        }
        for (Actor child : group.getChildren()) {
            if (child instanceof INonScalable) {
                continue;
            }
            if (child instanceof Label) {
                ((Label) child).setFontScale(scale);
            } else if (child instanceof Group) {
                ((Group) child).setTransform(true);
            }
            child.setScale(scale);
        }
    }
}
