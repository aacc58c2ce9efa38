/*
 * Game activity that answers false to logIntoGoogleOnInit and skips haptic setup.
 */
package com.norreria.libs;

public abstract class SimpleGameActivity extends GameActivity {
    @Override
    protected boolean logIntoGoogleOnInit() {
        return false;
    }

    @Override
    protected void initializeHaptic() {
    }
}
