package com.cydelor.render.param;

/**
 * A blurred background mixed by alpha: blur amount, background bitmap and its texture.
 */
public class ParamBlurAlphaMix extends BaseParam {
    public float blurParam = 0f;
    public android.graphics.Bitmap bitmap = null;
    public int textureId = 0;

    @Override
    public boolean isEmpty() {
        return bitmap == null && blurParam == 0f;
    }

    @Override
    public String toString() {
        return "ParamBlurAlphaMix{blurParam=" + blurParam + ", bitmap=" + bitmap + ", textureId=" + textureId + "}";
    }
}
