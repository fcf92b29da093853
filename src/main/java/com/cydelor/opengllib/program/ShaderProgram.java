/*
 * Holds GLSL source for a vertex shader and a fragment shader, and builds the GL program lazily.
 * The constructor makes no GL calls, so it needs no context; use() and link() do need one. link()
 * compiles both shaders, attaches them, links and validates, and sets the linked flag only when
 * every step succeeds. use() links on its first call and then binds the program id. release()
 * deletes the program and clears the flag, so the next use() rebuilds it from the stored sources.
 */
package com.cydelor.opengllib.program;

import android.opengl.GLES20;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.opengllib.util.GlErrorChecker;

public abstract class ShaderProgram implements GLProgram{
    /**
     * Zero until link() creates the program, and reset to zero by release().
     */
    private int programId;
    private String vertexSource;
    private String fragmentSource;
    private boolean linked = false;

    public ShaderProgram(String vertexShader, String fragmentShader) {
        vertexSource = vertexShader;
        fragmentSource = fragmentShader;
        linked = false;
    }

    /**
     * Compiles a shader whose source is already set and reads back GL_COMPILE_STATUS. On failure
     * it logs the info log and deletes the shader, so a false return means the handle is gone.
     */
    private boolean compileShader(int shader) {
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtil.error("GLBaseProgram", "compileShader error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return false;
        }
        return true;
    }

    @Override
    public void setUniformInt(int location, int value) {
        setUniform1i(location, value);
    }

    @Override
    public void unuse() {
        GLES20.glUseProgram(0);
        GlErrorChecker.checkError("glunUseProgram");

    }

    @Override
    public int getAttribLocation(String s) {
        // GL returns -1 when the name is not an active attribute of the linked program.
        return GLES20.glGetAttribLocation(programId, s);
    }

    @Override
    public void use() {
        // Linking waits until the first use. A failed link leaves linked false, so each later
        // use() tries again.
        if (!linked) {
            link();
        }
        GLES20.glUseProgram(programId);

        GlErrorChecker.checkError("glUseProgram");
    }

    @Override
    public void setUniformMatrix4fv(int location, int count, boolean transpose, float[] value) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value, 0);
        GlErrorChecker.checkError("setMatrix4f");
    }

    @Override
    public int getUniformLocation(String s) {
        return GLES20.glGetUniformLocation(programId, s);
    }

    @Override
    public void release() {
        // glIsProgram skips deleting id 0 or an id that is already gone. The id and the flag are
        // reset either way, so a later link() starts fresh.
        if (GLES20.glIsProgram(programId)) {
            GLES20.glDeleteProgram(programId);
            GlErrorChecker.checkError("glDeleteProgram");
        }
        programId = 0;
        linked = false;
    }

    /**
     * Returns false both when the program is already linked and on any failure, so false alone
     * does not mean an error.
     */
    public boolean link() {
        if(linked) {
            return false;
        }

        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GlErrorChecker.checkError("glCreateShader GL_VERTEX_SHADER");
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GlErrorChecker.checkError("glCreateShader GL_FRAGMENT_SHADER");

        GLES20.glShaderSource(vertexShader, vertexSource);
        GlErrorChecker.checkError("glShaderSource vert");
        GLES20.glShaderSource(fragmentShader, fragmentSource);
        GlErrorChecker.checkError("glShaderSource frag");

        if (!compileShader(vertexShader)) {
            return false;
        }

        if (!compileShader(fragmentShader)) {
            return false;
        }

        // A program left by a failed validation is still in use; it is deleted here, before its
        // replacement is made.
        release();
        programId = GLES20.glCreateProgram();
        GlErrorChecker.checkError("glCreateProgram");
        GLES20.glAttachShader(programId, vertexShader);
        GlErrorChecker.checkError("glAttachShader vert");
        // Deleting an attached shader only marks it for deletion; GL frees it when the program is
        // deleted, so the shaders need no cleanup after this point.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        GlErrorChecker.checkError("glAttachShader frag");
        GLES20.glDeleteShader(fragmentShader);

        GLES20.glLinkProgram(programId);
        GlErrorChecker.checkError("glLinkProgram");
        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtil.error("Error linking shader program: ", GLES20.glGetProgramInfoLog(programId));
            release();
            return false;
        }

        // Validation checks the program against the current GL state. On failure the linked
        // program is kept and linked stays false, so the next link() goes through release() before
        // it recreates the program.
        GLES20.glValidateProgram(programId);
        GLES20.glGetProgramiv(programId, GLES20.GL_VALIDATE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtil.errorFormat("GLBaseProgram", "Failed to validate program %d", programId);
            return false;
        }
        linked = true;
        return true;
    }

    /**
     * Uniform setters act on whichever program is currently in use, so callers bind it with use()
     * first, as the renderers do.
     */
    public void setUniform1i(int location, int value) {
        GLES20.glUniform1i(location, value);
        GlErrorChecker.checkError("setUniform1iv");
    }
}
