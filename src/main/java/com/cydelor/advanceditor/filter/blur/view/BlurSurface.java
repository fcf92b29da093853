/*
 * Surface that drives a BlurEngine. Blur radius, on/off state and mask go straight to the engine,
 * each followed by a render request, while image loading and saving are queued as events.
 * saveImage blocks the caller until its queued save has finished.
 */
package com.cydelor.advanceditor.filter.blur.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrovo.render.engine.view.RenderSurface;
import com.cydelor.advanceditor.filter.blur.BlurEngine;

public class BlurSurface extends RenderSurface {
    private BlurEngine engine;

    public BlurSurface(Context context) {
        super(context);
        engine = new BlurEngine();
        // Handing the same instance to the base class lets it render with this engine, while the
        // typed field keeps the blur setters reachable without casts.
        mEngine = engine;
    }

    /**
     * 设置可以保存到外部的图片
     *
     * @param bitmap 保存的图片
     */
    public void saveImage(final Bitmap bitmap) {
        // One-element array so the queued runnable can set a flag the waiting thread reads; the
        // flag covers a notify that fires before wait starts, and the loop re-checks it after
        // spurious wakeups.
        final boolean[] done = new boolean[1];
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.save(bitmap);
                }
                // 耗时操作释放
                synchronized (mLock) {
                    done[0] = true;
                    mLock.notify();
                }
            }
        });
        // 防止耗时操作返回前，联动bmp变化
        try {
            synchronized (mLock) {
                while (!done[0]) {
                    mLock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared even when the wait was interrupted, so the save may still be running at this
        // point.
        mIsModified = false;
    }

    /**
     * 设置模糊半径
     *
     * @param radius 模糊半径
     */
    public void setBlurRadius(float radius) {
        engine.setBlurRadius(radius);
        requestRender();
    }

    /**
     * 设置启用模糊状态
     *
     * @param open true 开启模糊  false 关闭模糊
     */
    public void setOpenBlurEffect(boolean open) {
        engine.setBlurOpen(open);
        requestRender();
    }

    /**
     * 设置蒙层
     */
    public void setMaskImage(Bitmap bmp) {
        engine.setBlurMask(bmp);
        requestRender();
    }

    /**
     * 设置需要滤镜的图片
     *
     * @param bmp 需要滤镜的图片
     */
    public void setImage(final Bitmap bmp) {
        // The size is recorded here at once, before the queued load runs; BlurView.setImage lays
        // the surface out right after this call returns.
        mOriBmp = bmp;
        mImgWidth = bmp.getWidth();
        mImgHeight = bmp.getHeight();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.loadImage(bmp);
                }
            }
        });
    }

}
