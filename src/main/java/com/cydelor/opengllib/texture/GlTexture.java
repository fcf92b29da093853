package com.cydelor.opengllib.texture;

/**
 * A GL texture id and whether it is an external OES texture or a 2D one.
 */
public class GlTexture {
    private final int textureId;
    private final boolean oes;

    public GlTexture(int textureId, boolean oes) {
        this.textureId = textureId;
        this.oes = oes;
    }

    public int getTextureId() {
        return textureId;
    }

    public boolean isOes() {
        return oes;
    }
}
