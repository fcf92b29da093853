/*
 * Stand-in for the app's native portrait segmenter (libFaceSegment), the JNI side of
 * com.cydelor.facesegment.FaceSegmentEngine. No model: the local segmentation gives an empty
 * (all transparent) mask of the right size; the mask steps do the plain pixel work (scale a cloud
 * mask to the original mask's size, smooth it, apply a mask as alpha, box blur, bokeh outside
 * the mask, the box outline around a mask's figure); the handle keeps the images set into its slots.
 */
#include "bitmap_access.h"
#include <stdint.h>

#define SLOTS 4

typedef struct { jint *px[SLOTS]; int w[SLOTS], h[SLOTS]; } Segmenter;

static void box_blur_argb(const jint *src, jint *dst, int w, int h, int radius) {
    if (radius < 1) radius = 1;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            long sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
            for (int yy = y - radius; yy <= y + radius; yy++) {
                if (yy < 0 || yy >= h) continue;
                for (int xx = x - radius; xx <= x + radius; xx++) {
                    if (xx < 0 || xx >= w) continue;
                    jint p = src[(long) yy * w + xx];
                    sa += (p >> 24) & 0xff; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
                    n++;
                }
            }
            dst[(long) y * w + x] = (jint) (((unsigned) (sa / n) << 24) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n));
        }
    }
}

/* Nearest scale of ARGB pixels. */
static void scale_argb(const jint *src, int sw, int sh, jint *dst, int dw, int dh) {
    for (int y = 0; y < dh; y++)
        for (int x = 0; x < dw; x++)
            dst[(long) y * dw + x] = src[(long) (y * sh / dh) * sw + (x * sw / dw)];
}

static jboolean scale_into(JNIEnv *env, jobject from, jobject into, int smooth) {
    int sw, sh, dw, dh;
    jint *s = bmp_get_argb(env, from, &sw, &sh);
    if (s == NULL || !bmp_size(env, into, &dw, &dh)) { free(s); return JNI_FALSE; }
    jint *d = malloc(sizeof(jint) * (long) dw * dh);
    scale_argb(s, sw, sh, d, dw, dh);
    if (smooth) {
        jint *t = malloc(sizeof(jint) * (long) dw * dh);
        box_blur_argb(d, t, dw, dh, 1);
        free(d);
        d = t;
    }
    bmp_set_argb(env, into, d, dw, dh);
    free(s);
    free(d);
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_init(JNIEnv *env, jclass cls, jobject ctx) {
    return (jlong) (intptr_t) calloc(1, sizeof(Segmenter));
}

JNIEXPORT void JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_uninit(JNIEnv *env, jclass cls, jlong h) {
    Segmenter *s = (Segmenter *) (intptr_t) h;
    if (s == NULL) return;
    for (int i = 0; i < SLOTS; i++) free(s->px[i]);
    free(s);
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_resizeMask(JNIEnv *env, jclass cls, jobject ctx, jobject src, jobject maskOri, jobject cloudMask) {
    return scale_into(env, cloudMask, maskOri, 0);
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_smoothMask(JNIEnv *env, jclass cls, jobject ctx, jlong h, jobject src, jobject maskOri, jobject cloudMask) {
    return scale_into(env, cloudMask, maskOri, 1);
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_process(JNIEnv *env, jclass cls, jobject ctx, jlong h, jobject src, jobject mask) {
    int w, hh;
    if (!bmp_size(env, mask, &w, &hh)) return JNI_FALSE;
    jint *d = calloc((long) w * hh, sizeof(jint));
    bmp_set_argb(env, mask, d, w, hh);
    free(d);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_processBokehEffect(JNIEnv *env, jobject self, jlong h, jobject src, jobject mask,
                                                                                             jbyteArray result, jint level) {
    int w, hh, mw, mh;
    jint *s = bmp_get_argb(env, src, &w, &hh);
    if (s == NULL || result == NULL || (*env)->GetArrayLength(env, result) < (long) w * hh * 4) { free(s); return JNI_FALSE; }
    jint *m = bmp_get_argb(env, mask, &mw, &mh);
    jint *b = malloc(sizeof(jint) * (long) w * hh);
    box_blur_argb(s, b, w, hh, level > 0 ? level : 1);
    unsigned char *out = malloc((long) w * hh * 4);
    for (int y = 0; y < hh; y++) {
        for (int x = 0; x < w; x++) {
            long i = (long) y * w + x;
            int a = m != NULL ? (m[(long) (y * mh / hh) * mw + x * mw / w] >> 24) & 0xff : 0;
            jint ps = s[i], pb = b[i];
            for (int c = 0; c < 3; c++) {
                int sh = 16 - 8 * c;
                out[i * 4 + c] = (unsigned char) ((((ps >> sh) & 0xff) * a + ((pb >> sh) & 0xff) * (255 - a)) / 255);
            }
            out[i * 4 + 3] = (ps >> 24) & 0xff;
        }
    }
    (*env)->SetByteArrayRegion(env, result, 0, (long) w * hh * 4, (jbyte *) out);
    free(out); free(b); free(s); free(m);
    return JNI_TRUE;
}

/* The outline of the mask (its opaque pixels, alpha >= 128), n pixels out: one closed contour,
 * the box around the figure grown by n and kept inside the bitmap; none for an empty mask. */
JNIEXPORT jobject JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_processOutline(JNIEnv *env, jclass cls, jobject bitmap, jint n) {
    jclass oc = (*env)->FindClass(env, "com/cydelor/facesegment/GetOutlLine");
    jobject o = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "()V"));
    int w = 0, h = 0, left = -1, top = 0, right = 0, bottom = 0;
    jint *m = bitmap == NULL ? NULL : bmp_get_argb(env, bitmap, &w, &h);
    for (int y = 0; m != NULL && y < h; y++) {
        for (int x = 0; x < w; x++) {
            if (((unsigned) m[(long) y * w + x] >> 24) < 128) continue;
            if (left < 0) { left = right = x; top = bottom = y; }
            if (x < left) left = x;
            if (x > right) right = x;
            if (y < top) top = y;
            if (y > bottom) bottom = y;
        }
    }
    free(m);
    jclass fc = (*env)->FindClass(env, "[F");
    jobjectArray pts = (*env)->NewObjectArray(env, left < 0 ? 0 : 1, fc, NULL);
    if (left >= 0) {
        float l = left - n < 0 ? 0 : left - n, t = top - n < 0 ? 0 : top - n;
        float r = right + n > w - 1 ? w - 1 : right + n, b = bottom + n > h - 1 ? h - 1 : bottom + n;
        float box[10] = {l, t, r, t, r, b, l, b, l, t};
        jfloatArray contour = (*env)->NewFloatArray(env, 10);
        (*env)->SetFloatArrayRegion(env, contour, 0, 10, box);
        (*env)->SetObjectArrayElement(env, pts, 0, contour);
    }
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, oc, "num", "I"), left < 0 ? 0 : 1);
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, oc, "point", "[[F"), pts);
    return o;
}

