/*
 * Stand-in for the app's native image toolbox (libImageToolboxJNI): the JNI side of
 * com.cydelor.imagetool (BitmapTool, ResizeTool, RotateTool, SmoothTool, MaskTool).
 * Plain versions of the work: bilinear resize, quarter-turn rotation, box smoothing,
 * bounding box of a mask, mask averaging, and Bitmap <-> byte conversions.
 */
#include "bitmap_access.h"

/* ---- BitmapTool ---- */

JNIEXPORT void JNICALL Java_com_cydelor_imagetool_BitmapTool_getBitmapPixels(JNIEnv *env, jclass cls, jobject src, jbyteArray dst, jint fmt) {
    int w, h;
    jint *px = bmp_get_argb(env, src, &w, &h);
    if (px == NULL || dst == NULL) { free(px); return; }
    jsize cap = (*env)->GetArrayLength(env, dst);
    jbyte *d = (*env)->GetByteArrayElements(env, dst, NULL);
    argb_to_fmt(px, w, h, fmt, (unsigned char *) d, cap);
    (*env)->ReleaseByteArrayElements(env, dst, d, 0);
    free(px);
}

JNIEXPORT void JNICALL Java_com_cydelor_imagetool_BitmapTool_setBitmapPixels(JNIEnv *env, jclass cls, jobject dst, jbyteArray src, jint fmt) {
    int w, h;
    if (src == NULL || !bmp_size(env, dst, &w, &h)) return;
    jsize cap = (*env)->GetArrayLength(env, src);
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jint *px = malloc(sizeof(jint) * (long) w * h);
    fmt_to_argb((unsigned char *) s, cap, w, h, fmt, px);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    bmp_set_argb(env, dst, px, w, h);
    free(px);
}

/* ---- ResizeTool ---- */

/* Scales the (x,y,wd,ht) area of src into the (dx,dy,dw2,dh2) area of dst. */
static void resize_area(const unsigned char *src, int sw, int sh, int fmt, int x, int y, int wd, int ht,
                        unsigned char *dst, int dw, int dh, int dx, int dy, int dw2, int dh2) {
    if (x < 0) { wd += x; x = 0; }
    if (y < 0) { ht += y; y = 0; }
    if (x + wd > sw) wd = sw - x;
    if (y + ht > sh) ht = sh - y;
    if (dx < 0) { dw2 += dx; dx = 0; }
    if (dy < 0) { dh2 += dy; dy = 0; }
    if (dx + dw2 > dw) dw2 = dw - dx;
    if (dy + dh2 > dh) dh2 = dh - dy;
    if (wd <= 0 || ht <= 0 || dw2 <= 0 || dh2 <= 0) return;
    if (fmt == PXFMT_NV21) {
        scale_plane(src + (long) y * sw + x, wd, ht, sw, 1, dst + (long) dy * dw + dx, dw2, dh2, dw);
        const unsigned char *svu = src + (long) sw * sh + (long) (y / 2) * sw + (x & ~1);
        unsigned char *dvu = dst + (long) dw * dh + (long) (dy / 2) * dw + (dx & ~1);
        scale_plane(svu, wd / 2 > 0 ? wd / 2 : 1, ht / 2 > 0 ? ht / 2 : 1, sw, 2,
                    dvu, dw2 / 2 > 0 ? dw2 / 2 : 1, dh2 / 2 > 0 ? dh2 / 2 : 1, dw);
        return;
    }
    int ch = fmt_bpp(fmt);
    scale_plane(src + ((long) y * sw + x) * ch, wd, ht, sw * ch, ch,
                dst + ((long) dy * dw + dx) * ch, dw2, dh2, dw * ch);
}

static long fmt_len(int fmt, int w, int h) {
    return fmt == PXFMT_NV21 ? (long) w * h * 3 / 2 : (long) w * h * fmt_bpp(fmt);
}

static void resize_call(JNIEnv *env, jbyteArray src, int sw, int sh, int fmt, int x, int y, int wd, int ht,
                        jbyteArray dst, int dw, int dh, int dx, int dy, int dw2, int dh2) {
    if (src == NULL || dst == NULL) return;
    if ((*env)->GetArrayLength(env, src) < fmt_len(fmt, sw, sh)) return;
    if ((*env)->GetArrayLength(env, dst) < fmt_len(fmt, dw, dh)) return;
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *d = (*env)->GetByteArrayElements(env, dst, NULL);
    resize_area((unsigned char *) s, sw, sh, fmt, x, y, wd, ht, (unsigned char *) d, dw, dh, dx, dy, dw2, dh2);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, d, 0);
}

JNIEXPORT void JNICALL Java_com_cydelor_imagetool_ResizeTool_resize(JNIEnv *env, jclass cls, jbyteArray src, jint srcW, jint srcH, jint fmt,
                                                                     jbyteArray dst, jint dstW, jint dstH, jint interp) {
    resize_call(env, src, srcW, srcH, fmt, 0, 0, srcW, srcH, dst, dstW, dstH, 0, 0, dstW, dstH);
}

