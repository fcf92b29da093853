/*
 * Draws a full-screen quad sampled from an external OES texture, the kind a SurfaceTexture fills,
 * showing only the region given by a crop rectangle. init must run first on the GL thread to build
 * the shader program, look up attribute and uniform locations and fill the vertex buffers. draw
 * then clears the target, binds the texture, uploads the texture transform matrix and rewrites the
 * texture coordinates from the crop rectangle. It finishes by issuing a four-vertex triangle
 * strip.
 */
package com.cydelor.edit.videocrop;

import android.graphics.RectF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.*;

class TextureQuadDrawer {
    /**
     * Clip-space corners in triangle-strip order, so vertices 0-1-2 and 1-2-3 form two triangles
     * that cover the whole viewport.
     */
    static final float[] POSITION_COORDS = {
            -1.0f, -1.0f,   // 0 bottom left
            1.0f, -1.0f,   // 1 bottom right
            -1.0f, 1.0f,   // 2 top left
            1.0f, 1.0f    // 3 top right
    };
    /**
     * Default texture coordinate for each corner; draw overwrites the buffer with the crop
     * rectangle's coordinates.
     */
    static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    private FloatBuffer positionBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * Scratch array reused on every draw so no array is allocated per frame.
     */
    private final float[] tempCoords = new float[8];
    private int programId;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int matrixLocation;

    private void drawQuad(int posLoc, Buffer posBuffer, int texLoc, Buffer texCoordBuffer) {
        // With no vertex buffer object bound, the pointer calls below read from the client-side
        // buffers passed in.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        // Three floats per vertex, matching the x,y,0 layout that init builds.
        glVertexAttribPointer(posLoc, 3, GL_FLOAT, false, 0, posBuffer);
        glEnableVertexAttribArray(posLoc);
        // glGetAttribLocation gives -1 for an inactive attribute, so the texture-coordinate array
        // is only set up when it exists.
        if (texLoc >= 0) {
            glVertexAttribPointer(texLoc, 2, GL_FLOAT, false, 0, texCoordBuffer);
            glEnableVertexAttribArray(texLoc);
        }
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glDisableVertexAttribArray(posLoc);
        glDisableVertexAttribArray(texLoc);
    }


    public void draw(int texId, RectF cropRect, float[] matrix) {
        glUseProgram(programId);
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glClear(GL_COLOR_BUFFER_BIT);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, texId);
        glUniform1i(textureLocation, 0);
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);

        // These values take the place of TEXTURE_COORDS in the same 0..1 texture space before
        // uMatTex transforms them; top sits in the slot where t was 0. For example, the rect (0,
        // 0, 0.5, 1) stretches the left half of the frame across the viewport.
        tempCoords[0] = cropRect.left;
        tempCoords[1] = cropRect.top;
        tempCoords[2] = cropRect.right;
        tempCoords[3] = cropRect.top;

        tempCoords[4] = cropRect.left;
        tempCoords[5] = cropRect.bottom;
        tempCoords[6] = cropRect.right;
        tempCoords[7] = cropRect.bottom;

        positionBuffer.position(0);
        texCoordBuffer.position(0);
        // Only the texture coordinates change per frame; positions stay as init built them.
        // Rewinding to 0 makes GL read from the start.
        texCoordBuffer.put(tempCoords).position(0);

        drawQuad(positionLocation, positionBuffer, texCoordLocation, texCoordBuffer);

        glBindTexture(GL_TEXTURE_2D, 0);
        glDisable(GL_BLEND);
    }

    public void init() {
        // The vertex shader multiplies each texture coordinate by uMatTex, and the fragment shader
        // samples the external texture, which needs the OES image extension.
        programId = ShaderProgramLoader.createProgram("" +
                "attribute vec4 aPos; \n" +
                "        attribute vec2 aTexCoord; \n" +
                "        varying vec2 vTexCoord; \n" +
                "        uniform mat4 uMatTex; \n" +
                "        void main() { \n" +
                "            gl_Position = vec4(aPos.xyz, 1.0); \n" +
                "            vTexCoord = (uMatTex * vec4(aTexCoord, 0.0, 1.0)).xy; \n" +
                "        } ", " #extension GL_OES_EGL_image_external : require \n" +
                "        precision highp float; \n" +
                "        varying vec2 vTexCoord; \n" +
                "        uniform samplerExternalOES uTexture; \n" +
                "        void main() { \n" +
                "            gl_FragColor = texture2D(uTexture, vTexCoord); \n" +
                "        }");
        positionLocation = glGetAttribLocation(programId, "aPos");
        texCoordLocation = glGetAttribLocation(programId, "aTexCoord");
        textureLocation = glGetUniformLocation(programId, "uTexture");
        matrixLocation = glGetUniformLocation(programId, "uMatTex");

        float[] tempPos = new float[12];
        for (int i = 0; i < 4; i++) {
            // Expands each 2D corner to an x,y,0 triple to match the three-component position
            // pointer.
            tempPos[i * 3] = POSITION_COORDS[i * 2];
            tempPos[i * 3 + 1] = POSITION_COORDS[i * 2 + 1];
            tempPos[i * 3 + 2] = 0.0f;
        }

        // glVertexAttribPointer needs direct, native-order buffers; length << 2 gives bytes at
        // four per float, so 12 floats take 48 bytes.
        positionBuffer = ByteBuffer.allocateDirect(tempPos.length << 2).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        positionBuffer.put(tempPos).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length << 2).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TEXTURE_COORDS).position(0);
    }
}
