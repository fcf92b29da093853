/*
 * Turns one effect parameter object into calls on an EffectPlayer for one native effect slot.
 * dispatch picks an apply method by tool.toolId, casts the BaseParam to that method's class and
 * passes tool.nativeId as the slot. Most apply methods return early on isEmpty, do one-time
 * loading while a flag such as dirty is set, clear the flag, then push the values that are resent
 * on every call. The params are changed in place, so a one-time step runs again only after its
 * owner sets the flag again. The context is used only to open assets for image resources.
 */
package com.cydelor.render.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.lurker.player.EffectPlayer;
import com.cydelor.opengllib.util.TextureUtils;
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
import com.cydelor.render.param.Fit2Param;
import com.cydelor.render.param.FaceTuneParam;
import com.cydelor.render.param.FaceWarpParam;
import com.cydelor.render.param.FacialShapeParam;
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
import com.cydelor.render.param.ParamBlurAlphaMix;
import com.cydelor.render.param.RotateFlipParam;
import com.cydelor.render.param.ShapeParam;
import com.cydelor.render.param.SmearParam;
import com.cydelor.render.param.StickerParam;
import com.cydelor.render.param.StrengthParam;
import com.cydelor.render.param.TallerParam;
import com.cydelor.render.param.TransBlurParam;
import com.cydelor.render.param.TransformParam;
import com.cydelor.render.util.AssetUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

final class EffectProcessor {

    /**
     * Used only by applyImageRes to open asset streams.
     */
    private final Context context;
    private final EffectPlayer player;

      EffectProcessor(Context context, EffectPlayer player){
        this.context = context;
        this.player = player;
    }


    /**
     * Ids with no branch are ignored silently. The cast must match the branch, or it throws
     * ClassCastException; for example, toolId 8256 needs a StickerParam. Ids 40963 and 40964 share
     * the smear handler, and 41473, 41474 and 41475 share the trans-blur handler.
     */
    final void dispatch(RenderConstants.ToolId tool, BaseParam param){
        if(tool.toolId == 8192){
            applyEmpty(tool.nativeId);
        }else if(tool.toolId == 4865){
            applyIdle(tool.nativeId);
        }else if(tool.toolId == 40961){
            applyTaller(tool.nativeId, (TallerParam) param);
        } else if((tool.toolId == 40963) || (tool.toolId == 40964)){
            applySmear(tool.nativeId, (SmearParam) param);
        } else if(tool.toolId == 40962){
            applyBulge(tool.nativeId, (BulgeParam) param);
        } else if(tool.toolId == 40965){
            applyOffset(tool.nativeId, (OffsetParam) param);
        } else if(tool.toolId == 41217){
            applyMuscle(tool.nativeId, (MuscleParam) param);
        } else if(tool.toolId == 41218){
            applyFit2(tool.nativeId, (Fit2Param) param);
        } else if(tool.toolId == 41729){
            applyBrush(tool.nativeId, (BrushParam) param);
        } else if(tool.toolId == 41730){
            applyLutBlend(tool.nativeId, (LutBlendParam) param);
        } else if(tool.toolId == 41731){
            applyBlendMask(tool.nativeId, (BlendMaskParam) param);
        } else if(tool.toolId == 5120){
            applyAmbient(tool.nativeId, (AmbientParam) param);
        } else if(tool.toolId == 41473){
            applyTransBlur(tool.nativeId, (TransBlurParam) param);
        } else if(tool.toolId == 41474){
            applyTransBlur(tool.nativeId, (TransBlurParam) param);
        } else if(tool.toolId == 41475){
            applyTransBlur(tool.nativeId, (TransBlurParam) param);
        } else if(tool.toolId == 8240){
            applyFaceTune(tool.nativeId, (FaceTuneParam) param);
        } else if(tool.toolId == 8208){
            applyGpuBeauty(tool.nativeId, (GpuBeautyParam) param);
        } else if(tool.toolId == 8209){
            applyBeautyVideo(tool.nativeId, (BeautyVideoParam) param);
        } else if(tool.toolId == 8210){
            applyBeautyTune(tool.nativeId, (BeautyTuneParam) param);
        } else if(tool.toolId == 8241){
            applyFacialShape(tool.nativeId, (FacialShapeParam) param);
        } else if(tool.toolId == 8256){
            applySticker(tool.nativeId, (StickerParam) param);
        } else if(tool.toolId == 8257){
            applyFaceWarp(tool.nativeId, (FaceWarpParam) param);
        } else if(tool.toolId == 8224){
            applyMakeup(tool.nativeId, (MakeupParam) param);
        } else if(tool.toolId == 8449){
            applyStrength(tool.nativeId, (StrengthParam) param);
        } else if(tool.toolId == 8225){
            applyMask(tool.nativeId, (MaskParam) param);
        } else if(tool.toolId == 4096){
            applyFilter(tool.nativeId, (EffectParam) param);
        } else if(tool.toolId == 4352){
            applyBrightness(tool.nativeId, (BrightnessParam) param);
        } else if(tool.toolId == 4353){
            applyColorAdjust(tool.nativeId, (AdjustRenderParam) param);
        }else if(tool.toolId == 4099){
            applyImageRes(tool.nativeId, (ImageResParam) param);
        }else if(tool.toolId == 41476){
            applyBlurAlphaMix(tool.nativeId, (ParamBlurAlphaMix) param);
        }else if(tool.toolId == 137){
            applyBackground(tool.nativeId, (BackgroundParam) param);
        } else if (tool.toolId == 40966) {
            applyAlpha(tool.nativeId, (AlphaParam) param);
        }else if(tool.toolId == 8258){
            applyMagicMirror(tool.nativeId, (MagicMirrorParam) param);
        } else if(tool.toolId == 43521){
            applyDistort(tool.nativeId, (DistortParam) param);
        } else if (tool.toolId == 40977) {
            applyTransform(tool.nativeId, (TransformParam) param);
        } else if (tool.toolId == 16165) {
            applyOverlay(tool.nativeId, (OverlayParam) param);
        } else if (tool.toolId == 5376) {
            applyShape(tool.nativeId, (ShapeParam) param);
        } else if (tool.toolId == 45059) {
           applyImageParam(tool.nativeId, (ImageParam) param);
        } else if(tool.toolId == 41985){
            applyRotateFlip(tool.nativeId, (RotateFlipParam) param);
        }
    }

