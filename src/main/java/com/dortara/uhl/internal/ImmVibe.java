/*
 * Java side of a native haptics library. The static block loads one of two native libraries, and
 * init creates one shared instance whose constructor runs native initialization. Nearly every
 * public method passes its arguments unchanged to a private native counterpart and returns that
 * result. openDevice and openCompositeDevice return an int that closeDevice and the set-property
 * calls accept; the overloads taking a script also write it to string property 0 and close the
 * handle again if that write fails. getTSVersion turns a native integer into an enum, and the
 * built-in effect methods feed native effect data into the IVT play calls.
 */
package com.dortara.uhl.internal;

import android.content.Context;

import com.dortara.uhl.TouchSenseVersion;

/**
 * Declared final, and its constructor is private, so instances come only from init.
 */
public final class ImmVibe implements ImmVibeAPI {
    private static final boolean DEBUG = false;
    public static final String TAG = "com.dortara.uhl.internal.ImmVibe";
    /**
     * Shared instance, null until the first init call. Nothing shown resets it, so it stays set
     * even after terminate.
     */
    private static ImmVibe sInstance = null;

    /**
     * Returns the built-in effect data as bytes. playBuiltInEffect, playBuiltInEffectRepeat and
     * getBuiltInEffects each call it again on every use rather than keeping a copy in a field.
     */
    private native byte[] GetBuiltInEffects();

    private native void SaveIVTFile(byte[] data, String filename);

    static {
        // Runs once, when the class is initialized and before any native method here can be bound.
        // CUHL is tried first, and ImmEmulatorJ is loaded only when CUHL cannot be linked. If the
        // fallback also fails, its UnsatisfiedLinkError escapes class initialization and the class
        // cannot be used.
        try {
            System.loadLibrary("CUHL");
        } catch (UnsatisfiedLinkError e) {
            System.loadLibrary("ImmEmulatorJ");
        }
    }

    /**
     * Synchronized so that concurrent first calls build just one instance. Only the call that
     * creates the instance uses its context; later calls ignore their argument and return the
     * existing object.
     */
    public static synchronized ImmVibe init(Context context) {
        if (sInstance == null) {
            sInstance = new ImmVibe(context);
        }
        return sInstance;
    }

    /**
     * Returns null until init has run; it never creates the instance itself.
     */
    public static synchronized ImmVibe getInstance() {
        return sInstance;
    }

    /**
     * Creating the instance and native initialization are one step, so an ImmVibe obtained from
     * init has already called Initialize2 with the context given to that first init call.
     */
    private ImmVibe(Context ctx) {
        initialize(ctx);
    }

    /**
     * Public as well, so each call runs Initialize2 again with the given context, with no check
     * against the singleton state kept by init.
     */
    @Override
    public final void initialize(Context ctx) {
        Initialize2(ctx);
    }

    private native void Initialize2(Context ctx);

    /**
     * Calls only Terminate2 and leaves sInstance in place, so getInstance still returns this
     * object afterwards.
     */
    @Override
    public final void terminate() {
        Terminate2();
    }

    private native void Terminate2();

    @Override
    public final boolean getDeviceCapabilityBool(int deviceId, int capability) {
        return GetDeviceCapabilityBool(deviceId, capability);
    }

    private native boolean GetDeviceCapabilityBool(int deviceId, int capability);

    @Override
    public final int getDeviceCapabilityInt32(int deviceId, int capability) {
        return GetDeviceCapabilityInt32(deviceId, capability);
    }

    private native int GetDeviceCapabilityInt32(int deviceId, int capability);

    @Override
    public final String getDeviceCapabilityString(int deviceId, int capability) {
        return GetDeviceCapabilityString(deviceId, capability);
    }

    private native String GetDeviceCapabilityString(int deviceId, int capability);

    @Override
    public final boolean getDevicePropertyBool(int deviceHandle, int deviceProperty) {
        return GetDevicePropertyBool(deviceHandle, deviceProperty);
    }

    private native boolean GetDevicePropertyBool(int deviceHandle, int deviceProperty);

    @Override
    public final int getDevicePropertyInt32(int deviceHandle, int deviceProperty) {
        return GetDevicePropertyInt32(deviceHandle, deviceProperty);
    }

    private native int GetDevicePropertyInt32(int deviceHandle, int deviceProperty);

    @Override
    public final String getDevicePropertyString(int deviceHandle, int devicePropertyEnum) {
        return GetDevicePropertyString(deviceHandle, devicePropertyEnum);
    }

    private native String GetDevicePropertyString(int deviceHandle, int devicePropertyEnum);

    @Override
    public final int getDeviceCount() {
        return GetDeviceCount();
    }

