/*
 * Base for a drawable vertex set. A subclass fills positionBuffer, texCoordBuffer and vertexCount,
 * and the caller sets the two shader attribute locations. bindAndDraw then points both attributes
 * at the buffers as two-float vectors before handing the draw call to the subclass.
 */
package com.cydelor.opengllib.attrib;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public abstract class VertexAttrib {
    protected FloatBuffer positionBuffer;

    protected FloatBuffer texCoordBuffer;

    public void bindAndDraw() {
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        ((Buffer) positionBuffer).position(0);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        ((Buffer) texCoordBuffer).position(0);

        drawArrays(skipDraw, 0, vertexCount);
    }

    protected boolean skipDraw = false;

    protected abstract void drawArrays(boolean skipDraw, int offset, int count);

    protected int vertexCount;

    /**
     * Both default to 0 until the setters are called.
     */
    private int positionLocation, texCoordLocation;

    public void setTexCoordLocation(int texCoordLocation) {
        this.texCoordLocation = texCoordLocation;
    }

    public void setPositionLocation(int positionLocation) {
        this.positionLocation = positionLocation;
    }
}
