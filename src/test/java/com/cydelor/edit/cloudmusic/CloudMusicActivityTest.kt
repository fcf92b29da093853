package com.cydelor.edit.cloudmusic

import android.app.Activity
import android.media.MediaFormat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.util.FileUtil
import com.cydelor.base.util.RouterUtils
import com.cydelor.edit.EditIds
import com.cydelor.edit.R
import com.cydelor.edit.music.bean.BeatAudioInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import touch.TouchKit
import videomaker.music.mv.AppHost
import java.io.File

/** Cloud music: the music panel's library opens the server's list; a track is downloaded, heard and taken. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CloudMusicActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Opens the library the way CombineMusicHelper does and waits for the server's categories. */
    private fun openLibrary(): CloudMusicActivity {
        AppHost.startServer()
        AppHost.online()
        val editor = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterUtils.navigateForResult(ARouter.getInstance().build("/edit/combinecloudmusic"), editor, 578)
        val started = AppHost.settleForResult(editor, 20_000)!!
        assertEquals(578, started.requestCode)
        val screen = Robolectric.buildActivity(CloudMusicActivity::class.java, started.intent).setup().visible().get()
        AppHost.waitFor("the categories") { (screen.findViewById<MusicListViewPager>(EditIds.musicPager).adapter?.count ?: 0) > 1 }
        return screen
    }

    /** The row of the track named [name] on the pages the pager holds. */
    private fun row(screen: Activity, name: String): View {
        var found: View? = null
        AppHost.waitFor("the row of $name") {
            val pager = screen.findViewById<MusicListViewPager>(EditIds.musicPager)
            found = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.mvResRecyclerview) }
                .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { it.findViewById<TextView>(R.id.tvAudioName).text == name }
            found != null
        }
        return found!!
    }

    /** Where the track [id]'s package lands; the device's extractor and player are told what they read in it. */
    private fun trackFile(id: String, seconds: Long): File {
        val file = File(FileUtil.getResourceDir(app) + File.separator + id, "$id.7z")
        val format = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(16_000))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(seconds.toInt() * 1000, 0))
        return file
    }

    /** The user turns the lists to [category] by its tab, a tap on the track downloads it, and it plays once it is there. */
    private fun download(screen: Activity, category: String, name: String) {
        val tabs = screen.findViewById<TopGroupViewPager>(R.id.groupPager)
        assertTrue(TouchKit.tap((0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == category }))
        // Robolectric draws no frames: the steps of the lists' page scroll that frames would run, past its end
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        repeat(2) { screen.findViewById<MusicListViewPager>(EditIds.musicPager).computeScroll() }
        assertTrue(TouchKit.tap(row(screen, name)))
        AppHost.waitFor("the download of $name") { MusicPlayState.isPlaying() }
    }

    @Test
    fun aTrackOfTheServersListIsDownloadedAndTaken() {
        val file = trackFile("music_calm_1", 20)
        val screen = openLibrary()

        download(screen, "Calm", "Low tone")
        // the server's track: a 20 s WAV tone
        assertEquals(320_044L, file.length())
        assertEquals("RIFF", String(file.readBytes().copyOf(4)))
        assertTrue(TouchKit.tap(row(screen, "Low tone").findViewById(R.id.rlUse)))

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val music = shadowOf(screen).resultIntent.getSerializableExtra("audioInfo") as BeatAudioInfo
        assertEquals("Low tone", music.name)
        assertEquals(file.path, music.path)
        assertEquals(20_000L, music.duration)
    }

    @Test
    fun aLockedTrackAsksAFreeUserToUnlockItFirst() {
        trackFile("music_beat_1", 12)
        val screen = openLibrary()
        download(screen, "Beat", "High tone")

        assertTrue(TouchKit.tap(row(screen, "High tone").findViewById(R.id.rlUse)))
        assertFalse(screen.isFinishing)
        val unlock = screen.findViewById<View>(EditIds.unlockDialog)
        assertEquals(View.VISIBLE, unlock.visibility)

        assertTrue(TouchKit.tap(unlock.findViewById(EditIds.unlockConfirm)))
        assertEquals("cloud_music", AppHost.settle(3000)!!.getStringExtra("open_from"))
    }
}
