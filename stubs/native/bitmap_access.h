/*
 * Shared by the C stand-ins in this folder: pixel access to android.graphics.Bitmap through its
 * Java methods (getPixels / setPixels), so the stand-ins work on any Bitmap the runtime gives,
 * and the pixel-format codes the app's image tools pass (gray 1793, RGBA 770, RGB 513, NV21 2050).
 */
#ifndef BITMAP_ACCESS_H
#define BITMAP_ACCESS_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define PXFMT_GRAY 1793
#define PXFMT_RGBA 770
#define PXFMT_RGB 513
#define PXFMT_NV21 2050

static int bmp_size(JNIEnv *env, jobject bmp, int *w, int *h) {
    if (bmp == NULL) return 0;
    jclass c = (*env)->GetObjectClass(env, bmp);
    *w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    return *w > 0 && *h > 0;
}

/* ARGB ints of the whole bitmap; the caller frees. */
static jint *bmp_get_argb(JNIEnv *env, jobject bmp, int *w, int *h) {
    if (!bmp_size(env, bmp, w, h)) return NULL;
    int n = *w * *h;
    jintArray arr = (*env)->NewIntArray(env, n);
    jclass c = (*env)->GetObjectClass(env, bmp);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
                           arr, 0, *w, 0, 0, *w, *h);
    jint *px = malloc(sizeof(jint) * n);
    (*env)->GetIntArrayRegion(env, arr, 0, n, px);
    (*env)->DeleteLocalRef(env, arr);
    return px;
}

static void bmp_set_argb(JNIEnv *env, jobject bmp, const jint *px, int w, int h) {
    int n = w * h;
    jintArray arr = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, arr, 0, n, px);
    jclass c = (*env)->GetObjectClass(env, bmp);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"),
                           arr, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, arr);
}

static unsigned char clamp255(int v) { return (unsigned char) (v < 0 ? 0 : (v > 255 ? 255 : v)); }

static int luma(jint p) {
    int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
    return (299 * r + 587 * g + 114 * b) / 1000;
}

/* ARGB ints to the given format; writes at most cap bytes. */
static void argb_to_fmt(const jint *px, int w, int h, int fmt, unsigned char *dst, long cap) {
    long n = (long) w * h;
    if (fmt == PXFMT_NV21) {
        for (long i = 0; i < n && i < cap; i++) dst[i] = (unsigned char) luma(px[i]);
        for (int y = 0; y + 1 < h + 1 && y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                jint p = px[(long) y * w + x];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                long o = n + (long) (y / 2) * w + x;
                if (o + 1 < cap) {
                    dst[o] = clamp255(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);     /* V */
                    dst[o + 1] = clamp255(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128); /* U */
                }
            }
        }
        return;
    }
    int bpp = fmt == PXFMT_GRAY ? 1 : (fmt == PXFMT_RGB ? 3 : 4);
    for (long i = 0; i < n && (i + 1) * bpp <= cap; i++) {
        jint p = px[i];
        unsigned char *d = dst + i * bpp;
        if (bpp == 1) { d[0] = (unsigned char) luma(p); continue; }
        d[0] = (p >> 16) & 0xff; d[1] = (p >> 8) & 0xff; d[2] = p & 0xff;
        if (bpp == 4) d[3] = (p >> 24) & 0xff;
    }
}

/* The given format to ARGB ints; reads at most cap bytes. */
static void fmt_to_argb(const unsigned char *src, long cap, int w, int h, int fmt, jint *px) {
    long n = (long) w * h;
    if (fmt == PXFMT_NV21) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long i = (long) y * w + x;
                long o = n + (long) (y / 2) * w + (x & ~1);
                int Y = i < cap ? src[i] : 0;
                int V = o < cap ? src[o] - 128 : 0, U = o + 1 < cap ? src[o + 1] - 128 : 0;
                int c = Y - 16 < 0 ? 0 : Y - 16;
                int r = (298 * c + 409 * V + 128) >> 8;
                int g = (298 * c - 100 * U - 208 * V + 128) >> 8;
                int b = (298 * c + 516 * U + 128) >> 8;
                px[i] = (jint) (0xff000000u | (clamp255(r) << 16) | (clamp255(g) << 8) | clamp255(b));
            }
        }
        return;
    }
    int bpp = fmt == PXFMT_GRAY ? 1 : (fmt == PXFMT_RGB ? 3 : 4);
    for (long i = 0; i < n; i++) {
        if ((i + 1) * bpp > cap) { px[i] = 0; continue; }
        const unsigned char *s = src + i * bpp;
        if (bpp == 1) { px[i] = (jint) (0xff000000u | (s[0] << 16) | (s[0] << 8) | s[0]); continue; }
        unsigned int a = bpp == 4 ? s[3] : 0xff;
        px[i] = (jint) ((a << 24) | (s[0] << 16) | (s[1] << 8) | s[2]);
    }
}

/* Bilinear scale of a packed image of ch channels. */
static void scale_plane(const unsigned char *src, int sw, int sh, int sstride, int ch,
                        unsigned char *dst, int dw, int dh, int dstride) {
    if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) return;
    for (int y = 0; y < dh; y++) {
        float fy = dh > 1 ? (float) y * (sh - 1) / (dh - 1) : 0;
        int y0 = (int) fy, y1 = y0 + 1 < sh ? y0 + 1 : y0;
        float ty = fy - y0;
        for (int x = 0; x < dw; x++) {
            float fx = dw > 1 ? (float) x * (sw - 1) / (dw - 1) : 0;
            int x0 = (int) fx, x1 = x0 + 1 < sw ? x0 + 1 : x0;
            float tx = fx - x0;
            for (int c = 0; c < ch; c++) {
                float a = src[(long) y0 * sstride + x0 * ch + c], b = src[(long) y0 * sstride + x1 * ch + c];
                float d = src[(long) y1 * sstride + x0 * ch + c], e = src[(long) y1 * sstride + x1 * ch + c];
                float v = (a * (1 - tx) + b * tx) * (1 - ty) + (d * (1 - tx) + e * tx) * ty;
                dst[(long) y * dstride + x * ch + c] = clamp255((int) (v + 0.5f));
            }
        }
    }
}

static int fmt_bpp(int fmt) {
    return fmt == PXFMT_GRAY ? 1 : (fmt == PXFMT_RGB ? 3 : (fmt == PXFMT_RGBA ? 4 : 1));
}

#endif
