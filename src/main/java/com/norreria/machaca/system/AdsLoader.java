package com.norreria.machaca.system;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The internal ads. The config file is {"ads": [{"image": "ads/ad1.png", "link": "https://..."}]};
 * the images are queued on the manager when the loader is made.
 */
public class AdsLoader {

    public static class Ad {
        public final Texture texture;
        public final String link;

        public Ad(Texture texture, String link) {
            this.texture = texture;
            this.link = link;
        }
    }

    private final AssetManager manager;
    private final HashMap<String, String> links = new HashMap<String, String>();

    public AdsLoader(AssetManager manager, FileHandle config) {
        this.manager = manager;
        for (JsonValue ad : new JsonReader().parse(config).get("ads")) {
            links.put(ad.getString("image"), ad.getString("link"));
            manager.load(ad.getString("image"), Texture.class);
        }
    }

    /**
     * The ads by image path. Call it once the manager has finished loading.
     */
    public HashMap<String, Ad> getAll() {
        HashMap<String, Ad> all = new HashMap<String, Ad>();
        for (Map.Entry<String, String> e : links.entrySet()) {
            all.put(e.getKey(), new Ad(manager.get(e.getKey(), Texture.class), e.getValue()));
        }
        return all;
    }
}
