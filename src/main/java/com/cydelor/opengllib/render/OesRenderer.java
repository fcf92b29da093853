/*
 * Draws a texture bound to GL_TEXTURE_EXTERNAL_OES across the quad, mapping positions through
 * uMatVex and texture coordinates through uMatTex. init() must run before draw(), and draw() does
 * nothing until a texture with a nonzero id is set.
 */
package com.cydelor.opengllib.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.cydelor.opengllib.attrib.QuadAttrib;
import com.cydelor.opengllib.program.DefaultShaderProgram;

public class OesRenderer extends BaseRenderer {

    /**
     * Attribute components that are not supplied default to z=0 and w=1, which lets the
     * translation column of uMatTex take effect on the texture coordinates.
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

    /**
     * The #extension line must come first and end in a newline, because preprocessor directives
     * are line based; without it samplerExternalOES is undefined.
     */
    private static String fragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;" +
            "varying vec2 v_texcoord;" +
            "uniform samplerExternalOES u_texture;" +
            "void main() {" +
            "  gl_FragColor = texture2D(u_texture, v_texcoord);" +
            "}";

    public OesRenderer() {
        attribs = new QuadAttrib();
    }

    @Override
    public void init() {
        attribs.initBuffers();
        // Each init() makes a new, unlinked program, which compiles and links on the first use()
        // in draw().
        program = new DefaultShaderProgram(vertexShader, fragmentShader);
    }

    @Override
    public void draw() {
        if (texture == null || texture.getTextureId() == 0) {
            return;
        }

        program.use();
        // Texture unit 0 is bound here, and the sampler uniform is set to 0 to match it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.getTextureId());
        program.setUniformInt(program.getUniformLocation("u_texture"), 0);
        // transpose must be false in GL ES 2.0; matrices built by android.opengl.Matrix are
        // already column-major.
        program.setUniformMatrix4fv(program.getUniformLocation("uMatVex"), 1, false, vertexMatrix);
        program.setUniformMatrix4fv(program.getUniformLocation("uMatTex"), 1, false, texMatrix);
        // Locations are looked up on each draw, so they always belong to the current program; a
        // name the shader lacks gives -1.
        attribs.setPositionLocation(program.getAttribLocation("a_position"));
        attribs.setTexCoordLocation(program.getAttribLocation("a_texcoord"));
        attribs.bindAndDraw();
        // Unbinding the external target and the program keeps later GL code from inheriting these
        // bindings.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        program.unuse();
    }
}
