/*
 * Keeps one value record per nativeId. Any setter or load call creates the node if it is missing,
 * and removeNode or clear drops it. Images reach a node only through the IResProvider, so loads
 * made before setResProvider leave the node without an image. render reads a single node and edits
 * one pixel array in a fixed order: the table look-up or the image blend first, then brightness,
 * then alpha. The array is written back once at the end.
 */
package com.cydelor.lurker.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydelor.render.provider.IResProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native effect player of the render engine: a plain CPU renderer. It keeps the
 * values each effect node is given and, when rendering, applies the ones it can do plainly to the
 * picture: a colour look-up table (a 512x512 image of 8x8 tiles of 64x64) at the node's intensity,
 * brightness, opacity, and an image blended over the picture. All other values are kept and leave
 * the picture as it is.
 */
public class EffectPlayer {

    /** The values of one effect node. */
    static final class Node {
        /**
         * Image from loadResource. When it is 512x512 the same object is also lut, so render uses
         * it as a table and does not blend it.
         */
        Bitmap resource;
        Bitmap lut;
        /**
         * These defaults leave the picture unchanged: full intensity and opacity, no brightness
         * shift and full alpha.
         */
        float intensity = 1f;
        float opacity = 1f;
        float brightness = 0f;
        float alpha = 1f;
        /**
         * Holds every value that render does not apply, under a fixed or built key; only getValue
         * reads it.
         */
        final Map<String, Object> values = new HashMap<>();
    }

    /**
     * One node per nativeId. A node outlives render calls until removeNode or clear drops it.
     */
    private final Map<Integer, Node> nodes = new HashMap<>();
    private IResProvider provider;

    public void setResProvider(IResProvider provider) {
        this.provider = provider;
    }

    /**
     * Creates and stores an empty node when none exists, so setters never meet null; getValue and
     * render look nodes up without creating them.
     */
    private Node node(int nativeId) {
        Node node = nodes.get(nativeId);
        if (node == null) {
            node = new Node();
            nodes.put(nativeId, node);
        }
        return node;
    }

    public void removeNode(int nativeId) {
        nodes.remove(nativeId);
    }

    public void clear() {
        nodes.clear();
    }

    // ---- resources

    /**
     * Loads the node's resource: an image file, or the first image in a resource folder. A
     * 512x512 image is taken as a colour look-up table.
     */
    public void loadResource(int nativeId, String path, boolean isImage, boolean encrypt) {
        Node node = node(nativeId);
        node.resource = decode(path, encrypt);
        // Only a 512x512 image replaces lut. A resource of another size leaves an earlier lut in
        // place, and render then keeps using that table and never blends the new image.
        if (node.resource != null && node.resource.getWidth() == 512 && node.resource.getHeight() == 512) {
            node.lut = node.resource;
        }
    }

    public void loadLut(int nativeId, String path, boolean encrypt) {
        // The size is not checked here. applyLut skips a table under 512 on either side, and
        // render then applies no colour change and no blend.
        node(nativeId).lut = decode(path, encrypt);
    }

