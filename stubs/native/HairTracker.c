/*
 * Stand-in for the app's native hair tracker (libHairTracker), the JNI side of
 * com.cydelor.rttracker.NativeHairTracker. Finds no hair: the mask is the size of the last
 * tracked frame and all zero, and the hair rect is empty.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct { int width, height; jboolean deflicker; } HairTracker;

JNIEXPORT jlong JNICALL Java_com_cydelor_rttracker_NativeHairTracker_init(JNIEnv *env, jclass cls, jobject ctx) {
    return (jlong) (intptr_t) calloc(1, sizeof(HairTracker));
}

JNIEXPORT void JNICALL Java_com_cydelor_rttracker_NativeHairTracker_setDeflicker(JNIEnv *env, jclass cls, jlong h, jboolean use) {
    if (h != 0) ((HairTracker *) (intptr_t) h)->deflicker = use;
}

JNIEXPORT jint JNICALL Java_com_cydelor_rttracker_NativeHairTracker_getMaskWidth(JNIEnv *env, jclass cls, jlong h) {
    return h == 0 ? 0 : ((HairTracker *) (intptr_t) h)->width;
}

JNIEXPORT jint JNICALL Java_com_cydelor_rttracker_NativeHairTracker_getMaskHeight(JNIEnv *env, jclass cls, jlong h) {
    return h == 0 ? 0 : ((HairTracker *) (intptr_t) h)->height;
}

JNIEXPORT void JNICALL Java_com_cydelor_rttracker_NativeHairTracker_getHairRect(JNIEnv *env, jclass cls, jlong h, jfloatArray rect) {
    if (rect == NULL) return;
    jsize n = (*env)->GetArrayLength(env, rect);
    jfloat zero[8] = {0};
    (*env)->SetFloatArrayRegion(env, rect, 0, n < 8 ? n : 8, zero);
}

JNIEXPORT void JNICALL Java_com_cydelor_rttracker_NativeHairTracker_getFaceMask(JNIEnv *env, jclass cls, jlong h, jbyteArray mask) {
    if (mask == NULL) return;
    jsize n = (*env)->GetArrayLength(env, mask);
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    for (jsize i = 0; i < n; i++) m[i] = 0;
    (*env)->ReleaseByteArrayElements(env, mask, m, 0);
}

JNIEXPORT void JNICALL Java_com_cydelor_rttracker_NativeHairTracker_track(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint width, jint height,
                                                                          jobject rect, jint orientation, jint flip, jboolean maskNeeded) {
    if (h == 0) return;
    HairTracker *t = (HairTracker *) (intptr_t) h;
    int quarter = orientation == 90 || orientation == 270;
    t->width = quarter ? height : width;
    t->height = quarter ? width : height;
}

JNIEXPORT void JNICALL Java_com_cydelor_rttracker_NativeHairTracker_uninit(JNIEnv *env, jclass cls, jlong h) {
    free((void *) (intptr_t) h);
}
