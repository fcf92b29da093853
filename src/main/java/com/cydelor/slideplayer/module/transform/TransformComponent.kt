/*
 * Turns static-edit elements, trigger synchronizers, AE text layers, dynamic text configs,
 * typefaces, background music and sticker or dynamic text views into slide player parameter
 * objects, and sends them to the attached IPlayerManager, mostly through replaceRes.
 * attachPlayerManager has to come first: every push goes through a nullable manager, so calls made
 * before it, or after destroy, send nothing. Sticker and dynamic text views are kept in lists
 * paired by position with layer ids that the player registers in setStickerView and
 * setDynamicTextView. renderFrameBitmap then draws each view at a given time into its paired
 * layer. The slide resolution is fetched from the manager on the first render and cached after
 * that.
 */
package com.cydelor.slideplayer.module.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.RectF
import android.text.TextUtils
import android.util.Log
import com.cydelor.common.utils.LogUtil
import com.cydelor.rttracker.RTResultFace
import com.cydelor.rttracker.RtResultHair
import com.cydelor.slideplayersdk.alg.SPFaceInfo
import com.cydelor.slideplayersdk.alg.SPHairInfo
import com.cydelor.slideplayersdk.bean.SPFontInfo
import com.cydelor.slideplayersdk.param.SPAeTextParam
import com.cydelor.slideplayersdk.param.SPAudioParam
import com.cydelor.slideplayersdk.param.SPImageParam
import com.cydelor.slideplayersdk.param.SPTextParam
import com.cydelor.slideplayersdk.param.SPVideoParam
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.player.IPlayerManager
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.ITypeface
import com.calnonex.component.base.component.sticker.IStickerView
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.component.transformation.ITransformComponent
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.base.utils.FontUtils
import java.io.File

/**
 * The constructor's context is copied into the overridable context property in init; font lookups
 * and file copying below dereference it and fail when it is null.
 */
class TransformComponent(context: Context?) : ITransformComponent {
    override var context: Context? = null
    private var playerManager: IPlayerManager? = null
    /**
     * Filled on the first renderFrameBitmap call and never cleared, not even by destroy.
     */
    private var slideResolution: Point? = null
    /**
     * Registered after the AE typefaces on each setAeTypefaces call.
     */
    private var defaultFontInfos: List<SPFontInfo>? = null
    private val tag = "TransformComponent"
    /**
     * Lazily resolved on the first frame draw; the non-null assertion throws at that point if the
     * factory has no sticker component.
     */
    private val stickerComponent by lazy {
        ComponentFactory.instance.stickerComponent!!
    }
    private val dynamicTextComponent by lazy {
        ComponentFactory.instance.dynamicTextComponent!!
    }
    /**
     * Position i in stickerViews is drawn into the layer id at position i in stickerLayerIds; the
     * dynamic text lists below are paired the same way.
     */
    private val stickerViews = mutableListOf<IStickerView>()
    private val dynamicTextViews = mutableListOf<IDynamicTextView>()
    private val stickerLayerIds = mutableListOf<Int>()
    private val dynamicTextLayerIds = mutableListOf<Int>()

    init {
        this.context = context
    }

