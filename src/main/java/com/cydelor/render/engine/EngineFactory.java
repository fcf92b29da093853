/*
 * Makes the effect engine and the param for each tool, with a CPU engine that keeps effects as
 * params keyed by tool id and renders NV21 frames through them. A caller sets a source and adds
 * effects, where each add returns a new native id. It then changes their params by that id and
 * calls flush or finish to render, and captureBitmap to get a copy of the result. flush decodes
 * the source into a cached input bitmap, passes it through every enabled effect in sorted key
 * order and keeps the last picture as output. The calls that change the source or the effect list,
 * flush and captureBitmap all synchronize on the engine, so a render and an edit of the effect
 * list do not interleave.
 */
package com.cydelor.render.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.cydelor.lurker.player.EffectPlayer;
import com.cydelor.render.Viewport;
import com.cydelor.render.constant.RenderConstants;
import com.cydelor.render.param.AdjustRenderParam;
import com.cydelor.render.param.AlphaParam;
import com.cydelor.render.param.AmbientParam;
import com.cydelor.render.param.BackgroundParam;
import com.cydelor.render.param.BaseParam;
import com.cydelor.render.param.BeautyTuneParam;
import com.cydelor.render.param.BeautyVideoParam;
import com.cydelor.render.param.BlendMaskParam;
import com.cydelor.render.param.BrightnessParam;
import com.cydelor.render.param.BrushParam;
import com.cydelor.render.param.BulgeParam;
import com.cydelor.render.param.DistortParam;
import com.cydelor.render.param.EffectParam;
import com.cydelor.render.param.FaceTuneParam;
import com.cydelor.render.param.FaceWarpParam;
import com.cydelor.render.param.FacialShapeParam;
import com.cydelor.render.param.Fit2Param;
import com.cydelor.render.param.GpuBeautyParam;
import com.cydelor.render.param.ImageParam;
import com.cydelor.render.param.ImageResParam;
import com.cydelor.render.param.LutBlendParam;
import com.cydelor.render.param.MagicMirrorParam;
import com.cydelor.render.param.MakeupParam;
import com.cydelor.render.param.MaskParam;
import com.cydelor.render.param.MuscleParam;
import com.cydelor.render.param.OffsetParam;
import com.cydelor.render.param.OverlayParam;
import com.cydelor.render.param.ParamAffineTransform;
import com.cydelor.render.param.ParamBlurAlphaMix;
import com.cydelor.render.param.ParamFace;
import com.cydelor.render.param.ParamHair;
import com.cydelor.render.param.RotateFlipParam;
import com.cydelor.render.param.ShapeParam;
import com.cydelor.render.param.SmearParam;
import com.cydelor.render.param.StickerParam;
import com.cydelor.render.param.StrengthParam;
import com.cydelor.render.param.TallerParam;
import com.cydelor.render.param.TransBlurParam;
import com.cydelor.render.param.TransformParam;
import com.cydelor.render.provider.IResProvider;
import com.cydelor.render.source.ResSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the render engine the edit views and renderers draw with.
 */
public final class EngineFactory {
    private EngineFactory() {
    }

    public static EffectEngine create(Context context) {
        // The application context is taken, so the engine keeps no activity or view context.
        return new CpuEffectEngine(context.getApplicationContext());
    }

