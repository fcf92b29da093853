package com.cydelor.codecsdk.base.bean;

/**
 * One video frame: either pixel data of the given format (3 RGBA, as TextureReader reads it) or
 * a GL texture (external OES when textureOES), with its rotation and texture transform.
 */
public class VideoFrame extends CodecFrame {
    public static final int FORMAT_NV21 = 1;
    public static final int FORMAT_RGBA = 3;

    private int width;
    private int height;
    private final int format;
    private byte[] data;
    private int textureId;
    private boolean textureOES;
    private int rotate;
    private final float[] transformMatrix = new float[16];

    private int colorSpace;

    /** An NV21 frame. */
    public VideoFrame(int width, int height) {
        this(width, height, FORMAT_NV21);
    }

    public VideoFrame(int width, int height, int format) {
        super(2);
        this.width = width;
        this.height = height;
        this.format = format;
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A reused frame takes the size of the picture it now holds. */
    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getFormat() {
        return format;
    }

    /** The decoder's colour-space code of the data (0 when it gives none). */
    public int getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
    }

    public byte[] getData() {
        return data;
    }

    public void updateData(byte[] data) {
        this.data = data;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        setTextureId(textureId, false);
    }

    public void setTextureId(int textureId, boolean oes) {
        this.textureId = textureId;
        this.textureOES = oes;
    }

    public boolean isTextureOES() {
        return textureOES;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(float[] matrix) {
        if (matrix != null && matrix.length >= 16) {
            System.arraycopy(matrix, 0, transformMatrix, 0, 16);
        }
    }
}
