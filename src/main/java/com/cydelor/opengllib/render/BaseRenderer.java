/*
 * Shared state for the quad renderers: a program, the texture to draw, the quad vertex data and
 * two 4x4 matrices that start as identity. Subclasses create the quad attributes in their
 * constructor and the program in init().
 */
package com.cydelor.opengllib.render;

import android.opengl.Matrix;

import com.cydelor.opengllib.attrib.QuadAttrib;
import com.cydelor.opengllib.program.GLProgram;
import com.cydelor.opengllib.texture.GlTexture;

public abstract class BaseRenderer implements Renderer{
    protected GLProgram program;
    protected GlTexture texture;
    protected QuadAttrib attribs;
    protected float[] texMatrix = new float[16];
    protected float[] vertexMatrix = new float[16];

    public BaseRenderer() {
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.setIdentityM(vertexMatrix, 0);
    }

    /**
     * Only the GL program is deleted; the program reference and the quad buffers stay.
     */
    public void releaseProgram() {
        if (program != null) {
            program.release();
        }
    }

    /**
     * The array is stored by reference, not copied, so later changes the caller makes show up in
     * the next draw.
     */
    public void setVertexMatrix(float[] mat) {
        vertexMatrix = mat;
    }

    /**
     * Relies on the subclass constructor having already created attribs.
     */
    public void setTexCoords(float[] texCoords) {
        attribs.setTexCoords(texCoords);
    }

    public void setTexture(GlTexture texture) {
        this.texture = texture;
    }

}