    /** The param class each tool of the engine takes. */
    static BaseParam newParam(int toolId) {
        // Tool ids not listed fall through to a plain EffectParam, and some ids share a class:
        // 40963 and 40964 both give a SmearParam, and 41473 to 41475 give a TransBlurParam.
        switch (toolId) {
            case 40961: return new TallerParam();
            case 40963:
            case 40964: return new SmearParam();
            case 40962: return new BulgeParam();
            case 40965: return new OffsetParam();
            case 41217: return new MuscleParam();
            case 41218: return new Fit2Param();
            case 41729: return new BrushParam();
            case 41730: return new LutBlendParam();
            case 41731: return new BlendMaskParam();
            case 5120: return new AmbientParam();
            case 41473:
            case 41474:
            case 41475: return new TransBlurParam();
            case 8240: return new FaceTuneParam();
            case 8208: return new GpuBeautyParam();
            case 8209: return new BeautyVideoParam();
            case 8210: return new BeautyTuneParam();
            case 8241: return new FacialShapeParam();
            case 8256: return new StickerParam();
            case 8257: return new FaceWarpParam();
            case 8224: return new MakeupParam();
            case 8449: return new StrengthParam();
            case 8225: return new MaskParam();
            case 4352: return new BrightnessParam();
            case 4353: return new AdjustRenderParam();
            case 4099: return new ImageResParam();
            case 41476: return new ParamBlurAlphaMix();
            case 137: return new BackgroundParam();
            case 40966: return new AlphaParam();
            case 8258: return new MagicMirrorParam();
            case 43521: return new DistortParam();
            case 40977: return new TransformParam();
            case 16165: return new OverlayParam();
            case 5376: return new ShapeParam();
            case 45059: return new ImageParam();
            case 41985: return new RotateFlipParam();
            default: return new EffectParam();
        }
    }

    /**
     * Stand-in for the native GL engine: renders on the CPU with the effect player. The picture
     * comes as NV21 data (type 3 source); a texture source (type 1) cannot be read here and gives
     * no picture. Effects run in the order of their priority (then of adding).
     */
    static final class CpuEffectEngine implements EffectEngine {
        private final Context context;
        private final EffectPlayer player = new EffectPlayer();
        private final EffectProcessor processor;
        /**
         * flush sorts these keys to get the render order, and lookups by native id scan the keys,
         * so each such call costs one pass over the effects.
         */
        private final ConcurrentHashMap<RenderConstants.ToolId, BaseParam> params = new ConcurrentHashMap<>();
        /**
         * Holds the ids whose effects flush skips; flush checks it against each key's nativeId,
         * and setEnabled changes it even for an id that no effect has.
         */
        private final Set<Integer> disabled = Collections.synchronizedSet(new HashSet<Integer>());
        private final Viewport viewport = new Viewport();
        /**
         * Updated only when inputBitmap decodes a new frame, so it reads 0×0 until the first flush
         * with a valid NV21 source.
         */
        private final Point inputSize = new Point();
        /**
         * Set by setSize; captureBitmap scales to it only on the sides that are positive.
         */
        private final Point outputSize = new Point();
        private ResSource source;
        private ParamAffineTransform transform;
        private ParamFace face;
        private ParamHair hair;
        /**
         * The decoded frame, which later flushes reuse until the source changes; flush keeps it
         * out of both of its recycle steps.
         */
        private Bitmap input;
        private Bitmap output;
        /**
         * Starts at 1 and is not reset by clearEffects or reset, so ids are not reused within one
         * engine.
         */
        private int nextNativeId = 1;

        CpuEffectEngine(Context context) {
            this.context = context;
            this.processor = new EffectProcessor(context, player);
        }

        @Override
        public void initialize() {
        }

        @Override
        public synchronized void setSource(ResSource src) {
            // Dropping the cached frame forces the next flush to decode from the new source.
            source = src;
            input = null;
        }

        @Override
        public void setResProvider(IResProvider provider) {
            player.setResProvider(provider);
        }

        @Override
        public void setViewport(int x, int y, int width, int height) {
            viewport.x = x;
            viewport.y = y;
            viewport.width = width;
            viewport.height = height;
        }

        @Override
        public Viewport getViewport() {
            return viewport;
        }

        @Override
        public void setAffineTransform(ParamAffineTransform paramAffineTransform) {
            transform = paramAffineTransform;
        }

        @Override
        public void setSize(int width, int height) {
            outputSize.set(width, height);
        }

        @Override
        public void setFace(ParamFace paramFace) {
            face = paramFace;
        }

        @Override
        public void setHair(ParamHair paramHair) {
            hair = paramHair;
        }