    override fun attachPlayerManager(playerManager: IPlayerManager) {
        this.playerManager = playerManager
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up in
     * later registrations.
     */
    override fun registerDefaultTypeFace(infoList: MutableList<SPFontInfo>) {
        this.defaultFontInfos = infoList
    }

    override fun detach() {
    }

    /**
     * Clears the views and their layer ids locally and drops the manager, so later pushes do
     * nothing until attachPlayerManager is called again.
     */
    override fun destroy() {
        stickerViews.clear()
        dynamicTextViews.clear()
        dynamicTextLayerIds.clear()
        stickerLayerIds.clear()
        playerManager = null
    }

    /**
     * Builds video replacement params without sending them, keyed by layout id, only for
     * synchronizers whose layer's first static-edit action is VIDEO_SEGMENT.
     */
    override fun getVideoSegmentParams(
        elements: List<IStaticElement>?,
        triggerBean: TriggerBean?
    ): MutableMap<String, SPVideoParam> {
        val result = mutableMapOf<String, SPVideoParam>()

        // A null or empty element list gives an empty map.
        if (elements == null || elements.isEmpty()) {
            return result
        }

        // 1.收集信息
        val iconPathMap = hashMapOf<String, String>()
        val iconRectMap = hashMapOf<String, RectF>()
        val originPathMap = hashMapOf<String, String>()
        val faceLayerIndexs = ArrayList<String>()

        // 2.存储单个刷新结果
        val layoutStartMap: MutableMap<String, Float> = mutableMapOf()
        val layoutDurationMap: MutableMap<String, Float> = mutableMapOf()

        // Image path priority is engineImgPath, then localImageTargetPath, then rootPath plus
        // imageName with "//" collapsed. For example, "/a/" plus "/b.png" gives "/a//b.png", which
        // becomes "/a/b.png". A recorded path requires a non-null cropArea, and every element must
        // have a non-null layerId and layer, or the assertions throw.
        for (it in elements) {
            val engine = it.engineImgPath
            if (!engine.isNullOrEmpty()) {
                // 优先从engine加载，如果engine不存在，从静版编辑工程取参数
                iconPathMap[it.layerId!!] = it.engineImgPath!!
                iconRectMap[it.layerId!!] = it.cropArea!!
            } else {
                val local = it.localImageTargetPath
                if (!local.isNullOrEmpty()) {
                    iconPathMap[it.layerId!!] = it.localImageTargetPath!!
                    iconRectMap[it.layerId!!] = it.cropArea!!
                } else {
                    if (!it.imageName.isNullOrEmpty()) {
                        val iconPath: String = it.rootPath + it.imageName!!
                        iconPathMap[it.layerId!!] = iconPath.replace("//", "/")
                        iconRectMap[it.layerId!!] = it.cropArea!!
                    }
                }
            }

            // 浮动layer
            if (it.isFloatLayer() && it.layerId != null) faceLayerIndexs.add(it.layerId!!)

            // 原图的路径

            if (it.localImageSrcPath != null) originPathMap[it.layerId!!] = it.localImageSrcPath!!

            // 取出原工程每层的出场时间和duration
            layoutStartMap[it.layerId!!] = it.layer!!.start.toFloat()
            layoutDurationMap[it.layerId!!] = it.layer!!.duration.toFloat()
        }

        // 动画占位
        val synchronizers = triggerBean?.synchronizers ?: return result

        for (item in synchronizers) {
            if (item.anim_asset_id != null) {
                val animLayerId = item.layout_id
                val animIndex = item.anim_index
                val animId = item.anim_asset_id
                val iconPath = iconPathMap[animLayerId]
                val iconRect = iconRectMap[animLayerId]
                val originPath = originPathMap[animLayerId]
                // A synchronizer is skipped unless both the original source file and the chosen
                // template image exist on disk.
                if (originPath.isNullOrEmpty() || !File(originPath).exists() || iconPath.isNullOrEmpty() || !File(
                        iconPath
                    ).exists()
                ) continue
                // The action comes from the static-edit component's cell view for this layout id.
                // A missing cell, layer or action gives null and falls into the empty else branch.
                val previewAction =
                    ComponentFactory.instance.staticEditComponent!!.getCellViewViaLayerId(
                        animLayerId
                    )?.layer?.actions?.getOrNull(0)

                when (previewAction?.type) {
                    ActionType.VIDEO_SEGMENT.type -> {
                        if (animId != null) {
                            // 摸板对应 layerId
                            val videoParam = SPVideoParam()
                            videoParam.showLayerId = animIndex
                            videoParam.resPathId = animId

                            // An original ending in ".mp4" (case-insensitive) is used as the
                            // resource directly. Otherwise the template image path with "//"
                            // collapsed is used, while tplImgPath keeps the path as recorded.
                            if (originPath.lowercase().endsWith(".mp4")) {
                                videoParam.resPath = originPathMap[animLayerId]
                            } else {
                                videoParam.resPath = iconPath.replace("//", "/")
                            }
                            videoParam.tplImgPath = iconPath
                            videoParam.startTime = layoutStartMap[animLayerId] ?: 0f
                            videoParam.totalTime = layoutDurationMap[animLayerId] ?: 0f
                            videoParam.replaceCropRect = iconRect

                            // A later synchronizer with the same layout id overwrites the earlier
                            // entry.
                            result[animLayerId] = videoParam
                        }
                    }
                    else -> {

                    }
                }
            }
        }
        return result
    }

    /**
     * 设置静版编辑元素
     */
    override fun setStaticEditConfig(
        elements: List<IStaticElement>?,
        triggerBean: TriggerBean?
    ) {
        // Unlike getVideoSegmentParams, this method sends each param to the player immediately. It
        // picks video or image replacement by the original file's extension, not by the layer's
        // action type.
        if (elements == null || elements.isEmpty()) {
            return
        }
        val imageParams = arrayListOf<SPImageParam>()
        // 1.收集信息
        val iconPathMap = hashMapOf<String, String>()
        val iconRectMap = hashMapOf<String, RectF>()
        val originPathMap = hashMapOf<String, String>()
        val layoutActionMap = mutableMapOf<String?, List<IAction>?>()
        val faceLayerIndexs = ArrayList<String>()

        // 2.存储单个刷新结果
        val faceMap: MutableMap<String, RTResultFace?> = mutableMapOf()
        val hairMap: MutableMap<String, RtResultHair?> = mutableMapOf()
        val layoutStartMap: MutableMap<String, Float> = mutableMapOf()
        val layoutDurationMap: MutableMap<String, Float> = mutableMapOf()

        for (it in elements) {
            val engine = it.engineImgPath
            if (!engine.isNullOrEmpty()) {
                // 优先从engine加载，如果engine不存在，从静版编辑工程取参数
                iconPathMap[it.layerId!!] = it.engineImgPath!!
                iconRectMap[it.layerId!!] = it.cropArea!!
            } else {
                val local = it.localImageTargetPath
                if (!local.isNullOrEmpty()) {
                    iconPathMap[it.layerId!!] = it.localImageTargetPath!!
                    iconRectMap[it.layerId!!] = it.cropArea!!
                } else {
                    if (!it.imageName.isNullOrEmpty()) {
                        val iconPath: String = it.rootPath + it.imageName!!
                        iconPathMap[it.layerId!!] = iconPath.replace("//", "/")
                        iconRectMap[it.layerId!!] = it.cropArea!!
                    }
                }
            }

            // 浮动layer
            if (it.isFloatLayer() && it.layerId != null) faceLayerIndexs.add(it.layerId!!)

            if (it.localImageSrcPath != null) originPathMap[it.layerId!!] = it.localImageSrcPath!!
            // add face/hair信息
            faceMap[it.layerId!!] = it.rtResultFace
            hairMap[it.layerId!!] = it.rtResultHair
            // 取出原工程每层的出场时间和duration
            layoutStartMap[it.layerId!!] = it.layer!!.start.toFloat()
            layoutDurationMap[it.layerId!!] = it.layer!!.duration.toFloat()
            // The layer's actions decide below whether face or hair info is attached to the image
            // param.
            layoutActionMap[it.layerId!!] = it.layer!!.actions
        }
        // 动画占位
        val synchronizers = triggerBean?.synchronizers
        // Without synchronizers no resources are replaced, but the floating layers still get their
        // draw areas below.
        if (synchronizers != null) {
            for (item in synchronizers) {
                if (item.anim_asset_id != null) {
                    val anim_layout_id = item.layout_id
                    val anim_index = item.anim_index
                    val anim_asset_id = item.anim_asset_id
                    val current_layout_path = iconPathMap[anim_layout_id]
                    val current_layout_rect = iconRectMap[anim_layout_id]
                    val origin_layout_path = originPathMap[anim_layout_id]
                    val face = faceMap[anim_layout_id]
                    val hair = hairMap[anim_layout_id]
                    if (origin_layout_path.isNullOrEmpty() || !File(origin_layout_path).exists() || current_layout_path.isNullOrEmpty() || !File(
                            current_layout_path
                        ).exists()
                    ) continue
                    // An ".mp4" original is replaced as video and then skipped with continue, so
                    // none of the image checks below apply to it.
                    if (origin_layout_path.lowercase().endsWith(".mp4")) {
                        if (anim_layout_id != null && anim_asset_id != null) {
                            // 摸板对应 layerId
                            val videoParam = SPVideoParam()
                            videoParam.showLayerId = anim_index
                            videoParam.resPathId = anim_asset_id
                            videoParam.resPath = originPathMap[anim_layout_id]
                            videoParam.tplImgPath = current_layout_path
                            videoParam.startTime = layoutStartMap[anim_layout_id] ?: 0f
                            videoParam.totalTime = layoutDurationMap[anim_layout_id] ?: 0f
                            videoParam.replaceCropRect = current_layout_rect
                            playerManager?.let {
                                it.replaceRes(videoParam)
                            }
                        }
                        continue
                    }
                    val tplImgPath = current_layout_path.replace("//", "/")
                    // Only the image header is decoded, so a path that exists but is not a
                    // decodable image is skipped here.
                    val isValid = isValidImageFile(tplImgPath)
                    if (!isValid) {
                        continue
                    }
                    // RectF width is right minus left, so a crop such as left 0.3 and right 0.3
                    // has width 0 and is skipped.
                    if (current_layout_rect == null || current_layout_rect.width() <= 0 || current_layout_rect.height() <= 0) {
                        continue
                    }
                    val l = current_layout_rect.left
                    val r = current_layout_rect.right
                    val t = current_layout_rect.top
                    val b = current_layout_rect.bottom
                    // This check is needed because an infinite edge can pass the width test: left
                    // 0 and right positive infinity give an infinite width, which is greater than
                    // 0.
                    if (l == Float.NEGATIVE_INFINITY || r == Float.NEGATIVE_INFINITY || t == Float.NEGATIVE_INFINITY || b == Float.NEGATIVE_INFINITY
                        || l == Float.POSITIVE_INFINITY || r == Float.POSITIVE_INFINITY || t == Float.POSITIVE_INFINITY || b == Float.POSITIVE_INFINITY) {
                        continue
                    }
                    val imageParam = SPImageParam()
                    imageParam.showLayerId = anim_index
                    imageParam.resPathId = anim_asset_id
                    imageParam.resPath = tplImgPath
                    imageParam.replaceCropRect = current_layout_rect

                    // Face info is attached only for a FACE_EFFECT action with a face result. Hair
                    // info is attached only for a HAIR_EFFECT action with a hair result whose
                    // isValid is true.
                    layoutActionMap[anim_layout_id]?.forEach {
                        if (it.type == ActionType.FACE_EFFECT.type && face != null) {
                            // 人脸信息
                            val spFaceInfo = SPFaceInfo().also {
                                it.faceCount     = face.faceCount
                                it.landmarks     = face.landmarks
                                it.contourPoints = face.contourPoints
                                it.points3d      = face.points3d
                                it.features      = face.features
                                it.eulerAngles   = face.eulerAngles
                                it.faceRects     = face.faceRects
                                it.transA        = face.translation
                            }

                            imageParam.faceInfo = spFaceInfo
                            LogUtil.w(tag, "face_effect$spFaceInfo")
                        } else if (it.type == ActionType.HAIR_EFFECT.type && hair != null && hair.isValid) {
                            val spHairInfo = SPHairInfo().apply {
                                width = hair.width
                                height = hair.height
                                mask = hair.mask
                                hairRect = hair.hairRect
                            }
                            imageParam.hairInfo = spHairInfo
                            LogUtil.w(tag, "hair_effect$spHairInfo")
                        }
                    }

                    imageParams.add(imageParam)

                    LogUtil.w("edit_param", "imageParam: $imageParam")
                    // Each image param is sent on its own as soon as it is built.
                    playerManager?.replaceRes(imageParam)
                }
            }
        }

        // 设置浮动layer的绘制区域
        for (layerId in faceLayerIndexs) {
            // Floating layer ids must parse as Int, or toInt throws NumberFormatException. The
            // rect is null when no image path was recorded for that layer.
            val faceIndex = layerId.toInt()
            val rect = iconRectMap[layerId]
            playerManager?.setLayerDrawArea(faceIndex, rect)
        }
    }

    /**
     * 合法图片检验
     */
    private fun isValidImageFile(path: String): Boolean {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        val bitmap = BitmapFactory.decodeFile(path, options)
        val isImage = options.outWidth > 0 && options.outHeight > 0
        bitmap?.recycle()
        return isImage
    }

    /**
     * 配合静版Ae字体
     */
    override fun setAeTypeface(iTypeface: ITypeface?) {
        // Registers a single font only when a typeface is given; a null argument registers
        // nothing.
        val fontInfos = arrayListOf<SPFontInfo>()
        val spFontInfo = SPFontInfo().also {
            if (iTypeface != null) {
                it.fontIndex = iTypeface.index
                it.fontName = iTypeface.typeface
                it.fontPath = FontUtils.getFontCore(context!!, iTypeface.typeface)
                fontInfos.add(it)
                playerManager?.let { playerManager ->
                    playerManager.registerFonts(fontInfos)
                }
            }
        }

    }

    /**
     * Builds one SPFontInfo per typeface with its path resolved through FontUtils. The defaults
     * are registered after these even when the input list is null or empty.
     */
    override fun setAeTypefaces(iTypeface: List<ITypeface>?) {
        val fontInfos = arrayListOf<SPFontInfo>()
        iTypeface?.forEach { typeface ->
            val spFontInfo = SPFontInfo().also {
                it.fontIndex = typeface.index
                it.fontName = typeface.typeface
                it.fontPath = FontUtils.getFontCore(context!!, typeface.typeface)
            }
            fontInfos.add(spFontInfo)
        }

        if (fontInfos.isNotEmpty())
            playerManager?.registerFonts(fontInfos)

        if (!defaultFontInfos.isNullOrEmpty()) {
            playerManager?.registerFonts(defaultFontInfos!!)
        }
    }

    /**
     * 配合Ae文字配置
     */
    override fun setAeTextConfig(layers: List<ILayer>?, txtLayoutTrigger: TriggerBean?) {
        // 传递文字属性
        if (layers != null) {
            // For each layer with a property, every synchronizer whose layout_id matches the layer
            // id sends its own SPAeTextParam. That param carries the anim_index as "layerId" and
            // the layer name as paramId.
            for (layer in layers) {
                if (layer.property != null && txtLayoutTrigger != null) {
                    val synchronizers = txtLayoutTrigger.synchronizers ?: continue
                    for (item in synchronizers) {
                        if (item.layout_id == layer.id) {
                            val animIndex = item.anim_index
                            val param = SPAeTextParam().also {
                                it.setParams("layerId", animIndex)
                                it.paramId = layer.name
                                //文本内容
                                it.setParams("text", layer.property!!.text)
                                val typeFaceFilePath =
                                    FontUtils.getFontCore(context!!, layer.property!!.typeface)
                                // "typeFace" is set only when FontUtils resolved a non-empty font
                                // path; otherwise the param goes out without it.
                                if (!TextUtils.isEmpty(typeFaceFilePath)) {
                                    it.setParams("typeFace", typeFaceFilePath!!)
                                    LogUtil.w("setAeTextConfig typeFace", typeFaceFilePath)
                                }
                                // 渲染Ae文字
                                playerManager?.replaceRes(it)
                                val text = layer.property!!.text;
                                LogUtil.w("setAeTextConfig", text)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置动态文本配置
     */
    override fun setDyTextConfig(dyTextConfig: List<IDynamicTextConfig>) {
        // Configs without a layerId are skipped. Each remaining config yields a text param with
        // textType 1, and possibly a logo param with textType 2. The rotation is negated, so 30
        // becomes -30, and letter spacing is scaled by 10, so 0.5 becomes 5. textGroupIndex and
        // layerId must parse as Int.
        val configArray = arrayListOf<SPTextParam>()
        dyTextConfig.forEach {
            Log.d(tag, "updateTextRectInfo setDyTextConfig  boxSize = ${it.boxSize}")
            it.layerId?.let { layerId ->
                val textParam = SPTextParam().also { textParam ->
                    textParam.setParams("layerId", layerId.toInt())
                    textParam.setParams("index", it.textGroupIndex.toInt())
                    textParam.setParams("textType", 1)
                    textParam.setParams("center", it.centerPointF)
                    textParam.setParams("boxSize", it.boxSize)
                    textParam.setParams("rotate", -it.textRotation)
                    textParam.setParams("startMS", it.startTime.toFloat())
                    textParam.setParams("text", it.text ?: "")
                    textParam.setParams("textColor", it.textColor ?: "#0xFFFFFF")
                    textParam.setParams("textGravity", it.textAlignment)
                    // Falls back to the config's own textFontPath when FontUtils finds no font for
                    // textFont.
                    textParam.setParams("fontPath",
                        FontUtils.getFontCore(context!!, it.textFont) ?: it.textFontPath)
                    textParam.setParams("paintStyle", it.textPaintStyle)
                    textParam.setParams("fontSize", it.engineTextSize)
                    textParam.setParams("lineSpacing", it.textLineSpacing)
                    textParam.setParams("charSpacing", it.textLetterSpacing * 10)
                }
                configArray.add(textParam)

                val logoEngineParam = SPTextParam()
                // A logo param is added only when the logo path and the logo group index are both
                // non-empty, and the path has "//" collapsed.
                if (!it.logoEnginePath.isNullOrEmpty()) {
                    if (it.logoGroupIndex.length > 0) {
                        logoEngineParam.setParams("layerId", layerId.toInt())
                        logoEngineParam.setParams("index", it.logoGroupIndex.toInt())
                        logoEngineParam.setParams("textType", 2)
                        val logoPath = it.logoEnginePath!!.replace("//", "/")
                        logoEngineParam.setParams("logoPath", logoPath)
                        configArray.add(logoEngineParam)
                    }
                }
            }
        }
        // All params are collected before any is sent, so each text param goes to the player
        // before its logo param.
        for (config in configArray) {
            playerManager?.replaceRes(config)
        }
    }

    /**
     * music 配置
     */
    override fun setBgMusicConfig(musicConfig: IMusicConfig?) {
        // Layer id defaults to 0 and path to an empty string, and the audio param is sent even
        // when no path resolved.
        val path = resolveFilePath(musicConfig?.filePath)
        LogUtil.w("setBgMusicConfig path:", path)

        val audioParam = SPAudioParam().also {
            it.showLayerId = musicConfig?.layerId ?: 0
            it.resPath = path ?: ""
            playerManager?.replaceRes(it)
        }
    }

    /**
     * Returns null when the context is null, or when the path is null, empty, "none" in any case,
     * or has no dot. An absolute path to an existing file is returned unchanged. Anything else is
     * copied into a cache file with the same suffix taken from the last dot, for example ".mp3"
     * from "music/bg.mp3", and the cache path is returned.
     */
    private fun resolveFilePath(path: String?): String? {
        val ctx = context ?: return null
        if (path != null && path.isNotEmpty() && path.lowercase() != "none") {
            if (path.indexOf(".") >= 0) {
                var result = path
                var needCopy = true
                if (path.startsWith("/")) {
                    val file = File(path)
                    if (file.exists()) {
                        needCopy = false
                    }
                }
                if (needCopy) {
                    val index = path.lastIndexOf(".")
                    val suffix = path.substring(index)
                    val cachePath = FileUtils.getCacheFilePath(
                        ctx, suffix, System.currentTimeMillis() + 10
                    )
                    FileUtils.copyFile(ctx, path, cachePath)
                    result = cachePath
                }
                return result
            }
        }
        return null
    }

    /**
     * Returns null when no sticker view exists at this index.
     */
    private fun drawStickerFrame(time: Long, index: Int, width: Int, height: Int): Bitmap? {
        if (stickerViews.size > index) {
            val stickerView = stickerViews[index]
            return stickerComponent.drawFrame(stickerView, time, width, height)
        }
        return null
    }

    /**
     * Same contract as drawStickerFrame, but for dynamic text views.
     */
    private fun drawDynamicTextFrame(time: Long, index: Int, width: Int, height: Int): Bitmap? {
        if (dynamicTextViews.size > index) {
            val textView = dynamicTextViews[index]
            return dynamicTextComponent.drawFrame(textView, time, width, height)
        }

        return null;
    }

    /**
     * The first call needs an attached manager that reports a resolution, or the non-null
     * assertions throw. Each layer gets a bitmap drawn at the full slide size, and the same rect
     * from 0 to 1 on both axes is passed for every layer.
     */
    override fun renderFrameBitmap(time: Long) {
        if (slideResolution == null) {
            slideResolution = playerManager?.getSlideResolution()
        }
        val width = slideResolution!!.x
        val height = slideResolution!!.y

        for ((index, layerId) in stickerLayerIds.withIndex()) {
            val bitmap = drawStickerFrame(time, index, width, height)
            // Null or already recycled bitmaps are not handed to the player, and that layer keeps
            // its previous image.
            if (bitmap != null && !bitmap.isRecycled) {
                val rect = RectF(-0f, -0f, 1f, 1f)
                playerManager?.replaceExtraImage(layerId, bitmap, rect)
            }
        }

        for ((index, layerId) in dynamicTextLayerIds.withIndex()) {
            val bitmap = drawDynamicTextFrame(time, index, width, height)
            if (bitmap != null && !bitmap.isRecycled) {
                val rect = RectF(-0f, -0f, 1f, 1f)
                playerManager?.replaceExtraImage(layerId, bitmap, rect)
            }
        }
    }

    /**
     * Replaces the sticker views and registers one new layer id per view. Earlier ids are only
     * forgotten locally, not released. Without an attached manager no ids are registered, and
     * renderFrameBitmap then draws no stickers.
     */
    override fun setStickerView(stickerViews: List<IStickerView>) {
        stickerLayerIds.clear()
        this.stickerViews.clear()
        this.stickerViews.addAll(stickerViews)

        this.stickerViews.forEachIndexed { _, _ ->
            val layerId = playerManager?.registerLayerId(6)
            if (layerId != null) {
                stickerLayerIds.add(layerId.toInt())
            }
        }
    }

    /**
     * Works the same way as setStickerView, for dynamic text views and their own list of layer
     * ids.
     */
    override fun setDynamicTextView(dynamicText: List<IDynamicTextView>) {
        dynamicTextLayerIds.clear()
        this.dynamicTextViews.clear()
        this.dynamicTextViews.addAll(dynamicText)

        this.dynamicTextViews.forEachIndexed { index, _ ->
            val layerId = playerManager?.registerLayerId(6)
            if (layerId != null) {
                dynamicTextLayerIds.add(layerId.toInt())
            }
        }
    }
}
