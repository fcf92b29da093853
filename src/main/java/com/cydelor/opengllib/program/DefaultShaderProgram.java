/*
 * A concrete shader program that adds nothing to the shared compile, link and use logic.
 */
package com.cydelor.opengllib.program;

public class DefaultShaderProgram extends ShaderProgram{
    public DefaultShaderProgram(String vert, String frag) {
        super(vert, frag);
    }
}
