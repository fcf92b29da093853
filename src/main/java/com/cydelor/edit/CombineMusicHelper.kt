/*
 * Connects the music panel to the combine edit screen: it places the panel in the bottom
 * container, opens the local, cloud and clip pickers for it, and feeds their results back. The
 * panel answers through panelCallback, which swaps the music icon, updates the name LiveData,
 * tracks the selected path and forwards changes to an optional MusicListener. The helper observes
 * the activity lifecycle from construction and passes resume, pause and destroy on to the panel.
 * While the panel is hidden, onSlidePause and onSlideResume spin the music icon and play the
 * Lottie animation in step with playback.
 */
package com.cydelor.edit

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.util.isActivityDestroyed
import com.cydelor.common.utils.LogUtil
import com.cydelor.edit.databinding.CombineEditBinding
import com.cydelor.edit.interfaces.MusicPanelCallback
import com.cydelor.edit.interfaces.MusicPanelView
import com.cydelor.edit.music.bean.BeatAudioInfo
import com.cydelor.edit.music.bean.BeatMusicItem
import com.cydelor.edit.view.MusicPanel
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.music.IAudioInfo
import com.calnonex.component.base.component.static_edit.IStaticEditComponent

class CombineMusicHelper(
        private val context: BaseEditActivity,
        private val binding: CombineEditBinding
) : LifecycleEventObserver {

    private val staticEditComponent: IStaticEditComponent =
            ComponentFactory.getInstance().getStaticEditComponent()!!
    private var listener: MusicListener? = null
    /**
     * Holds a file path, or the text None for no music; it starts as None.
     */
    private val musicNameLiveData = MutableLiveData("None")
    private var visible = false
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Set only by restoreBgMusic. A panel update with the path Default shows this path in the name
     * LiveData.
     */
    private var initialMusicPath: String? = null
    /**
     * Compared with each panel update, so the listener hears only of real changes; it also decides
     * in onSlideResume whether the icon animates.
     */
    private var selectedMusicPath: String? = null
    private var maxDuration: Long = 0

    private val panelCallback = object : MusicPanelCallback {
        override fun onMusicUpdated(icon: String, path: String) {
            LogUtil.d("CombineMusicHelper", "updateMusic icon=$icon , path=$path")
            if (!context.isActivityDestroyed()) {
                // None and Default are path markers from the panel, not files. For None the icon
                // and both animations are reset. UI work is skipped once the activity is
                // destroyed, but the name and the selected path below are still updated.
                if ("None" == path) {
                    binding.ivBgMusic.setImageResource(R.drawable.ic_icon_no_music)
                    rotateAnimator?.end()
                    binding.lottieMusicAnim.cancelAnimation()
                    binding.lottieMusicAnim.progress = 0f
                    binding.lottieMusicAnim.visibility = View.INVISIBLE
                } else {
                    Glide.with(context).load("file:///android_asset/$icon")
                            .into(binding.ivBgMusic)
                }
            }
            musicNameLiveData.value = if ("Default" == path) initialMusicPath else path
            // Repeating the current path, such as the path set by restoreBgMusic, does not call
            // onMusicChanged.
            if (selectedMusicPath != path) {
                selectedMusicPath = path
                listener?.onMusicChanged()
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            LogUtil.d("CombineMusicHelper", "MusicView visible $visible")
            this@CombineMusicHelper.visible = visible
            (binding.ivBgMusic.parent as View).visibility = if (visible) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            listener?.onVisibilityChanged(visible)
        }

        override fun onExtractedClick() {

        }

        override fun onLibraryClick() {
            listener?.onPickerOpened(578)
            val card = ARouter.getInstance().build("/edit/combinecloudmusic")
            RouterUtils.navigateForResult(card, context, 578)
        }

        override fun onLocalClick() {
            listener?.onPickerOpened(561)
            val card = ARouter.getInstance().build("/edit/combinelocalmusic")
            RouterUtils.navigateForResult(card, context, 561)
        }

        override fun onClipClick(musicItem: BeatMusicItem) {
            listener?.onPickerOpened(582)
            val card = ARouter.getInstance().build("/edit/combineclip")
                    .withSerializable("audioInfo", musicItem)
            // The listener receives the postcard before navigateForClipResult sends it.
            listener?.onNavigate(card, 582)
            RouterUtils.navigateForClipResult(card, context, 582)
        }

        override fun isMusicSelectable(musicItem: BeatMusicItem): Boolean {
            // The duration must be strictly longer than maxDuration: with maxDuration 30000, an
            // item of 30000 is rejected and 30001 is accepted. maxDuration starts at 0, so any
            // positive duration passes until setMaxDuration is called.
            return musicItem.duration > maxDuration
        }
    }

    init {
        context.lifecycle.addObserver(this)
    }

    /**
     * Built after panelCallback in declaration order, so setCallback receives an initialized
     * object.
     */
    private val musicView: MusicPanelView = MusicPanel(context).apply {
        setCallback(panelCallback)
    }

    fun getMusicNameLiveData(): MutableLiveData<String> {
        return musicNameLiveData
    }

    fun isVisible(): Boolean {
        return visible
    }

    fun restoreBgMusic() {
        val musicConfig = staticEditComponent.getBgMusicConfig()
        val filePath = musicConfig?.filePath
        // Nothing changes unless a saved config with a file path exists. The initial and selected
        // paths both take that path, so the panel echoing it back is not reported as a change.
        if (musicConfig != null && filePath != null) {
            musicView.setUp(musicConfig)
            musicNameLiveData.value = filePath
            initialMusicPath = filePath
            selectedMusicPath = filePath
            binding.ivBgMusic.setImageResource(R.drawable.icon_edit_music)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false for other request codes, so the activity can handle them elsewhere. Every
        // music code returns true, even for a cancelled pick.
        if (!isMusicRequestCode(requestCode)) {
            return false
        }
        var musicItem: BeatMusicItem? = null
        var isMusicSelectable = false
        when (requestCode) {
            // Local results arrive as a Parcelable IAudioInfo and cloud results as a serializable
            // BeatAudioInfo; both become a BeatMusicItem whose path and filePath are the same. A
            // cancelled result or an empty path leaves musicItem null and isMusicSelectable false.
            561, 580 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val audioInfo = data?.getParcelableExtra<Parcelable>("audioInfo") as IAudioInfo?
                    if (audioInfo != null && !audioInfo.path.isNullOrEmpty()) {
                        musicItem = BeatMusicItem().apply {
                            name = audioInfo.name
                            path = audioInfo.path
                            duration = audioInfo.duration
                            filePath = audioInfo.path
                        }
                        Log.d("Local", "Music duration ${audioInfo.duration}. $maxDuration")
                    }
                    if (musicItem != null) {
                        isMusicSelectable = panelCallback.isMusicSelectable(musicItem)
                    }
                }
            }
            578 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val audioInfo = data?.getSerializableExtra("audioInfo") as BeatAudioInfo?
                    if (audioInfo != null && !audioInfo.path.isNullOrEmpty()) {
                        musicItem = BeatMusicItem().apply {
                            name = audioInfo.name
                            path = audioInfo.path
                            duration = audioInfo.duration
                            filePath = audioInfo.path
                        }
                        Log.d("Cloud", "Music duration ${audioInfo.duration}. $maxDuration")
                    }
                    if (musicItem != null) {
                        isMusicSelectable = panelCallback.isMusicSelectable(musicItem)
                    }
                }
            }
            582 -> {
                // A clip result is already a BeatMusicItem. isMusicSelectable is not checked for
                // it, so it stays false.
                if (resultCode == Activity.RESULT_OK) {
                    musicItem = data?.getSerializableExtra("audioInfo") as BeatMusicItem?
                }
            }
        }
        listener?.onResultHandled(requestCode, isMusicSelectable)
        // The panel is told of every music result, including a null item when nothing usable came
        // back.
        musicView.onEditResult(requestCode, resultCode, musicItem)
        return true
    }

    private fun isMusicRequestCode(requestCode: Int): Boolean {
        return when (requestCode) {
            561, 578, 580, 582 -> true
            else -> false
        }
    }

    fun setMaxDuration(duration: Long) {
        maxDuration = duration
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                musicView.onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                musicView.onPause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                musicView.onDestroy()
                // Cancelled at destroy so the animator stops driving the icon view once the screen
                // is gone.
                rotateAnimator?.cancel()
            }
            else -> Unit
        }
    }

    fun showMusicView() {
        LogUtil.d("CombineMusicHelper", "Show music view.")
        // The panel is added only when the container has no children, so repeated calls reuse the
        // view added first instead of stacking copies.
        if (binding.bottomContainer.childCount == 0) {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            binding.bottomContainer.addView(musicView as View, lp)
        }
        musicView.show()
    }

    fun handleBackPressed(): Boolean {
        return musicView.onBackPressed()
    }

    fun onSlidePause() {
        LogUtil.d("CombineMusicHelper", "Music onSlidePause visible=$visible")
        if (visible) {
            return
        }
        // end jumps the rotation to its final 360 degrees, which looks the same as the start.
        rotateAnimator?.end()
        binding.lottieMusicAnim.cancelAnimation()
    }

    fun onSlideResume() {
        LogUtil.d("CombineMusicHelper", "Music onSlideResume visible=$visible")
        if (visible) {
            return
        }
        // A null selection also passes this check, so the icon spins whenever nothing has been
        // chosen yet or anything other than None is selected.
        if ("None" != selectedMusicPath) {
            // Built once and reused: one full turn every 5000 ms, repeating without end at
            // constant speed.
            if (null == rotateAnimator) {
                rotateAnimator =
                        ObjectAnimator.ofFloat(binding.ivBgMusic, "rotation", 0f, 360f).apply {
                            repeatMode = ValueAnimator.RESTART
                            repeatCount = ValueAnimator.INFINITE
                            duration = 5000
                            interpolator = LinearInterpolator()
                        }
            }
            rotateAnimator?.start()
            binding.lottieMusicAnim.visibility = View.VISIBLE
            binding.lottieMusicAnim.playAnimation()
        }
    }

    fun getListener(): MusicListener? {
        return listener
    }

    fun setListener(listener: MusicListener?) {
        this.listener = listener
    }

    /**
     * Told when the panel opens or closes, when the selection changes, before each picker opens
     * with its request code, and after each music result with whether the item passed
     * isMusicSelectable.
     */
    interface MusicListener {
        fun onVisibilityChanged(visible: Boolean)
        fun onResultHandled(requestCode: Int, musicSelectable: Boolean)
        fun onMusicChanged()
        fun onNavigate(card: Postcard, requestCode: Int)
        fun onPickerOpened(requestCode: Int)
    }
}
