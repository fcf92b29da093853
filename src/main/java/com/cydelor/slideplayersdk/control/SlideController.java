/*
 * Parses a template's compose config, collects the media callers hand in, and plays the slide by
 * rendering a frame bitmap over and over and copying it, letterboxed, onto a Surface built from
 * the given SurfaceTexture. All drawing runs on one HandlerThread made in the constructor. Other
 * threads only flip volatile flags or edit the media maps, which renderFrame reads under the same
 * lock as the replace methods. loadRes is expected first: it sets resolution, fps and duration,
 * then posts the render-init callbacks and either starts playback or draws frame 0. destroy clears
 * queued work and quits the thread after the un-init callback.
 */
package com.cydelor.slideplayersdk.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.calnonex.component.base.component.static_edit.ComposeBean;
import com.cydelor.slideplayersdk.bean.SPFontInfo;
import com.cydelor.slideplayersdk.interfaces.SlideControl;
import com.cydelor.slideplayersdk.param.SPAeTextParam;
import com.cydelor.slideplayersdk.param.SPAudioParam;
import com.cydelor.slideplayersdk.param.SPImageParam;
import com.cydelor.slideplayersdk.param.SPTextParam;
import com.cydelor.slideplayersdk.param.SPVideoParam;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native slide engine. It reads the template's compose config (size, frame
 * rate, length), keeps the media that replace the template's layers, and draws a frame plainly:
 * the replaced images, each cropped to its crop rect and drawn into its layer's area (the whole
 * canvas when none was set), in layer order, then the extra images (texts, stickers) at their
 * rects. Playback steps through the slide at its frame rate on the controller's render thread
 * and draws each frame onto the view's surface.
 */
public class SlideController implements SlideControl {
    /**
     * Defaults stay in force until loadRes reads positive values from the compose config, and they
     * are kept when the config is missing or its fields are zero or negative.
     */
    private static final int DEFAULT_SIZE = 720;
    private static final int DEFAULT_FPS = 25;
    private static final long DEFAULT_DURATION = 5000L;

    private final Context context;
    private final SurfaceTexture surfaceTexture;
    /**
     * The render thread: every posted task and every tick runs here in post order, so the gl
     * callbacks arrive on it.
     */
    private final HandlerThread thread;
    private final Handler handler;
    private ISPControlCallback callback;

    private final Point resolution = new Point(DEFAULT_SIZE, DEFAULT_SIZE);
    private int fps = DEFAULT_FPS;
    private long duration = DEFAULT_DURATION;
    private String resPath;
    private boolean loop;
    private boolean autoPlay;
    /**
     * Volatile because play, pause, pauseRender and destroy may run on any thread, while tick and
     * drawToSurface read these flags on the render thread.
     */
    private volatile boolean playing;
    private volatile boolean renderPaused;
    private volatile boolean destroyed;
    /**
     * Current time in ms: tick advances it, seekTo clamps it to 0..duration, and stop resets it to
     * 0.
     */
    private long position;
    /**
     * Set by setViewportSize; zero means drawToSurface uses the size of the locked canvas instead.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * registerLayerId hands this out and then increments it, so the ids are 1000, 1001 and so on.
     */
    private int nextLayerId = 1000;

    /**
     * Keyed like replaceImage's key. Layers are drawn in the order their keys were first inserted,
     * because replacing an existing key keeps its slot in a LinkedHashMap.
     */
    private final Map<Integer, SPImageParam> images = new LinkedHashMap<>();
    private final Map<Integer, SPVideoParam> videos = new LinkedHashMap<>();
    /**
     * Fallback areas in canvas fractions, looked up under the image's key only when the image
     * carries no draw area of its own.
     */
    private final Map<Integer, RectF> drawAreas = new LinkedHashMap<>();
    /**
     * The controller's own copies of extra bitmaps. Their rects sit in extraRects under the same
     * layer id, and they are drawn after every image, so they lie on top.
     */
    private final Map<Integer, Bitmap> extraImages = new LinkedHashMap<>();
    private final Map<Integer, RectF> extraRects = new LinkedHashMap<>();
    /**
     * Bitmaps decoded from image paths, cached by path so that later frames do not decode the same
     * file again.
     */
    private final Map<String, Bitmap> decoded = new LinkedHashMap<>();
    private final List<SPFontInfo> fonts = new ArrayList<>();
    private final List<SPTextParam> texts = new ArrayList<>();
    private final List<SPAeTextParam> aeTexts = new ArrayList<>();
    private SPAudioParam audio;

