/*
 * Sets up the editor from the intent's template, elements and resource path, then builds the
 * player, music and lock helpers around the view binding. Every layer change (text, photo, filter,
 * cutout, adjust) ends in loadPlayer, which rebuilds thumbnails and a new player and locks the UI
 * until onSlideLoadResReady. Sub-screens return through onActivityResult by request codes 570 to
 * 575, with menuLayerId and cameraPhoto telling where a result belongs. The exported flag marks
 * the player as handed to the export, so pause and release skip it.
 */
package com.cydelor.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.advanceditor.photoedit.PhotoEditActivity
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.album.AlbumLauncher
import com.cydelor.base.album.AlbumReplaceDataParcelable
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.BasePopWindow
import com.cydelor.base.view.PopItem
import com.cydelor.edit.databinding.CombineEditBinding
import com.cydelor.edit.view.CombineEditorPhotoList
import com.melnetor.gallery.util.Utils
import com.cydelor.slideplayersdk.param.SPAudioParam
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.player.IPlayerManager
import com.calnonex.component.base.component.player.IPreviewCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.icellview.ILayer

/**
 * The template editor: the template's layers hold the picked photos (laid in by the effect task
 * before it), the player plays them, the photo list picks a layer whose menu replaces or edits its
 * photo, the music panel changes the music, and save hands the player to the export.
 */
@Route(path = "/edit/combineedit")
class CombineEditActivity : BaseEditActivity(), IPreviewCallback, CombineMusicHelper.MusicListener {

    private lateinit var binding: CombineEditBinding
    private lateinit var playerHelper: CombinePlayerHelper
    private lateinit var musicHelper: CombineMusicHelper
    private lateinit var lockController: EditLockController
    private val staticEditComponent: IStaticEditComponent by lazy {
        ComponentFactory.instance.getStaticEditComponent()!!
    }
    private var template: TemplateItem? = null
    private var elements = ArrayList<StaticElement>()
    private var player: IPlayerManager? = null
    private var playing = false
    private var exported = false
    private var textDialog: CombineTextInputDialog? = null
    /** The layer whose menu was opened last: the sub-screens' results go to it. */
    private var menuLayerId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CombineEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        template = intent.getParcelableExtra("key_mv_entry_info")
        elements = intent.getParcelableArrayListExtra("elementList") ?: ArrayList()
        // The photos lie on the editable layers in order (as the effect task laid them in).
        val layerIds = staticEditComponent.getAllEditableLayerData().map { it.id }
        // Example: with editable layers a, b and c, elements lacking an id get a, b and c in
        // order; a fourth gets null because getOrNull runs past the end; elements that already
        // carry an id keep it.
        elements.forEachIndexed { i, element -> if (element.layerId.isNullOrEmpty()) element.layerId = layerIds.getOrNull(i) }
        // Resource path: the "resource" extra, else the template's local path, else an empty
        // string.
        val resource = intent.getStringExtra("resource") ?: template?.localPath ?: ""
        lockController = EditLockController(binding)
        playerHelper = CombinePlayerHelper(this, resource, binding.playerView)
        playerHelper.setPreviewCallback(this)
        musicHelper = CombineMusicHelper(this, binding)
        musicHelper.setListener(this)
        musicHelper.restoreBgMusic()

