/*
 * Stand-in for the haptics device library that com.dortara.uhl.internal.ImmVibe loads
 * ("CUHL" on a device, "ImmEmulatorJ" as its fallback). No vibration motor is driven: it keeps a
 * small device in memory instead. One device can be opened several times; each open gives a
 * handle with its own properties; effects played on a handle are playing until stopped, and can
 * be paused and resumed. Errors are thrown as RuntimeException, as ImmVibe expects.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_dortara_uhl_internal_ImmVibe_##name
#define DEVICE_COUNT 1
#define MAX_HANDLES 8
#define MAX_EFFECTS 32
#define MAX_PROPS 32
#define UHL_EFFECTS 8
#define TS_VERSION 35            /* read by ImmVibe.getTSVersion as THREE_FIVE */
#define NOT_PLAYING 0
#define PLAYING 1
#define PAUSED 2
#define ATTACHED 1               /* device state bits */
#define BUSY 2

typedef struct {
    int open;
    jint ints[MAX_PROPS], kernel[MAX_PROPS];
    jboolean bools[MAX_PROPS];
    char *strings[MAX_PROPS];
} Handle;

typedef struct {
    jint id;                     /* 0: free slot */
    jint device;
    jint state;
    int streaming;               /* kept until destroyed, even when not playing */
} Effect;

static int initialized;
static Handle handles[MAX_HANDLES];
static Effect effects[MAX_EFFECTS];
static jint nextEffectId = 1;
static const jint uhlDurations[UHL_EFFECTS] = {30, 50, 80, 100, 150, 250, 500, 1000};
static const jbyte builtInEffects[] = {'I', 'V', 'T', 1, UHL_EFFECTS};

/* Throws and returns 0, so callers can write: if (...) return fail(env, "..."); */
static int fail(JNIEnv *env, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), message);
    return 0;
}

static int ready(JNIEnv *env) {
    return initialized ? 1 : fail(env, "haptics library not initialized");
}

static Handle *handle(JNIEnv *env, jint h) {
    if (!ready(env)) return NULL;
    if (h < 1 || h > MAX_HANDLES || !handles[h - 1].open) {
        fail(env, "invalid device handle");
        return NULL;
    }
    return &handles[h - 1];
}

static int prop(JNIEnv *env, jint p) {
    return (p >= 0 && p < MAX_PROPS) ? 1 : fail(env, "invalid property");
}

static Effect *effect(JNIEnv *env, jint device, jint id) {
    if (!handle(env, device)) return NULL;
    for (int i = 0; i < MAX_EFFECTS; i++)
        if (id > 0 && effects[i].id == id && effects[i].device == device) return &effects[i];
    fail(env, "invalid effect handle");
    return NULL;
}

/* Starts a new effect on the device; returns its handle, 0 on error. */
static jint play(JNIEnv *env, jint device, int state, int streaming) {
    if (!handle(env, device)) return 0;
    for (int i = 0; i < MAX_EFFECTS; i++) {
        Effect *e = &effects[i];
        if (e->id == 0 || (e->state == NOT_PLAYING && !e->streaming)) {
            e->id = nextEffectId++;
            e->device = device;
            e->state = state;
            e->streaming = streaming;
            return e->id;
        }
    }
    return fail(env, "too many effects");
}

static jint playData(JNIEnv *env, jint device, jbyteArray data, jint offset, jint length) {
    if (data == NULL || offset < 0 || length < 1 || offset + length > (*env)->GetArrayLength(env, data))
        return fail(env, "invalid effect data");
    return play(env, device, PLAYING, 0);
}

static void closeHandle(jint h) {
    for (int i = 0; i < MAX_EFFECTS; i++)
        if (effects[i].device == h) effects[i].id = 0;
    for (int p = 0; p < MAX_PROPS; p++) free(handles[h - 1].strings[p]);
    memset(&handles[h - 1], 0, sizeof(Handle));
}

static jint openHandle(JNIEnv *env) {
    if (!ready(env)) return 0;
    for (int h = 1; h <= MAX_HANDLES; h++)
        if (!handles[h - 1].open) {
            handles[h - 1].open = 1;
            return h;
        }
    return fail(env, "too many open handles");
}

