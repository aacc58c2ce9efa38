package com.norreria.machaca.settings;

/**
 * Camera size and the scales from the design size (1080 x 1920 portrait), which the layout numbers
 * in the screens are written for, to the camera size.
 */
public class GameConfig {
    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    public static int CAMERA_WIDTH = DESIGN_WIDTH;
    public static int CAMERA_HEIGHT = DESIGN_HEIGHT;
    public static float RESIZE_SCALE_W = 1f;
    public static float RESIZE_SCALE_H = 1f;

    /**
     * Replaces the camera size and keeps both scales in step with it.
     */
    public static void setCameraSize(int width, int height) {
        CAMERA_WIDTH = width;
        CAMERA_HEIGHT = height;
        RESIZE_SCALE_W = (float) width / DESIGN_WIDTH;
        RESIZE_SCALE_H = (float) height / DESIGN_HEIGHT;
    }
}