    /**
     * Pushes nothing to the player for this tool.
     */
    private void applyEmpty(int nativeId) {
    }

    /**
     * Pushes nothing to the player for this tool.
     */
    private void applyIdle(int nativeId) {
    }

    private void applyTaller(int nativeId, final TallerParam param) {
        // Empty params send nothing, so the player keeps whatever it last received.
        if (!param.isEmpty()) {
            player.setFloatParam(nativeId, "taller_params", param.getParams());
        }
    }

    /**
     * 磨皮
     */
    private void applyGpuBeauty(int nativeId, final GpuBeautyParam param) {
        if (!param.isEmpty()) {
            LogUtil.debug(TAG, "GPUBeauty param " + " param: " + param.toString());
            player.setFloatParam(nativeId, "beauty_smooth", param.getParams());
        }
    }

    /**
     * 视频磨皮
     */
    private void applyBeautyVideo(int nativeId, final BeautyVideoParam param) {
        if (!param.isEmpty()) {
            LogUtil.debug(TAG, "GPUBeautyVideo param " + " param: " + param.toString());
            player.setFloatParam(nativeId, "beauty_video", param.getParams());
        }
    }

    /**
     * 磨皮
     */
    private void applyBeautyTune(int nativeId, final BeautyTuneParam param) {
        if (!param.isEmpty()) {
            LogUtil.debug(TAG, "doGPUBeautyTune param " + " param: " + param.toString());
            // Unlike the other beauty handlers, the key comes from the param rather than a fixed
            // string.
            player.setFloatParam(nativeId, param.getKey(), param.getParams());
        }
    }

    /**
     * 脸型
     */
    private void applyFacialShape(int nativeId, final FacialShapeParam param) {
        if (!param.isEmpty()) {
            LogUtil.debug(TAG, "FacialShape param " + " param: " + param.toString());
            // Face shape values go through the int channel, not the float one.
            player.setIntParam(nativeId, "face_shape", param.getParams());
        }
    }

    /**
     * 脸部微调
     */
    private void applyFaceTune(int nativeId, final FaceTuneParam param) {
        // No isEmpty check, so the values are pushed on every call.
        player.setFloatParam(nativeId, "face_tune", param.getParams());
    }