        @Override
        public synchronized void reset() {
            // Effects are cleared first, then the source and both pictures are dropped without
            // being recycled.
            clearEffects();
            source = null;
            input = null;
            output = null;
        }

        @Override
        public void resetState() {
            // Keeps every effect and param and only sets the dirty flag on each param.
            for (BaseParam param : params.values()) {
                param.dirty = true;
            }
        }

        @Override
        public synchronized void destroy() {
            reset();
        }

        @Override
        public int getMode() {
            // Gives 0 when no source is set, and otherwise the source's type; the field is read
            // once into a local.
            ResSource src = source;
            return src == null ? 0 : src.type;
        }

        @Override
        public Point getInputSize() {
            return inputSize;
        }

        @Override
        public Point getOutputSize() {
            return outputSize;
        }

        @Override
        public ConcurrentHashMap<RenderConstants.ToolId, BaseParam> getParams() {
            return params;
        }

        @Override
        public synchronized int addEffect(int toolId, int jointId) {
            // Post-increment: on a fresh engine the first call returns 1 and leaves 2 for the
            // next. The param comes from newParam, so its class follows toolId.
            int nativeId = nextNativeId++;
            params.put(new RenderConstants.ToolId(toolId, nativeId, jointId), newParam(toolId));
            return nativeId;
        }

        /**
         * Linear scan of the keys for a matching nativeId; returns null for an id that was never
         * added or was already removed.
         */
        private RenderConstants.ToolId findTool(int nativeId) {
            for (RenderConstants.ToolId id : params.keySet()) {
                if (id.nativeId == nativeId) {
                    return id;
                }
            }
            return null;
        }

        @Override
        public void setEnabled(int jointId, boolean enabled) {
            // Enabling an id that is not in the set does nothing; either change applies from the
            // next flush.
            if (enabled) {
                disabled.remove(jointId);
            } else {
                disabled.add(jointId);
            }
        }

        @Override
        public synchronized void removeEffect(int jointId) {
            // The argument is matched against each key's nativeId. With no match, only the
            // disabled entry and the player node are dropped.
            RenderConstants.ToolId id = findTool(jointId);
            if (id != null) {
                params.remove(id);
            }
            disabled.remove(jointId);
            player.removeNode(jointId);
        }

