/*
 * Stand-in for the app's native face-animation blender (libFaceAnimBlendEngine), the JNI side of
 * com.cydelor.faceanimtool.FaceAnimBlendEngine. Plain version: each handle remembers its face
 * rect, and blend scales the video frame into that rect of the target image.
 */
#include "bitmap_access.h"
#include <stdint.h>

typedef struct { int left, top, right, bottom, format; } Blend;

JNIEXPORT jlong JNICALL Java_com_cydelor_faceanimtool_FaceAnimBlendEngine_init(JNIEnv *env, jclass cls, jbyteArray data, jint w, jint h, jint fmt,
                                                                               jint left, jint top, jint right, jint bottom) {
    if (right <= left || bottom <= top) return 0;
    Blend *b = malloc(sizeof(Blend));
    b->left = left < 0 ? 0 : left;
    b->top = top < 0 ? 0 : top;
    b->right = right > w ? w : right;
    b->bottom = bottom > h ? h : bottom;
    b->format = fmt;
    return (jlong) (intptr_t) b;
}

JNIEXPORT void JNICALL Java_com_cydelor_faceanimtool_FaceAnimBlendEngine_uninit(JNIEnv *env, jclass cls, jlong h) {
    free((void *) (intptr_t) h);
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_faceanimtool_FaceAnimBlendEngine_blend(JNIEnv *env, jclass cls, jlong h, jbyteArray src, jint sw, jint sh,
                                                                                   jbyteArray target, jint tw, jint th, jint fmt) {
    if (h == 0 || src == NULL || target == NULL) return JNI_FALSE;
    Blend *b = (Blend *) (intptr_t) h;
    int ch = fmt_bpp(fmt);
    if ((*env)->GetArrayLength(env, src) < (long) sw * sh * ch || (*env)->GetArrayLength(env, target) < (long) tw * th * ch) return JNI_FALSE;
    int rw = (b->right < tw ? b->right : tw) - b->left, rh = (b->bottom < th ? b->bottom : th) - b->top;
    if (rw <= 0 || rh <= 0) return JNI_FALSE;
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *t = (*env)->GetByteArrayElements(env, target, NULL);
    scale_plane((unsigned char *) s, sw, sh, sw * ch, ch, (unsigned char *) t + ((long) b->top * tw + b->left) * ch, rw, rh, tw * ch);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, target, t, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_faceanimtool_FaceAnimBlendEngine_blendMulti(JNIEnv *env, jclass cls, jbyteArray src, jint sw, jint sh, jint sfmt,
                                                                                        jbyteArray target, jint tw, jint th, jint tfmt,
                                                                                        jint count, jint offset, jint videoCount) {
    return JNI_FALSE;
}
