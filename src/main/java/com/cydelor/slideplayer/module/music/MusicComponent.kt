/*
 * Plays one configured audio file through a lazily created IjkMediaPlayer, trims audio files with
 * GxMediaTranscoder, and lists device audio from MediaStore through a Loader. Every player call
 * goes through obtainMediaPlayer, and release drops the player so the next call builds a new one.
 * setMusicConfig must come before startPlay. Clip results arrive only through the IMusicCallback,
 * and query progress and results only through the IMusicLoadCallback, so each must be set before
 * clipMusic or queryMusicList.
 */
package com.cydelor.slideplayer.module.music

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Range
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.cydelor.codecsdk.GxMediaTranscoder
import com.cydelor.codecsdk.util.GxMediaUtil
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.music.IAudioPlayer
import com.calnonex.component.base.component.music.IMusicCallback
import com.calnonex.component.base.component.music.IMusicComponent
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.music.IMusicLoadCallback
import com.calnonex.component.base.utils.FileUtils as ComponentFileUtils
import java.io.File
import java.io.IOException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MusicComponent : IMusicComponent {

    companion object {

        /**
         * onLoadFinished reads these columns by position: 0 name, 1 path, 2 size, 3 duration, 4
         * MIME type, 5 date added. Reordering this array changes which column each value comes
         * from.
         */
        private val mediaColumns: Array<String> = arrayOf(
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DATE_ADDED
        )
    }

    /**
     * Suffix passed to ComponentFileUtils.createFilePath for clip output and for temporary copies.
     */
    private var clipSuffix = ".mp4"
    private var musicCallback: IMusicCallback? = null
    private var musicLoadCallback: IMusicLoadCallback? = null
    private var mediaPlayer: IjkMediaPlayer? = null
    private var musicConfig: IMusicConfig? = null
    /**
     * Holds the latest clip job so that release can free it.
     */
    private var transcoder: GxMediaTranscoder? = null


    /**
     * Creates the player eagerly; if the native library cannot load, the field stays null and
     * later calls try again.
     */
    init {
        obtainMediaPlayer()
    }

    override fun setClipSuffix(suffix: String) {
        clipSuffix = suffix
    }

    /**
     * Does nothing without a config or a file path. The player is paused, stopped and reset first
     * so that a new data source can be set. Playback then begins in startOnPrepared once
     * preparation ends. Only IOException is caught.
     */
    override fun startPlay(context: Context) {
        try {
            musicConfig?.let {
                it.filePath?.let { filePath ->
                    obtainMediaPlayer()?.let { player ->
                        if (player.isPlaying) {
                            player.pause()
                        }
                        player.stop()
                        player.reset()
                        player.setDataSource(ComponentFileUtils.resolvePath(context, filePath))

                        player.setOnPreparedListener { startOnPrepared(player, it) }
                        player.prepareAsync()
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun resumePlay() {
        val player = obtainMediaPlayer()
        player?.start()
    }

    override fun pausePlay() {
        val player = obtainMediaPlayer()
        // The isPlaying check skips the pause when the player is idle or stopped.
        if (player != null && player.isPlaying) {
            player.pause()
        }
    }

    override fun seekTo(time: Long) {
        val player = obtainMediaPlayer()
        player?.seekTo(time)
    }

    /**
     * Stops and frees the native player, then clears the field so the next obtainMediaPlayer call
     * creates a new one; it also frees any clip transcoder.
     */
    override fun release() {
        obtainMediaPlayer()?.run {
            stop()
            release()
            mediaPlayer = null
        }

        transcoder?.release()
        transcoder = null
    }

    override fun newMusicConfig(): IMusicConfig {
        return MusicConfig()
    }

    override fun queryMusicList(activity: FragmentActivity) {
        startMusicQuery(activity)
    }

    /**
     * Returns 0 for a null path or when GxMediaUtil finds no track; otherwise returns the track's
     * duration.
     */
    override fun getMediaDuration(musicPath: String?): Long {
      musicPath?.let {  val x= GxMediaUtil.getMediaTrack(it)
          if(x==null){
              return 0L
          }else{
            return x.duration
          }
      }
        return 0L
    }

    override fun setMute(mute: Boolean) {
        // Sets both channels to 0 for mute or to 1 for full volume.
        val volume = if (mute) 0f else 1f
        obtainMediaPlayer()?.setVolume(volume, volume)
    }


    override fun setLoop(isLoop: Boolean) {
        obtainMediaPlayer()?.setLooping(isLoop)
    }

    override fun setMusicConfig(musicConfig: IMusicConfig) {
        this.musicConfig = musicConfig
    }

    override fun exportConfig(): IMusicConfig? {
        return this.musicConfig
    }

    override fun setMusicLoadCallback(musicLoadCallback: IMusicLoadCallback?) {
        this.musicLoadCallback = musicLoadCallback

    }

    override fun setMusicCallback(musicCallback: IMusicCallback?) {
        this.musicCallback = musicCallback
    }

    /**
     * Trims musicPath to startTime..endTime and reports the new file path, or null on failure,
     * through musicCallback.onClipFinish.
     */
    override fun clipMusic(context: Context, musicPath: String?, startTime: Long, endTime: Long) {
        // A path that is empty or has no dot is rejected at once.
        if (TextUtils.isEmpty(musicPath) || musicPath!!.indexOf(".") < 0
        ) {
            musicCallback?.onClipFinish(null)
            return
        }
        val dstPath = ComponentFileUtils.createFilePath(context, clipSuffix,
                System.currentTimeMillis())
        var cropFilePath: String = musicPath
        // A path without a slash is copied by ComponentFileUtils to a temporary file, created with
        // a timestamp 10 greater than the output's, and the clip reads from that copy.
        if (!musicPath.contains("/")) {
            cropFilePath = ComponentFileUtils.createFilePath(context, clipSuffix,
                    System.currentTimeMillis() + 10)
            ComponentFileUtils.copyToFile(context, musicPath, cropFilePath)
        }
        val mediaInfo =  GxMediaUtil.getMediaTrack(cropFilePath)
        if (mediaInfo == null) {
            musicCallback?.onClipFinish(null)
            return
        }
        // Rounds the track duration down to a multiple of 1000, so 183456 becomes 183000.
        var endTimeUs = mediaInfo.duration / 1000 * 1000L
        // When the request covers the whole track, such as start 0 and end 190000 against 183000,
        // the source is copied instead of transcoded.
        if (startTime == 0L && endTime >= endTimeUs) {
            try {
                FileUtils.copyFile(cropFilePath, dstPath)
            } catch (e: Exception) {
                e.printStackTrace()
                FileUtils.deleteRecursively(dstPath)
                musicCallback?.onClipFinish(null)
                return
            }
            musicCallback?.onClipFinish(dstPath)
            return
        }

        // Uses the smaller of endTime and the rounded duration: an end of 120000 stays 120000, and
        // an end of 200000 becomes 183000.
        if (endTime < endTimeUs) {
            endTimeUs = endTime
        }

        // Runs from the transcoder callback. The temporary copy is removed first, and after a
        // failed clip the partial output is deleted before null is reported.
        clipWithTranscoder(context, cropFilePath, dstPath, startTime, endTimeUs) {
            if (!musicPath.contains("/")) {
                FileUtils.deleteRecursively(cropFilePath)
            }

            if (it) {
                musicCallback?.onClipFinish(dstPath)
            } else {
                FileUtils.deleteRecursively(dstPath)
                musicCallback?.onClipFinish(null)
            }
        }
    }

    private fun clipWithTranscoder(context: Context, srcPath: String, dstPath: String, startUs: Long, endUs: Long, callback: ((Boolean) -> Unit)?) {
        val outputPath = dstPath
        val config = GxMediaTranscoder.Config()
        config.useSrcTrack = true
        if (startUs > endUs) {
            return
        }
        config.clip = arrayOf(Range<Long>(startUs, endUs))
        config.srcPath = srcPath
        config.dstPath = outputPath
        transcoder = GxMediaTranscoder(context, config)
        // Error, cancel and finish each free the transcoder, then report false, false or true.
        // Progress is only logged, truncated to three decimals, so 0.12345 logs as 0.123.
        transcoder?.setCallback(object : GxMediaTranscoder.Callback {
            override fun onError(t: GxMediaTranscoder, error: Int, info: String) {
                LogUtil.log("MusicComponent", "\n裁切转码失败了")
                transcoder?.release()
                callback?.let { it(false) }
            }

            override fun onCancel(t: GxMediaTranscoder) {
                transcoder?.release()
                callback?.let { it(false) }
            }

            override fun onStart(t: GxMediaTranscoder) {
            }

            override fun onProgress(t: GxMediaTranscoder, progress: Float) {
                LogUtil.log("MusicComponent", "转码进度: ${(progress * 1000).toInt() / 1000f}")
            }

            override fun onFinish(t: GxMediaTranscoder) {
                transcoder?.release()
                LogUtil.log("MusicComponent", "转码完成")
                callback?.let { it(true) }
            }

        })
        transcoder?.start()
    }

    override fun getAudioPlayer(): IAudioPlayer {
        return AudioPlayer.getInstance()
    }

    /**
     * An UnsatisfiedLinkError from the native library is swallowed and null is returned, so every
     * caller must handle a null player.
     */
    private fun obtainMediaPlayer(): IjkMediaPlayer? {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = IjkMediaPlayer()
            }
        } catch (e: UnsatisfiedLinkError) {
        }

        return mediaPlayer
    }

    private fun obtainLoaderManager(activity: FragmentActivity): LoaderManager {
        return if (activity is AppCompatActivity) {
            LoaderManager.getInstance(activity)
        } else {
            activity.supportLoaderManager
        }
    }

    private fun startMusicQuery(activity: FragmentActivity) {
        val loaderManager = obtainLoaderManager(activity)
        // Loader id 0 pairs with destroyLoader(0) in onLoadFinished, so a later query starts a
        // fresh load instead of receiving the finished one.
        loaderManager.initLoader(0, null, MediaQueryCallback(activity, this, loaderManager))
    }

    private class MediaQueryCallback(private val activity: FragmentActivity, private val component: MusicComponent, private val loaderManager: LoaderManager) : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            // Queries external audio sorted by date added, newest first.
            return CursorLoader(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, mediaColumns[5] + " DESC")
        }

        /**
         * Keeps rows that have a nonzero size, a duration of at least 5000, a non-empty name, path
         * and MIME type, a name ending in mp3 (case-sensitive) and a file that exists. Progress is
         * index divided by the row count; index counts skipped rows too and is read before it is
         * incremented, so an accepted third row out of 4 reports 0.5.
         */
        override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
            val list = ArrayList<AudioInfo>()
            if (cursor != null && cursor.count > 0 && !cursor.isClosed) {
                var index = 0f
                while (cursor.moveToNext()) {
                    val size = cursor.getLong(cursor.getColumnIndexOrThrow(mediaColumns[2]))
                    if (size != 0.toLong()) {
                        val duration = cursor.getLong(cursor.getColumnIndexOrThrow(mediaColumns[3]))
                        if (duration >= 5000) {
                            val name = cursor.getString(cursor.getColumnIndexOrThrow(mediaColumns[0]))
                            val path = cursor.getString(cursor.getColumnIndexOrThrow(mediaColumns[1]))
                            val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(mediaColumns[4]))
                            val createTime: Long = cursor.getLong(cursor.getColumnIndexOrThrow(mediaColumns[5]))
                            if (!name.isNullOrEmpty() && !path.isNullOrEmpty() && !mimeType.isNullOrEmpty() && name.endsWith("mp3") && File(path).exists()) {

                                list.add(AudioInfo(name, path, size, duration, createTime, mimeType))

                                val progress = index / cursor.count
                                component.musicLoadCallback?.let { it.onLoadProgressChange(progress) }
                            }
                        }
                    }
                    index += 1
                }
            }
            // Reports 1 and the list even when the cursor was null, empty or closed; in those
            // cases the list is empty.
            component.musicLoadCallback?.onLoadProgressChange(1f)
            component.musicLoadCallback?.onLoadFinish(list)
            loaderManager.destroyLoader(0)
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {
        }
    }

    /**
     * Starts playback once prepareAsync completes; the player argument passed to the listener is
     * not used.
     */
    private fun startOnPrepared(mediaPlayer: IjkMediaPlayer, player: IMediaPlayer) {
        mediaPlayer.start()
    }
}