        @Override
        public synchronized void setParam(int jointId, BaseParam param) {
            RenderConstants.ToolId id = findTool(jointId);
            // A null param or an unknown id leaves the map unchanged, so setParam cannot add an
            // effect; only addEffect does.
            if (id != null && param != null) {
                params.put(id, param);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends BaseParam> T getParam(int jointId) {
            RenderConstants.ToolId id = findTool(jointId);
            // Unchecked cast: asking for the wrong subclass fails with ClassCastException at the
            // caller's assignment, not here. This method is not synchronized, but the map is
            // concurrent.
            return id == null ? null : (T) params.get(id);
        }

        @Override
        public synchronized void clearEffects() {
            // Clears the map, the disabled set and the player together, so no player node or
            // disabled id outlives its effect; nextNativeId keeps counting.
            params.clear();
            disabled.clear();
            player.clear();
        }

        /** Renders the source through every enabled effect into the output picture. */
        @Override
        public synchronized void flush() {
            // With no NV21 source, or an invalid one, there is no picture and output keeps the
            // previous render.
            Bitmap picture = inputBitmap();
            if (picture == null) {
                return;
            }
            List<RenderConstants.ToolId> tools = new ArrayList<>(params.keySet());
            // A copy of the keys is sorted, so the loop never walks the live map.
            Collections.sort(tools);
            for (RenderConstants.ToolId tool : tools) {
                if (disabled.contains(tool.nativeId)) {
                    continue;
                }
                BaseParam param = params.get(tool);
                if (param instanceof EffectParam) {
                    ((EffectParam) param).takeExtraRes();
                }
                // The processor gets the param before the player renders that node, so each render
                // uses the param's current values.
                processor.dispatch(tool, param);
                Bitmap next = player.render(tool.nativeId, picture);
                // Each intermediate picture is recycled once the next one comes back, except the
                // cached input, which later flushes reuse. With effects A then B, input gives a;
                // then a gives b and a is recycled, and b becomes output.
                if (picture != input) {
                    picture.recycle();
                }
                picture = next;
            }
            // The previous output is recycled unless it is the cached input or the picture just
            // produced. With no enabled effects, output becomes the input itself.
            if (output != null && output != input && output != picture) {
                output.recycle();
            }
            output = picture;
        }

        @Override
        public void finish() {
            // finish does no more than a synchronous flush.
            flush();
        }

        /** A copy of the last rendered picture at the engine's size, or null before any. */
        @Override
        public synchronized Bitmap captureBitmap() {
            if (output == null || output.isRecycled()) {
                return null;
            }
            // A side of 0 or less falls back to the rendered size. With output at 720×1280,
            // setSize(360, 640) gives a scaled bitmap, while setSize(0, 0) gives a copy at the
            // same size.
            int width = outputSize.x > 0 ? outputSize.x : output.getWidth();
            int height = outputSize.y > 0 ? outputSize.y : output.getHeight();
            if (width == output.getWidth() && height == output.getHeight()) {
                // A copy rather than output itself, so the caller can keep it while later flushes
                // recycle output.
                return output.copy(Bitmap.Config.ARGB_8888, true);
            }
            return Bitmap.createScaledBitmap(output, width, height, true);
        }

        private Bitmap inputBitmap() {
            ResSource src = source;
            // Texture sources and invalid NV21 sources give null.
            if (src == null || src.type != ResSource.TYPE_NV21 || !src.isValid()) {
                return null;
            }
            // Decodes again when nothing is cached, when the source flags an update, or when its
            // size differs from the cached frame. Clearing updateFlag afterwards lets the next
            // flush reuse the frame until the source is flagged again.
            if (input == null || src.updateFlag != 0 || input.getWidth() != src.size.x
                    || input.getHeight() != src.size.y) {
                input = nv21ToBitmap(src.data, src.size.x, src.size.y);
                src.updateFlag = 0;
                inputSize.set(src.size.x, src.size.y);
            }
            return input;
        }

        /** NV21 (a Y plane, then interleaved V and U at half size) to ARGB, BT.601. */
        static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
            // data must hold width*height luma bytes followed by width*height/2 chroma bytes; for
            // a 4×2 frame that is 8 + 4 = 12 bytes.
            int[] argb = new int[width * height];
            int frameSize = width * height;
            for (int y = 0; y < height; y++) {
                // Each two rows share one chroma row: rows 0 and 1 read from frameSize, and rows 2
                // and 3 read from frameSize + width.
                int uvRow = frameSize + (y >> 1) * width;
                for (int x = 0; x < width; x++) {
                    // Luma below 16 is raised to 0, so values under the black level come out
                    // black.
                    int luma = (data[y * width + x] & 0xFF) - 16;
                    if (luma < 0) {
                        luma = 0;
                    }
                    // Clearing bit 0 makes each pair of pixels share one V,U pair. In a 4×2 frame,
                    // pixel (3, 1) reads luma at index 7 and V, U at indexes 10 and 11.
                    int uvIndex = uvRow + (x & ~1);
                    int v = (data[uvIndex] & 0xFF) - 128;
                    int u = (data[uvIndex + 1] & 0xFF) - 128;
                    // The coefficients are scaled by 1024 and the shift undoes this. Luma byte 235
                    // with neutral chroma gives 1192*219 = 261048, which shifts to 254 for each
                    // channel.
                    int y1192 = 1192 * luma;
                    int r = clamp((y1192 + 1634 * v) >> 10);
                    int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                    int b = clamp((y1192 + 2066 * u) >> 10);
                    // Alpha is always opaque, and clamp keeps each channel in 0 to 255 before
                    // packing.
                    argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }

        private static int clamp(int v) {
            return v < 0 ? 0 : (v > 255 ? 255 : v);
        }
    }
}