    /**
     * 脸部变形
     */
    private void applyFaceWarp(int nativeId, final FaceWarpParam param) {
        if (!param.isEmpty()) {
            LogUtil.debug(TAG, "FaceWarp param " + " param: " + param.toString());
            player.setFloatParam(nativeId, "faceWrap_param", param.getParams());
        }
    }

    /**
     * 贴纸
     */
    private void applySticker(int nativeId, final StickerParam param) {
        // Three independent one-shot steps run in order: a resource reload while dirty, vertices
        // while positionChanged, then anchors while non-null. Each clears its own flag, so each is
        // sent once per change.
        if(param.isEmpty()) {
            return;
        }

        LogUtil.debug(TAG, "sticker param " + " param: " + param.toString());

        /** 初始化标志位 */
        if (param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }

        /** 顶点位置定位*/
        if (param.positionChanged) {
            player.setStickerVertices(nativeId, param.vertices);
            param.positionChanged = false;
        }

        /** 三锚点定位方式 */
        if (param.anchors != null) {
            player.setStickerAnchors(nativeId, param.anchors);
            // Nulling the anchors makes them a one-time command; they must be set again to be
            // resent.
            param.anchors = null;
        }
    }

    /**
     * 美妆
     */
    private void applyMakeup(int nativeId, final MakeupParam param) {
        if(param.isEmpty()) {
            return;
        }

        LogUtil.debug(TAG, "doMakeup param " + " param: " + param.toString());

        Set<MakeupParam.MakeupItem> items;
        // A dirty param resends every item. Otherwise only the items marked changed are sent.
        if (param.dirty) {
            items = param.getAllItems();
        }else {
            items = param.getChangedItems();
        }
        // Returning here skips the dirty reset below, so a dirty param retries the full set on the
        // next call.
        if (items == null) {
            return;
        }

        for(MakeupParam.MakeupItem item : items) {
            // item.changed is passed before it is cleared, so the player is told which items are
            // new. The rect is sent as left, top, width and height.
            player.setMakeup(nativeId, item.type, item.strength,
                    item.resPath, item.changed, param.encrypt,
                    item.rect.left, item.rect.top, item.rect.width(), item.rect.height());
            item.changed = false;
        }
        param.dirty = false;
    }

    /**
     * LUT滤镜
     */
    private void applyLutBlend(int nativeId, final LutBlendParam param) {
        if (param.isEmpty()) {
            return;
        }

        // Both resources load only while dirty. Opacity and direction are resent on every call.
        if (param.dirty) {
            // 优先载入LUT
            player.loadLut(nativeId, param.lutPath, false);

            player.loadResource(nativeId, param.maskPath, true, param.encrypt);

            param.dirty = false;
        }

        // 透明度
        player.setOpacity(nativeId, param.opacity);

        // 方向
        player.setDirection(nativeId, param.directionX, param.directionY, param.directionZ);
    }

    /**
     * 混合蒙版
     */
    private void applyBlendMask(int nativeId, final BlendMaskParam param) {
        if (param.isEmpty()) {
            return;
        }

        if (param.dirty) {
            // Same order as the LUT blend: the LUT loads before the mask, once per dirty.
            player.loadLut(nativeId, param.lutPath, false);
            player.loadResource(nativeId, param.maskPath, true, param.encrypt);
            param.dirty = false;
        }

        // 透明度
        player.setOpacity(nativeId, param.opacity);
    }

    /**
     * 强度
     */
    private void applyStrength(int nativeId, final StrengthParam param) {
        if(param.isEmpty()) {
            return;
        }
        /** 纹理 */
        if (param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }
        /** 强度 */
        player.setFloatParam(nativeId, "strength", new float[]{param.strength});
    }

    /**
     * 变换
     */
    private void applyTransform(int nativeId, final TransformParam param) {
        if(param.isEmpty()) {
            return;
        }
        /** 纹理 */
        if (param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }

        //定位
        player.setTransform(nativeId, param.translateX,  param.translateY, param.scale, param.rotate);
    }

