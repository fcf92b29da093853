/*
 * Renders an image on the CPU through a fixed chain of steps. loadImage only queues a copy of the
 * bitmap, and render() runs that queue before it reads mImgBuffer. Setters store parameters and
 * take effect on the next render(), each step running only when its ComponentType is in the
 * component list. The order is one colour matrix (filter mix, then colour adjustment, then
 * brightness), then sharpen and vignette, then the masked blur, and last the frame. save() renders
 * and scales the result into a caller's bitmap.
 */
package com.lanrovo.render.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.data.Frame;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Renders a loaded image through a chain of components (filter, colour adjustment, brightness,
 * frame, blur). This build renders on the CPU with android.graphics, on the surface's render
 * thread: it stands in for the GL pipeline of the render engine.
 */
public class RenderEngine {

    /**
     * Loads images for the engine.
     */
    public static class RenderBridge {
        /**
         * With copy true the result is a new mutable ARGB_8888 bitmap, so later changes to the
         * caller's bitmap do not reach the engine.
         */
        public Bitmap loadImage(Bitmap bitmap, Object region, Object options, boolean copy) {
            if (bitmap == null) {
                return null;
            }
            return copy ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
        }
    }

    protected final RenderBridge mRenderBridge = new RenderBridge();
    protected Bitmap mImgBuffer;
    protected int mImgWidth;
    protected int mImgHeight;

    /**
     * Jobs queued by runOnDraw; any thread may add to it, and render() drains it.
     */
    private final List<Runnable> pendingOnDraw = new LinkedList<>();
    /**
     * By default only NV21Convertor is listed, so render() returns a plain copy until
     * setComponents adds colour, frame or other steps.
     */
    private List<ComponentType> components = Arrays.asList(ComponentType.NV21Convertor);

