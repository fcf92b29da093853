package com.calnonex.component.base

import android.content.Context
import com.cydelor.storagesdk.StorageManager
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.beauty.IBeautyComponent
import com.calnonex.component.base.component.blur.IBlurComponent
import com.calnonex.component.base.component.dispersion.IDispersionComponent
import com.calnonex.component.base.component.filter.IFilterComponent
import com.calnonex.component.base.component.makeup.IMakeupComponent
import com.calnonex.component.base.component.multiexp.IMultiExpComponent
import com.calnonex.component.base.component.music.IMusicComponent
import com.calnonex.component.base.component.neon.INeonComponent
import com.calnonex.component.base.component.player.IPlayerComponent
import com.calnonex.component.base.component.res.IResComponent
import com.calnonex.component.base.component.retro.IRetroComponent
import com.calnonex.component.base.component.segment.ISegmentComponent
import com.calnonex.component.base.component.sketch.ISketchComponent
import com.calnonex.component.base.component.splitcolors.ISplitColorsComponent
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.sticker.IStickerComponent
import com.calnonex.component.base.component.stroke.IStrokeComponent
import com.calnonex.component.base.component.text.IDynamicTextComponent
import com.calnonex.component.base.component.transformation.ITransformComponent
import com.calnonex.component.base.empty_component.EmptyBeautyComponent
import com.calnonex.component.base.empty_component.EmptyBlurComponent
import com.calnonex.component.base.empty_component.EmptyDynamicTextComponent
import com.calnonex.component.base.empty_component.EmptyFilterComponent
import com.calnonex.component.base.empty_component.EmptyMultiExpComponent
import com.calnonex.component.base.empty_component.EmptyMusicComponent
import com.calnonex.component.base.empty_component.EmptyPlayerComponent
import com.calnonex.component.base.empty_component.EmptyResComponent
import com.calnonex.component.base.empty_component.EmptySegmentComponent
import com.calnonex.component.base.empty_component.EmptySplitColorsComponent
import com.calnonex.component.base.empty_component.EmptyStaticEditComponent
import com.calnonex.component.base.empty_component.EmptyStickerComponent
import com.calnonex.component.base.empty_component.EmptyStrokeComponent
import com.calnonex.component.base.empty_component.EmptyTransformComponent
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ComponentFactory for getting different component
 */
class ComponentFactory private constructor() {

    private var neonComponent: INeonComponent? = null
    private var playerComponent: IPlayerComponent? = null
    private var resComponent: IResComponent? = null
    private var retroComponent: IRetroComponent? = null
    private var segmentComponent: ISegmentComponent? = null
    private var sketchComponent: ISketchComponent? = null
    private var splitColorsComponent: ISplitColorsComponent? = null
    private var staticEditComponent: IStaticEditComponent? = null
    private var stickerComponent: IStickerComponent? = null
    private var strokeComponent: IStrokeComponent? = null
    private var dynamicTextComponent: IDynamicTextComponent? = null
    private var transformComponent: ITransformComponent? = null

    private var blurComponent: IBlurComponent? = null
    private var filterComponent: IFilterComponent? = null
    private var makeupComponent: IMakeupComponent? = null
    private var beautyComponent: IBeautyComponent? = null
    private var multiExpComponent: IMultiExpComponent? = null
    private var dispersionComponent: IDispersionComponent? = null

    private var musicComponent: IMusicComponent? = null

    private var context: Context? = null
    /**
     * This is assigned only in initFactory. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bitmapPool: BitmapPool

    /**
     * Singleton held by a nested object, so JVM class initialization creates it once and without
     * races.
     */
    companion object {
        val instance = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = ComponentFactory()
    }

    /**
     * Each getter falls back to an Empty implementation and caches it, so it never returns null. A
     * setter replaces the cached one. Setting null makes the next get create a fresh Empty
     * instance.
     */
    fun getBeautyComponent() = beautyComponent ?: EmptyBeautyComponent().apply {
        beautyComponent = this
    }

    fun getBlurComponent() = blurComponent ?: EmptyBlurComponent().apply {
        blurComponent = this
    }

    fun getFilterComponent() = filterComponent ?: EmptyFilterComponent().apply {
        filterComponent = this
    }