    /**
     * 画笔
     */
    private void applyBrush(int nativeId, final BrushParam param) {
        if (param.isEmpty()) {
            return;
        }
        // Each encryption flag is sent before the path it applies to. The brush and color
        // resources share one flag value.
        if(param.dirty) {
            /** 画笔纹理 */
            player.setIntParam(nativeId, "brush_res_enc", param.getEncryptFlag());
            player.setStringParam(nativeId, "brush_res", param.brushPath);

            /** 画笔颜色纹理 */
            player.setIntParam(nativeId, "sk_clr_res_enc", param.getEncryptFlag());
            player.setStringParam(nativeId, "sk_clr_res", param.colorPath);
            param.dirty = false;
        }

        /** 橡皮擦 */
        player.setIntParam(nativeId, "brush_eraser", param.getEraser());

        /** 画笔参数 */
        player.setFloatParam(nativeId, "brush_params", param.getParams());
        // 画笔动作
        player.setIntParam(nativeId, "brush_action", param.getAction());

        // 改变颜色
        player.setFloatParam(nativeId, "sk_clr_params", param.getColorParams());
    }

    /**
     * 凸起
     */
    private void applyBulge(int nativeId, final BulgeParam param) {
        if(param.isEmpty()) {
            return;
        }

        // Bulge values are sent on every non-empty call.
        player.setFloatParam(nativeId, "bulge_params", param.getParams());
    }

    /**
     * 图像移动
     */
    private void applyOffset(int nativeId, final OffsetParam param) {
        //图像移动
        player.setOffset(nativeId, param.offsetX, param.offsetY);
    }

    /**
     * 肌肉
     */
    private void applyMuscle(int nativeId, final MuscleParam param) {
        // No isEmpty check, so params are pushed even for an empty param.
        LogUtil.debug(TAG, "muscle param : " + param.toString());

        /** 纹理 */
        if (param.dirty) {
            // The boolean becomes 1 or 0 in a one-element int array.
            int encrypt = param.encrypt ? 1 : 0;
            player.setIntParam(nativeId, "muscle_res_enc", new int[]{encrypt});
            player.setStringParam(nativeId, "muscle_res", param.path);
            param.dirty = false;
        }

        player.setFloatParam(nativeId, "muscle_params", param.getParams());
    }

    /**
     * 瘦身
     */
    private void applyFit2(int nativeId, final Fit2Param param) {
        /** 纹理 */
        if (param.dirty) {
            // Both resource paths share one encryption flag, sent before them.
            int encrypt = param.encrypt ? 1 : 0;
            player.setIntParam(nativeId, "fit2_res_enc", new int[]{encrypt});
            player.setStringParam(nativeId, "fit2_res1", param.resPath1);
            player.setStringParam(nativeId, "fit2_res2", param.resPath2);
            param.dirty = false;
        }

        // The type, flip and params are sent on every call, not only when dirty.
        player.setIntParam(nativeId, "fit2_type", param.getType());
        player.setIntParam(nativeId, "fit2_flip", param.getFlip());
        player.setFloatParam(nativeId, "fit2_params", param.getParams());
    }

    /**
     * 镜像
     */
    private void applyMagicMirror(int nativeId, final MagicMirrorParam param) {
        if(param.isEmpty()) {
            return;
        }

        // Only the resource is sent to the player. The mirror values are only logged, and reading
        // index 0 needs each array to be non-empty whenever dirty is set.
        if(param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            Log.d(TAG, "doMagicMirror: " + param.mirrorX[0] + ", " + param.mirrorY[0] + ", " + param.mirrorAngle[0]);
            param.dirty = false;
        }
    }

    /**
     * 滤镜
     */
    private void applyFilter(int nativeId, final EffectParam param) {
        if(param.isEmpty()) {
            return;
        }
        LogUtil.debug(TAG, "filter param res : " + param.path + " encrypt: " + param.encrypt);

        // 纹理
        if (param.dirty) {
            // The texture is reloaded only while dirty.
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }

        // 绑定资源
        if (param.extraRes != null) {
            // Each value must be a Bitmap or a float[]. Any other type throws partway through,
            // after earlier entries were already pushed, and leaves extraRes set, so the whole map
            // is retried on the next call.
            for (Map.Entry<String, Object> entry : param.extraRes.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Bitmap) {
                    player.setBitmapParam(nativeId, key, (Bitmap) value);
                } else if (value instanceof float[]) {
                    player.setFloatParam(nativeId, key, (float[]) value);
                } else {
                    throw new RuntimeException("Unsupport");
                }
            }
            // Cleared only after every entry was sent, so the extra resources are a one-time
            // command.
            param.extraRes = null;
        }

