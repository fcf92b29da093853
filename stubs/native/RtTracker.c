/*
 * Stand-in for the app's native face tracker (libRtTracker), the JNI side of
 * com.cydelor.rttracker.NativeRtTracker. Tracks nothing: each track call reports 0 faces and
 * leaves the caller's result buffers (landmarks, pose, rects) as they are.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct { int trackMode; long stability; int maxFaces; } RtTracker;

JNIEXPORT jlong JNICALL Java_com_cydelor_rttracker_NativeRtTracker_init(JNIEnv *env, jclass cls, jobject ctx, jboolean debug, jint mpLevel,
                                                                        jint threads, jint maxFaces, jboolean customRect, jint detectMode, jboolean isGif) {
    RtTracker *t = calloc(1, sizeof(RtTracker));
    t->maxFaces = maxFaces;
    return (jlong) (intptr_t) t;
}

JNIEXPORT void JNICALL Java_com_cydelor_rttracker_NativeRtTracker_unInit(JNIEnv *env, jclass cls, jlong inst) {
    free((void *) (intptr_t) inst);
}

JNIEXPORT jint JNICALL Java_com_cydelor_rttracker_NativeRtTracker_setTrackMode(JNIEnv *env, jclass cls, jlong inst, jint mode) {
    if (inst == 0) return -1;
    ((RtTracker *) (intptr_t) inst)->trackMode = mode;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cydelor_rttracker_NativeRtTracker_setStability(JNIEnv *env, jclass cls, jlong inst, jlong stability) {
    if (inst == 0) return -1;
    ((RtTracker *) (intptr_t) inst)->stability = stability;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cydelor_rttracker_NativeRtTracker_reset(JNIEnv *env, jclass cls, jlong inst) {
    return inst == 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_cydelor_rttracker_NativeRtTracker_track(JNIEnv *env, jclass cls, jlong inst, jbyteArray data, jint width, jint height,
                                                                        jint type, jint orient, jobjectArray rects, jint inputNum,
                                                                        jobjectArray kp, jobjectArray hpose, jobjectArray face3d,
                                                                        jobjectArray kpOutline, jobjectArray hpye, jboolean customRect,
                                                                        jobjectArray expression) {
    return 0;
}
