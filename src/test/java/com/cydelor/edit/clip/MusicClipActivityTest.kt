package com.cydelor.edit.clip

import android.app.Activity
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.util.RouterUtils
import com.cydelor.edit.R
import com.cydelor.edit.music.bean.BeatMusicItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import touch.TouchKit
import videomaker.music.mv.AppHost
import java.io.File
import java.time.Duration

/** Music clip: the music panel's clip opens the clip screen, which cuts the track and answers with the clip. */
@RunWith(RobolectricTestRunner::class)
class MusicClipActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A made track of [seconds] of 8 kHz PCM; Robolectric's extractor is told what the device's would read in it. */
    private fun track(seconds: Int): String {
        val pcm = ByteArray(8000 * 2 * seconds)
        val file = File(app.cacheDir, "track_$seconds.wav").apply { writeBytes(pcm) }
        val format = MediaFormat.createAudioFormat("audio/raw", 8000, 1)
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, pcm)
        return file.path
    }

    /** Opens the clip screen the way CombineMusicHelper does, clips, and returns what it answers. */
    private fun clip(item: BeatMusicItem): BeatMusicItem {
        val panel = Robolectric.buildActivity(Activity::class.java).setup().get()
        val card = ARouter.getInstance().build("/edit/combineclip").withSerializable("audioInfo", item)
        RouterUtils.navigateForClipResult(card, panel, 582)
        AppHost.waitFor("the clip screen") { shadowOf(panel).peekNextStartedActivityForResult() != null }
        val started = shadowOf(panel).nextStartedActivityForResult
        assertEquals(582, started.requestCode)
        val screen = Robolectric.buildActivity(MusicClipActivity::class.java, started.intent).setup().get()
        // the device's clock runs on past the last tap (ClickUtils ignores taps in quick succession)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(TouchKit.tap(screen.findViewById(R.id.edit_btn_select)))
        AppHost.waitFor("the clip") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent.getSerializableExtra("audioInfo") as BeatMusicItem
    }

    /** Both cases in one test: ClickUtils' last tap outlives a test, and the clock starts again with each. */
    @Test
    fun theClipIsFifteenSecondsFromTheChosenStartOrAShorterTrackWhole() {
        val original = track(20)
        val clipped = clip(BeatMusicItem().apply { name = "Low tone"; path = original; filePath = original; duration = 20_000; startTime = 3_000 })

        assertEquals(original, clipped.originalPath)
        assertNotEquals(original, clipped.path)
        assertTrue(File(clipped.path).isFile)
        assertEquals(3_000, clipped.startTime)
        assertEquals(15_000, clipped.duration)

        val short = track(10)
        val whole = clip(BeatMusicItem().apply { name = "Short"; path = short; filePath = short; duration = 10_000 })
        assertEquals(0, whole.startTime)
        assertEquals(10_000, whole.duration)
        assertEquals(short, whole.originalPath)
    }

    /** A drag of the wave moves its cells by the drag's amount at once, not one step later. */
    @Test
    fun aScrolledWaveLaysItsCellsOutAtTheNewOffset() {
        val wave = RecyclerView(app)
        val manager = WaveLayoutManager(app).apply { setEndRatio(5f) }
        wave.layoutManager = manager
        wave.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 10
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(app).apply { layoutParams = RecyclerView.LayoutParams(60, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        wave.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        wave.layout(0, 0, 300, 100)
        val before = wave.findViewHolderForAdapterPosition(1)!!.itemView.left

        wave.scrollBy(30, 0)

        assertEquals(before - 30, wave.findViewHolderForAdapterPosition(1)!!.itemView.left)
    }
}
