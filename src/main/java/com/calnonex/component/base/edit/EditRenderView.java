/*
 * Engine view that renders a source bitmap either as a GL texture (type 1, the default) or as NV21
 * bytes (type 3). setSrcBitmap always rebuilds the NV21 buffer, which also supplies the engine
 * size, then drops any old texture. It then sets the flip transform and size, picks the source by
 * type and requests a frame. The texture is created lazily on the GL thread and deleted when the
 * surface is destroyed; surface creation uploads it again. Surface events are forwarded to an
 * optional EditRenderPreparedCallback.
 */
package com.calnonex.component.base.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.cydelor.colorspacelib.ColorSpaceUtil;
import com.cydelor.opengllib.util.TextureUtils;
import com.cydelor.render.param.ParamAffineTransform;
import com.cydelor.render.provider.impl.ResourceProvider;
import com.cydelor.render.renderview.EngineView;
import com.cydelor.render.source.ResSource;

public class EditRenderView extends EngineView implements EngineView.RenderListener,
        EngineView.SurfaceListener {
    // Source type: 1 = texture, 3 = NV21
    private int renderSrcType = 1;
    /**
     * The view recycles this bitmap in onDestroy, so callers should not use it afterwards.
     */
    private Bitmap srcBitmap;
    private final ResSource sourceNV21 = new ResSource(3);
    private final ResSource textureSource = new ResSource(1);
    private final ParamAffineTransform affineTransform = new ParamAffineTransform();
    private EditRenderPreparedCallback renderPreparedCallback = null;

    public EditRenderView(Context context) {
        super(context);

        setupProvider();
        setOnRenderListener(this);
    }

    /**
     * Release input texture
     */
    private void releaseSourceTexture() {
        // The id is zeroed after deletion so a later upload does not refer to the deleted texture.
        if (textureSource.isValid()) {
            TextureUtils.deleteTexture(textureSource.textureId);
            textureSource.textureId = 0;
        }
    }

    /**
     * Upload source bitmap to texture
     */
    private void uploadSourceTexture() {
        // Uploads only when no valid texture exists. Callers run it on the GL thread, and
        // setSrcBitmap releases the old texture first so a new bitmap is uploaded.
        if (srcBitmap != null && !textureSource.isValid()) {
            textureSource.textureId = TextureUtils.loadTexture(srcBitmap);
            textureSource.size.set(srcBitmap.getWidth(), srcBitmap.getHeight());
        }
    }

    /**
     * Setup resource provider to render effects
     */
    private void setupProvider() {
        final ResourceProvider provider = new ResourceProvider(getContext(), null);
        getEngine().setResProvider(provider);
    }


    private void updateSourceNV21() {
        final Point realSize = new Point();
        final byte[] nv21Data = ColorSpaceUtil.bitmapToNV21(srcBitmap, realSize, 1);
        sourceNV21.data = nv21Data;
        sourceNV21.size.set(realSize.x, realSize.y);
        sourceNV21.updateFlag = 1;
    }

    private void recycleSrcBitmap() {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleSrcBitmap();
    }

    @Override
    public void onRenderStart(EngineView engine) {
        // NO-OP
    }

    @Override
    public void onRenderEnd(EngineView engine) {
        // NO-OP
    }

    @Override
    public void onSurfaceCreated(EngineView engine) {
        // Only the texture source needs work here, since the texture was deleted when the surface
        // went away. NV21 data lives in memory and is left as set.
        if (renderSrcType == 1) {
            uploadSourceTexture();
            getEngine().setSource(textureSource);
        }

        // Fires on every surface creation, not just the first.
        if (renderPreparedCallback != null) {
            renderPreparedCallback.onRenderPrepared();
        }
    }

    @Override
    public void onSurfaceDestroyed(EngineView engine) {
        releaseSourceTexture();
    }

    @Override
    public void onSurfaceChanged(EngineView engine, int width, int height) {
        if (renderPreparedCallback != null) {
            renderPreparedCallback.onRenderSizeChanged(width, height);
        }
    }

    public ResSource getSourceNV21() {
        return sourceNV21;
    }

    public void setEditRenderPreparedCallback(EditRenderPreparedCallback callback) {
        renderPreparedCallback = callback;
    }

    public void setRenderSrcType(int type) {
        renderSrcType = type;
    }

    /**
     * Set image bitmap to be rendered.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;

        // Runs for both source types, because the NV21 size set below is also the engine size in
        // texture mode.
        updateSourceNV21();

        resetRender();

        // Queued ahead of the upload below, so the old texture is deleted before the new bitmap is
        // loaded.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                releaseSourceTexture();
            }
        });

        affineTransform.setFlip(false, true);
        getEngine().setAffineTransform(affineTransform);

        getEngine().setSize(sourceNV21.size.x, sourceNV21.size.y);

        if (renderSrcType == 3) {
            getEngine().setSource(sourceNV21);
        } else if (renderSrcType == 1) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    uploadSourceTexture();
                    getEngine().setSource(textureSource);
                }
            });
        }

        // Requested after the source is set in NV21 mode. In texture mode the source is set by the
        // queued task.
        renderFrame();
    }

    /**
     * Callback for render view
     */
    public interface EditRenderPreparedCallback {
        void onRenderSizeChanged(int width, int height);

        void onRenderPrepared();
    }
}