    /**
     * One frame step: it draws and reports the current position, then advances by 1000 / fps ms
     * and reposts itself after that delay. The division is integer, so 25 fps gives 40 ms and 30
     * fps gives 33 ms. With duration 5000 at 25 fps it draws 0, 40, up to 5000. The next step,
     * 5040, passes the duration: without loop, playback ends at 5000 with onControlStop; with
     * loop, it restarts at 0.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // pause, stop and destroy clear playing, so a tick that is already queued returns at
            // once and the chain ends.
            if (!playing || destroyed) {
                return;
            }
            drawToSurface(position);
            if (callback != null) {
                callback.onControlProgress(position);
            }
            long step = 1000L / Math.max(1, fps);
            position += step;
            if (position > duration) {
                if (loop) {
                    position = 0;
                } else {
                    playing = false;
                    position = duration;
                    if (callback != null) {
                        callback.onControlStop();
                    }
                    return;
                }
            }
            handler.postDelayed(this, step);
        }
    };

    public SlideController(Context context, SurfaceTexture surfaceTexture) {
        // Only the application context is kept; assets are opened through it.
        this.context = context.getApplicationContext();
        this.surfaceTexture = surfaceTexture;
        thread = new HandlerThread("SlideController");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setControlCallback(ISPControlCallback callback) {
        this.callback = callback;
    }

    /** Runs the task on the render thread (the id orders nothing here). */
    public void postGLTask(int id, Runnable task) {
        // After destroy, tasks are dropped so that nothing is queued on a thread that is quitting.
        if (!destroyed) {
            handler.post(task);
        }
    }

    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void pauseRender() {
        renderPaused = true;
    }

