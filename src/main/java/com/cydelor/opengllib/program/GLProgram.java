/*
 * The operations a renderer needs from a GPU program: binding it, looking up locations, setting
 * uniforms and deleting it.
 */
package com.cydelor.opengllib.program;

public interface GLProgram {
    void setUniformInt(int location, int value);

    void unuse();

    int getAttribLocation(String s);

    void use();

    void setUniformMatrix4fv(int location, int count, boolean transpose, float[] value);

    int getUniformLocation(String s);

    void release();
}