    fun getMultiExpComponent() = multiExpComponent ?: EmptyMultiExpComponent().apply {
        multiExpComponent = this
    }

    fun getMusicComponent() = musicComponent ?: EmptyMusicComponent().apply {
        musicComponent = this
    }

    fun getPlayerComponent() = playerComponent ?: EmptyPlayerComponent().apply {
        playerComponent = this
    }

    fun getResComponent() = resComponent ?: EmptyResComponent().apply {
        resComponent = this
    }

    fun getSegmentComponent() = segmentComponent ?: EmptySegmentComponent().apply {
        segmentComponent = this
    }

    fun getSplitColorsComponent() = splitColorsComponent ?: EmptySplitColorsComponent().apply {
        splitColorsComponent = this
    }

    fun getStaticEditComponent() = staticEditComponent ?: EmptyStaticEditComponent().apply {
        staticEditComponent = this
    }

    fun getStickerComponent() = stickerComponent ?: EmptyStickerComponent().apply {
        stickerComponent = this
    }

    fun getStrokeComponent() = strokeComponent ?: EmptyStrokeComponent().apply {
        strokeComponent = this
    }

    fun getDynamicTextComponent() = dynamicTextComponent ?: EmptyDynamicTextComponent().apply {
        dynamicTextComponent = this
    }

    fun getTransformComponent() = transformComponent ?: EmptyTransformComponent(null).apply {
        transformComponent = this
    }

    fun initFactory(context: Context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // singleton.
        this.context = context.applicationContext
        StorageManager.init(context)
        if (this.context != null) {
            bitmapPool = BitmapPool.obtain(context)
            // Directory creation and storage migration run on the IO dispatcher. initFactory
            // returns before they finish, so the edit directory may not exist yet right after the
            // call.
            CoroutineScope(Dispatchers.IO).launch {
                // This resolves to filesDir plus /edit/. mkdirs also creates any missing parent
                // directories.
                val editPath = this@ComponentFactory.context!!.filesDir.absolutePath + "/edit/"
                val editFlieDir = File(editPath)
                if (!editFlieDir.exists()) {
                    editFlieDir.mkdirs()
                }
                // This runs only after the edit directory step, in the same coroutine.
                StorageManager.getStorage("app_data").migrateWithoutClear("app_data")
            }
        }
    }

    fun setNeonComponent(component: INeonComponent?) {
        neonComponent = component
    }

    /**
     * Null is accepted. For components that have a getter, null means the Empty fallback is used
     * on the next get.
     */
    fun setBeautyComponent(component: IBeautyComponent?) {
        beautyComponent = component
    }

    fun setBlurComponent(component: IBlurComponent?) {
        blurComponent = component
    }

    fun setDispersionComponent(component: IDispersionComponent?) {
        dispersionComponent = component
    }

    fun setFilterComponent(component: IFilterComponent?) {
        filterComponent = component
    }

    fun setMakeupComponent(component: IMakeupComponent?) {
        makeupComponent = component
    }

    fun setMultiExpComponent(component: IMultiExpComponent?) {
        multiExpComponent = component
    }

    fun setMusicComponent(component: IMusicComponent?) {
        musicComponent = component
    }

    fun setPlayerComponent(component: IPlayerComponent?) {
        playerComponent = component
    }

    fun setResComponent(component: IResComponent?) {
        resComponent = component
    }

    fun setRetroComponent(component: IRetroComponent?) {
        retroComponent = component
    }

    fun setSegmentComponent(component: ISegmentComponent?) {
        segmentComponent = component
    }

    fun setSketchComponent(component: ISketchComponent?) {
        sketchComponent = component
    }

    fun setSplitColorsComponent(component: ISplitColorsComponent?) {
        splitColorsComponent = component
    }

    fun setStaticEditComponent(component: IStaticEditComponent?) {
        staticEditComponent = component
    }

    fun setStickerComponent(component: IStickerComponent?) {
        stickerComponent = component
    }

    fun setStrokeComponent(component: IStrokeComponent?) {
        strokeComponent = component
    }

    fun setDynamicTextComponent(component: IDynamicTextComponent?) {
        dynamicTextComponent = component
    }

    fun setTransformComponent(component: ITransformComponent?) {
        transformComponent = component
    }
}
