package videomaker.music.mv

import android.graphics.Bitmap
import android.media.FaceDetector
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Host part: Robolectric has no native part for the platform's still-image face detector, so it finds no face in
 * any photo and the gallery refuses every pick of a face template. This host's plain finder: one face where at
 * least a sixteenth of the photo is of skin tones (centred on their bounds), none in a photo without. Registered in
 * robolectric.properties.
 */
@Implements(FaceDetector::class)
class ShadowSkinFaceDetector {
    @RealObject
    private lateinit var detector: FaceDetector

    @Implementation
    fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        var count = 0
        var left = w; var top = h; var right = -1; var bottom = -1
        for (y in 0 until h) for (x in 0 until w) {
            if (!isSkin(pixels[y * w + x])) continue
            count++
            left = minOf(left, x); right = maxOf(right, x); top = minOf(top, y); bottom = maxOf(bottom, y)
        }
        if (faces.isEmpty() || count * 16 < w * h) return 0
        val face = ReflectionHelpers.callConstructor(FaceDetector.Face::class.java, ClassParameter.from(FaceDetector::class.java, detector))
        ReflectionHelpers.setField(face, "mConfidence", 0.5f)
        ReflectionHelpers.setField(face, "mMidPointX", (left + right) / 2f)
        ReflectionHelpers.setField(face, "mMidPointY", (top + bottom) / 2f)
        ReflectionHelpers.setField(face, "mEyesDist", (right - left + 1) / 3f)
        faces[0] = face
        return 1
    }

    /** A common RGB rule for skin: reddish, neither grey nor dark. */
    private fun isSkin(pixel: Int): Boolean {
        val r = pixel shr 16 and 0xff
        val g = pixel shr 8 and 0xff
        val b = pixel and 0xff
        return r > 95 && g > 40 && b > 20 && maxOf(r, g, b) - minOf(r, g, b) > 15 && r - g > 15 && r > b
    }
}
