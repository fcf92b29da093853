/*
 * Keeps one process-wide registry of editing components, with one slot per component interface,
 * plus the shared BitmapPool. Modules register implementations through the setXxxComponent methods
 * or by assigning the matching property. Readers call getXxxComponent or read the property; an
 * empty slot is filled on first read with the matching Empty implementation, which stays cached
 * until a setter replaces it. The properties and the explicit get/set functions reach the same
 * private fields, so either style sees the same component. initFactory must run before bitmapPool
 * is read, because the pool is lateinit and is only assigned there.
 */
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

    /**
     * Null means no module has registered an implementation; for slots that have a getter, the
     * first read stores an Empty fallback here.
     */
    private var neonComponent: INeonComponent? = null
    private var playerComponentRef: IPlayerComponent? = null
    private var resComponentRef: IResComponent? = null
    private var retroComponent: IRetroComponent? = null
    private var segmentComponentRef: ISegmentComponent? = null
    private var sketchComponent: ISketchComponent? = null
    private var splitColorsComponentRef: ISplitColorsComponent? = null
    private var staticEditComponentRef: IStaticEditComponent? = null
    private var stickerComponentRef: IStickerComponent? = null
    private var strokeComponent: IStrokeComponent? = null
    private var dynamicTextComponentRef: IDynamicTextComponent? = null
    private var transformComponentRef: ITransformComponent? = null

    private var blurComponentRef: IBlurComponent? = null
    private var filterComponentRef: IFilterComponent? = null
    private var makeupComponent: IMakeupComponent? = null
    private var beautyComponent: IBeautyComponent? = null
    private var multiExpComponentRef: IMultiExpComponent? = null
    private var dispersionComponent: IDispersionComponent? = null

    private var musicComponentRef: IMusicComponent? = null

    /**
     * Holds only the application context taken from the argument, so the singleton keeps no
     * Activity alive; only initFactory assigns it.
     */
    private var context: Context? = null
    /**
     * Reading this before initFactory assigns it throws UninitializedPropertyAccessException. The
     * JVM getter is renamed to bitmapPoolValue because the explicit getBitmapPool below already
     * takes the name getBitmapPool.
     */
    @get:JvmName("bitmapPoolValue")
    lateinit var bitmapPool: BitmapPool

    /**
     * Function form of the same value, with the same failure before initFactory.
     */
    fun getBitmapPool(): BitmapPool = bitmapPool

    companion object {
        /**
         * The JVM getter is renamed to instanceValue so it does not clash with the getInstance
         * function declared below.
         */
        @get:JvmName("instanceValue")
        val instance = InstanceHolder.instance

        /**
         * The same singleton for the callers that ask for it as a function.
         */
        @JvmStatic
        fun getInstance(): ComponentFactory = instance

        /**
         * A third spelling of the same accessor; all three return the single object created in
         * InstanceHolder.
         */
        @JvmStatic
        fun instance(): ComponentFactory = instance
    }

    /**
     * Holding the singleton in a nested object relies on JVM class initialisation, which runs
     * once, so only one ComponentFactory is ever built through the private constructor.
     */
    private object InstanceHolder {
        val instance = ComponentFactory()
    }

    /*
     * The components as properties: reading one gives the same component as its getter (the
     * Empty fallback when no module registered one), assigning one registers it.
     */
    var blurComponent: IBlurComponent
        /**
         * Each property accessor gets the JVM name <property>Value because the default names, such
         * as getBlurComponent and setBlurComponent, would clash with the explicit functions of the
         * same names. Unlike those setters, a property setter takes only a non-null value, so it
         * cannot clear a slot.
         */
        @JvmName("blurComponentValue") get() = getBlurComponent()
        @JvmName("blurComponentValue") set(value) {
            setBlurComponent(value)
        }

    var dynamicTextComponent: IDynamicTextComponent
        @JvmName("dynamicTextComponentValue") get() = getDynamicTextComponent()
        @JvmName("dynamicTextComponentValue") set(value) {
            setDynamicTextComponent(value)
        }

    var filterComponent: IFilterComponent
        @JvmName("filterComponentValue") get() = getFilterComponent()
        @JvmName("filterComponentValue") set(value) {
            setFilterComponent(value)
        }

    var multiExpComponent: IMultiExpComponent
        @JvmName("multiExpComponentValue") get() = getMultiExpComponent()
        @JvmName("multiExpComponentValue") set(value) {
            setMultiExpComponent(value)
        }

    var musicComponent: IMusicComponent
        @JvmName("musicComponentValue") get() = getMusicComponent()
        @JvmName("musicComponentValue") set(value) {
            setMusicComponent(value)
        }

    var playerComponent: IPlayerComponent
        @JvmName("playerComponentValue") get() = getPlayerComponent()
        @JvmName("playerComponentValue") set(value) {
            setPlayerComponent(value)
        }

    var resComponent: IResComponent
        @JvmName("resComponentValue") get() = getResComponent()
        @JvmName("resComponentValue") set(value) {
            setResComponent(value)
        }

    var segmentComponent: ISegmentComponent
        @JvmName("segmentComponentValue") get() = getSegmentComponent()
        @JvmName("segmentComponentValue") set(value) {
            setSegmentComponent(value)
        }

    var splitColorsComponent: ISplitColorsComponent
        @JvmName("splitColorsComponentValue") get() = getSplitColorsComponent()
        @JvmName("splitColorsComponentValue") set(value) {
            setSplitColorsComponent(value)
        }

    var staticEditComponent: IStaticEditComponent
        @JvmName("staticEditComponentValue") get() = getStaticEditComponent()
        @JvmName("staticEditComponentValue") set(value) {
            setStaticEditComponent(value)
        }

    var stickerComponent: IStickerComponent
        @JvmName("stickerComponentValue") get() = getStickerComponent()
        @JvmName("stickerComponentValue") set(value) {
            setStickerComponent(value)
        }

    var transformComponent: ITransformComponent
        @JvmName("transformComponentValue") get() = getTransformComponent()
        @JvmName("transformComponentValue") set(value) {
            setTransformComponent(value)
        }

    /**
     * Returns the registered component. If the slot is null, it creates an EmptyBeautyComponent,
     * stores it through apply and returns it, so later calls get that same Empty instance until
     * the setter replaces it. Every getter below follows this pattern for its own slot.
     */
    fun getBeautyComponent() = beautyComponent ?: EmptyBeautyComponent().apply {
        beautyComponent = this
    }

    fun getBlurComponent() = blurComponentRef ?: EmptyBlurComponent().apply {
        blurComponentRef = this
    }

    fun getFilterComponent() = filterComponentRef ?: EmptyFilterComponent().apply {
        filterComponentRef = this
    }

    fun getMultiExpComponent() = multiExpComponentRef ?: EmptyMultiExpComponent().apply {
        multiExpComponentRef = this
    }

    fun getMusicComponent() = musicComponentRef ?: EmptyMusicComponent().apply {
        musicComponentRef = this
    }

    fun getPlayerComponent() = playerComponentRef ?: EmptyPlayerComponent().apply {
        playerComponentRef = this
    }

    fun getResComponent() = resComponentRef ?: EmptyResComponent().apply {
        resComponentRef = this
    }

    fun getSegmentComponent() = segmentComponentRef ?: EmptySegmentComponent().apply {
        segmentComponentRef = this
    }

    fun getSplitColorsComponent() = splitColorsComponentRef ?: EmptySplitColorsComponent().apply {
        splitColorsComponentRef = this
    }

    fun getStaticEditComponent() = staticEditComponentRef ?: EmptyStaticEditComponent().apply {
        staticEditComponentRef = this
    }

    fun getStickerComponent() = stickerComponentRef ?: EmptyStickerComponent().apply {
        stickerComponentRef = this
    }

    fun getStrokeComponent() = strokeComponent ?: EmptyStrokeComponent().apply {
        strokeComponent = this
    }

    fun getDynamicTextComponent() = dynamicTextComponentRef ?: EmptyDynamicTextComponent().apply {
        dynamicTextComponentRef = this
    }

    /**
     * The transform fallback is the only Empty type built with a constructor argument, and it
     * receives null.
     */
    fun getTransformComponent() = transformComponentRef ?: EmptyTransformComponent(null).apply {
        transformComponentRef = this
    }

    /**
     * Call this once the Application exists and before anything reads bitmapPool. The synchronous
     * part initialises StorageManager and creates the pool. The directory and storage work then
     * runs on an IO coroutine, so it may still be running when this method returns.
     */
    fun initFactory(context: Context) {
        this.context = context.applicationContext
        StorageManager.init(context)
        // If applicationContext came back null, the pool would stay unassigned, and later reads of
        // bitmapPool would throw.
        if (this.context != null) {
            bitmapPool = BitmapPool.obtain(context)
            // Neither the scope nor the returned Job is kept, so this work cannot be cancelled or
            // awaited from here.
            CoroutineScope(Dispatchers.IO).launch {
                // A filesDir of /x/files gives /x/files/edit/. java.io.File drops the trailing
                // slash when the path is built.
                val editPath = this@ComponentFactory.context!!.filesDir.absolutePath + "/edit/"
                val editFlieDir = File(editPath)
                if (!editFlieDir.exists()) {
                    editFlieDir.mkdirs()
                }
                // This is safe to run here because StorageManager.init completed synchronously
                // before the coroutine was launched.
                StorageManager.getStorage("app_data").migrateWithoutClear("app_data")
            }
        }
    }

    /**
     * Each setter only stores the reference. Passing null clears the slot, and for slots with a
     * getter, the next read creates a new Empty fallback instead of reusing an earlier one.
     */
    fun setNeonComponent(component: INeonComponent?) {
        neonComponent = component
    }

    fun setBeautyComponent(component: IBeautyComponent?) {
        beautyComponent = component
    }

    fun setBlurComponent(component: IBlurComponent?) {
        blurComponentRef = component
    }

    fun setDispersionComponent(component: IDispersionComponent?) {
        dispersionComponent = component
    }

    fun setFilterComponent(component: IFilterComponent?) {
        filterComponentRef = component
    }

    fun setMakeupComponent(component: IMakeupComponent?) {
        makeupComponent = component
    }

    fun setMultiExpComponent(component: IMultiExpComponent?) {
        multiExpComponentRef = component
    }

    fun setMusicComponent(component: IMusicComponent?) {
        musicComponentRef = component
    }

    fun setPlayerComponent(component: IPlayerComponent?) {
        playerComponentRef = component
    }

    fun setResComponent(component: IResComponent?) {
        resComponentRef = component
    }

    fun setRetroComponent(component: IRetroComponent?) {
        retroComponent = component
    }

    fun setSegmentComponent(component: ISegmentComponent?) {
        segmentComponentRef = component
    }

    fun setSketchComponent(component: ISketchComponent?) {
        sketchComponent = component
    }

    fun setSplitColorsComponent(component: ISplitColorsComponent?) {
        splitColorsComponentRef = component
    }

    fun setStaticEditComponent(component: IStaticEditComponent?) {
        staticEditComponentRef = component
    }

    fun setStickerComponent(component: IStickerComponent?) {
        stickerComponentRef = component
    }

    fun setStrokeComponent(component: IStrokeComponent?) {
        strokeComponent = component
    }

    fun setDynamicTextComponent(component: IDynamicTextComponent?) {
        dynamicTextComponentRef = component
    }

    fun setTransformComponent(component: ITransformComponent?) {
        transformComponentRef = component
    }
}