    private Bitmap decode(String path, boolean encrypt) {
        // No provider, or a null or empty path, yields null, which clears the node's resource or
        // lut.
        if (provider == null || path == null || path.isEmpty()) {
            return null;
        }
        Bitmap bitmap = provider.decodeBitmap(path, encrypt ? 17 : 16);
        if (bitmap != null) {
            return bitmap;
        }
        // The path is treated as a folder only after the provider returned null for it as a file.
        File dir = new File(path);
        String[] names = dir.isDirectory() ? dir.list() : null;
        if (names != null) {
            // Names are sorted so the pick does not depend on listing order. String order puts
            // "B.png" before "a.jpg".
            java.util.Arrays.sort(names);
            for (String name : names) {
                String lower = name.toLowerCase();
                if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
                    // Only the first .png or .jpg is tried, case-insensitively. If it fails to
                    // decode, the result is null and no later file is tried.
                    return provider.decodeBitmap(new File(dir, name).getAbsolutePath(), encrypt ? 17 : 16);
                }
            }
        }
        return null;
    }

    // ---- values

    public void setIntensity(int nativeId, float intensity) {
        node(nativeId).intensity = intensity;
    }

    public void setOpacity(int nativeId, float opacity) {
        node(nativeId).opacity = opacity;
    }

    public void setBrightness(int nativeId, float brightness) {
        node(nativeId).brightness = brightness;
    }

    public void setAlpha(int nativeId, float alpha) {
        node(nativeId).alpha = alpha;
    }

    public void setFloatParam(int nativeId, String key, float[] values) {
        node(nativeId).values.put(key, values);
    }

    public void setIntParam(int nativeId, String key, int[] values) {
        node(nativeId).values.put(key, values);
    }

    public void setStringParam(int nativeId, String key, String value) {
        node(nativeId).values.put(key, value);
    }

    public void setBitmapParam(int nativeId, String key, Bitmap bitmap) {
        node(nativeId).values.put(key, bitmap);
    }

    public void setDirection(int nativeId, float x, float y, float z) {
        node(nativeId).values.put("direction", new float[]{x, y, z});
    }

    public void setTransform(int nativeId, float translateX, float translateY, float scale, float rotate) {
        node(nativeId).values.put("transform", new float[]{translateX, translateY, scale, rotate});
    }

    public void setOffset(int nativeId, float offsetX, float offsetY) {
        node(nativeId).values.put("offset", new float[]{offsetX, offsetY});
    }

    /**
     * Keys built from a type, such as adjust_3 or makeup_2, keep one value per type; a repeated
     * call for the same type overwrites it.
     */
    public void setColorAdjust(int nativeId, int adjustType, float[] values) {
        node(nativeId).values.put("adjust_" + adjustType, values);
    }

    public void setBlurParam(int nativeId, float blur) {
        node(nativeId).values.put("blur", new float[]{blur});
    }

    public void setBlurMixTexture(int nativeId, int textureId, int width, int height, boolean flip) {
        node(nativeId).values.put("blur_mix", new int[]{textureId, width, height, flip ? 1 : 0});
    }

    public void setBackground(int nativeId, int type, float intensity) {
        node(nativeId).values.put("background", new float[]{type, intensity});
    }

    public void setShape(int nativeId, int shapeType, float centerX, float centerY, float width, float height,
                         float angle, float radius, float feather, int fillColor, int strokeColor) {
        node(nativeId).values.put("shape", new float[]{shapeType, centerX, centerY, width, height, angle, radius,
                feather, fillColor, strokeColor});
    }

    public void setAmbient(int nativeId, float rotate, float scale, float transX, float transY) {
        node(nativeId).values.put("ambient", new float[]{rotate, scale, transX, transY});
    }

    public void initDistort(int nativeId, int type, String resPath, int resWidth, int resHeight) {
        node(nativeId).values.put("distort_res", resPath);
    }

    public void setDistort(int nativeId, float strength, float radius, float direction, float centerX, float centerY,
                           float angle, float scaleX, float scaleY, int mirror) {
        node(nativeId).values.put("distort", new float[]{strength, radius, direction, centerX, centerY, angle,
                scaleX, scaleY, mirror});
    }

    public void setTransBlur(int nativeId, int mode, int sampleCount, float centerX, float centerY, float angle,
                             float radius, float distance, float strength) {
        node(nativeId).values.put("trans_blur", new float[]{mode, sampleCount, centerX, centerY, angle, radius,
                distance, strength});
    }

    public void setOverlaySize(int nativeId, int width, int height) {
        node(nativeId).values.put("overlay_size", new int[]{width, height});
    }

    public void setOverlayBlend(int nativeId, int blendMode) {
        node(nativeId).values.put("overlay_blend", new int[]{blendMode});
    }

    public void setStickerVertices(int nativeId, float[] vertices) {
        node(nativeId).values.put("sticker_vertices", vertices);
    }

    public void setStickerAnchors(int nativeId, float[] anchors) {
        node(nativeId).values.put("sticker_anchors", anchors);
    }

    public void setMakeup(int nativeId, int type, float strength, String resPath, boolean changed, boolean encrypt,
                          float left, float top, float width, float height) {
        node(nativeId).values.put("makeup_" + type, new float[]{strength, left, top, width, height});
    }

    /** A value a node was given, or null. */
    public Object getValue(int nativeId, String key) {
        // Looks the node up without creating it, so asking about an unknown id adds no node.
        Node node = nodes.get(nativeId);
        return node == null ? null : node.values.get(key);
    }

    // ---- rendering

    /**
     * The picture with the node's effect applied, as a new ARGB_8888 bitmap (the input is kept).
     */
    public Bitmap render(int nativeId, Bitmap input) {
        // The copy comes first, so the result is a new mutable ARGB_8888 bitmap even when the id
        // has no node.
        Bitmap out = input.copy(Bitmap.Config.ARGB_8888, true);
        Node node = nodes.get(nativeId);
        if (node == null) {
            return out;
        }
        int width = out.getWidth();
        int height = out.getHeight();
        // One int per pixel: a 1080x1920 picture needs 2,073,600 ints, about 8 MB.
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        if (node.lut != null) {
            // Table strength is intensity times opacity, clamped to 0..1. For example, 0.8 × 0.5
            // mixes in 40% of the table colour.
            applyLut(pixels, node.lut, clamp01(node.intensity * node.opacity));
        } else if (node.resource != null && node.resource != node.lut) {
            blendOver(out, node.resource, clamp01(node.intensity));
            // Canvas drew into out, not into pixels, so pixels is read again before brightness and
            // alpha edit it.
            out.getPixels(pixels, 0, width, 0, 0, width, height);
        }
        if (node.brightness != 0f) {
            // A brightness of 0.1 gives add = 26 (25.5 rounded). Each colour channel is clamped,
            // so 250 + 26 gives 255, alpha is untouched, and negative values darken.
            int add = Math.round(node.brightness * 255f);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = (p & 0xFF000000) | (clamp255(((p >> 16) & 0xFF) + add) << 16)
                        | (clamp255(((p >> 8) & 0xFF) + add) << 8) | clamp255((p & 0xFF) + add);
            }
        }
        if (node.alpha < 1f) {
            // Only alpha below 1 gets here. With a = 0.5, alpha 255 becomes 128 (127.5 rounded)
            // while the colour bits stay as they are.
            float a = clamp01(node.alpha);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = (Math.round(((p >>> 24) & 0xFF) * a) << 24) | (p & 0x00FFFFFF);
            }
        }
        // This one write carries every step back into out; without it the table, brightness and
        // alpha edits would be lost.
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static void blendOver(Bitmap out, Bitmap image, float strength) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Paint alpha is strength × 255, so an intensity of 0.5 draws the image at 128. The image
        // is stretched, with filtering, over the whole output.
        paint.setAlpha(Math.round(strength * 255f));
        new Canvas(out).drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()),
                new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
    }

    /**
     * Looks each colour up in a 512x512 table of 8x8 tiles (blue picks the tile, red and green the
     * cell) and mixes it with the original by strength.
     */
    static void applyLut(int[] pixels, Bitmap lut, float strength) {
        // A smaller table is skipped entirely; a larger one has only its top-left 512x512 read.
        if (lut.getWidth() < 512 || lut.getHeight() < 512) {
            return;
        }
        int[] table = new int[512 * 512];
        lut.getPixels(table, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            // Each channel is cut to 64 levels by >> 2. For example, r=200, g=100, b=130 gives
            // blue 32, which selects tile (0, 256), and cell (50, 25), so index (256+25)×512+50 =
            // 143,922.
            int blue = b >> 2;
            int tileX = (blue % 8) * 64;
            int tileY = (blue / 8) * 64;
            int q = table[(tileY + (g >> 2)) * 512 + tileX + (r >> 2)];
            // Linear mix toward the table colour: strength 0 keeps r, 1 takes the table value.
            // Both ends lie in 0..255, so no clamp is needed, and the table's alpha is ignored.
            int nr = Math.round(r + (((q >> 16) & 0xFF) - r) * strength);
            int ng = Math.round(g + (((q >> 8) & 0xFF) - g) * strength);
            int nb = Math.round(b + ((q & 0xFF) - b) * strength);
            pixels[i] = (p & 0xFF000000) | (nr << 16) | (ng << 8) | nb;
        }
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    private static int clamp255(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