        binding.editBack.setOnClickListener { onBackPressed() }
        binding.editSave.setOnClickListener { save() }
        binding.ivBgMusic.setOnClickListener { musicHelper.showMusicView() }
        // Tapping the preview opens the adjust screen for the photo list's selected layer, and
        // does nothing when that index maps to no layer.
        binding.playerView.setOnClickListener { selectedLayerId()?.let { openAdjust(it) } }
        binding.seekBar.setPlayIconClickListener { togglePlay() }
        binding.seekBar.setOnItemClickListener(object : CombineEditorPhotoList.OnItemActionListener {
            override fun onItemSelected(position: Int, layer: ILayer) {
                editText(layer)
            }

            // Only the press of a drag selects the item and opens its menu; the two scroll offsets
            // are passed on as the menu's anchorX and anchorWidth.
            override fun onItemDragChanged(press: Boolean, scrollOffsetX: Int, scrollOffsetY: Int, position: Int) {
                if (press) {
                    binding.seekBar.setSelectedIndex(position)
                    showLayerMenu(position, scrollOffsetX, scrollOffsetY)
                }
            }
        })
        binding.seekBar.setOnProgressChangedListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val duration = player?.getDuration() ?: return
                // Maps the bar to player time: progress 250 of max 1000 on a duration of 20000
                // seeks to 5000. With no player yet, nothing happens.
                player?.seekTo((progress.toFloat() / seekBar.max * duration).toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                binding.seekBar.setTracking(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                binding.seekBar.setTracking(false)
            }
        })
        // A "finish_combine_edit" event closes the editor; the observer is tied to this activity's
        // lifecycle.
        LiveEventBus.get("finish_combine_edit", String::class.java).observe(this) { finish() }
        loadPlayer()
    }

    /** The photo list from the layers, then a new player on the layers' elements. */
    private fun loadPlayer() {
        // Stays locked until the new player reports its resources ready in onSlideLoadResReady, or
        // until creating the player fails.
        lockController.setLocked(true)
        val layerData = staticEditComponent.getAllEditableLayerData()
        val thumbnails = HashMap<String, Bitmap?>()
        // a layer's thumbnail is its photo
        layerData.forEach { data ->
            val photo = elements.firstOrNull { it.layerId == data.id }?.let { it.localImageEffectPath.ifEmpty { it.localImageTargetPath } }
            // A thumbnail prefers the effect image and falls back to the target image.
            // inSampleSize 4 decodes a quarter of each side, so 2000x1600 becomes 500x400; a
            // missing or unreadable file gives a null thumbnail.
            thumbnails[data.id] = photo?.let { BitmapFactory.decodeFile(it, BitmapFactory.Options().apply { inSampleSize = 4 }) }
        }
        binding.seekBar.setLayerData(layerData, thumbnails, staticEditComponent.getAeTextLayers())
        binding.seekBar.setStaticElements(false, elements)
        // The old player is released and the field cleared before the new one is requested, so
        // calls made while it is being created find no player.
        playerHelper.releasePlayer(player)
        player = null
        playerHelper.newPlayer(staticEditComponent.getStaticEditStoryConfig()?.elements) { newPlayer ->
            runOnUiThread {
                // The helper's callback may arrive on another thread, so the field and the lock
                // are set on the main thread.
                player = newPlayer
                if (newPlayer == null) {
                    lockController.setLocked(false)
                } else {
                    // Every rebuilt player gets the chosen music again through applyMusic.
                    applyMusic()
                }
            }
        }
    }

    /**
     * Reads the layer list afresh and maps the photo list's selected index onto it; returns null
     * when the index is out of range.
     */
    private fun selectedLayerId(): String? =
        staticEditComponent.getAllEditableLayerData().getOrNull(binding.seekBar.getSelectedIndex())?.id

    private fun togglePlay() {
        val player = player ?: return
        // playing is kept current by the preview callbacks, so a tap pauses a running player and
        // starts a paused or stopped one.
        if (playing) player.pause() else player.play()
    }

    /** The layer's menu: camera, gallery, remove background, filter, advanced edit. */
    private fun showLayerMenu(position: Int, anchorX: Int, anchorWidth: Int) {
        // Remembers the layer so that camera, gallery and advanced-editor results land on it;
        // playback pauses while the menu is up.
        val layerId = staticEditComponent.getAllEditableLayerData().getOrNull(position)?.id ?: return
        menuLayerId = layerId
        player?.pause()
        // Each item dismisses the menu before acting; its request code selects the matching branch
        // of onActivityResult.
        val items = listOf(
            PopItem(1, View.OnClickListener { dismissAnd { openCamera() } }),
            PopItem(2, View.OnClickListener { dismissAnd { AlbumLauncher.launch(AlbumLauncher.getDefaultConfig(), this, 571) } }),
            PopItem(3, View.OnClickListener { dismissAnd { openForLayer("/edit/combinecutout", layerId, 575) } }),
            PopItem(5, View.OnClickListener { dismissAnd { openFilter(position) } }),
            PopItem(6, View.OnClickListener { dismissAnd { openAdvanced(layerId) } }),
        )
        val window = BasePopWindow.create(this, items) ?: return
        layerMenu = window
        // A CustomPopWindow is placed at the sum of the two offsets, at the photo list's height;
        // any other window sits above the list, centred.
        if (window is CustomPopWindow) {
            window.showAtAnchor(binding.seekBar, anchorX + anchorWidth, binding.seekBar.height)
        } else {
            window.showAtAnchorView(binding.seekBar, BasePopWindow.ABOVE, BasePopWindow.CENTER, 0, 0)
        }
    }

    private var layerMenu: BasePopWindow? = null

    /**
     * Dismisses the menu and drops the reference before the action runs, so the sub-screen opens
     * with no menu left over.
     */
    private fun dismissAnd(action: () -> Unit) {
        layerMenu?.dismiss()
        layerMenu = null
        action()
    }

    /** The file the camera writes its photo to. */
    private var cameraPhoto: String? = null

    private fun openCamera() {
        val intent = Utils.getIntent(Utils.TYPE.CAMERA)
        // The output path is read from the intent before launch, and onActivityResult uses it for
        // code 570.
        cameraPhoto = intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)?.path
        startActivityForResult(intent, 570)
    }

    private fun openForLayer(path: String, layerId: String, requestCode: Int) {
        // Sub-screens get the layer id and the template ratio, which is 0 when there is no
        // template.
        val card = ARouter.getInstance().build(path)
            .withString("key_mv_layer", layerId)
            .withFloat("template_ratio", template?.calcVideoRatio ?: 0f)
        RouterUtils.navigateForResult(card, this, requestCode)
    }

    private fun openAdjust(layerId: String) {
        menuLayerId = layerId
        player?.pause()
        openForLayer("/edit/combineadjust", layerId, 572)
    }

    private fun openFilter(position: Int) {
        val card = ARouter.getInstance().build("/edit/videofilter")
            .withParcelableArrayList("elementList", elements)
            .withInt("key_index", position)
        // The filter screen gets the whole element list and the tapped position, and returns the
        // list under the same key.
        RouterUtils.navigateForResult(card, this, 573)
    }

    /** The advanced editor on the layer's photo; the edited photo comes back as the result's data. */
    private fun openAdvanced(layerId: String) {
        // Nothing opens when no element belongs to the layer; the effect image is preferred over
        // the target image.
        val photo = elements.firstOrNull { it.layerId == layerId }?.let { it.localImageEffectPath.ifEmpty { it.localImageTargetPath } }
            ?: return
        startActivityForResult(
            Intent(this, PhotoEditActivity::class.java).setData(Uri.fromFile(java.io.File(photo))), 574
        )
    }

    private fun editText(layer: ILayer) {
        // One dialog is reused for every layer; its listener is replaced on each call, so the text
        // goes to the layer tapped last.
        val dialog = textDialog ?: CombineTextInputDialog(this).also { textDialog = it }
        dialog.setListener { text ->
            staticEditComponent.updateAeTextView(text, layer.id)
            // A text change rebuilds the whole player so the preview shows the new text.
            loadPlayer()
        }
        dialog.showForLayer(layer)
    }

    /** A new photo on the menu's layer, then the player again. */
    private fun replacePhoto(path: String?) {
        // Needs a layer chosen through the menu or the adjust tap, and a non-empty path; otherwise
        // nothing changes.
        val layerId = menuLayerId ?: return
        if (path.isNullOrEmpty()) return
        elements.firstOrNull { it.layerId == layerId }?.apply {
            // Both paths take the new photo, dropping any earlier effect, so thumbnails and later
            // filters start from it.
            localImageTargetPath = path
            localImageEffectPath = path
        }
        // once and runOnUiThread make the layer's callback rebuild the player a single time, on
        // the main thread.
        staticEditComponent.setResToLayer(Pair(path, ""), layerId, once { runOnUiThread { loadPlayer() } })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The music helper looks at the result first; a request it handles ends here.
        if (musicHelper.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        when (requestCode) {
            // The camera branch uses the path saved in openCamera; a cancelled shot changes
            // nothing.
            570 -> if (resultCode == Activity.RESULT_OK) replacePhoto(cameraPhoto)
            571 -> if (resultCode == Activity.RESULT_OK) {
                replacePhoto(data?.getParcelableExtra<AlbumReplaceDataParcelable>("key_gallery_rp_data")?.mediaRawPath)
            }
            // Adjust and cutout rebuild the player whatever the result code.
            572, 575 -> loadPlayer()
            573 -> if (resultCode == Activity.RESULT_OK) {
                val edited = data?.getParcelableArrayListExtra<StaticElement>("elementList") ?: return
                elements = edited
                // elements is replaced first so the thumbnails read the filtered paths; only
                // elements with a layer and a valid effect image are applied, starting at index 0.
                applyFilteredPhotos(edited.filter { !it.layerId.isNullOrEmpty() && it.valideEffectImage() }, 0)
            }
            574 -> if (resultCode == Activity.RESULT_OK) replacePhoto(data?.data?.path)
        }
    }

    /** The filtered photos go onto their layers one after another, then the player again. */
    private fun applyFilteredPhotos(list: List<StaticElement>, index: Int) {
        // Past the last element, the chain ends in loadPlayer, so an empty list rebuilds at once.
        // Example: two photos run setResToLayer for index 0, then for 1, then loadPlayer.
        val element = list.getOrNull(index) ?: return loadPlayer()
        staticEditComponent.setResToLayer(Pair(element.localImageEffectPath, ""), element.layerId, once {
            runOnUiThread { applyFilteredPhotos(list, index + 1) }
        })
    }

    /** The cell keeps the block it was handed and runs it again at each later layout of the layers: only the first run counts. */
    private fun once(block: () -> Unit): () -> Unit {
        var done = false
        // done is set before block runs, so a call from inside block or from a later layout is
        // ignored.
        return { if (!done) { done = true; block() } }
    }

    private fun applyMusic() {
        val path = musicHelper.getMusicNameLiveData().value
        // With no path, or the "None" entry, the player's audio is left unchanged.
        if (path != null && path != "None") {
            player?.replaceRes(SPAudioParam().apply { resPath = path })
        }
    }

    /** The export takes the player; the save screen runs it and the editor closes when it is done. */
    private fun save() {
        // Without a player, because it is still loading or creation failed, save does nothing.
        val player = player ?: return
        val template = template
        player.pause()
        // exported makes onPause and onDestroy leave the player to the export instead of pausing
        // or releasing it.
        exported = true
        // Missing template values go out as "0" for group and id, and as 0 for ratio and category.
        val group = template?.groupName ?: "0"
        val id = template?.resIdStr ?: "0"
        // The player and the current edit bitmap are handed to the export before the save screen
        // opens.
        CombineExportHelper.prepare(group, id, player, staticEditComponent.getEditBitmap(0, 0))
        val card: Postcard = ARouter.getInstance().build("/edit/combinesaveres")
            .withString("key_mv_from", "edit_page")
            .withFloat("template_ratio", template?.calcVideoRatio ?: 0f)
            .withString("template_id", id)
            .withString("template_group", group)
            .withInt("template_category", template?.category ?: 0)
        RouterUtils.navigate(card, this)
    }

    override fun onBackPressed() {
        // Back first closes what the music helper is showing; only when it handles nothing does
        // the activity go back.
        if (musicHelper.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // After save the export owns the player, so it is not paused here.
        if (!exported) player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Back from the save screen without an export (it was cancelled): a new player.
        if (exported && !isFinishing) {
            // Clearing the flag hands the new player back to onPause and onDestroy; the player
            // given to the export is not reused.
            exported = false
            loadPlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released only when the export does not hold it; the field is cleared either way.
        if (!exported) playerHelper.releasePlayer(player)
        player = null
    }

    // IPreviewCallback

    override fun onSlideLoadResReady() {
        runOnUiThread {
            // The duration sets both the music panel's limit and the bar's total time; it is 0
            // without a player.
            val duration = player?.getDuration() ?: 0L
            musicHelper.setMaxDuration(duration)
            binding.seekBar.setTotalTime(duration)
            lockController.setLocked(false)
        }
    }

    override fun onSlidePlayProgress(position: Long) {
        val duration = player?.getDuration() ?: return
        // Progress as a fraction: position 5000 of 20000 gives 0.25. A zero duration sends
        // nothing, which avoids a non-finite value.
        if (duration > 0) runOnUiThread { binding.seekBar.setProgress(position.toFloat() / duration) }
    }

    override fun onSlidePlay() = onPlayState(true)

    override fun onSlideResume() = onPlayState(true)

    override fun onSlidePause() = onPlayState(false)

    override fun onSlideStop() = onPlayState(false)

    private fun onPlayState(play: Boolean) {
        // playing is set at once on the callback's thread, while the icon and the music change on
        // the main thread.
        playing = play
        runOnUiThread {
            binding.seekBar.updatePlayIcon(play)
            // Background music follows the slide player's play and pause state.
            if (play) musicHelper.onSlideResume() else musicHelper.onSlidePause()
        }
    }

    // CombineMusicHelper.MusicListener

    override fun onVisibilityChanged(visible: Boolean) {
        // Opening the music panel pauses the preview; closing it does not resume playback.
        if (visible) player?.pause()
    }

    override fun onResultHandled(requestCode: Int, musicSelectable: Boolean) {}

    override fun onMusicChanged() = applyMusic()

    override fun onNavigate(card: Postcard, requestCode: Int) {}

    /**
     * Opening a music picker pauses the preview.
     */
    override fun onPickerOpened(requestCode: Int) {
        player?.pause()
    }
}
