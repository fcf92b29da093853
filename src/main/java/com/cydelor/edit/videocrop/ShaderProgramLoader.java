/*
 * Builds a GLES 2.0 program from vertex and fragment source strings. compileShader compiles each
 * stage and createProgram attaches and links both; any failure is logged and reported as 0 instead
 * of a handle. All calls need a thread with a current GL context.
 */
package com.cydelor.edit.videocrop;

import android.util.Log;

import static android.opengl.GLES20.*;
import static com.cydelor.opengllib.util.TextureUtils.checkGlError;

class ShaderProgramLoader {
    static int createProgram(String vertexSource, String fragmentSource) {
        int[] link = new int[1];
        int vertexShader = compileShader(vertexSource, GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            Log.d("Load Program", "Vertex Shader Failed");
            return 0;
        }
        int fragmentShader = compileShader(fragmentSource, GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            Log.d("Load Program", "Fragment Shader Failed");
            return 0;
        }

        int programId = glCreateProgram();
        glAttachShader(programId, vertexShader);
        checkGlError("Attach vertex shader.");
        glAttachShader(programId, fragmentShader);
        checkGlError("Attach texture shader.");
        glLinkProgram(programId);
        checkGlError("Link shader.");

        // A link status of 0 means linking failed, and 0 is returned in place of the program id.
        glGetProgramiv(programId, GL_LINK_STATUS, link, 0);
        if (link[0] <= 0) {
            Log.d("Load Program", "Linking Failed");
            return 0;
        }

        // Once linked, the program no longer needs the separate shader objects, so they are
        // flagged for deletion.
        glDeleteShader(vertexShader);
        checkGlError("Delete vertex shader.");
        glDeleteShader(fragmentShader);
        checkGlError("Delete texture shader.");
        return programId;
    }

    static int compileShader(String sources, int type) {
        int[] error = new int[1];
        int shaderId = glCreateShader(type);
        checkGlError("Create shader.");
        glShaderSource(shaderId, sources);
        checkGlError("Shader source.");
        glCompileShader(shaderId);
        checkGlError("Compile shader.");
        glGetShaderiv(shaderId, GL_COMPILE_STATUS, error, 0);
        checkGlError("Shader status.");
        // A compile status of 0 means failure; the info log carries the compiler's messages.
        if (error[0] == 0) {
            Log.d("Load Shader Failed", "Compilation\n" + glGetShaderInfoLog(shaderId));
            return 0;
        }
        return shaderId;
    }
}
