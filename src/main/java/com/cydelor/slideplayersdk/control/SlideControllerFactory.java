package com.cydelor.slideplayersdk.control;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * Makes the controller of a slide view, drawing into the view's surface.
 */
public final class SlideControllerFactory {
    private SlideControllerFactory() {
    }

    public static SlideController create(Context context, SurfaceTexture surfaceTexture) {
        return new SlideController(context, surfaceTexture);
    }
}