    private native int GetDeviceCount();

    public final int getDeviceKernelParameter(int nHandle, int nParamId) {
        return GetDeviceKernelParameter(nHandle, nParamId);
    }

    private native int GetDeviceKernelParameter(int nHandle, int nParamId);

    @Override
    public final int getDeviceState(int deviceHandle) {
        return GetDeviceState(deviceHandle);
    }

    private native int GetDeviceState(int deviceHandle);

    /**
     * Maps the native integer to the version enum. 20, 33, 34 and 35 each have their own constant,
     * and any other value, for example 30, becomes UNKNOWN instead of throwing. A value the native
     * side adds later stays UNKNOWN until a case is added here.
     */
    @Override
    public final TouchSenseVersion getTSVersion() {
        switch (GetTSVersion()) {
            case 20:
                return TouchSenseVersion.TWO_ZERO;
            case 33:
                return TouchSenseVersion.THREE_THREE;
            case 34:
                return TouchSenseVersion.THREE_FOUR;
            case 35:
                return TouchSenseVersion.THREE_FIVE;
            default:
                return TouchSenseVersion.UNKNOWN;
        }
    }

    private native int GetTSVersion();

    @Override
    public final int getEffectState(int deviceHandle, int effectHandle) {
        return GetEffectState(deviceHandle, effectHandle);
    }

    private native int GetEffectState(int deviceHandle, int effectHandle);

    @Override
    public final int getUHLEffectDuration(int effectHandle) {
        return GetUHLEffectDuration(effectHandle);
    }

    private native int GetUHLEffectDuration(int effectHandle);

    @Override
    public final boolean isEmulator() {
        return IsEmulator();
    }

    private native boolean IsEmulator();

    @Override
    public final void pausePlayingEffect(int deviceHandle, int effectHandle) {
        PausePlayingEffect(deviceHandle, effectHandle);
    }

    private native void PausePlayingEffect(int deviceHandle, int effectHandle);

    @Override
    public final void resumePausedEffect(int deviceHandle, int effectHandle) {
        ResumePausedEffect(deviceHandle, effectHandle);
    }

    private native void ResumePausedEffect(int deviceHandle, int effectHandle);

    /**
     * Returns the native int result. The stop, pause and resume calls return nothing, so only the
     * play and create calls hand a value back to the caller.
     */
    @Override
    public final int playUHLEffect(int deviceHandle, int effectHandle) {
        return PlayUHLEffect(deviceHandle, effectHandle);
    }

    private native int PlayUHLEffect(int deviceHandle, int effectHandle);

    @Override
    public final void stopPlayingEffect(int deviceHandle, int effectHandle) {
        StopPlayingEffect(deviceHandle, effectHandle);
    }

    private native void StopPlayingEffect(int deviceHandle, int effectHandle);

    @Override
    public final void stopAllPlayingEffects(int deviceHandle) {
        StopAllPlayingEffects(deviceHandle);
    }

    private native void StopAllPlayingEffects(int deviceHandle);

    @Override
    public final int createStreamingEffect(int deviceHandle) {
        return CreateStreamingEffect(deviceHandle);
    }

    private native int CreateStreamingEffect(int deviceHandle);

    @Override
    public final void destroyStreamingEffect(int deviceHandle, int effectHandle) {
        DestroyStreamingEffect(deviceHandle, effectHandle);
    }

    private native void DestroyStreamingEffect(int deviceHandle, int effectHandle);

    /**
     * The array and sampleLength are passed separately and unchanged, so the length given, not
     * sampleData.length, is what native receives.
     */
    @Override
    public final void playStreamingSample(int deviceHandle, int effectHandle, byte[] sampleData, int sampleLength) {
        PlayStreamingSample(deviceHandle, effectHandle, sampleData, sampleLength);
    }

    private native void PlayStreamingSample(int deviceHandle, int effectHandle, byte[] sampleData, int sampleLength);

    @Override
    public final void playStreamingSampleWithOffset(int deviceHandle, int effectHandle, byte[] sampleData, int sampleLength, int timeOffsetMs) {
        PlayStreamingSampleWithOffset(deviceHandle, effectHandle, sampleData, sampleLength, timeOffsetMs);
    }

    private native void PlayStreamingSampleWithOffset(int deviceHandle, int effectHandle, byte[] sampleData, int sampleLength, int timeOffsetMs);

    /**
     * waveformData, its offset and its length reach native exactly as given; this method does no
     * range check of its own.
     */
    @Override
    public final int playWaveformEffect(int deviceHandle, byte[] waveformData, int waveformDataOffset, int waveformDataLength, int amplitude, int updateIntervalInMilliSeconds) {
        return PlayWaveformEffect(deviceHandle, waveformData, waveformDataOffset, waveformDataLength, amplitude, updateIntervalInMilliSeconds);
    }

