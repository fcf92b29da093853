/*
 * A texture renderer whose vertex shader multiplies each position by the uniform uMatVex and each
 * texture coordinate by uMatTex, keeping only the xy of the transformed coordinate. It reuses the
 * default fragment shader, and init calls attribs.initBuffers only after the program has been
 * assigned.
 */
package com.cydelor.faceanimtool

import com.cydelor.opengllib.program.DefaultShaderProgram
import com.cydelor.opengllib.render.DefaultShaders
import com.cydelor.opengllib.render.Texture2dRenderer

class VertexMatrixRenderer : Texture2dRenderer() {
    override fun init() {
        // The shader source is joined without newlines, which GLSL accepts because each statement
        // ends with a semicolon.
        program = DefaultShaderProgram(
            " attribute vec4 a_position;" +
                "attribute vec4 a_texcoord;" +
                "uniform mat4 uMatVex;" +
                "uniform mat4 uMatTex;" +
                "varying vec2 v_texcoord;" +
                "void main() {" +
                "   gl_Position = uMatVex*a_position;" +
                "   v_texcoord = (uMatTex*a_texcoord).xy;" +
                "}",
            DefaultShaders.fragmentShader
        )
        attribs.initBuffers()
    }

}
