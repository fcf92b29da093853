/*
 * Supplies a full-screen quad to VertexAttrib. initBuffers fills direct native-order float buffers
 * with four clip-space corners and matching texture coordinates, and drawArrays renders them as a
 * triangle strip.
 */
package com.cydelor.opengllib.attrib;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class QuadAttrib extends VertexAttrib {
    @Override
    protected void drawArrays(boolean skipDraw, int offset, int count) {
        if (!skipDraw) {
            // The strip order bottom-left, bottom-right, top-left, top-right yields two triangles
            // covering the whole quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, offset, this.vertexCount);
        }
    }

    private float[] vertexCoords = new float[] {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    private float[] defaultTexCoords = new float[] {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    private float[] texCoords = defaultTexCoords;
    
    public void initBuffers() {
        vertexCount = 4;
        
        // Four vertices times two floats times four bytes gives a 32-byte buffer.
        positionBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        positionBuffer.put(vertexCoords);
        ((Buffer) positionBuffer).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
    }
    
    /**
     * Takes effect only at the next initBuffers call, since the buffers are filled there.
     */
    public void setTexCoords(float[] texCoords) {
        this.texCoords = texCoords;
    }
}