JNIEXPORT void JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_apply(JNIEnv *env, jclass cls, jobject src, jobject mask, jint level) {
    int w, h, mw, mh;
    jint *s = bmp_get_argb(env, src, &w, &h);
    jint *m = bmp_get_argb(env, mask, &mw, &mh);
    if (s == NULL || m == NULL) { free(s); free(m); return; }
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            long i = (long) y * w + x;
            unsigned a = (m[(long) (y * mh / h) * mw + x * mw / w] >> 24) & 0xff;
            s[i] = (jint) ((a << 24) | (s[i] & 0xffffff));
        }
    }
    bmp_set_argb(env, src, s, w, h);
    free(s);
    free(m);
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_smoothBlur(JNIEnv *env, jclass cls, jobject ctx, jobject src, jobject result, jint ksize, jint radius) {
    int w, h, rw, rh;
    jint *s = bmp_get_argb(env, src, &w, &h);
    if (s == NULL || !bmp_size(env, result, &rw, &rh) || rw != w || rh != h) { free(s); return JNI_FALSE; }
    jint *d = malloc(sizeof(jint) * (long) w * h);
    box_blur_argb(s, d, w, h, radius > 0 ? radius : (ksize / 2 > 0 ? ksize / 2 : 1));
    bmp_set_argb(env, result, d, w, h);
    free(s);
    free(d);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_setImage(JNIEnv *env, jclass cls, jlong h, jobject bmp, jint type) {
    Segmenter *s = (Segmenter *) (intptr_t) h;
    if (s == NULL || type < 0 || type >= SLOTS) return;
    int w, hh;
    jint *px = bmp_get_argb(env, bmp, &w, &hh);
    if (px == NULL) return;
    free(s->px[type]);
    s->px[type] = px;
    s->w[type] = w;
    s->h[type] = hh;
}

JNIEXPORT void JNICALL Java_com_cydelor_facesegment_FaceSegmentEngine_getImage(JNIEnv *env, jclass cls, jlong h, jobject bmp, jint type) {
    Segmenter *s = (Segmenter *) (intptr_t) h;
    int w, hh;
    if (s == NULL || type < 0 || type >= SLOTS || s->px[type] == NULL || !bmp_size(env, bmp, &w, &hh)) return;
    jint *d = malloc(sizeof(jint) * (long) w * hh);
    scale_argb(s->px[type], s->w[type], s->h[type], d, w, hh);
    bmp_set_argb(env, bmp, d, w, hh);
    free(d);
}
