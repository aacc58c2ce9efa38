package com.norreria.libs.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ClasspathFileHandleResolver;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.I18NBundle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;

/**
 * Named resources and the game's own assets (assets/ is on the class path) read from a JSON
 * file, queued in an AssetManager, loaded and read back. Pixmaps and texts need no GL context.
 */
public class AssetsLoaderTest {

    private AssetsLoader loader;

    @BeforeClass
    public static void files() {
        GdxNativesLoader.load();
        Gdx.files = new Lwjgl3Files();
    }

    @Before
    public void load() {
        loader = new AssetsLoader();
        loader.load(Gdx.files.classpath("com/norreria/libs/loader/assets.json"),
                new AssetManager(new ClasspathFileHandleResolver()));
    }

    @Test
    public void loadsNamedResourcesAndAssets() {
        assertEquals(Color.RED, loader.get("wrong", Color.class));
        // A string names a resource registered before it; get(type) reads "default".
        assertSame(loader.get("wrong", Color.class), loader.get(Color.class));

        loader.loadAsset(new String[] {"logo", "texts"});
        Pixmap logo = loader.getAsset("logo");
        assertEquals(512, logo.getWidth());
        assertSame(logo, loader.getAsset("splash"));
        I18NBundle texts = loader.getAsset("texts");
        assertEquals("Best", texts.get("best_title"));
    }

    @Test
    public void unknownNamesFail() throws IOException {
        assertFails("No com.badlogic.gdx.graphics.Color registered with name: right", () -> loader.get("right", Color.class));
        String noAsset = "No " + AssetsLoader.Asset.class.getName() + " registered with name: icon";
        assertFails(noAsset, () -> loader.loadAsset("icon"));
        assertFails(noAsset, () -> loader.getAsset("icon"));

        // A string naming a resource not registered (yet), and a group of an unknown class.
        FileHandle file = new FileHandle(File.createTempFile("assets", ".json"));
        file.file().deleteOnExit();
        file.writeString("{ \"com.badlogic.gdx.graphics.Color\": { \"default\": \"later\" } }", false);
        assertFails("No com.badlogic.gdx.graphics.Color registered with name: later",
                () -> new AssetsLoader().load(file, new AssetManager()));
        file.writeString("{ \"com.example.Sprite\": {} }", false);
        assertFails("com.example.Sprite", () -> new AssetsLoader().load(file, new AssetManager()));
    }

    /** The job fails, first of all with the message given. */
    private static void assertFails(String message, Runnable job) {
        try {
            job.run();
            fail("no error: " + message);
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals(message, cause.getMessage());
        }
    }
}
