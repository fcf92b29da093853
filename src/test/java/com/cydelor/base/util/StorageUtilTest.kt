/*
 * Checks StorageUtil.saveToGallery. Three bytes are written to the path getCachePath returns, and
 * then copied to a fresh createSavePath target under SAVE_DIR. A source that does not exist must
 * give null instead of a path.
 */
package com.cydelor.base.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageUtilTest {

    @Test
    fun saveToGalleryCopiesTheFileIntoTheGalleryFolder() {
        val context = RuntimeEnvironment.getApplication()
        val source = File(StorageUtil.getCachePath(context))
        source.writeBytes(byteArrayOf(1, 2, 3))
        val target = StorageUtil.createSavePath()

        // The returned path is expected to be exactly the target that was passed in, with the
        // bytes unchanged.
        val saved = StorageUtil.saveToGallery(context, source.path, target, StorageUtil.SAVE_DIR, "image/*")

        assertEquals(target, saved)
        assertTrue(target.contains(StorageUtil.SAVE_DIR))
        assertArrayEquals(byteArrayOf(1, 2, 3), File(target).readBytes())
        // Here the source file does not exist and the target is null, and the result must be null.
        assertNull(StorageUtil.saveToGallery(context, File(source.parent, "missing.png").path, null, StorageUtil.SAVE_DIR, "image/*"))
    }
}
