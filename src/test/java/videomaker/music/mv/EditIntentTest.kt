package videomaker.music.mv

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.cydelor.advanceditor.photoedit.PhotoEditActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's second part: the photo editor is opened by no screen of the app; it answers the system's
 * EDIT intent for an image, which the host sends here with a photo made for the run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditIntentTest {
    @Test
    fun editIntentOpensThePhotoEditor() {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "start_photo.png")
        val bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 120, 200)) }
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val edit = Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/*")
        val screens = AppHost.run(start = edit).map { it.activity.javaClass }
        assertEquals(listOf(PhotoEditActivity::class.java), screens)
    }
}