JNIEXPORT void JNICALL Java_com_cydelor_imagetool_ResizeTool_resizeFromArea(JNIEnv *env, jclass cls, jbyteArray src, jint srcW, jint srcH, jint fmt,
                                                                             jint x, jint y, jint wd, jint ht,
                                                                             jbyteArray dst, jint dstW, jint dstH, jint interp) {
    resize_call(env, src, srcW, srcH, fmt, x, y, wd, ht, dst, dstW, dstH, 0, 0, dstW, dstH);
}

JNIEXPORT void JNICALL Java_com_cydelor_imagetool_ResizeTool_resizeToArea(JNIEnv *env, jclass cls, jbyteArray src, jint srcW, jint srcH, jint fmt,
                                                                           jbyteArray dst, jint dstW, jint dstH,
                                                                           jint x, jint y, jint wd, jint ht, jint interp) {
    resize_call(env, src, srcW, srcH, fmt, 0, 0, srcW, srcH, dst, dstW, dstH, x, y, wd, ht);
}

/* ---- RotateTool ---- */

JNIEXPORT void JNICALL Java_com_cydelor_imagetool_RotateTool_rotate(JNIEnv *env, jclass cls, jbyteArray src, jint w, jint h, jint fmt, jbyteArray dst, jint angle) {
    if (src == NULL || dst == NULL) return;
    int ch = fmt_bpp(fmt);
    long n = (long) w * h * ch;
    if ((*env)->GetArrayLength(env, src) < n || (*env)->GetArrayLength(env, dst) < n) return;
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *d = (*env)->GetByteArrayElements(env, dst, NULL);
    int a = ((angle % 360) + 360) % 360;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            long o;
            if (a == 90) o = (long) x * h + (h - 1 - y);            /* out is h wide, w high */
            else if (a == 180) o = (long) (h - 1 - y) * w + (w - 1 - x);
            else if (a == 270) o = (long) (w - 1 - x) * h + y;
            else o = (long) y * w + x;
            memcpy(d + o * ch, s + ((long) y * w + x) * ch, ch);
        }
    }
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, d, 0);
}

/* ---- SmoothTool ---- */

JNIEXPORT void JNICALL Java_com_cydelor_imagetool_SmoothTool_smooth(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint w, jint h,
                                                                     jint niter, jint pixelSize, jint fmt, jint numChannel) {
    if (src == NULL || dst == NULL || w <= 0 || h <= 0) return;
    int ch = numChannel > 0 ? numChannel : 1;
    long n = (long) w * h * ch;
    if ((*env)->GetArrayLength(env, src) < n || (*env)->GetArrayLength(env, dst) < n) return;
    unsigned char *a = malloc(n), *b = malloc(n);
    (*env)->GetByteArrayRegion(env, src, 0, n, (jbyte *) a);
    for (int it = 0; it < (niter > 0 ? niter : 1); it++) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int c = 0; c < ch; c++) {
                    int sum = 0, cnt = 0;
                    for (int yy = y - 1; yy <= y + 1; yy++) {
                        for (int xx = x - 1; xx <= x + 1; xx++) {
                            if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                            sum += a[((long) yy * w + xx) * ch + c];
                            cnt++;
                        }
                    }
                    b[((long) y * w + x) * ch + c] = (unsigned char) (sum / cnt);
                }
            }
        }
        unsigned char *t = a; a = b; b = t;
    }
    (*env)->SetByteArrayRegion(env, dst, 0, n, (jbyte *) a);
    free(a);
    free(b);
}

/* ---- MaskTool ---- */

JNIEXPORT jobject JNICALL Java_com_cydelor_imagetool_MaskTool_algoRoiArea(JNIEnv *env, jclass cls, jbyteArray mask, jint w, jint h) {
    if (mask == NULL || (*env)->GetArrayLength(env, mask) < (long) w * h) return NULL;
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    int l = w, t = h, r = -1, b = -1;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            if ((unsigned char) m[(long) y * w + x] == 0) continue;
            if (x < l) l = x;
            if (x > r) r = x;
            if (y < t) t = y;
            if (y > b) b = y;
        }
    }
    (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    if (r < 0) return NULL;
    jclass rc = (*env)->FindClass(env, "android/graphics/Rect");
    return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(IIII)V"), l, t, r + 1, b + 1);
}

JNIEXPORT void JNICALL Java_com_cydelor_imagetool_MaskTool_interpolate(JNIEnv *env, jclass cls, jbyteArray last, jbyteArray curr, jbyteArray out, jint w, jint h) {
    long n = (long) w * h;
    if (curr == NULL || out == NULL || (*env)->GetArrayLength(env, curr) < n || (*env)->GetArrayLength(env, out) < n) return;
    unsigned char *c = malloc(n), *l = malloc(n);
    (*env)->GetByteArrayRegion(env, curr, 0, n, (jbyte *) c);
    if (last != NULL && (*env)->GetArrayLength(env, last) >= n) (*env)->GetByteArrayRegion(env, last, 0, n, (jbyte *) l);
    else memcpy(l, c, n);
    for (long i = 0; i < n; i++) c[i] = (unsigned char) ((c[i] + l[i] + 1) / 2);
    (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *) c);
    free(c);
    free(l);
}
