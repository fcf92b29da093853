/*
 * Shows the server's music categories as pages under a strip of tabs, previews a tapped track
 * through the music component's audio player and returns the chosen track to the caller. onCreate
 * links the two pagers so that a page change on either moves the other, then requests the list.
 * The result becomes the tabs and pages; on failure an empty list is used instead. The list pager
 * reports back through the PlaybackListener methods, and play state lives in MusicPlayState, which
 * is reset on create and on destroy. Preview stops in onPause, and the player and list pager are
 * released in onDestroy.
 */
package com.cydelor.edit.cloudmusic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.music.IAudioPlayer
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.MusicCateBean
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.util.RouterUtils
import com.cydelor.codecsdk.util.GxMediaUtil
import com.cydelor.common.utils.FileUtils2
import com.cydelor.edit.EditIds
import com.cydelor.edit.databinding.CloudMusicBinding
import com.cydelor.edit.dialog.UnlockConfirmDialog
import com.cydelor.edit.music.bean.BeatAudioInfo

/**
 * The server's music library (CombineMusicHelper, request 578): one list per category under their
 * tabs, a track is downloaded and previewed on a tap and taken with "use". Answers with a
 * BeatAudioInfo (name, path, duration) under audioInfo. A locked track asks to unlock it first.
 */
@Route(path = "/edit/combinecloudmusic")
class CloudMusicActivity : BaseEditActivity(), MusicListViewPager.PlaybackListener {

    private lateinit var binding: CloudMusicBinding
    /**
     * Null when the music component or its player is absent. Every use is a safe call, so previews
     * then play nothing, but the play flag still toggles.
     */
    private var audioPlayer: IAudioPlayer? = null
    /**
     * Path of the last track passed to playMusic, which the play button replays. It is null until
     * the first preview, so a tap while stopped does nothing before that.
     */
    private var previewPath: String? = null
    /**
     * Looked up under the inflated root on first use, so it must not be read before onCreate sets
     * binding.
     */
    private val unlockDialog by lazy { binding.root.findViewById<UnlockConfirmDialog>(EditIds.unlockDialog) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CloudMusicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        audioPlayer = ComponentFactory.getInstance().getMusicComponent()?.audioPlayer
        MusicPlayState.reset()

        binding.musicPager.setup(this, binding.groupPager)
        binding.musicPager.setListener(this)
        binding.groupPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The check skips a redundant set when the list pager already shows this page, as
                // it does after onTabChanged moved the tabs.
                if (binding.musicPager.currentItem != position) binding.musicPager.currentItem = position
            }
        })
        binding.closeButton.setOnClickListener { finish() }
        binding.root.findViewById<View>(EditIds.closeImage).setOnClickListener { finish() }
        binding.playButton.setOnClickListener {
            if (MusicPlayState.isPlaying()) stopMusic() else previewPath?.let { playMusic(it) }
        }
        unlockDialog.setListener(object : UnlockConfirmDialog.UnlockListener {
            override fun onConfirm() {
                // Opens the subscribe screen with open_from set to cloud_music. The dialog's
                // visibility is not changed here.
                RouterUtils.navigate(ARouter.getInstance().build("/other/subscribe").withString("open_from", "cloud_music"), this@CloudMusicActivity)
            }

            override fun onCancel() {}
        })
        loadMusicList()
    }

    private fun loadMusicList() {
        // Both callbacks switch to the main thread because they touch views. A failed request is
        // shown as an empty list, which leaves only the Favorites tab.
        ServerRequestManager.getInstance().requestMusicList(this, { list, _ ->
            runOnUiThread { showCategories(list) }
        }, {
            runOnUiThread { showCategories(emptyList()) }
        })
    }

    /** A tab per category, in the server's order, after the favourites. */
    private fun showCategories(list: List<MusicCateBean>) {
        // The request can finish after the screen is closing, so views of a finishing activity are
        // left alone.
        if (isFinishing) return
        val groups = LinkedHashMap<String, MutableList<MusicCateBean>>()
        // Groups beans by localGroupName in first-seen order, with a null name filed under the
        // empty key. For example, groups A, B, A, null give the keys A, B and an empty name, so
        // the tabs read Favorites, A, B and a blank tab.
        list.forEach { groups.getOrPut(it.localGroupName ?: "") { mutableListOf() }.add(it) }
        binding.groupPager.adapter = TabAdapter(listOf("Favorites") + groups.keys)
        binding.musicPager.setTemplateMap(groups)
        // Replacing the adapter returns the tabs to page 0, so this puts them back on the list
        // pager's page, as after a retry.
        binding.groupPager.currentItem = binding.musicPager.currentItem
    }

    override fun onPause() {
        stopMusic()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the player, then the list pager, then clears the shared play state.
        audioPlayer?.onDestroy()
        binding.musicPager.release()
        MusicPlayState.reset()
        super.onDestroy()
    }

    override fun stopMusic() {
        // Calls the player's onPause and keeps onDestroy for the activity's end. The list pager is
        // then told to update its current page for the new play state.
        audioPlayer?.onPause()
        MusicPlayState.setPlaying(false)
        binding.musicPager.notifyCurrentItem()
    }

    override fun playMusic(path: String) {
        // Recorded before playing so the play button can restart this track after a stop.
        previewPath = path
        audioPlayer?.play(applicationContext, path)
        MusicPlayState.setPlaying(true)
        binding.musicPager.notifyCurrentItem()
    }

    override fun onRetryNetwork() {
        loadMusicList()
    }

    override fun onTabChanged(position: Int) {
        // The list pager reports its page here through the listener set in onCreate. The tab
        // pager's own listener then finds the list already on that page.
        binding.groupPager.currentItem = position
    }

    override fun onSelectTemplate(template: MusicCateBean) {
        // Any non-zero lockType counts as locked unless the user is a VIP. The dialog is shown, no
        // result is set and the screen stays open.
        if (template.lockType != 0 && !PurchaseManager.isVip()) {
            unlockDialog.visibility = View.VISIBLE
            return
        }
        val rootPath = template.rootPath
        val info = BeatAudioInfo().apply {
            name = template.description
            // The file sits inside rootPath under the name FileUtils2 derives from rootPath
            // itself. For example, rootPath /a/b gives /a/b/ followed by that name.
            path = rootPath + java.io.File.separator + FileUtils2.getFileName(rootPath)
            // Inside apply, path is the info's path set just above, so the duration is read from
            // that file.
            duration = GxMediaUtil.getMediaInfo(path).duration
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("audioInfo", info))
        finish()
    }

    override fun onFavoritesChanged() {}

    /** The category names over the lists; a tab tap turns the lists to it. */
    private inner class TabAdapter(private val names: List<String>) : PagerAdapter() {
        override fun getCount() = names.size

        /**
         * Each tab takes 30% of the pager's width, so a little over three tabs fit on screen.
         */
        override fun getPageWidth(position: Int) = 0.3f

        /**
         * instantiateItem returns the tab view itself as the page key, so an identity check is
         * enough.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val tab = TextView(container.context).apply {
                text = names[position]
                setTextColor(0xFFFFFFFF.toInt())
                gravity = android.view.Gravity.CENTER
                // Selecting a tab moves the tab pager, whose page-change listener from onCreate
                // then moves the list pager.
                setOnClickListener { binding.groupPager.currentItem = position }
            }
            container.addView(tab)
            return tab
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
