/*
 * Surface that applies a Frame through the base engine and saves its output. saveImage queues the
 * save and blocks on mLock until the queued task sets its flag; setFrame stores the frame and
 * queues the engine update.
 */
package com.cydelor.advanceditor.filter.frame.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrovo.render.engine.data.EditFrame;
import com.lanrovo.render.engine.data.Frame;
import com.lanrovo.render.engine.view.RenderSurface;

public class FrameSurface extends RenderSurface {

    private Frame frame;

    public FrameSurface(Context context) {
        super(context);
    }

    public void saveImage(final Bitmap bitmap) {
        // The flag lets the waiter notice a notify that happened before it began waiting, and the
        // loop re-checks it after spurious wakeups.
        final boolean[] saved = new boolean[1];
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mEngine != null) {
                    mEngine.save(bitmap);
                }
                // 释放线程锁
                synchronized (mLock) {
                    saved[0] = true;
                    mLock.notify();
                }
            }
        });

        // 防止耗时操作返回前，联动bmp变化
        try {
            synchronized (mLock) {
                while (!saved[0]) {
                    mLock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        /*耗时操作结束*/
        mIsModified = false;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
        if (!(frame instanceof EditFrame)) {
            frame.isOnlyForCrop();
        }
        if (frame instanceof EditFrame) {
            EditFrame editFrame = (EditFrame) this.frame;
        }
        // Without an engine, the frame is only stored and no update is queued.
        if (mEngine == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the event runs, so several setFrame calls made before the
                // queue drains all apply the latest frame.
                mEngine.setFrame(FrameSurface.this.frame);
            }
        });
    }

}