    private ColorMatrix filterMatrix;
    private float filterStrength = 1f;
    private float brightness = 0.5f;
    private float contrast = 1f;
    private float saturation = 1f;
    private float colorTemperature = 6600f;
    private float shadow = 0f;
    private float vignette = 0f;
    private float sharpness = 0f;
    private Frame frame;
    private boolean blurOpen;
    private float blurRadius = 0.5f;
    private Bitmap blurMask;

    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingOnDraw) {
            pendingOnDraw.add(runnable);
        }
    }

    /**
     * Takes one job at a time under the lock and runs it outside the lock. A job may queue further
     * jobs, and they run in this same pass.
     */
    private void runPendingOnDraw() {
        while (true) {
            Runnable r;
            synchronized (pendingOnDraw) {
                if (pendingOnDraw.isEmpty()) {
                    return;
                }
                r = pendingOnDraw.remove(0);
            }
            r.run();
        }
    }

    public void loadImage(final Bitmap bmp) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The copy, width and height are set when render() runs the job, not when
                // loadImage is called.
                mImgBuffer = mRenderBridge.loadImage(bmp, null, null, true);
                mImgWidth = bmp.getWidth();
                mImgHeight = bmp.getHeight();
            }
        });
    }

    public void setComponents(ComponentType[] types) {
        // The list is a view of the caller's array, so later writes to that array change which
        // steps run.
        components = Arrays.asList(types);
    }

    public boolean hasComponent(ComponentType type) {
        return components.contains(type);
    }

    public void setFilterMatrix(ColorMatrix matrix) {
        filterMatrix = matrix;
    }

    public void setFilterStrength(float strength) {
        // Clamped to 0..1: 1.5 becomes 1, and -0.2 becomes 0.
        filterStrength = Math.max(0f, Math.min(1f, strength));
    }

    public void setBrightness(float v) {
        brightness = v;
    }

    public void setContrast(float v) {
        contrast = v;
    }

    public void setSaturation(float v) {
        saturation = v;
    }

    public void setColorTemperature(float v) {
        colorTemperature = v;
    }

    public void setShadow(float v) {
        shadow = v;
    }

    public void setVignette(float v) {
        vignette = v;
    }

    public void setSharpness(float v) {
        sharpness = v;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public void setBlurOpen(boolean open) {
        blurOpen = open;
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
    }

    public void setBlurMask(Bitmap mask) {
        blurMask = mask;
    }

    public int getImageWidth() {
        return mImgWidth;
    }

    public int getImageHeight() {
        return mImgHeight;
    }

    /**
     * Renders the image through the components; null before an image is loaded. One render at a
     * time: a caller's render waits for the render thread's, whose pending image load it needs.
     */
    public synchronized Bitmap render() {
        runPendingOnDraw();
        if (mImgBuffer == null) {
            return null;
        }
        // Mutable copy so the vignette and frame steps never draw into mImgBuffer.
        Bitmap out = mImgBuffer.copy(Bitmap.Config.ARGB_8888, true);
        ColorMatrix cm = new ColorMatrix();
        boolean colored = false;
        if (hasComponent(ComponentType.Filter) && filterMatrix != null) {
            // postConcat applies its argument after what is already in cm, so the filter runs
            // first, then colour adjustment, then brightness.
            cm.postConcat(mix(filterMatrix, filterStrength));
            colored = true;
        }
        if (hasComponent(ComponentType.ColorAdjust)) {
            cm.postConcat(adjustMatrix());
            colored = true;
        }
        if (hasComponent(ComponentType.Brightness)) {
            // 0.5 is neutral: 0.7 adds 51 to R, G and B, and 0.3 subtracts 51.
            float offset = (brightness - 0.5f) * 255f;
            cm.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, offset, 0, 1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0}));
            colored = true;
        }
        if (colored) {
            // All colour steps are applied in a single draw from the loaded image.
            out = applyColorMatrix(mImgBuffer, cm);
        }
        // Sharpen and vignette belong to ColorAdjust and run only when their amount is above 0.
        if (hasComponent(ComponentType.ColorAdjust)) {
            if (sharpness > 0f) {
                out = sharpen(out, sharpness);
            }
            if (vignette > 0f) {
                drawVignette(out, vignette);
            }
        }
        if (blurOpen) {
            out = blur(out);
        }
        if (hasComponent(ComponentType.FrameEffect) && frame != null) {
            out = drawFrame(out, frame);
        }
        return out;
    }

    /**
     * Renders into the given bitmap, scaled to its size.
     */
    public void save(Bitmap bitmap) {
        Bitmap rendered = render();
        if (rendered == null || bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(rendered, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Blends each entry linearly between the identity matrix and the filter: strength 0 leaves
     * colours as they are, 1 applies the full filter, and 0.5 goes halfway.
     */
    private static ColorMatrix mix(ColorMatrix matrix, float strength) {
        float[] a = matrix.getArray();
        float[] id = new ColorMatrix().getArray();
        float[] m = new float[20];
        for (int i = 0; i < 20; i++) {
            m[i] = id[i] + (a[i] - id[i]) * strength;
        }
        return new ColorMatrix(m);
    }

    private ColorMatrix adjustMatrix() {
        ColorMatrix cm = new ColorMatrix();
        ColorMatrix sat = new ColorMatrix();
        sat.setSaturation(saturation);
        cm.postConcat(sat);
        // The offset keeps mid-grey fixed: with contrast 1.2, t is -25.6, so 128 maps to 1.2 * 128
        // - 25.6 = 128.
        float t = (128f * (1f - contrast));
        cm.postConcat(new ColorMatrix(new float[]{contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0, contrast, 0, t, 0, 0, 0, 1, 0}));
        // warmer below 6600 K of light means more red, cooler more blue
        float warm = (6600f - colorTemperature) / 6600f;
        // At 5000 K, warm is (6600 - 5000) / 6600 ≈ 0.242, so red is scaled by about 1.12 and blue
        // by about 0.88; at 6600 K both stay at 1.
        cm.postConcat(new ColorMatrix(new float[]{1 + warm * 0.5f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 - warm * 0.5f, 0, 0, 0, 0, 0, 1, 0}));
        float lift = shadow * 64f;
        float scale = 1f - shadow * 0.25f;
        // A positive shadow brightens dark values more than light ones: shadow 0.5 maps 0 to 32
        // and 255 to about 255.
        cm.postConcat(new ColorMatrix(new float[]{scale, 0, 0, 0, lift, 0, scale, 0, 0, lift, 0, 0, scale, 0, lift, 0, 0, 0, 1, 0}));
        return cm;
    }

    private static Bitmap applyColorMatrix(Bitmap src, ColorMatrix cm) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static Bitmap sharpen(Bitmap src, float amount) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] res = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                // Edge pixels reuse themselves for the missing neighbour, so indexes stay inside
                // the row and the image.
                int l = in[y * w + Math.max(0, x - 1)];
                int r = in[y * w + Math.min(w - 1, x + 1)];
                int u = in[Math.max(0, y - 1) * w + x];
                int d = in[Math.min(h - 1, y + 1) * w + x];
                int[] ch = new int[3];
                for (int k = 0; k < 3; k++) {
                    int s = 16 * (2 - k);
                    int v = (c >> s) & 0xff;
                    int around = ((l >> s) & 0xff) + ((r >> s) & 0xff) + ((u >> s) & 0xff) + ((d >> s) & 0xff);
                    // Adds amount times the difference between four times the centre and the four
                    // neighbours. Centre 100 with neighbours 80 each and amount 0.5 gives 100 +
                    // 0.5 * 80 = 140, clamped to 0..255.
                    ch[k] = Math.max(0, Math.min(255, Math.round(v + amount * (4 * v - around))));
                }
                // Alpha is carried over unchanged from the centre pixel.
                res[y * w + x] = (c & 0xff000000) | (ch[0] << 16) | (ch[1] << 8) | ch[2];
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(res, 0, w, 0, 0, w, h);
        return out;
    }

    private static void drawVignette(Bitmap bitmap, float amount) {
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        float radius = (float) Math.hypot(cx, cy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Clear out to half the radius, then darkening toward the corners. Alpha at the corner
        // distance is 200 * amount, capped at 200: amount 0.5 gives 100.
        paint.setShader(new RadialGradient(cx, cy, radius, new int[]{Color.TRANSPARENT, Color.TRANSPARENT,
                Color.argb((int) (200 * Math.min(1f, amount)), 0, 0, 0)}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
    }

    /**
     * Blurs the image outside the sharp area (the mask's opaque part, or a circle in the middle). The blur is a down- and up-scale, stronger with a larger radius.
     */
    private Bitmap blur(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // blurRadius 0.5 gives 4 + 6 = 10, and radius 1 gives 16; the result is never below 2.
        int factor = Math.max(2, Math.round(4 + blurRadius * 12));
        // halving step by step averages each 2 x 2 block, down to 1 / factor of the size
        Bitmap small = src;
        // Stops before a halving would drop below the target size: for a width of 1000 and factor
        // 10 the target is 100, so the width goes 1000, 500, 250, 125.
        while (small.getWidth() / 2 >= Math.max(1, w / factor) && small.getHeight() / 2 >= Math.max(1, h / factor)) {
            small = Bitmap.createScaledBitmap(small, small.getWidth() / 2, small.getHeight() / 2, true);
        }
        Bitmap blurred = Bitmap.createScaledBitmap(small, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap sharp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sharp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (blurMask != null) {
            // The mask is stretched to the image size; its alpha decides where the sharp image
            // shows.
            canvas.drawBitmap(blurMask, null, new RectF(0, 0, w, h), paint);
        } else {
            // With no mask, the sharp area is a centred circle whose radius is 30 % of the shorter
            // side.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) * 0.3f, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the source only where the mask or circle was drawn, and leaves the rest
        // transparent.
        canvas.drawBitmap(src, 0, 0, paint);
        // The masked sharp image is laid over the blurred one, so only the area outside the mask
        // stays blurred.
        new Canvas(blurred).drawBitmap(sharp, 0, 0, null);
        return blurred;
    }

    /**
     * The photo on a square canvas of its longer side: the frame's colour (a colour frame) or a
     * darkened, blurred copy of the photo (an asset frame) around it.
     */
    private static Bitmap drawFrame(Bitmap src, Frame frame) {
        int w = src.getWidth();
        int h = src.getHeight();
        int side = Math.max(w, h);
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        float[] rgb = frame.getVec3Uniform("rgbColor");
        if (rgb != null) {
            canvas.drawColor(Color.rgb(Math.round(rgb[0] * 256), Math.round(rgb[1] * 256), Math.round(rgb[2] * 256)) | 0xff000000);
        } else {
            // The photo is shrunk to 1/16 and stretched back to the full square, which blurs it;
            // at least 1 pixel keeps very small photos valid.
            Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / 16), Math.max(1, h / 16), true);
            canvas.drawBitmap(small, null, new RectF(0, 0, side, side), paint);
            int hash = frame.getPath() == null ? 0 : Math.abs(frame.getPath().hashCode());
            // A translucent tint is laid over the blurred background; its colour comes from the
            // frame path's hash, or black when the path is null.
            canvas.drawColor(Color.argb(110, hash % 256, (hash / 256) % 256, (hash / 65536) % 256));
        }
        float inner = side * 0.88f;
        Matrix fit = new Matrix();
        RectF dst = new RectF((side - inner) / 2f, (side - inner) / 2f, (side + inner) / 2f, (side + inner) / 2f);
        // CENTER keeps the aspect ratio. A 1000 x 500 photo gives side 1000 and inner 880, so it
        // is drawn at 880 x 440, centred in the square.
        fit.setRectToRect(new RectF(0, 0, w, h), dst, Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(src, fit, paint);
        return out;
    }
}
