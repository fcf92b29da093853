/*
 * Stand-in for the app's native codec engine (libCodecEngine, over its FFmpeg build): the JNI side
 * of com.cydelor.nativecodec (NativeEncoder, NativeMuxer, NativeDemuxer, NativeDecoder,
 * NativeMediaEditor). No compression: the "encoder" hands each raw frame on as one packet, the
 * muxer writes the packets of its streams into a plain container file, and the demuxer reads them
 * back, and the decoder hands the frames of its video stream on. Real media files cannot be probed: the probes answer "unknown" (false, 0, -1).
 *
 * Container: "GXSTUBMV", then records; stream: int32 0, int32 index, int32 type, int32 width,
 * int32 height, int32 sampleRate, int32 channels; packet: int32 1, int32 index, int64 pts,
 * int32 flag, int32 size, size bytes.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

static const char MAGIC[8] = {'G', 'X', 'S', 'T', 'U', 'B', 'M', 'V'};

static jint call_int(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, c, name, "()I"));
}

static jlong call_long(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->CallLongMethod(env, o, (*env)->GetMethodID(env, c, name, "()J"));
}

static jint int_field(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    if (f == NULL) { (*env)->ExceptionClear(env); return 0; }
    return (*env)->GetIntField(env, o, f);
}

/* Copies n bytes into a ByteBuffer from its start (clear + put); returns the bytes put. */
static int buffer_put(JNIEnv *env, jobject buf, const unsigned char *data, int n) {
    if (buf == NULL) return 0;
    jclass bc = (*env)->FindClass(env, "java/nio/ByteBuffer");
    jclass cb = (*env)->FindClass(env, "java/nio/Buffer");
    (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, cb, "clear", "()Ljava/nio/Buffer;"));
    int cap = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, cb, "capacity", "()I"));
    if (n > cap) n = cap;
    jbyteArray arr = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *) data);
    (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, bc, "put", "([BII)Ljava/nio/ByteBuffer;"), arr, 0, n);
    (*env)->DeleteLocalRef(env, arr);
    return n;
}

/* Reads n bytes from the start of a ByteBuffer, leaving its position alone; the caller frees. */
static unsigned char *buffer_get(JNIEnv *env, jobject buf, int n) {
    unsigned char *out = calloc(n > 0 ? n : 1, 1);
    if (buf == NULL || n <= 0) return out;
    jclass bc = (*env)->FindClass(env, "java/nio/ByteBuffer");
    jclass cb = (*env)->FindClass(env, "java/nio/Buffer");
    jobject dup = (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, bc, "duplicate", "()Ljava/nio/ByteBuffer;"));
    (*env)->CallObjectMethod(env, dup, (*env)->GetMethodID(env, cb, "rewind", "()Ljava/nio/Buffer;"));
    int cap = (*env)->CallIntMethod(env, dup, (*env)->GetMethodID(env, cb, "capacity", "()I"));
    if (n > cap) n = cap;
    jbyteArray arr = (*env)->NewByteArray(env, n);
    (*env)->CallObjectMethod(env, dup, (*env)->GetMethodID(env, bc, "get", "([BII)Ljava/nio/ByteBuffer;"), arr, 0, n);
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) out);
    (*env)->DeleteLocalRef(env, arr);
    return out;
}

static jobject packet_buffer(JNIEnv *env, jobject packet) {
    jclass c = (*env)->GetObjectClass(env, packet);
    return (*env)->CallObjectMethod(env, packet, (*env)->GetMethodID(env, c, "getBuffer", "()Ljava/nio/ByteBuffer;"));
}

/* ---- NativeMediaEditor ---- */

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_initFFMpeg(JNIEnv *env, jclass cls) {}

JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_detechAudioCodecID(JNIEnv *env, jclass cls, jstring file) { return -1; }

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_getVideoSize(JNIEnv *env, jclass cls, jstring file, jintArray size) { return JNI_FALSE; }

JNIEXPORT jfloat JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_getVideoFPS(JNIEnv *env, jclass cls, jstring file) { return 0; }

JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_getMediaDuration(JNIEnv *env, jclass cls, jstring file) { return 0; }

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_getVideoPtsInfo(JNIEnv *env, jclass cls, jstring file, jobject info) { return JNI_FALSE; }

/* ---- NativeEncoder ---- */

typedef struct { int audio; int frameRate; int sampleRate; int channels; long count; jobject receiver; } Encoder;

JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeEncoder_create(JNIEnv *env, jclass cls, jobject ctx, jint audio) {
    Encoder *e = calloc(1, sizeof(Encoder));
    e->audio = audio == 1; /* 1 audio, 2 video (NativeEncoderHandle) */
    return (jlong) (intptr_t) e;
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeEncoder_prepare(JNIEnv *env, jclass cls, jlong h, jobject cfg) {
    Encoder *e = (Encoder *) (intptr_t) h;
    if (e == NULL || cfg == NULL) return JNI_FALSE;
    e->frameRate = int_field(env, cfg, "frameRate");
    e->sampleRate = int_field(env, cfg, "sampleRate");
    e->channels = int_field(env, cfg, "channels");
    e->count = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeEncoder_registerUploader(JNIEnv *env, jclass cls, jlong h, jobject receiver) {
    Encoder *e = (Encoder *) (intptr_t) h;
    if (e == NULL) return;
    if (e->receiver != NULL) (*env)->DeleteGlobalRef(env, e->receiver);
    e->receiver = receiver != NULL ? (*env)->NewGlobalRef(env, receiver) : NULL;
}

static void upload(JNIEnv *env, Encoder *e, const unsigned char *data, int size, jlong pts, jboolean eof) {
    if (e->receiver == NULL) return;
    jclass rc = (*env)->GetObjectClass(env, e->receiver);
    jobject buf = (*env)->CallObjectMethod(env, e->receiver, (*env)->GetMethodID(env, rc, "receivePacket", "(JJII)Ljava/nio/ByteBuffer;"),
                                           pts, pts, size, eof ? 0 : 1);
    if (size > 0) buffer_put(env, buf, data, size);
    (*env)->CallVoidMethod(env, e->receiver, (*env)->GetMethodID(env, rc, "setEOF", "(Z)V"), eof);
    (*env)->CallVoidMethod(env, e->receiver, (*env)->GetMethodID(env, rc, "notifyUpload", "()V"));
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeEncoder_encode(JNIEnv *env, jclass cls, jlong h, jbyteArray frame) {
    Encoder *e = (Encoder *) (intptr_t) h;
    if (e == NULL || frame == NULL) return JNI_FALSE;
    int n = (*env)->GetArrayLength(env, frame);
    jbyte *d = (*env)->GetByteArrayElements(env, frame, NULL);
    jlong pts;
    if (e->audio) {
        int bytesPerSec = (e->sampleRate > 0 ? e->sampleRate : 44100) * (e->channels > 0 ? e->channels : 1) * 2;
        pts = (jlong) (e->count * 1000000LL / bytesPerSec);
        e->count += n;
    } else {
        pts = (jlong) (e->count * 1000000LL / (e->frameRate > 0 ? e->frameRate : 30));
        e->count++;
    }
    upload(env, e, (unsigned char *) d, n, pts, JNI_FALSE);
    (*env)->ReleaseByteArrayElements(env, frame, d, JNI_ABORT);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeEncoder_stop(JNIEnv *env, jclass cls, jlong h) {
    Encoder *e = (Encoder *) (intptr_t) h;
    if (e != NULL) upload(env, e, NULL, 0, 0, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeEncoder_destroy(JNIEnv *env, jclass cls, jlong h) {
    Encoder *e = (Encoder *) (intptr_t) h;
    if (e == NULL) return;
    if (e->receiver != NULL) (*env)->DeleteGlobalRef(env, e->receiver);
    free(e);
}

JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeEncoder_getExtraDataSize(JNIEnv *env, jclass cls, jlong h) { return 0; }

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeEncoder_getExtraData(JNIEnv *env, jclass cls, jlong h, jbyteArray data) {}

/* ---- NativeMuxer ---- */

typedef struct { FILE *f; int streams; int started; } Muxer;

static void put32(FILE *f, int32_t v) { fwrite(&v, 4, 1, f); }

JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeMuxer_create(JNIEnv *env, jclass cls, jobject ctx) {
    return (jlong) (intptr_t) calloc(1, sizeof(Muxer));
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeMuxer_prepare(JNIEnv *env, jclass cls, jlong h, jstring out) {
    Muxer *m = (Muxer *) (intptr_t) h;
    if (m == NULL || out == NULL) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, out, NULL);
    m->f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, out, p);
    if (m->f == NULL) return JNI_FALSE;
    fwrite(MAGIC, 1, 8, m->f);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeMuxer_addStream(JNIEnv *env, jclass cls, jlong h, jobject info) {
    Muxer *m = (Muxer *) (intptr_t) h;
    if (m == NULL || m->f == NULL || m->started || info == NULL) return -1;
    put32(m->f, 0);
    put32(m->f, m->streams);
    put32(m->f, int_field(env, info, "type"));
    put32(m->f, int_field(env, info, "width"));
    put32(m->f, int_field(env, info, "height"));
    put32(m->f, int_field(env, info, "sampleRate"));
    put32(m->f, int_field(env, info, "channels"));
    return m->streams++;
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeMuxer_startMuxer(JNIEnv *env, jclass cls, jlong h) {
    Muxer *m = (Muxer *) (intptr_t) h;
    if (m == NULL || m->f == NULL || m->streams == 0) return JNI_FALSE;
    m->started = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeMuxer_writePacket(JNIEnv *env, jclass cls, jlong h, jint index, jobject packet) {
    Muxer *m = (Muxer *) (intptr_t) h;
    if (m == NULL || m->f == NULL || !m->started || packet == NULL || index < 0 || index >= m->streams) return JNI_FALSE;
    int size = call_int(env, packet, "getSize");
    jlong pts = call_long(env, packet, "getPts");
    unsigned char *data = buffer_get(env, packet_buffer(env, packet), size);
    put32(m->f, 1);
    put32(m->f, index);
    fwrite(&pts, 8, 1, m->f);
    put32(m->f, 1);
    put32(m->f, size);
    size_t w = size > 0 ? fwrite(data, 1, size, m->f) : 0;
    free(data);
    return w == (size_t) (size > 0 ? size : 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeMuxer_destroy(JNIEnv *env, jclass cls, jlong h) {
    Muxer *m = (Muxer *) (intptr_t) h;
    if (m == NULL) return;
    if (m->f != NULL) fclose(m->f);
    free(m);
}

/* ---- NativeDemuxer ---- */

typedef struct { FILE *f; long dataStart; } Demuxer;

static int get32(FILE *f, int32_t *v) { return fread(v, 4, 1, f) == 1; }

/* Reads the next packet record, skipping stream records; returns 0 at the end. */
static int next_packet(FILE *f, int32_t *index, int64_t *pts, int32_t *flag, int32_t *size, unsigned char **data) {
    int32_t kind;
    while (get32(f, &kind)) {
        if (kind == 0) { int32_t skip[6]; if (fread(skip, 4, 6, f) != 6) return 0; continue; }
        if (!get32(f, index) || fread(pts, 8, 1, f) != 1 || !get32(f, flag) || !get32(f, size) || *size < 0) return 0;
        *data = malloc(*size > 0 ? *size : 1);
        if (*size > 0 && fread(*data, 1, *size, f) != (size_t) *size) { free(*data); return 0; }
        return 1;
    }
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeDemuxer_init(JNIEnv *env, jclass cls, jobject ctx) {
    return (jlong) (intptr_t) calloc(1, sizeof(Demuxer));
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeDemuxer_openFile(JNIEnv *env, jclass cls, jlong h, jstring in) {
    Demuxer *d = (Demuxer *) (intptr_t) h;
    if (d == NULL || in == NULL) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, in, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, in, p);
    char magic[8];
    if (f == NULL) return JNI_FALSE;
    if (fread(magic, 1, 8, f) != 8 || memcmp(magic, MAGIC, 8) != 0) { fclose(f); return JNI_FALSE; }
    if (d->f != NULL) fclose(d->f);
    d->f = f;
    d->dataStart = 8;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeDemuxer_readSampleData(JNIEnv *env, jclass cls, jlong h, jobject packet) {
    Demuxer *d = (Demuxer *) (intptr_t) h;
    if (d == NULL || d->f == NULL || packet == NULL) return JNI_FALSE;
    int32_t index, flag, size;
    int64_t pts;
    unsigned char *data = NULL;
    jclass pc = (*env)->GetObjectClass(env, packet);
    if (!next_packet(d->f, &index, &pts, &flag, &size, &data)) {
        (*env)->CallVoidMethod(env, packet, (*env)->GetMethodID(env, pc, "setSize", "(I)V"), -1);
        return JNI_FALSE;
    }
    int put = buffer_put(env, packet_buffer(env, packet), data, size);
    free(data);
    (*env)->CallVoidMethod(env, packet, (*env)->GetMethodID(env, pc, "setPts", "(J)V"), (jlong) pts);
    (*env)->CallVoidMethod(env, packet, (*env)->GetMethodID(env, pc, "setDts", "(J)V"), (jlong) pts);
    (*env)->CallVoidMethod(env, packet, (*env)->GetMethodID(env, pc, "setFlag", "(I)V"), flag);
    (*env)->CallVoidMethod(env, packet, (*env)->GetMethodID(env, pc, "setSize", "(I)V"), put);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeDemuxer_seekTo(JNIEnv *env, jclass cls, jlong h, jlong ms) {
    Demuxer *d = (Demuxer *) (intptr_t) h;
    if (d == NULL || d->f == NULL) return;
    fseek(d->f, d->dataStart, SEEK_SET);
    for (;;) {
        long at = ftell(d->f);
        int32_t index, flag, size;
        int64_t pts;
        unsigned char *data = NULL;
        if (!next_packet(d->f, &index, &pts, &flag, &size, &data)) { fseek(d->f, at, SEEK_SET); return; }
        free(data);
        if (pts >= ms * 1000) { fseek(d->f, at, SEEK_SET); return; }
    }
}

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeDemuxer_destroy(JNIEnv *env, jclass cls, jlong h) {
    Demuxer *d = (Demuxer *) (intptr_t) h;
    if (d == NULL) return;
    if (d->f != NULL) fclose(d->f);
    free(d);
}

/* ---- NativeDecoder: plays back the video stream of a container the muxer above wrote. Every
 * packet is a whole frame (nothing is compressed), so a frame is "decoded" by handing its bytes
 * to the registered uploader (receiveFrame(byte[])). Times are in ms. The cache window is
 * [pts of the frame at the position, pts of the last frame handed on]; -1 before a seek. ---- */

typedef struct {
    int audio, width, height, count, pos, current;
    int64_t *pts;      /* ms */
    long *offset;      /* file offset of each frame's bytes */
    int32_t *size;
    FILE *f;
    jobject uploader;
    int64_t left, right;
} Decoder;

JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeDecoder_create(JNIEnv *env, jclass cls, jobject ctx, jint audio) {
    Decoder *d = calloc(1, sizeof(Decoder));
    d->audio = audio;
    d->current = -1;
    d->left = d->right = -1;
    return (jlong) (intptr_t) d;
}
JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeDecoder_setFrameCacheCount(JNIEnv *env, jclass cls, jlong h, jint n) {}
JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeDecoder_setThreadCount(JNIEnv *env, jclass cls, jlong h, jint n) {}

/* Indexes the frames of the file's video stream (the first stream of type 2). */
JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_loadRes(JNIEnv *env, jclass cls, jlong h, jstring path) {
    Decoder *d = (Decoder *) (intptr_t) h;
    if (d == NULL || path == NULL || d->audio) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    char magic[8];
    if (f == NULL) return -1;
    if (fread(magic, 1, 8, f) != 8 || memcmp(magic, MAGIC, 8) != 0) { fclose(f); return -1; }
    int video = -1, cap = 0;
    int32_t kind;
    while (get32(f, &kind)) {
        if (kind == 0) {
            int32_t rec[6];
            if (fread(rec, 4, 6, f) != 6) break;
            if (video < 0 && rec[1] == 2) { video = rec[0]; d->width = rec[2]; d->height = rec[3]; }
            continue;
        }
        int32_t index, flag, size;
        int64_t pts;
        if (!get32(f, &index) || fread(&pts, 8, 1, f) != 1 || !get32(f, &flag) || !get32(f, &size) || size < 0) break;
        if (index == video && size > 0) {
            if (d->count == cap) {
                cap = cap ? cap * 2 : 16;
                d->pts = realloc(d->pts, sizeof(int64_t) * cap);
                d->offset = realloc(d->offset, sizeof(long) * cap);
                d->size = realloc(d->size, sizeof(int32_t) * cap);
            }
            d->pts[d->count] = pts / 1000;
            d->offset[d->count] = ftell(f);
            d->size[d->count] = size;
            d->count++;
        }
        if (fseek(f, size, SEEK_CUR) != 0) break;
    }
    if (video < 0 || d->count == 0) { fclose(f); return -1; }
    d->f = f;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_startDecode(JNIEnv *env, jclass cls, jlong h) {
    Decoder *d = (Decoder *) (intptr_t) h;
    return d != NULL && d->f != NULL ? 0 : -1;
}

/* Goes to the last frame at or before t (every frame is a key frame). */
JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeDecoder_seek(JNIEnv *env, jclass cls, jlong h, jfloat t) {
    Decoder *d = (Decoder *) (intptr_t) h;
    if (d == NULL || d->count == 0) return;
    int i = 0;
    while (i + 1 < d->count && d->pts[i + 1] <= (int64_t) t) i++;
    d->pos = i;
    d->left = d->right = d->pts[i];
}

/* Within the cache window and on, hands on the last frame at or before ts; false when there is none. */
JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeDecoder_findFrame(JNIEnv *env, jclass cls, jlong h, jlong ts, jlong timeout) {
    Decoder *d = (Decoder *) (intptr_t) h;
    if (d == NULL || d->f == NULL || d->pos >= d->count) return JNI_FALSE;
    int i = d->pos;
    while (i > 0 && d->pts[i] > ts && d->pts[i - 1] >= d->left) i--;
    if (d->pts[i] > ts) return JNI_FALSE;
    while (i + 1 < d->count && d->pts[i + 1] <= ts) i++;
    d->pos = i;
    d->current = i;
    d->right = d->pts[i];
    if (d->uploader != NULL) {
        jbyteArray data = (*env)->NewByteArray(env, d->size[i]);
        unsigned char *buf = malloc(d->size[i]);
        fseek(d->f, d->offset[i], SEEK_SET);
        size_t got = fread(buf, 1, d->size[i], d->f);
        (*env)->SetByteArrayRegion(env, data, 0, (jsize) got, (jbyte *) buf);
        free(buf);
        jclass uc = (*env)->GetObjectClass(env, d->uploader);
        (*env)->CallVoidMethod(env, d->uploader, (*env)->GetMethodID(env, uc, "receiveFrame", "([B)V"), data);
        (*env)->DeleteLocalRef(env, data);
    }
    return JNI_TRUE;
}

/* Nothing is decoded ahead of the frame handed on, so there is nothing to drop. */
JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeDecoder_flush(JNIEnv *env, jclass cls, jlong h) {}

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeDecoder_destroy(JNIEnv *env, jclass cls, jlong h) {
    Decoder *d = (Decoder *) (intptr_t) h;
    if (d == NULL) return;
    if (d->f != NULL) fclose(d->f);
    if (d->uploader != NULL) (*env)->DeleteGlobalRef(env, d->uploader);
    free(d->pts);
    free(d->offset);
    free(d->size);
    free(d);
}
JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeDecoder_dequeueFrame(JNIEnv *env, jclass cls, jlong h) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeDecoder_registerFrameUploader(JNIEnv *env, jclass cls, jlong h, jobject up) {
    Decoder *d = (Decoder *) (intptr_t) h;
    if (d == NULL) return;
    if (d->uploader != NULL) (*env)->DeleteGlobalRef(env, d->uploader);
    d->uploader = up != NULL ? (*env)->NewGlobalRef(env, up) : NULL;
}
JNIEXPORT jboolean JNICALL Java_com_cydelor_nativecodec_NativeDecoder_isEnd(JNIEnv *env, jclass cls, jlong h) {
    Decoder *d = (Decoder *) (intptr_t) h;
    return d == NULL || d->count == 0 || d->current == d->count - 1;
}
JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getWidth(JNIEnv *env, jclass cls, jlong h) { Decoder *d = (Decoder *) (intptr_t) h; return d ? d->width : 0; }
JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getHeight(JNIEnv *env, jclass cls, jlong h) { Decoder *d = (Decoder *) (intptr_t) h; return d ? d->height : 0; }
JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getBitRate(JNIEnv *env, jclass cls, jlong h) { return 0; }
/* Frames over the span between the first and last: 30 when there is one frame. */
JNIEXPORT jfloat JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getFrameRate(JNIEnv *env, jclass cls, jlong h) {
    Decoder *d = (Decoder *) (intptr_t) h;
    if (d == NULL || d->count < 2 || d->pts[d->count - 1] <= d->pts[0]) return 30;
    return (jfloat) ((d->count - 1) * 1000.0 / (d->pts[d->count - 1] - d->pts[0]));
}
JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getColorSpace(JNIEnv *env, jclass cls, jlong h) { return 0; }
JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getCurrentPos(JNIEnv *env, jclass cls, jlong h) {
    Decoder *d = (Decoder *) (intptr_t) h;
    return d == NULL || d->current < 0 ? -1 : d->pts[d->current];
}
JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getPtsLeft(JNIEnv *env, jclass cls, jlong h) { Decoder *d = (Decoder *) (intptr_t) h; return d ? (jint) d->left : -1; }
JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getPtsRight(JNIEnv *env, jclass cls, jlong h) { Decoder *d = (Decoder *) (intptr_t) h; return d ? (jint) d->right : -1; }
/* The last frame's time plus one frame. */
JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getVideoDuration(JNIEnv *env, jclass cls, jlong h) {
    Decoder *d = (Decoder *) (intptr_t) h;
    if (d == NULL || d->count == 0) return 0;
    return d->pts[d->count - 1] + (jlong) (1000 / Java_com_cydelor_nativecodec_NativeDecoder_getFrameRate(env, cls, h));
}
JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getAudioDuration(JNIEnv *env, jclass cls, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getSampleRate(JNIEnv *env, jclass cls, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeDecoder_getChannelCount(JNIEnv *env, jclass cls, jlong h) { return 0; }
