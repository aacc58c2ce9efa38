/*
 * Runs one ImmVibe session from start to end. It checks the version and the device count, opens a
 * device with a script and plays a UHL effect and a built-in effect. It then expects
 * stopAllPlayingEffects to stop both. Finally it expects a RuntimeException from a composite
 * device built on a missing device, from a closed handle and from any open after terminate.
 */
package com.dortara.uhl.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dortara.uhl.TouchSenseVersion;

import org.junit.Test;

/**
 * The haptics device wrapper on the device library's stand-in (stubs/native, ImmEmulatorJ).
 */
public class ImmVibeTest {

    /**
     * The values getEffectState is expected to return for a stopped and a playing effect.
     */
    private static final int NOT_PLAYING = 0;
    private static final int PLAYING = 1;

    @Test
    public void playsEffectsOnAnOpenedDevice() {
        ImmVibe vibe = ImmVibe.init(null);
        assertEquals(TouchSenseVersion.THREE_FIVE, vibe.getTSVersion());
        assertEquals(1, vibe.getDeviceCount());

        // The script is set as the device's property 0.
        int device = vibe.openDevice(0, "priority=1");
        assertEquals("priority=1", vibe.getDevicePropertyString(device, 0));

        int effect = vibe.playUHLEffect(device, 3);
        assertEquals(PLAYING, vibe.getEffectState(device, effect));

        int builtIn = vibe.playBuiltInEffect(device, 0);
        assertEquals(PLAYING, vibe.getEffectState(device, builtIn));

        vibe.stopAllPlayingEffects(device);
        assertEquals(NOT_PLAYING, vibe.getEffectState(device, effect));
        assertEquals(NOT_PLAYING, vibe.getEffectState(device, builtIn));

        vibe.closeDevice(device);
        // A composite device is built from the devices listed: there is no device 1.
        vibe.closeDevice(vibe.openCompositeDevice(new int[] {0}, 1, null));
        try {
            vibe.openCompositeDevice(new int[] {1}, 1, null);
            fail("composite device opened on a device that isn't there");
        } catch (RuntimeException expected) {
        }
        try {
            vibe.getDeviceState(device);
            fail("closed handle still open");
        } catch (RuntimeException expected) {
        }
        vibe.terminate();
        try {
            // Device 0 opened earlier in this test, so this throwing shows terminate ended the
            // session.
            vibe.openDevice(0);
            fail("device opened after terminate");
        } catch (RuntimeException expected) {
        }
    }
}
