package org.norreria.libs.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Builds the orthographic cameras the screens share.
 */
public final class CameraHelper {

    private CameraHelper() {
    }

    /**
     * @param centered true puts the camera's centre at the viewport's centre (origin bottom left,
     *                 y-up); false leaves it at the origin
     */
    public static OrthographicCamera createCamera(boolean centered, float width, float height) {
        OrthographicCamera camera = new OrthographicCamera(width, height);
        if (centered) {
            camera.setToOrtho(false, width, height);
        }
        return camera;
    }
}
