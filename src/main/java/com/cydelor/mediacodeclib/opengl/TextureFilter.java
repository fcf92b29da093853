package com.cydelor.mediacodeclib.opengl;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.cydelor.opengllib.render.Texture2dRenderer;
import com.cydelor.opengllib.texture.GlTexture;

/**
 * Draws a 2D texture rotated (degrees) and flipped, showing only the crop rect (fractions of the
 * texture; null keeps all).
 */
public class TextureFilter {
    private final int rotation;
    private final boolean flipH;
    private final boolean flipV;
    private final CropRenderer renderer = new CropRenderer();
    private RectF cropRect;
    private boolean ready;

    public TextureFilter(int rotation, boolean flipH, boolean flipV) {
        this.rotation = rotation;
        this.flipH = flipH;
        this.flipV = flipV;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public void draw(int textureId) {
        if (!ready) {
            renderer.init();
            ready = true;
        }
        float[] vertex = new float[16];
        Matrix.setIdentityM(vertex, 0);
        Matrix.rotateM(vertex, 0, rotation, 0, 0, 1);
        Matrix.scaleM(vertex, 0, flipH ? -1 : 1, flipV ? -1 : 1, 1);
        float[] tex = new float[16];
        Matrix.setIdentityM(tex, 0);
        if (cropRect != null) {
            Matrix.translateM(tex, 0, cropRect.left, cropRect.top, 0);
            Matrix.scaleM(tex, 0, cropRect.width(), cropRect.height(), 1);
        }
        renderer.setVertexMatrix(vertex);
        renderer.setTexMatrix(tex);
        renderer.setTexture(new GlTexture(textureId, false));
        renderer.draw();
    }

    public void release() {
        renderer.releaseProgram();
    }

    /** The 2D renderer with its texture matrix set per draw. */
    private static final class CropRenderer extends Texture2dRenderer {
        void setTexMatrix(float[] matrix) {
            texMatrix = matrix;
        }
    }
}
