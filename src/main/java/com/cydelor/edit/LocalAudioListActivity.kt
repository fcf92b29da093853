/*
 * Lists audio files found on the device, lets the user preview one and returns the chosen one to
 * the caller. The music component from ComponentFactory supplies both the scanner and the player.
 * loadLocalMusic registers a load callback and, with storage permission, starts a query whose
 * results fill MusicAdapter. The first result simply fills the list; later scans started from the
 * scan tip animate a progress bar and a new-file count before replacing it.
 */
package com.cydelor.edit

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.common.utils.PermissionUtils
import com.cydelor.edit.databinding.EditorMusicActivityLocalBinding
import com.cydelor.edit.music.adapter.MusicAdapter
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.music.IAudioInfo
import com.calnonex.component.base.component.music.IAudioPlayer
import com.calnonex.component.base.component.music.IMusicComponent
import com.calnonex.component.base.component.music.IMusicLoadCallback

@Route(path = "/edit/combinelocalmusic")
class LocalAudioListActivity : BaseEditActivity(), MusicAdapter.Listener, Starter {

    private lateinit var binding: EditorMusicActivityLocalBinding
    private val musicAdapter by lazy { MusicAdapter(this) }
    private var musicComponent: IMusicComponent? = null
    private var audioPlayer: IAudioPlayer? = null
    private var selectedAudio: IAudioInfo? = null
    /**
     * True while a rescan from the scan tip runs; it makes further taps ignored and is cleared
     * when the fade-out animation ends.
     */
    private var scanning = false
    /**
     * Separates the first load, which fills the list without progress UI, from rescans.
     */
    private var firstLoad = true

    override fun fullscreenDefaultShowState() {
        super.fullscreenImplyHideState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditorMusicActivityLocalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        musicComponent = ComponentFactory.getInstance().getMusicComponent()
        audioPlayer = musicComponent?.audioPlayer

        // The adapter and its listener are attached before the first query starts.
        initViews()
        loadLocalMusic()
    }

    /**
     * The load callback is set to null so the component is no longer given this activity's
     * callback.
     */
    override fun onDestroy() {
        audioPlayer?.onDestroy()
        audioPlayer = null
        musicComponent?.setMusicLoadCallback(null)
        super.onDestroy()
    }

    override fun onPause() {
        audioPlayer?.onPause()
        super.onPause()
    }

    override fun onResume() {
        audioPlayer?.onResume()
        super.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 10 with its first permission granted queries; the callback registered
        // in onCreate receives the result.
        if (requestCode == 10 && grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
            musicComponent?.queryMusicList(this)
        }
    }

    /**
     * Stopping clears the selection and calls onDestroy on the player, whose reference is kept and
     * used for the next play.
     */
    override fun onAudioSelected(audioInfo: IAudioInfo?, play: Boolean) {
        if (play) {
            selectedAudio = audioInfo
            audioPlayer?.play(applicationContext, audioInfo?.path)
        } else {
            selectedAudio = null
            audioPlayer?.onDestroy()
        }
    }

    /**
     * With nothing selected this does nothing and the activity stays open.
     */
    override fun onConfirm() {
        selectedAudio?.let {
            val intent = Intent().apply {
                putExtra("audioInfo", it)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun initViews() {
        // The notch spacer takes the notch height only when it differs from AppPaths.initialIndex.
        if (AppPaths.initialIndex != getStatusBarHeightNotch()) {
            binding.viewTopNotchTool.layoutParams.height = getStatusBarHeightNotch()
        }
        binding.pvProgress.apply {
            setSecondProgressColor(resources.getColor(R.color.editCornerRadius))
        }
        binding.rvList.run {
            layoutManager = LinearLayoutManager(this@LocalAudioListActivity)
            adapter = musicAdapter
            musicAdapter.setListener(this@LocalAudioListActivity)
        }
        findViewById<View>(R.id.tv_scan_tip).setOnClickListener {
            if (scanning) {
                return@setOnClickListener
            }
            scanning = true
            loadLocalMusic()
        }
        findViewById<View>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Each call registers a new callback, then queries only if storage permission is already held.
     */
    private fun loadLocalMusic() {
        musicComponent?.setMusicLoadCallback(object : IMusicLoadCallback {
            override fun onLoadFinish(result: List<IAudioInfo>) {
                val count = result.count()
                // Negative when the scan finds fewer files than are listed.
                val added = count - musicAdapter.itemCount
                if (firstLoad) {
                    firstLoad = false
                    findViewById<View>(R.id.tv_none).isGone = count != 0
                    musicAdapter.setData(result)
                    findViewById<View>(R.id.tv_scan_tip).isVisible = true
                    scanning = false
                } else {
                    // The shown count is clamped at 0: 15 found against 12 listed shows 3, 10
                    // against 12 shows 0.
                    val fmt = String.format(
                        resources.configuration.locale,
                        resources.getString(R.string.music_local_new_file_count),
                        0.coerceAtLeast(added)
                    )
                    // Starts at 0.1, matching the floor in onLoadProgressChange.
                    val updateAnim = ValueAnimator.ofFloat(0.1f, 1f).setDuration(2000).apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener {
                            val progress = it.animatedValue as Float
                            binding.pvProgress.setProgress(progress)
                            if (progress >= 1f) {
                                binding.tvScanning.text = fmt
                                findViewById<View>(R.id.tv_none).isGone = count != 0
                                // The list, selection and player are reset only when the count
                                // changed, so a scan with the same count keeps the old list even
                                // if its files differ.
                                if (added != 0) {
                                    musicAdapter.setData(result)
                                    selectedAudio = null
                                    audioPlayer?.onDestroy()
                                }
                            }
                        }
                    }
                    // At zero it hides the scan UI, shows the scan tip and clears scanning so
                    // another rescan can start.
                    val endAnim = ValueAnimator.ofFloat(1f, 0f).setDuration(1500).apply {
                        addUpdateListener {
                            val progress = it.animatedValue as Float
                            binding.tvScanning.alpha = progress
                            binding.pvProgress.alpha = progress
                            if (progress <= 0f) {
                                binding.tvScanning.isGone = true
                                binding.pvProgress.isGone = true
                                findViewById<View>(R.id.tv_scan_tip).isVisible = true
                                scanning = false
                            }
                        }
                    }
                    AnimatorSet().apply {
                        playSequentially(updateAnim, endAnim)
                    }.start()
                }
            }

            override fun onLoadProgressChange(progress: Float) {
                findViewById<View>(R.id.tv_scan_tip).isGone = true
                with(binding.tvScanning) {
                    isVisible = !firstLoad
                    alpha = 1f
                    setText(R.string.edit_gradient_text_search_music)
                }
                with(binding.pvProgress) {
                    isVisible = !firstLoad
                    // Progress is held at no less than 0.1; the text and bar stay hidden during
                    // the first load.
                    setProgress(0.1f.coerceAtLeast(progress))
                    alpha = 1f
                }
            }
        })
        if (PermissionUtils.checkStoragePermission(this)) {
            musicComponent?.queryMusicList(this)
        }
    }

    override fun getTag(): String {
        return "/edit/combinelocalmusic"
    }
}
