/*
 * Maps each kind of share message, a score result or the app itself, to its text key.
 */
package com.norreria.machaca.enums;

public enum SocialMessages {
    RESULT("share_score_message"),
    APP("share_app_message");
    private String key;

    SocialMessages(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
