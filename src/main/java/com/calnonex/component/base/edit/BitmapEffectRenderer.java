/*
 * Renders a bitmap through the effect engine off screen, on a GL thread the instance owns. The
 * constructor starts that thread and sets up the engine with a resource provider and a flip
 * transform. renderBitmap converts the bitmap to NV21 on the calling thread and sets size and
 * source. It then queues the actual render, which re-initialises the engine, keeps effect params
 * across a state reset, captures the result and hands it to the callback. A volatile released flag
 * stops new renders, and release tears down the thread and engine at most once.
 */
package com.calnonex.component.base.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.cydelor.colorspacelib.ColorSpaceUtil;
import com.cydelor.opengllib.thread.RenderThread;
import com.cydelor.render.constant.RenderConstants;
import com.cydelor.render.engine.EffectEngine;
import com.cydelor.render.engine.EngineFactory;
import com.cydelor.render.param.BaseParam;
import com.cydelor.render.param.EffectParam;
import com.cydelor.render.param.ParamAffineTransform;
import com.cydelor.render.provider.impl.ResourceProvider;
import com.cydelor.render.source.ResSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapEffectRenderer {
    private final Context appContext;
    private final EffectEngine renderEngine;
    private final RenderThread glThread;

    /**
     * Volatile so a task already queued on the GL thread sees a release made from another thread.
     */
    private volatile boolean released = false;

    /**
     * Holds the effect params between backupParams and restoreParams inside one render task.
     */
    private ConcurrentHashMap<RenderConstants.ToolId, BaseParam> savedParams;

    public BitmapEffectRenderer(Context context) {
        appContext = context.getApplicationContext();
        glThread = new RenderThread();
        glThread.startGles2();

        savedParams = new ConcurrentHashMap<>();
        renderEngine = EngineFactory.create(appContext);
        ResourceProvider resProvider = new ResourceProvider(context);
        renderEngine.setResProvider(resProvider);
        final ParamAffineTransform transform = new ParamAffineTransform();
        transform.setFlip(false, true);
        renderEngine.setAffineTransform(transform);
    }

    private ResSource createSource(Bitmap bitmap) {
        // 3 = NV21 source
        final ResSource resSource = new ResSource(3);
        final Point realSize = new Point();
        // realSize receives the dimensions the conversion actually produced, and those, not the
        // bitmap's, become the source size.
        final byte[] nv21Data = ColorSpaceUtil.bitmapToNV21(bitmap, realSize, 1);
        resSource.data = nv21Data;
        resSource.size.set(realSize.x, realSize.y);

        return resSource;
    }

    private boolean backupParams() {
        // Cleared first so params from an earlier render never leak into this one.
        savedParams.clear();

        final ConcurrentHashMap<RenderConstants.ToolId, BaseParam> paramMap = renderEngine.getParams();
        final Iterator<RenderConstants.ToolId> itr = paramMap.keySet().iterator();

        while (itr.hasNext()) {
            RenderConstants.ToolId toolId = itr.next();
            // only effect params (tool id 4096) are kept
            if (toolId.toolId == 4096) {
                EffectParam ep = (EffectParam) paramMap.get(toolId);

                Map<String, Object> effectParams = ep.params;
                if (effectParams != null && effectParams.size() > 0) {
                    EffectParam epc = new EffectParam();
                    // The copy points at the same map instance rather than copying its entries.
                    epc.params = ep.params;

                    savedParams.put(toolId, epc);
                }
            }
        }

        return savedParams.size() > 0;
    }

    /**
     * Writes each saved map back into the engine's current param object for that tool, looked up
     * by its native id after the reset.
     */
    private void restoreParams() {
        final Iterator<RenderConstants.ToolId> itr = savedParams.keySet().iterator();
        while (itr.hasNext()) {
            RenderConstants.ToolId toolId = itr.next();
            if (toolId.toolId == 4096) {
                EffectParam ep = (EffectParam) savedParams.get(toolId);

                Map<String, Object> effectParams = ep.params;
                if (effectParams != null && effectParams.size() > 0) {
                    ((EffectParam) renderEngine.getParam(toolId.nativeId)).params = ep.params;
                }
            }
        }
    }

    /**
     * Release resources
     */
    public void release() {
        // Repeated calls do nothing, so the thread and engine are destroyed only once.
        if (released) {
            return;
        }

        released = true;

        glThread.resumeRender();
        glThread.destroy();
        renderEngine.destroy();
    }

    /**
     * Get the render engine
     */
    public EffectEngine getRenderEngine() {
        return renderEngine;
    }

    /**
     * Render bitmap
     */
    public void renderBitmap(Bitmap bitmap, final BitmapResultCallback callback) {
        if (released) {
            return;
        }

        // Conversion, setSize and setSource run on the caller's thread before the queued task
        // starts.
        final ResSource sourceNV21 = createSource(bitmap);
        renderEngine.setSize(sourceNV21.size.x, sourceNV21.size.y);
        renderEngine.setSource(sourceNV21);
        glThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Checked again because release may run between queueing and execution.
                if (released) {
                    return;
                }

                renderEngine.initialize();

                // Effect params are saved before resetState and written back after it, with a
                // flush after each step. Effects set before the render therefore apply to the
                // captured frame.
                backupParams();

                renderEngine.resetState();
                renderEngine.flush();

                restoreParams();
                renderEngine.flush();

                final Bitmap result = renderEngine.captureBitmap();

                // The callback runs on the GL thread, not on the thread that called renderBitmap.
                callback.onResult(result);

                // Effects are cleared only after the callback returns.
                renderEngine.clearEffects();
            }
        });
    }

    /**
     * Bitmap result callback listener
     */
    public interface BitmapResultCallback {
        void onResult(Bitmap bitmap);
    }
}
