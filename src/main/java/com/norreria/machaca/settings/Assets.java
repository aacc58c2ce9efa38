package com.norreria.machaca.settings;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;

public class Assets {

    /**
     * Queues `count` files named by the pattern, its "{n}" replaced by 1 to count, and returns
     * their paths in that order.
     */
    public static <T> Array<String> loadListOfFiles(AssetManager manager, int count, String pattern,
                                                    Class<T> type) {
        Array<String> files = new Array<String>(count);
        for (int n = 1; n <= count; n++) {
            String file = pattern.replace("{n}", Integer.toString(n));
            manager.load(file, type);
            files.add(file);
        }
        return files;
    }
}
