package org.norreria.libs.social;

/**
 * A games service that achievements and scores are sent to.
 */
public interface AchievementsProvider {

    boolean isInitialized();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    boolean isSignIn();

    void setSignIn(boolean signIn);

    void signIn();

    void submitScore(String id, int score);

    void unlock(String achievementId);
}