    public void resumeRender() {
        renderPaused = false;
        // While playing, the next tick repaints anyway. When idle, the surface would keep a stale
        // frame, so the current position is drawn once.
        if (!playing) {
            postGLTask(0, new Runnable() {
                @Override
                public void run() {
                    drawToSurface(position);
                }
            });
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        playing = false;
        // destroyed is set before the queue is cleared, so a tick that is running now returns
        // early; removeCallbacksAndMessages(null) drops the tick and every pending task.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        // Posted directly because postGLTask now rejects work; the un-init callback still runs on
        // the render thread, just before it quits.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.glOnControlRenderUnInit();
                }
                thread.quit();
            }
        });
    }

    // ---- resources

    @Override
    public void loadRes(String resPath, String composeName, boolean isAsset) {
        this.resPath = resPath;
        String json = readText(resPath, composeName, isAsset);
        if (json != null) {
            try {
                ComposeBean compose = new Gson().fromJson(json, ComposeBean.class);
                if (compose != null) {
                    // Each value overrides its default only when positive, so a config that lacks
                    // a field keeps that default.
                    if (compose.getW() > 0 && compose.getH() > 0) {
                        resolution.set(compose.getW(), compose.getH());
                    }
                    if (compose.getFps() > 0) {
                        fps = compose.getFps();
                    }
                    if (compose.getLifetime() > 0) {
                        duration = compose.getLifetime();
                    }
                }
            } catch (JsonParseException e) {
                // The error is reported with code 1, but the init task below still runs with
                // whatever values stand.
                reportError(1, "bad compose config: " + e.getMessage());
            }
        } else {
            reportError(1, "no compose config in " + resPath);
        }
        // setAutoPlay must be called before this task runs for playback to start; otherwise frame
        // 0 is drawn as a still.
        postGLTask(0, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.glOnControlRenderInit();
                    callback.onControlInit();
                }
                if (autoPlay) {
                    play();
                } else {
                    drawToSurface(0);
                }
            }
        });
    }

    /**
     * Returns the text of dir/name, or null when the disk file is missing or reading fails. In the
     * asset branch, the same relative path is opened from the app's assets.
     */
    private String readText(String dir, String name, boolean isAsset) {
        try {
            InputStream in;
            // a template on disk (the editor's) is read from there whatever the flag says
            if (isAsset && !new File(dir, name).isFile()) {
                in = context.getAssets().open(new File(dir, name).getPath());
            } else {
                File file = new File(dir, name);
                if (!file.isFile()) {
                    return null;
                }
                in = new FileInputStream(file);
            }
            try (InputStream stream = in) {
                // The buffer is sized by available(). The loop stops early at end of stream, and
                // the string is built only from the bytes actually read.
                byte[] bytes = new byte[stream.available()];
                int read = 0;
                while (read < bytes.length) {
                    int n = stream.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(bytes, 0, read, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Any I/O failure, a missing asset included, yields null, which loadRes reports as a
            // missing config.
            return null;
        }
    }

    private void reportError(int code, String msg) {
        if (callback != null) {
            callback.onControlError(code, msg);
        }
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public synchronized void replaceImage(SPImageParam param) {
        // A show layer id of 0 means none, so the layer id becomes the key; a second replace under
        // the same key overwrites the first.
        int key = param.getShowLayerId() != 0 ? param.getShowLayerId() : param.getLayerId();
        images.put(key, param);
    }

    @Override
    public synchronized void replaceVideo(SPVideoParam param) {
        videos.put(param.getShowLayerId(), param);
    }

    @Override
    public void replaceAudio(SPAudioParam param) {
        audio = param;
    }

    @Override
    public synchronized void replaceText(SPTextParam param) {
        // Appended: repeated calls keep every entry, duplicates included.
        texts.add(param);
    }

    @Override
    public synchronized void replaceAeText(SPAeTextParam param) {
        aeTexts.add(param);
    }

    @Override
    public synchronized void registerFonts(List<SPFontInfo> list) {
        fonts.addAll(list);
    }

    @Override
    public synchronized int registerLayerId(int type) {
        // The id does not depend on type.
        return nextLayerId++;
    }

    @Override
    public synchronized void replaceExtraImage(int layerId, Bitmap bitmap, RectF rect) {
        // The bitmap is copied so the caller may recycle its own, and the previous copy for this
        // layer is recycled once replaced. The rect is copied for the same reason.
        Bitmap old = extraImages.put(layerId, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        if (old != null) {
            old.recycle();
        }
        extraRects.put(layerId, new RectF(rect));
    }

    @Override
    public synchronized void setLayerDrawArea(int layerIndex, RectF rect) {
        // A null rect removes the fallback, so that image then fills the whole canvas unless it
        // carries its own area.
        if (rect == null) {
            drawAreas.remove(layerIndex);
        } else {
            drawAreas.put(layerIndex, new RectF(rect));
        }
    }

    @Override
    public Point getSlideResolution() {
        // Returns a copy, so callers cannot change the slide's resolution.
        return new Point(resolution);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public String getAudioPath() {
        // Null until replaceAudio has been given a non-null param.
        return audio == null ? null : audio.getResPath();
    }

    // ---- playback

    @Override
    public void play() {
        if (destroyed) {
            return;
        }
        playing = true;
        // Removing the tick before posting keeps a single tick chain, so calling play twice does
        // not double the frame rate. Play continues from the current position, not from 0.
        handler.removeCallbacks(tick);
        handler.post(tick);
        if (callback != null) {
            callback.onControlPlay();
        }
    }

    @Override
    public void pause() {
        // The position is kept, so resume continues from here.
        playing = false;
        handler.removeCallbacks(tick);
        if (callback != null) {
            callback.onControlPause();
        }
    }

    @Override
    public void resume() {
        if (destroyed) {
            return;
        }
        playing = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
        if (callback != null) {
            callback.onControlResume();
        }
    }

    @Override
    public void stop() {
        playing = false;
        handler.removeCallbacks(tick);
        // The position is reset without a redraw, so the surface keeps the last frame until
        // something draws again.
        position = 0;
        if (callback != null) {
            callback.onControlStop();
        }
    }

    @Override
    public void seekTo(long timeMs) {
        // Clamped to 0..duration: with duration 5000, 7000 becomes 5000 and -20 becomes 0. During
        // playback, the tick continues from the new position.
        position = Math.max(0, Math.min(timeMs, duration));
        postGLTask(0, new Runnable() {
            @Override
            public void run() {
                drawToSurface(position);
            }
        });
    }

    // ---- drawing

    private void drawToSurface(long time) {
        // Drawing is skipped while render is paused, after destroy, or without a texture; a
        // running tick still advances the position.
        if (renderPaused || destroyed || surfaceTexture == null) {
            return;
        }
        if (callback != null) {
            callback.glOnControlPrepareRender(time);
        }
        // renderFrame returns a new bitmap on every call, which the finally block recycles.
        Bitmap frame = renderFrame(time);
        Surface surface = null;
        try {
            // A Surface is wrapped around the texture for each frame and released in finally.
            surface = new Surface(surfaceTexture);
            Canvas canvas = surface.lockCanvas(null);
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                int w = viewportWidth > 0 ? viewportWidth : canvas.getWidth();
                int h = viewportHeight > 0 ? viewportHeight : canvas.getHeight();
                // The frame is fitted inside and centred. For example, a 720x1280 frame in a
                // 1080x1080 viewport gives scale = min(1.5, 0.84375) = 0.84375, so it is drawn
                // 607.5x1080 with its left edge at 236.25, and black bars are left on both sides.
                float scale = Math.min((float) w / frame.getWidth(), (float) h / frame.getHeight());
                float dw = frame.getWidth() * scale;
                float dh = frame.getHeight() * scale;
                RectF dst = new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f);
                canvas.drawBitmap(frame, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            // the surface is gone or cannot be drawn on; the next frame tries again
        } finally {
            if (surface != null) {
                surface.release();
            }
            frame.recycle();
        }
    }

    @Override
    public synchronized Bitmap renderFrame(long timeMs) {
        // Synchronized with the replace methods, so the maps cannot change mid-frame. The caller
        // owns the returned bitmap.
        Bitmap frame = Bitmap.createBitmap(resolution.x, resolution.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (Map.Entry<Integer, SPImageParam> entry : images.entrySet()) {
            SPImageParam image = entry.getValue();
            Bitmap bitmap = image.getBitmap();
            // The param's bitmap is preferred; when it is null or recycled, the image's path is
            // decoded instead, and an image with neither source is skipped.
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = decode(image.getResPath());
            }
            if (bitmap == null) {
                continue;
            }
            // The image's own area wins over setLayerDrawArea's fallback; with neither, toCanvas
            // gives the whole canvas.
            RectF area = image.getDrawArea() != null ? image.getDrawArea() : drawAreas.get(entry.getKey());
            canvas.drawBitmap(bitmap, cropOf(bitmap, image.getReplaceCropRect()), toCanvas(area, frame), paint);
        }
        for (Map.Entry<Integer, Bitmap> entry : extraImages.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, toCanvas(extraRects.get(entry.getKey()), frame), paint);
            }
        }
        return frame;
    }

    private Bitmap decode(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // Only successful decodes are cached, so a path that fails to decode is tried again on
        // every frame.
        Bitmap bitmap = decoded.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                decoded.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /** The part of the bitmap a crop rect (fractions of its size) takes; all of it for none. */
    static Rect cropOf(Bitmap bitmap, RectF crop) {
        // A null crop, or one of zero or negative size, takes the whole bitmap. For example, crop
        // (0.25, 0, 0.75, 1) on a 400x300 bitmap gives Rect(100, 0, 300, 300).
        if (crop == null || crop.width() <= 0 || crop.height() <= 0) {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return new Rect(Math.round(crop.left * bitmap.getWidth()), Math.round(crop.top * bitmap.getHeight()),
                Math.round(crop.right * bitmap.getWidth()), Math.round(crop.bottom * bitmap.getHeight()));
    }

    /** An area given in fractions of the canvas, in canvas pixels; the whole canvas for none. */
    static RectF toCanvas(RectF area, Bitmap frame) {
        // For example, area (0.5, 0.5, 1, 1) on a 720x720 frame gives (360, 360, 720, 720), the
        // bottom-right quarter.
        if (area == null || area.width() <= 0 || area.height() <= 0) {
            return new RectF(0, 0, frame.getWidth(), frame.getHeight());
        }
        return new RectF(area.left * frame.getWidth(), area.top * frame.getHeight(),
                area.right * frame.getWidth(), area.bottom * frame.getHeight());
    }
}