    private native int PlayWaveformEffect(int deviceHandle, byte[] waveformData, int waveformDataOffset, int waveformDataLength, int amplitude, int updateIntervalInMilliSeconds);

    /**
     * The effect handle comes before the device handle here, the reverse of playWaveformEffect,
     * and the order is passed to native unchanged.
     */
    @Override
    public final int appendWaveformEffect(int effectHandle, int deviceHandle, byte[] waveformData, int waveformDataOffset, int waveformDataLength, int amplitude, int updateIntervalInMilliSeconds) {
        return AppendWaveformEffect(effectHandle, deviceHandle, waveformData, waveformDataOffset, waveformDataLength, amplitude, updateIntervalInMilliSeconds);
    }

    private native int AppendWaveformEffect(int effectHandle, int deviceHandle, byte[] waveformData, int waveformDataOffset, int waveformDataLength, int amplitude, int updateIntervalInMilliSeconds);

    @Override
    public final int playMagSweepEffect(int deviceHandle, int magnitude, int sweepTime, int attackTime, int fadeTime, int attackLevel, int fadeLevel, int caps) {
        return PlayMagSweepEffect(deviceHandle, magnitude, sweepTime, attackTime, fadeTime, attackLevel, fadeLevel, caps);
    }

    private native int PlayMagSweepEffect(int deviceHandle, int magnitude, int sweepTime, int attackTime, int fadeTime, int attackLevel, int fadeLevel, int caps);

    @Override
    public final int playPeriodicEffect(int deviceHandle, int magnitude, int sweep, int dutyCycle, int attack, int fade, int kind, int cap1, int cap2) {
        return PlayPeriodicEffect(deviceHandle, magnitude, sweep, dutyCycle, attack, fade, kind, cap1, cap2);
    }

    private native int PlayPeriodicEffect(int deviceHandle, int magnitude, int sweep, int dutyCycle, int attack, int fade, int kind, int cap1, int cap2);

    /**
     * As with appendWaveformEffect, the effect handle is the first argument and the device handle
     * the second.
     */
    @Override
    public final void modifyPlayingMagSweepEffect(int effectHandle, int deviceHandle, int magnitude, int sweepTime, int attackTime, int fadeTime, int attackLevel, int fadeLevel, int caps) {
        ModifyPlayingMagSweepEffect(effectHandle, deviceHandle, magnitude, sweepTime, attackTime, fadeTime, attackLevel, fadeLevel, caps);
    }

    private native void ModifyPlayingMagSweepEffect(int effectHandle, int deviceHandle, int magnitude, int sweepTime, int attackTime, int fadeTime, int attackLevel, int fadeLevel, int caps);

    /**
     * Same argument order as modifyPlayingMagSweepEffect: effect handle first, then device handle.
     */
    @Override
    public final void modifyPlayingPeriodicEffect(int effectHandle, int deviceHandle, int magnitude, int sweep, int dutyCycle, int attack, int fade, int kind, int cap1, int cap2) {
        ModifyPlayingPeriodicEffect(effectHandle, deviceHandle, magnitude, sweep, dutyCycle, attack, fade, kind, cap1, cap2);
    }

    private native void ModifyPlayingPeriodicEffect(int effectHandle, int deviceHandle, int magnitude, int sweep, int dutyCycle, int attack, int fade, int kind, int cap1, int cap2);

    /**
     * Fetches the built-in effect data on every call and plays effectId from it through the repeat
     * variant. This is the same as calling playIVTEffectRepeat with the array from
     * getBuiltInEffects.
     */
    public final int playBuiltInEffectRepeat(int deviceHandle, int effectId, byte effectPlayRate) {
        return PlayIVTEffectRepeat(deviceHandle, GetBuiltInEffects(), effectId, effectPlayRate);
    }

    /**
     * Same as playIVTEffect with the array returned by getBuiltInEffects, which is fetched again
     * on each call.
     */
    public final int playBuiltInEffect(int deviceHandle, int effectId) {
        return PlayIVTEffect(deviceHandle, GetBuiltInEffects(), effectId);
    }

    @Override
    public final int playIVTEffect(int deviceHandle, byte[] ivtData, int effectId) {
        return PlayIVTEffect(deviceHandle, ivtData, effectId);
    }

    private native int PlayIVTEffect(int deviceHandle, byte[] ivtData, int effectId);

    @Override
    public final int playIVTEffectRepeat(int deviceHandle, byte[] ivtData, int effectId, byte effectPlayRate) {
        return PlayIVTEffectRepeat(deviceHandle, ivtData, effectId, effectPlayRate);
    }

