/*
 * Draws one texture as a quad that covers the whole viewport, using a fixed pass-through shader
 * pair. The constructor only fills client-side vertex and texture-coordinate buffers, so it needs
 * no GL context. The program is compiled and linked lazily on the first draw, which must run on
 * the GL thread. flipY chooses which way the texture coordinates run vertically.
 */
package com.cydelor.particlelib.glutils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport; flipY for frame buffer textures.
 */
public class BaseProgram {
    private static final String VS = "attribute vec4 aPosition; attribute vec2 aTexCoord; varying vec2 vTexCoord;"
            + "void main() { gl_Position = aPosition; vTexCoord = aTexCoord; }";
    private static final String FS = "precision mediump float; varying vec2 vTexCoord; uniform sampler2D uTexture;"
            + "void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }";

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private int program;

    public BaseProgram(boolean flipY) {
        // Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
        // in clip space from -1 to 1.
        vertices = buffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
        // With flipY the bottom vertices sample v=0, matching how frame buffer textures store
        // rows; without it v is inverted, so textures uploaded from bitmaps appear upright.
        texCoords = flipY ? buffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1}) : buffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    public void draw(int textureId) {
        // A zero id means the program has not been built yet, so the shaders compile once per
        // instance.
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VS));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FS));
            GLES20.glLinkProgram(program);
        }
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPosition");
        int tex = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Unit 0 is the one activated above, so the sampler reads the texture just bound.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
    }
}
