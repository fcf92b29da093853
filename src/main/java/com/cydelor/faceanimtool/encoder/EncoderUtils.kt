/*
 * Collects file helpers for copying, creating and deleting files and for reading image dimensions,
 * plus OpenGL ES 2.0 helpers that allocate an RGB texture and later overwrite its pixels. The GL
 * functions need a current GL context on the calling thread. createTexture must run before
 * updateTexture, and updates must use the same or smaller sizes.
 */
package com.cydelor.faceanimtool.encoder

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.opengl.GLES20
import com.cydelor.opengllib.util.GlErrorChecker
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.Buffer

object EncoderUtils {

    private fun deleteFileIfPresent(f: File?): Boolean {
        // True when the file does not exist, or is a regular file that was deleted; false for
        // null, for directories, or when the delete fails.
        return f != null && (!f.exists() || f.isFile && f.delete())
    }

    /**
     * Returns 0 after copying in 1 KB chunks until read reports no more bytes, or -1 on any
     * exception, such as a missing source file.
     */
    fun copyFile(fromFile: String?, toFile: String?) = try {
        val fosfrom: InputStream = FileInputStream(fromFile)
        val fosto: OutputStream = FileOutputStream(toFile)
        val bt = ByteArray(1024)
        var c: Int
        while (fosfrom.read(bt).also { c = it } > 0) {
            fosto.write(bt, 0, c)
        }
        fosfrom.close()
        fosto.close()
        0
    } catch (ex: Exception) {
        -1
    }

    fun createFile(filePath: String): File {
        val file = File(filePath)
        try {
            // Missing parent directories are created first. createNewFile leaves an existing file
            // untouched, and an IOException is only printed, so the returned File may not exist.
            if (null != file.parentFile && !file.parentFile.exists()) {
                file.parentFile?.mkdirs()
            }
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    fun deleteFile(path: String) {
        val file = File(path)
        // The result is ignored, so callers cannot tell whether the deletion happened.
        deleteFileIfPresent(file)
    }

    fun getImageBounds(path: String): Rect {
        val rect = Rect()
        val options = BitmapFactory.Options()
        // Decodes only the header, so no pixel memory is allocated; the Rect spans 0,0 to
        // width,height, e.g. a 1920x1080 image gives right 1920 and bottom 1080.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        rect.right = options.outWidth
        rect.bottom = options.outHeight
        return rect
    }

    /**
     * 创建一个texture
     */
    fun createTexture(width: Int, height: Int): Int {
        val texture = IntArray(1)
        GLES20.glGenTextures(1, texture, 0)
        val textureTarget = GLES20.GL_TEXTURE_2D
        GLES20.glBindTexture(textureTarget, texture[0])
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GlErrorChecker.checkError("glBindTexture${texture[0]}")
        // Storage is allocated with null data, so its content is undefined until updateTexture
        // fills it; the texture is unbound afterwards.
        GLES20.glTexImage2D(textureTarget, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glBindTexture(textureTarget, 0)
        GlErrorChecker.checkError("glTexImage2D")
        return texture[0]
    }

    fun updateTexture(texture: Int, width: Int, height: Int, data: Buffer) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        // Overwrites from the origin, so data must hold width*height RGB pixels at three bytes
        // each; the texture stays bound after the call.
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, data)
        GlErrorChecker.checkError("glTexSubImage2D")
    }

}