    private native int PlayIVTEffectRepeat(int deviceHandle, byte[] ivtData, int effectId, byte effectPlayRate);

    @Override
    public final int playIVTInterpolatedEffect(int deviceHandle, byte[] ivtData, int effectId, int interpolant) {
        return PlayIVTInterpolatedEffect(deviceHandle, ivtData, effectId, interpolant);
    }

    private native int PlayIVTInterpolatedEffect(int deviceHandle, byte[] ivtData, int effectId, int interpolant);

    /**
     * Unlike the other modify calls, this one takes the device handle first and the effect handle
     * second.
     */
    @Override
    public final void modifyPlayingInterpolatedEffectInterpolant(int deviceHandle, int effectHandle, int interpolant) {
        ModifyPlayingInterpolatedEffectInterpolant(deviceHandle, effectHandle, interpolant);
    }

    private native void ModifyPlayingInterpolatedEffectInterpolant(int deviceHandle, int effectHandle, int interpolant);

    @Override
    public final void deleteIVTFile(String filename) {
        DeleteIVTFile(filename);
    }

    private native void DeleteIVTFile(String filename);

    @Override
    public final void saveIVTFile(byte[] data, String filename) {
        SaveIVTFile(data, filename);
    }

    @Override
    public final byte[] getBuiltInEffects() {
        return GetBuiltInEffects();
    }

    /**
     * Opens the device, then writes csScript to string property 0 of the new handle, but only when
     * csScript is neither null nor empty. Example: csScript "" skips the write and returns the
     * same handle openDevice(int) would. If the write throws, the caller gets a RuntimeException
     * that carries only the message text, not the original exception as its cause.
     */
    public final int openDevice(int deviceId, String csScript) {
        int d = OpenDevice2(deviceId);
        if (csScript != null && !csScript.equals("")) {
            try {
                setDevicePropertyString(d, 0, csScript);
            } catch (Exception ex) {
                // The caller never receives d when the script write fails, so it is closed here
                // before the exception leaves.
                CloseDevice2(d);
                throw new RuntimeException(ex.getMessage());
            }
        }
        return d;
    }

    /**
     * Same script handling as openDevice(int, String). deviceIndices goes to native as the first
     * argument, where openCompositeDevice(int) passes null.
     */
    public final int openCompositeDevice(int[] deviceIndices, int deviceId, String csScript) {
        int d = OpenCompositeDevice2(deviceIndices, deviceId);
        if (csScript != null && !csScript.equals("")) {
            try {
                setDevicePropertyString(d, 0, csScript);
            } catch (Exception ex) {
                CloseDevice2(d);
                throw new RuntimeException(ex.getMessage());
            }
        }
        return d;
    }

    @Override
    public final int openDevice(int deviceId) {
        return OpenDevice2(deviceId);
    }

    private native int OpenDevice2(int deviceId);

    /**
     * Passes null for the index array and deviceCount as the second argument, the slot the other
     * overload fills with deviceId.
     */
    @Override
    public final int openCompositeDevice(int deviceCount) {
        return OpenCompositeDevice2(null, deviceCount);
    }

    private native int OpenCompositeDevice2(int[] deviceIndices, int deviceCount);

    /**
     * A handle of -1 is not sent to native, so closing a variable that still holds -1 does
     * nothing.
     */
    @Override
    public final void closeDevice(int deviceHandle) {
        if (deviceHandle != -1) {
            CloseDevice2(deviceHandle);
        }
    }

    private native void CloseDevice2(int deviceHandle);

    @Override
    public final void setDevicePropertyBool(int handle, int enumVal, boolean value) {
        SetDevicePropertyBool(handle, enumVal, value);
    }

    private native void SetDevicePropertyBool(int handle, int enumVal, boolean value);

    @Override
    public final void setDevicePropertyInt32(int handle, int enumVal, int value) {
        SetDevicePropertyInt32(handle, enumVal, value);
    }

    private native void SetDevicePropertyInt32(int handle, int enumVal, int value);

    @Override
    public final void setDevicePropertyString(int handle, int enumVal, String value) {
        SetDevicePropertyString(handle, enumVal, value);
    }

    private native void SetDevicePropertyString(int handle, int enumVal, String value);

    /**
     * Returns the native int result unchanged, unlike the set-property calls, which return
     * nothing.
     */
    public final int setDeviceKernelParameter(int nHandle, int nParamId, int nParam) {
        return SetDeviceKernelParameter(nHandle, nParamId, nParam);
    }

    private native int SetDeviceKernelParameter(int nHandle, int nParamId, int nParam);
}
