/*
 * Fragment shader source for 2D textures: it samples u_texture at the interpolated coordinate, at
 * high float precision.
 */
package com.cydelor.opengllib.render;

public class DefaultShaders {
    public static String fragmentShader = " precision highp float;" +
            "varying vec2 v_texcoord;" +
            "uniform sampler2D u_texture;" +
            "void main() {" +
            "   gl_FragColor = texture2D(u_texture, v_texcoord);" +
            "}";
}
