/*
 * Follows the same drawing path as the external-texture renderer, but for GL_TEXTURE_2D, using the
 * shared fragment shader with a sampler2D. Its init() creates the program object before the quad
 * buffers are initialised. The program stays unlinked until the first draw.
 */
package com.cydelor.opengllib.render;

import android.opengl.GLES20;

import com.cydelor.opengllib.attrib.QuadAttrib;
import com.cydelor.opengllib.program.DefaultShaderProgram;

public class Texture2dRenderer extends BaseRenderer {

    /**
     * Uniform and attribute names here must stay in step with the lookups in draw().
     */
    private static String vertexShader = " attribute vec4 a_position;" +
            "attribute vec4 a_texcoord;" +
            "uniform mat4 uMatVex;" +
            "uniform mat4 uMatTex;" +
            "varying vec2 v_texcoord;" +
            "void main() {" +
            "   gl_Position = uMatVex*a_position;" +
            "   v_texcoord = (uMatTex*a_texcoord).xy;" +
            "}";

    public Texture2dRenderer() {
        attribs = new QuadAttrib();
    }

    @Override
    public void init() {
        program = new DefaultShaderProgram(vertexShader, DefaultShaders.fragmentShader);
        attribs.initBuffers();
    }

    @Override
    public void draw() {
        // A missing texture or an id of 0 skips the draw, so the target keeps its cleared
        // contents.
        if (texture == null || texture.getTextureId() == 0) {
            return;
        }
        program.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The texture sits on unit 0, which matches the sampler value set on the next line.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        program.setUniformInt(program.getUniformLocation("u_texture"), 0);
        program.setUniformMatrix4fv(program.getUniformLocation("uMatVex"), 1, false, vertexMatrix);
        program.setUniformMatrix4fv(program.getUniformLocation("uMatTex"), 1, false, texMatrix);
        attribs.setPositionLocation(program.getAttribLocation("a_position"));
        attribs.setTexCoordLocation(program.getAttribLocation("a_texcoord"));
        attribs.bindAndDraw();
        // Unbinding the 2D target and the program keeps later GL code from inheriting these
        // bindings.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        program.unuse();
    }
}