        // Intensity is sent on every non-empty call.
        player.setIntensity(nativeId, param.strength);
    }

    /**
     * 透明度设置
     */
    private void applyAlpha(int nativeId, final AlphaParam param) {
        if(param.isEmpty()) {
            return;
        }

        // Alpha is sent on every non-empty call.
        player.setAlpha(nativeId, param.alpha);
    }

    /**
     * 蒙版
     */
    private void applyMask(int nativeId, final MaskParam param) {
        if(param.isEmpty()) {
            return;
        }

        /** 纹理 */
        if (param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }

        // Intensity is sent on every call; the mask texture loads only while dirty.
        player.setIntensity(nativeId, param.strength);
    }

    /**
     * 亮度
     */
    private void applyBrightness(int nativeId, final BrightnessParam param) {
        if(param.isEmpty()) {
            return;
        }

        LogUtil.debug(TAG, "doBrightNess param " + " param: " + param.toString());

        // Brightness is sent on every non-empty call.
        player.setBrightness(nativeId, param.brightness);
    }

    /**
     * 色彩调整
     */
    private void applyColorAdjust(int nativeId, final AdjustRenderParam param) {
        if(param.isEmpty()) {
            return;
        }

        /** 初始化标志位 */
        if (param.dirty) {
            // The one-time load uses fixed arguments, not a path taken from the param.
            player.loadResource(nativeId, "", true, true);
            param.dirty = false;
        }

        LogUtil.debug(TAG, "doColorAdjust param " + " param: " + param.toString());

        // The adjust type and its values are sent together on every call.
        player.setColorAdjust(nativeId, param.adjustType, param.getValues());
    }

    /**
     * 图片资源
     */
    private void applyImageRes(int nativeId, final ImageResParam param) {
        if(param.isEmpty()) {
            return;
        }

        /** 设置图片 */
        if(param.dirty) {
            // A non-empty path takes precedence over param.bitmap. If the asset cannot be opened,
            // bmp stays null and null is sent. Decoding keeps full resolution (inSampleSize 1) in
            // ARGB_8888. dirty is cleared even when no bitmap was found.
            String key = "";
            Bitmap bmp = null;
            if (!TextUtils.isEmpty(param.path)) {
                InputStream stream = AssetUtils.openAsset(context, param.path, 0);
                if (stream != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bmp = BitmapFactory.decodeStream(stream, null, options);
                }
            } else if (param.bitmap != null) {
                bmp = param.bitmap;
            }
            player.setBitmapParam(nativeId, key, bmp);
            param.dirty = false;
        }
    }

    private void applyBlurAlphaMix(int nativeId, final ParamBlurAlphaMix param) {
        if (param.isEmpty()) {
            return;
        }
        // 模糊参数
        player.setBlurParam(nativeId, param.blurParam);
        if (param.dirty) {
            // Cleared first, so a bitmap that is missing or recycled is not retried until the flag
            // is set again.
            param.dirty = false;
            Bitmap bgBmp = param.bitmap;
            if (bgBmp != null && !bgBmp.isRecycled()) {
                // 复用已有纹理，否则新建
                if (param.textureId != 0 && TextureUtils.isTexture(param.textureId)) {
                    TextureUtils.updateTexture(bgBmp, param.textureId);
                } else {
                    param.textureId = TextureUtils.createBitmapTexture(bgBmp);
                }
                player.setBlurMixTexture(nativeId, param.textureId, bgBmp.getWidth(), bgBmp.getHeight(), true);
            } else {
                // Texture 0 with zero size is sent when there is no usable bitmap.
                player.setBlurMixTexture(nativeId, 0, 0, 0, true);
            }
        }
    }

    /**
     * 背景
     */
    private void applyBackground(int nativeId, final BackgroundParam param) {
        if (param.isEmpty()) {
            return;
        }
        // Only type 5 loads the fixed glass texture. dirty is cleared only in this branch, so it
        // stays set for other types.
        if (param.dirty && param.type == 5) {
            //处理 type == 5 的Glass的特殊逻辑,需要使用外部资源
            //动态加载tex16.png
            LogUtil.debug(TAG, "load glass res " + "background/tex16.png");
            player.loadResource(nativeId, "background/tex16.png", true, false);
            param.dirty = false;
        }

        LogUtil.debug(TAG, "doBackground param" + "param: " + param.toString());

        // The type and intensity are sent on every non-empty call.
        player.setBackground(nativeId, param.type, param.intensity);
    }

    /**
     * 形状
     */
    private void applyShape(int nativeId, final ShapeParam param) {
        if (param.isEmpty()) {
            return;
        }

        if (param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }

        // Every shape attribute is sent on every non-empty call; only the resource load depends on
        // dirty.
        player.setShape(nativeId, param.shapeType, param.centerX, param.centerY, param.width, param.height,
                param.angle, param.radius, param.feather, param.fillColor, param.strokeColor);
    }

    /**
     * 环境映射
     */
    private void applyAmbient(int nativeId, final AmbientParam param) {
        // No isEmpty check; the ambient transform is applied on every call.
        LogUtil.debug(TAG, "ambient param res : " + param.path + " encrypt: " + param.encrypt);
        LogUtil.debug(TAG, "ambient param rotate: " + param.rotate
                + " scale: " + param.scale
                + " transX: " + param.transX
                + " transY: " + param.transY);
        /** 纹理 */
        if (param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }

        player.setAmbient(nativeId, param.rotate, param.scale, param.transX, param.transY);
    }

    /**
     * 涂抹
     */
    private void applySmear(int nativeId, final SmearParam param) {
        // Logs before the isEmpty check, so empty params are logged too.
        LogUtil.info(TAG, "deform param : " + param.toString());

        if(param.isEmpty()) {
            return;
        }

        player.setIntParam(nativeId, "smear_action", param.getAction());
        player.setFloatParam(nativeId, "smear_params", param.getParams());
    }

    /**
     * 变形
     */
    private void applyDistort(int nativeId, final DistortParam param) {
        if(param.isEmpty()) {
            return;
        }

        /** 纹理 */
        if (param.dirty) {
            // The distortion is set up with its resource once per dirty. The per-call values below
            // go out every time.
            player.initDistort(nativeId, param.type, param.resPath, param.resWidth, param.resHeight);
            param.dirty = false;
        }

        player.setDistort(nativeId, param.strength, param.radius, param.direction, param.center.x, param.center.y,
                param.angle, param.scaleX, param.scaleY, param.mirror);
    }

    /**
     * 模糊
     */
    private void applyTransBlur(int nativeId, final TransBlurParam param) {
        if(param.isEmpty()) {
            return;
        }
        LogUtil.debug(TAG, "transblur param " + " param: " + param.toString());

        // scale 大于 1 时按 1/scale 缩小
        float rate = 1.0f;
        if (param.scale > 1.f) {
            rate = 1.0f / param.scale;
        }

        player.setTransBlur(nativeId, param.mode, param.sampleCount, param.center.x, param.center.y, param.angle,
                param.radius*rate, param.distance*rate, param.strength);
    }

    private void applyRotateFlip(int nativeId, final RotateFlipParam param) {
        if(param.isEmpty()) {
            return;
        }
        // The rotation is wrapped in a one-element array; flip is passed as returned.
        player.setIntParam(nativeId,  "rotate", new int[] {param.getRotation()});
        player.setIntParam(nativeId, "flip", param.getFlip());
    }

    private void applyImageParam(int nativeId, final ImageParam param) {
        if (param.isEmpty()) {
            return;
        }

        // Only the resource is sent, once per dirty; non-dirty calls do nothing.
        if (param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }
    }

    private void applyOverlay(int nativeId, final OverlayParam param) {
        if (param.isEmpty()) {
            return;
        }

        if (param.dirty) {
            player.loadResource(nativeId, param.path, true, param.encrypt);
            param.dirty = false;
        }

        // The size is sent only when it changed. The blend mode below is resent on every non-empty
        // call.
        if (param.sizeChanged) {
            player.setOverlaySize(nativeId, param.width, param.height);
            param.sizeChanged = false;
        }

        player.setOverlayBlend(nativeId, param.blendMode);
    }


    private static final String TAG = "EffectProcessor";
}