JNIEXPORT void FN(Initialize2)(JNIEnv *env, jobject self, jobject context) {
    initialized = 1;
}

JNIEXPORT void FN(Terminate2)(JNIEnv *env, jobject self) {
    if (!ready(env)) return;
    for (int h = 1; h <= MAX_HANDLES; h++)
        if (handles[h - 1].open) closeHandle(h);
    initialized = 0;
}

JNIEXPORT jint FN(GetDeviceCount)(JNIEnv *env, jobject self) {
    return ready(env) ? DEVICE_COUNT : 0;
}

JNIEXPORT jint FN(GetTSVersion)(JNIEnv *env, jobject self) {
    return TS_VERSION;
}

JNIEXPORT jboolean FN(IsEmulator)(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

JNIEXPORT jint FN(OpenDevice2)(JNIEnv *env, jobject self, jint index) {
    if (initialized && (index < 0 || index >= DEVICE_COUNT)) return fail(env, "invalid device index");
    return openHandle(env);
}

/* indices may be null: the first count devices; else the count devices it lists */
JNIEXPORT jint FN(OpenCompositeDevice2)(JNIEnv *env, jobject self, jintArray indices, jint count) {
    if (initialized && (count < 1 || count > DEVICE_COUNT)) return fail(env, "invalid device count");
    if (initialized && indices) {
        if ((*env)->GetArrayLength(env, indices) < count) return fail(env, "invalid device count");
        jint listed[DEVICE_COUNT];
        (*env)->GetIntArrayRegion(env, indices, 0, count, listed);
        for (int i = 0; i < count; i++)
            if (listed[i] < 0 || listed[i] >= DEVICE_COUNT) return fail(env, "invalid device index");
    }
    return openHandle(env);
}

JNIEXPORT void FN(CloseDevice2)(JNIEnv *env, jobject self, jint h) {
    if (handle(env, h)) closeHandle(h);
}

JNIEXPORT jint FN(GetDeviceState)(JNIEnv *env, jobject self, jint h) {
    if (!handle(env, h)) return 0;
    for (int i = 0; i < MAX_EFFECTS; i++)
        if (effects[i].id && effects[i].device == h && effects[i].state == PLAYING) return ATTACHED | BUSY;
    return ATTACHED;
}

static int deviceIndex(JNIEnv *env, jint index) {
    return !ready(env) ? 0 : (index >= 0 && index < DEVICE_COUNT) ? 1 : fail(env, "invalid device index");
}

JNIEXPORT jboolean FN(GetDeviceCapabilityBool)(JNIEnv *env, jobject self, jint index, jint cap) {
    return deviceIndex(env, index) ? JNI_TRUE : JNI_FALSE;
}

/* Every numeric capability reads as the number of effects the device can hold. */
JNIEXPORT jint FN(GetDeviceCapabilityInt32)(JNIEnv *env, jobject self, jint index, jint cap) {
    return deviceIndex(env, index) ? MAX_EFFECTS : 0;
}

JNIEXPORT jstring FN(GetDeviceCapabilityString)(JNIEnv *env, jobject self, jint index, jint cap) {
    return deviceIndex(env, index) ? (*env)->NewStringUTF(env, "ImmEmulatorJ device") : NULL;
}

JNIEXPORT void FN(SetDevicePropertyBool)(JNIEnv *env, jobject self, jint h, jint p, jboolean v) {
    Handle *d = handle(env, h);
    if (d && prop(env, p)) d->bools[p] = v;
}

JNIEXPORT jboolean FN(GetDevicePropertyBool)(JNIEnv *env, jobject self, jint h, jint p) {
    Handle *d = handle(env, h);
    return d && prop(env, p) ? d->bools[p] : JNI_FALSE;
}

JNIEXPORT void FN(SetDevicePropertyInt32)(JNIEnv *env, jobject self, jint h, jint p, jint v) {
    Handle *d = handle(env, h);
    if (d && prop(env, p)) d->ints[p] = v;
}

JNIEXPORT jint FN(GetDevicePropertyInt32)(JNIEnv *env, jobject self, jint h, jint p) {
    Handle *d = handle(env, h);
    return d && prop(env, p) ? d->ints[p] : 0;
}

JNIEXPORT void FN(SetDevicePropertyString)(JNIEnv *env, jobject self, jint h, jint p, jstring v) {
    Handle *d = handle(env, h);
    if (!d || !prop(env, p)) return;
    if (v == NULL) { fail(env, "invalid property value"); return; }
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    free(d->strings[p]);
    d->strings[p] = strdup(s);
    (*env)->ReleaseStringUTFChars(env, v, s);
}

/* A property never set reads as "". */
JNIEXPORT jstring FN(GetDevicePropertyString)(JNIEnv *env, jobject self, jint h, jint p) {
    Handle *d = handle(env, h);
    if (!d || !prop(env, p)) return NULL;
    return (*env)->NewStringUTF(env, d->strings[p] ? d->strings[p] : "");
}

JNIEXPORT jint FN(SetDeviceKernelParameter)(JNIEnv *env, jobject self, jint h, jint p, jint v) {
    Handle *d = handle(env, h);
    if (d && prop(env, p)) d->kernel[p] = v;
    return 0;
}

JNIEXPORT jint FN(GetDeviceKernelParameter)(JNIEnv *env, jobject self, jint h, jint p) {
    Handle *d = handle(env, h);
    return d && prop(env, p) ? d->kernel[p] : 0;
}

JNIEXPORT jint FN(GetEffectState)(JNIEnv *env, jobject self, jint h, jint id) {
    Effect *e = effect(env, h, id);
    return e ? e->state : NOT_PLAYING;
}

JNIEXPORT void FN(PausePlayingEffect)(JNIEnv *env, jobject self, jint h, jint id) {
    Effect *e = effect(env, h, id);
    if (e && e->state != PLAYING) fail(env, "effect not playing");
    else if (e) e->state = PAUSED;
}

JNIEXPORT void FN(ResumePausedEffect)(JNIEnv *env, jobject self, jint h, jint id) {
    Effect *e = effect(env, h, id);
    if (e && e->state != PAUSED) fail(env, "effect not paused");
    else if (e) e->state = PLAYING;
}

JNIEXPORT void FN(StopPlayingEffect)(JNIEnv *env, jobject self, jint h, jint id) {
    Effect *e = effect(env, h, id);
    if (e) e->state = NOT_PLAYING;
}

JNIEXPORT void FN(StopAllPlayingEffects)(JNIEnv *env, jobject self, jint h) {
    if (!handle(env, h)) return;
    for (int i = 0; i < MAX_EFFECTS; i++)
        if (effects[i].device == h) effects[i].state = NOT_PLAYING;
}

JNIEXPORT jint FN(GetUHLEffectDuration)(JNIEnv *env, jobject self, jint index) {
    if (!ready(env)) return 0;
    return index >= 0 && index < UHL_EFFECTS ? uhlDurations[index] : fail(env, "invalid effect index");
}

JNIEXPORT jint FN(PlayUHLEffect)(JNIEnv *env, jobject self, jint h, jint index) {
    if (initialized && (index < 0 || index >= UHL_EFFECTS)) return fail(env, "invalid effect index");
    return play(env, h, PLAYING, 0);
}

JNIEXPORT jbyteArray FN(GetBuiltInEffects)(JNIEnv *env, jobject self) {
    jbyteArray data = (*env)->NewByteArray(env, sizeof builtInEffects);
    (*env)->SetByteArrayRegion(env, data, 0, sizeof builtInEffects, builtInEffects);
    return data;
}

/* IVT data is not parsed: any non-empty data plays, index (its effect) must not be negative. */
static jint playIVT(JNIEnv *env, jint h, jbyteArray ivt, jint index) {
    if (ivt == NULL || index < 0) return fail(env, "invalid effect data");
    return playData(env, h, ivt, 0, (*env)->GetArrayLength(env, ivt));
}

JNIEXPORT jint FN(PlayIVTEffect)(JNIEnv *env, jobject self, jint h, jbyteArray ivt, jint index) {
    return playIVT(env, h, ivt, index);
}

JNIEXPORT jint FN(PlayIVTEffectRepeat)(JNIEnv *env, jobject self, jint h, jbyteArray ivt, jint index, jbyte repeat) {
    return playIVT(env, h, ivt, index);
}

JNIEXPORT jint FN(PlayIVTInterpolatedEffect)(JNIEnv *env, jobject self, jint h, jbyteArray ivt, jint index, jint interpolant) {
    return playIVT(env, h, ivt, index);
}

JNIEXPORT void FN(ModifyPlayingInterpolatedEffectInterpolant)(JNIEnv *env, jobject self, jint h, jint id, jint interpolant) {
    effect(env, h, id);
}

JNIEXPORT jint FN(PlayMagSweepEffect)(JNIEnv *env, jobject self, jint h, jint magnitude, jint sweep,
        jint attack, jint fade, jint attackLevel, jint fadeLevel, jint caps) {
    return play(env, h, PLAYING, 0);
}

JNIEXPORT jint FN(PlayPeriodicEffect)(JNIEnv *env, jobject self, jint h, jint magnitude, jint sweep,
        jint duty, jint attack, jint fade, jint kind, jint cap1, jint cap2) {
    return play(env, h, PLAYING, 0);
}

/* ImmVibe passes the effect handle first, then the device handle. */
JNIEXPORT void FN(ModifyPlayingMagSweepEffect)(JNIEnv *env, jobject self, jint id, jint h, jint magnitude,
        jint sweep, jint attack, jint fade, jint attackLevel, jint fadeLevel, jint caps) {
    effect(env, h, id);
}

JNIEXPORT void FN(ModifyPlayingPeriodicEffect)(JNIEnv *env, jobject self, jint id, jint h, jint magnitude,
        jint sweep, jint duty, jint attack, jint fade, jint kind, jint cap1, jint cap2) {
    effect(env, h, id);
}

JNIEXPORT jint FN(PlayWaveformEffect)(JNIEnv *env, jobject self, jint h, jbyteArray data, jint offset,
        jint length, jint amplitude, jint interval) {
    return playData(env, h, data, offset, length);
}

JNIEXPORT jint FN(AppendWaveformEffect)(JNIEnv *env, jobject self, jint id, jint h, jbyteArray data,
        jint offset, jint length, jint amplitude, jint interval) {
    Effect *e = effect(env, h, id);
    if (!e) return 0;
    if (data == NULL || offset < 0 || length < 1 || offset + length > (*env)->GetArrayLength(env, data))
        return fail(env, "invalid effect data");
    e->state = PLAYING;
    return id;
}

JNIEXPORT jint FN(CreateStreamingEffect)(JNIEnv *env, jobject self, jint h) {
    return play(env, h, NOT_PLAYING, 1);
}

JNIEXPORT void FN(DestroyStreamingEffect)(JNIEnv *env, jobject self, jint h, jint id) {
    Effect *e = effect(env, h, id);
    if (e) e->id = 0;
}

JNIEXPORT void FN(PlayStreamingSampleWithOffset)(JNIEnv *env, jobject self, jint h, jint id,
        jbyteArray data, jint length, jint offsetMs) {
    Effect *e = effect(env, h, id);
    if (!e) return;
    if (data == NULL || length < 1 || length > (*env)->GetArrayLength(env, data))
        fail(env, "invalid sample");
    else
        e->state = PLAYING;
}

JNIEXPORT void FN(PlayStreamingSample)(JNIEnv *env, jobject self, jint h, jint id, jbyteArray data, jint length) {
    Java_com_dortara_uhl_internal_ImmVibe_PlayStreamingSampleWithOffset(env, self, h, id, data, length, 0);
}

JNIEXPORT void FN(SaveIVTFile)(JNIEnv *env, jobject self, jbyteArray data, jstring path) {
    if (data == NULL || path == NULL) { fail(env, "invalid argument"); return; }
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    jsize n = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    FILE *f = fopen(p, "wb");
    int ok = f && fwrite(bytes, 1, n, f) == (size_t) n;
    if (f && fclose(f) != 0) ok = 0;
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!ok) fail(env, "cannot write IVT file");
}

JNIEXPORT void FN(DeleteIVTFile)(JNIEnv *env, jobject self, jstring path) {
    if (path == NULL) { fail(env, "invalid argument"); return; }
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = remove(p) == 0;
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!ok) fail(env, "cannot delete IVT file");
}
