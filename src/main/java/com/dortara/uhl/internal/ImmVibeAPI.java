/*
 * Declares the calls made on the haptics device library: starting and ending a session, reading
 * and setting capabilities and properties, opening and closing devices, and playing, changing and
 * stopping effects. The parameters keep three kinds of int apart. A deviceId is taken only by the
 * capability getters and openDevice. A deviceHandle is the int type that openDevice and
 * openCompositeDevice return. An effectHandle is the int type that the play and create calls
 * return.
 */
package com.dortara.uhl.internal;

import android.content.Context;

import com.dortara.uhl.TouchSenseVersion;

/**
 * The calls of the haptics device library (device handles, effect handles, properties).
 */
public interface ImmVibeAPI {

    void initialize(Context ctx);

    void terminate();

    /**
     * Takes a deviceId, as openDevice does, while the property getters below take a deviceHandle;
     * both are plain ints, so passing one for the other still compiles.
     */
    boolean getDeviceCapabilityBool(int deviceId, int capability);

    int getDeviceCapabilityInt32(int deviceId, int capability);

    String getDeviceCapabilityString(int deviceId, int capability);

    boolean getDevicePropertyBool(int deviceHandle, int deviceProperty);

    int getDevicePropertyInt32(int deviceHandle, int deviceProperty);

    String getDevicePropertyString(int deviceHandle, int devicePropertyEnum);

    int getDeviceCount();

    int getDeviceState(int deviceHandle);

    TouchSenseVersion getTSVersion();

    int getEffectState(int deviceHandle, int effectHandle);

    int getUHLEffectDuration(int effectHandle);

    boolean isEmulator();

    void pausePlayingEffect(int deviceHandle, int effectHandle);

    void resumePausedEffect(int deviceHandle, int effectHandle);

    int playUHLEffect(int deviceHandle, int effectHandle);

    void stopPlayingEffect(int deviceHandle, int effectHandle);

    void stopAllPlayingEffects(int deviceHandle);

    int createStreamingEffect(int deviceHandle);

    void destroyStreamingEffect(int deviceHandle, int effectHandle);

    /**
     * The length is passed apart from the array rather than read from it.
     */
    void playStreamingSample(int deviceHandle, int effectHandle, byte[] sampleData, int sampleLength);

    void playStreamingSampleWithOffset(int deviceHandle, int effectHandle, byte[] sampleData, int sampleLength, int timeOffsetMs);

    int playWaveformEffect(int deviceHandle, byte[] waveformData, int waveformDataOffset, int waveformDataLength, int amplitude, int updateIntervalInMilliSeconds);

    /**
     * The effect handle comes before the device handle here, the reverse of the play and stop
     * calls; swapping the two ints compiles without a warning.
     */
    int appendWaveformEffect(int effectHandle, int deviceHandle, byte[] waveformData, int waveformDataOffset, int waveformDataLength, int amplitude, int updateIntervalInMilliSeconds);

    int playMagSweepEffect(int deviceHandle, int magnitude, int sweepTime, int attackTime, int fadeTime, int attackLevel, int fadeLevel, int caps);

    int playPeriodicEffect(int deviceHandle, int magnitude, int sweep, int dutyCycle, int attack, int fade, int kind, int cap1, int cap2);

    /**
     * Effect handle first, then device handle, as in appendWaveformEffect.
     */
    void modifyPlayingMagSweepEffect(int effectHandle, int deviceHandle, int magnitude, int sweepTime, int attackTime, int fadeTime, int attackLevel, int fadeLevel, int caps);

    void modifyPlayingPeriodicEffect(int effectHandle, int deviceHandle, int magnitude, int sweep, int dutyCycle, int attack, int fade, int kind, int cap1, int cap2);

    int playIVTEffect(int deviceHandle, byte[] ivtData, int effectId);

    /**
     * The play rate is a byte, the only byte argument among these calls.
     */
    int playIVTEffectRepeat(int deviceHandle, byte[] ivtData, int effectId, byte effectPlayRate);

    int playIVTInterpolatedEffect(int deviceHandle, byte[] ivtData, int effectId, int interpolant);

    /**
     * Device handle first here, unlike modifyPlayingMagSweepEffect and
     * modifyPlayingPeriodicEffect.
     */
    void modifyPlayingInterpolatedEffectInterpolant(int deviceHandle, int effectHandle, int interpolant);

    void deleteIVTFile(String filename);

    void saveIVTFile(byte[] data, String filename);

    byte[] getBuiltInEffects();

    int openDevice(int deviceId);

    /**
     * Takes only a count of devices, with no list saying which ones.
     */
    int openCompositeDevice(int deviceCount);

    void closeDevice(int deviceHandle);

    void setDevicePropertyBool(int handle, int enumVal, boolean value);

    void setDevicePropertyInt32(int handle, int enumVal, int value);

    void setDevicePropertyString(int handle, int enumVal, String value);
}
