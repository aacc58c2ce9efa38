package org.norreria.libs.language;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

/**
 * The game's texts, from the I18NBundle at assets/i18n/strings (strings.properties is the English
 * default, strings_&lt;language&gt;.properties the others; a key missing there falls back to it).
 */
public final class LanguagesManager {

    private static final String BUNDLE = "i18n/strings";
    private static LanguagesManager instance;

    private I18NBundle bundle;

    private LanguagesManager() {
    }

    public static synchronized LanguagesManager getInstance() {
        if (instance == null) {
            instance = new LanguagesManager();
        }
        return instance;
    }

    /**
     * Loads the texts for the language (an ISO 639 code such as "es"), or the default ones when
     * there are none for it.
     */
    public void initialize(String language) {
        bundle = I18NBundle.createBundle(Gdx.files.internal(BUNDLE), new Locale(language));
    }

    public String get(String key) {
        return bundle().get(key);
    }

    /**
     * The text with {0}, {1}… replaced by the args.
     */
    public String get(String key, Object... args) {
        return bundle().format(key, args);
    }

    /**
     * Before initialize (e.g. the activity asking for a title) the device's language is used.
     */
    private I18NBundle bundle() {
        if (bundle == null) {
            initialize(Locale.getDefault().getLanguage());
        }
        return bundle;
    }
}
