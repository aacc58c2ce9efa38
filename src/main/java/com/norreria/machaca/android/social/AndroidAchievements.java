/*
 * Keeps the Android achievements provider's two flags: an enabled flag, which also answers whether
 * the provider is initialized, and a signed-in flag that callers set directly. Sign-in, score and
 * unlock requests leave both flags unchanged.
 */
package com.norreria.machaca.android.social;

import org.norreria.libs.social.AchievementsProvider;

@SuppressWarnings("unused")
public class AndroidAchievements implements AchievementsProvider {

    private boolean signedIn;
    private boolean enabled;

    /**
     * Starts enabled and signed out, so isInitialized reports true until setEnabled(false) is
     * called.
     */
    public AndroidAchievements() {
        signedIn = false;
        enabled = true;
    }

    @Override
    public boolean isInitialized() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isSignIn() {
        return signedIn;
    }

    @Override
    public void setSignIn(boolean signIn) {
        this.signedIn = signIn;
    }

    private boolean isAvailable() {
        return true;
    }

    @Override
    public void signIn() {
    }

    @Override
    public void submitScore(String id, int score) {
    }

    @Override
    public void unlock(String achievementId) {
    }
}
