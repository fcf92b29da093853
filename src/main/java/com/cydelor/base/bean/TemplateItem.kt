/*
 * Holds one template record, mapped from JSON by Gson, passed between Android components as a
 * Parcelable, and shown in multi-type lists through itemType. The constructor mixes server fields
 * with local state such as localPath, groupName and the collect flag. Most derived values read
 * extraObject: category picks how templateId, getImageNum and parseLayerActionTypes behave, and
 * its resMediaCfg JSON is parsed lazily into durations, which isIncludeVideoLayer tests.
 * getLayerPath and isTemplateExist only point at a real folder after ensureLocalPath has filled
 * localPath. Equality and hashing use resId alone.
 */
package com.cydelor.base.bean

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.cydelor.base.constance.AppPaths
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.PathUtils
import com.cydelor.common.utils.device.DeviceState
import com.cydelor.common.utils.device.DeviceUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Creator.createFromParcel passes values to this constructor by position, so adding or moving a
 * parameter needs the same change there and in writeToParcel.
 */
data class TemplateItem (
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("resId")
        var resId: Int= 0,
        @SerializedName("version")
        var version: Long= 0,
        @SerializedName("resShowName")
        var resShowName: String?= null,
        @SerializedName("createTime")
        var createTime: Int= 0,
        @SerializedName("updateTime")
        var updateTime: Int= 0,
        @SerializedName("v1PreviewUrl")
        var v1PreviewUrl: String?= null,
        @SerializedName("v2PreviewUrl")
        var v2PreviewUrl: String?= null,
        @SerializedName("v3PreviewUrl")
        var v3PreviewUrl: String?= null,
        @SerializedName("v4PreviewUrl")
        var v4PreviewUrl: String?= null,
        @SerializedName("otherPreviewUrl")
        var otherPreviewUrl: String?= null,
        @SerializedName("videoPreviewUrl")
        var videoPreviewUrl: String?= null,
        @SerializedName("subscriptTypeNew")
        var subscriptTypeNew: Int= 0,
        @SerializedName("subscriptTypeHot")
        var subscriptTypeHot: Int= 0,
        @SerializedName("chargeLevel")
        var chargeLevel: String?= "1",
        @SerializedName("supportHighVersion")
        var supportHighVersion: Int= 999999,
        @SerializedName("supportLowVersion")
        var supportLowVersion: Int= 0,
        @SerializedName("packageUrl")
        var packageUrl: String?= null,
        @SerializedName("packageSize")
        var packageSize: Long= 0,
        @SerializedName("resTypeId")
        var resTypeId: Int= ResType.DYNAMIC.value,
        @SerializedName("priority")
        var priority: Int= 1,
        @SerializedName("extra")
        private var extra: String?= null,
        @SerializedName("extraObject")
        var extraObject: TemplateExtra?= null,
        @SerializedName("layersArray")
        var layersArray: List<TemplateLayer>?= null,
        @SerializedName("pressedVideoUrl")
        var h265VideoUrl: String?= null,
        @SerializedName("categoryType")
        var categoryType: Int = 0,
        @SerializedName("categoryInfo")
        var categoryDetail: CategoryDetail?= null,
        var resMediaType: Int= 0,
        var localPath: String= "",
        var groupName: String?= null,
        var listType: Int = 0,
        var isCollect: Boolean = false,
        var isGlobalBiddingModified: Boolean = false,
        var gender: Int = 0,
        var skin: Int = 0,


    ) : Parcelable, MultiItemEntity {
    companion object {

        /**
         * isFree and isNeedSubscribe compare chargeLevel by string equality, so any other level,
         * or null, is neither free nor subscribe.
         */
        private const val CHARGE_LEVEL_FREE = "1"

        private const val CHARGE_LEVEL_SUBSCRIBE = "5"

        @JvmField
        val CREATOR: Parcelable.Creator<TemplateItem> = Creator()
    }

    class Creator : Parcelable.Creator<TemplateItem> {
        /**
         * Reads fields in exactly the order writeToParcel writes them; each nullable nested object
         * is preceded by an int flag, 1 when present and 0 when null.
         */
        override fun createFromParcel(parcel: Parcel): TemplateItem {
            return TemplateItem(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        TemplateExtra.CREATOR.createFromParcel(parcel)
                    } else null,
                    if (parcel.readInt() != 0) {
                        // The list body is a count followed by that many TemplateLayer records.
                        parcel.readInt()
                                .let { count ->
                                    ArrayList<TemplateLayer>(count).apply {
                                        repeat(count) { add(TemplateLayer.CREATOR.createFromParcel(parcel)) }
                                    }
                                }
                    } else null,
                    parcel.readString(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) {
                        CategoryDetail.CREATOR.createFromParcel(parcel)
                    } else null,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<TemplateItem?> {
            return arrayOfNulls(size)
        }

    }
    // Declared outside the constructor, so itemType is not parceled, not in toString and not in
    // equals; an unparceled item has itemType 0.
    override var itemType: Int = 0
    // Also outside the constructor, so it is lost when the item goes through a Parcel.
    var actionTypes: List<ActionType>? = null
    fun isIncludeVideoLayer(): Boolean {
        // durations is non-null only when at least one resMediaCfg entry parsed into a JSON
        // object.
        return durations != null
    }

    fun isIncludeAigcLayer(): Boolean {
        // True only when some layer has an action whose isAigcType() returns true; null layers or
        // actions count as false.
        return layersArray?.any { it.actions?.any { it.isAigcType() } == true } == true
    }

    // Returns NONE both when layersArray is null and when no layer has the given id.
    private fun getActionTypeBy(id: String): ActionType {
        return layersArray?.firstOrNull { it.id == id }?.actionType ?: ActionType.NONE
    }

    fun isFree(): Boolean {
        return chargeLevel == CHARGE_LEVEL_FREE
    }

    fun isNeedSubscribe(): Boolean {
        return chargeLevel == CHARGE_LEVEL_SUBSCRIBE
    }


    // Only the exact value 1 marks the item as new; isHot uses the same rule for subscriptTypeHot.
    fun isNew(): Boolean {
        return subscriptTypeNew == 1
    }

    fun isHot(): Boolean {
        return subscriptTypeHot == 1
    }


    // For FACEDRIVEN_ALG the model id is used, falling back to resId when it is null or empty, so
    // resId 42 with no modelId gives "42"; every other category takes extraObject's templateId or
    // "".
    val templateId: String get() {
        return if (category == CategoryType.FACEDRIVEN_ALG.value) {
            extraObject?.modelId.let {
                return@let if (it.isNullOrEmpty()) {
                    resId.toString()
                } else
                    return@let it

            }
        } else {
            extraObject?.templateId ?: ""
        }
    }

    // Without extraObject this yields the literal "projectId", and modelId below yields "modelId";
    // isValidAIFaceParams rejects exactly those literals.
    val projectId: String get() {
        return extraObject?.projectId ?: "projectId"
    }

    val modelId: String get() {
        return extraObject?.modelId ?: "modelId"
    }

    // ensureLocalPath removes the "local/" text from packageUrl to build the folder for such
    // templates.
    fun isLocalTemplate() = packageUrl?.startsWith("local/") == true

    // Comes from extraObject, not from the categoryType field; with no extraObject it is DYNAMIC.
    val category: Int get() {
        return extraObject?.category ?: CategoryType.DYNAMIC.value
    }

    val videoRatio: String get() {
        return extraObject?.videoRatio ?: ""
    }


    val fileName: String get() {
        return extraObject?.fileName ?: "$resId"
    }

    // Spaces in groupName become underscores: group "Top Picks" and resId 7 with no extra fileName
    // give "Top_Picks_7", and a null group gives "_7".
    fun getTemplateName(): String {
        return "${groupName?.replace(" ", "_") ?: ""}_${fileName}"
    }

    fun getResId_2(): String {
        return resId.toString()
    }

    val resIdStr: String get() {
        return resId.toString()
    }

    // When isAiFace(category) holds the count is fixed, 2 for FACEMULTIFUSION and 1 otherwise;
    // else extraObject's resImageNum is used if positive, and every remaining case gives 1.
    fun getImageNum(): Int {
        val isAIFaceTmp = isAiFace(category)

        if (isAIFaceTmp) {
            return if (category == CategoryType.FACEMULTIFUSION.value) 2
            else 1
        }

        extraObject?.let {
            return if (it.resImageNum > 0) it.resImageNum else 1
        }
        val mediaNum = 1
        Log.d("TemplateItem", "mediaNum: $mediaNum")

        return mediaNum
    }

    // With localPath still empty this yields "/layout.json", so call ensureLocalPath first.
    fun getLayerPath(): String = "${localPath}/layout.json"

    val router: String? get() = extraObject?.router

    fun isSingleMediaType(): Boolean {
        return getImageNum() == 1
    }

    // Checks the disk, so it reports false until the package has been unpacked under localPath.
    fun isTemplateExist(): Boolean {
        return File(getLayerPath()).exists()
    }

    fun getUseinGrowth(): Boolean {
        return extraObject?.useinGrowth ?: false
    }

    // Blank URLs are skipped in the order v1, v2, v3, but v3 is returned even when it is blank or
    // null.
    val iconUrl: String? get() {
        return if (!v1PreviewUrl.isNullOrBlank()) v1PreviewUrl
        else if (!v2PreviewUrl.isNullOrBlank()) v2PreviewUrl
        else v3PreviewUrl
    }

    /**
     * On API 23+ with a capable device and a non-zero device state any preview is used,
     * otherwise only a static jpg/jpeg/png v1 preview.
     */
    val dynamicThumbUrl: String? get() {
        if (Build.VERSION.SDK_INT >= 23 && !DeviceUtils.isLowEndDevice()
                && DeviceState.getNetworkState(AppContextProvider.getContext().applicationContext) != 0) {
            // In this branch v2 is preferred over v1, the reverse of iconUrl.
            return if (!v2PreviewUrl.isNullOrBlank()) v2PreviewUrl
            else if (!v1PreviewUrl.isNullOrBlank()) v1PreviewUrl
            else v3PreviewUrl
        }
        // Returns an empty string rather than null when v1 is missing or not a jpg, jpeg or png;
        // "a.webp" gives "".
        var thumbUrl: String? = ""
        if (!v1PreviewUrl.isNullOrBlank()) {
            if (!v1PreviewUrl!!.endsWith("jpg") && !v1PreviewUrl!!.endsWith("jpeg") && !v1PreviewUrl!!.endsWith("png")) {
                return thumbUrl
            }
            thumbUrl = v1PreviewUrl
        }
        return thumbUrl
    }

    // The suffix test is case-sensitive and is made on the whole URL string; null when no preview
    // ends with "webp".
    val webpUrl: String? get() {
        return if (v1PreviewUrl?.endsWith("webp") == true) v1PreviewUrl
        else if (v2PreviewUrl?.endsWith("webp") == true) v2PreviewUrl
        else if (v3PreviewUrl?.endsWith("webp") == true) v3PreviewUrl
        else null
    }

    fun getv3PreviewUrl(): String? {
        return v3PreviewUrl
    }

    fun getv4PreviewUrl(): String? {
        return v4PreviewUrl
    }


    fun isValidAIFaceParams(): Boolean {
        return "modelId" != modelId && "projectId" != projectId
    }

    // The delegate is transient so Gson skips it; lazy computes once, so later changes to
    // extraObject do not change durations, and a JSONException leaves it null.
    @delegate:Transient
    private val durationArray: IntArray? by lazy {
        try {
            parseDurations()
        } catch (e: JSONException) {
            null
        }
    }

    val durations: IntArray? get() = durationArray

    @Throws(JSONException::class)
    fun parseDurations(): IntArray? = extraObject?.resMediaCfg?.let {
        val mediaCfg = JSONArray(it)
        var isSet = false
        IntArray(mediaCfg.length()).also { durations ->
            durations.fill(-1)
            for (i in 0 until mediaCfg.length()) {
                val item = mediaCfg[i]
                // A JSON null entry arrives as JSONObject.NULL rather than null, and is then
                // skipped by the type checks below, leaving -1.
                if (item == null) {
                    continue
                }
                val mediaCfgObj: JSONObject? =
                        if (item is JSONObject) item else (item as? String)?.let {
                            if (!TextUtils.isEmpty(it)) {
                                // A leading byte-order mark is dropped before parsing the string
                                // as a JSON object.
                                val data = if (it.startsWith("\uFEFF")) {
                                    it.substring(1)
                                } else {
                                    it
                                }
                                // A string that is not valid JSON throws JSONException out of
                                // parseDurations.
                                JSONObject(data)
                            } else {
                                null
                            }
                        }
                mediaCfgObj?.let {

                    val ratio = it.optString("ratio")
                    val zoom = it.optDouble("zoom")
                    // optInt gives 0 when "duration" is absent, so an object without it still
                    // stores 0 and counts as set.
                    it.optInt("duration").also { duration ->
                        durations[i] = duration
                        isSet = true
                    }
                }
            }
        }.takeIf { isSet }
    }

    // A "W:H" ratio gives H divided by W, so "9:16" yields about 1.78; fewer than two parts or a
    // non-numeric side falls back to AppPaths.aspectRatio.
    val calcVideoRatio: Float get() {
        var ratioF = AppPaths.aspectRatio
        val videoRatioS = videoRatio
        val videoRatios = videoRatioS.split(":")?.takeIf { it.size >= 2 } ?: emptyList()
        if (!videoRatios.isNullOrEmpty()) {
            ratioF = videoRatios[0].toFloatOrNull()?.let { width -> (videoRatios[1].toFloatOrNull()?.div(width)) }
                    ?: AppPaths.aspectRatio
        }
        return ratioF
    }

    // Returns false when packageUrl is null or empty; an existing localPath is kept as is.
    fun ensureLocalPath(context: Context): Boolean {
        val tmplDir = packageUrl.takeIf { !it.isNullOrEmpty() } ?: return false
        if (localPath.isEmpty()) {
            localPath = with(context.filesDir.absolutePath) {
                // Local templates map to filesDir/template/<packageUrl with every "local/"
                // removed>, so "local/abc" gives ".../files/template/abc".
                if (isLocalTemplate()) {
                    "${this}/template/${packageUrl!!.replace("local/", "")}"
                } else {
                    // A null group folder returns false and leaves localPath empty; otherwise the
                    // path is filesDir/template/<group dir>/<resId>.
                    val tmplGroupDir = PathUtils.getGroupDir(groupName) ?: return false
                    "${this}/template/${tmplGroupDir}/${resId}"
                }
            }
        }
        return localPath.isNotEmpty()
    }

    /**
     * parse layer and action type
     */
    fun parseLayerActionTypes(): List<ActionType>? {
        // Categories 103, 104 and 106 take a single face; 105 takes one face per image
        return if (category == CategoryType.FACEDRIVEN.value || category == CategoryType.FACEDRIVEN_ALG.value || category == CategoryType.FACEFUSION.value) {
            // These categories always yield one FACE entry, whatever the layers hold.
            listOf(ActionType.FACE)
        } else if (category == CategoryType.FACEMULTIFUSION.value) {
            // One FACE entry per image, with the count from getImageNum.
            mutableListOf<ActionType>().apply {
                (0 until getImageNum()).forEach { _ ->
                    add(ActionType.FACE)
                }
            }
        } else {
            // Three passes over the layers, which mutate each layer's actionType; null layersArray
            // yields null.
            layersArray?.run {
                /**
                 * layer action mapping
                 */
                layersArray?.forEach { layer ->
                    layer.actions?.onEach {
                        LogUtil.debug("actionType", "${layer.id}_${it.actionType}")
                        // onEach assigns every action in turn, so the last action's type wins; an
                        // empty actions list leaves actionType unchanged, since only null actions
                        // reach NONE.
                        layer.actionType = it.actionType
                    } ?: layer.apply {
                        LogUtil.debug("actionType", "${layer.id}_${ActionType.NONE}")
                        layer.actionType = ActionType.NONE
                    }
                }

                /**
                 * layer refs action mapping
                 */
                layersArray?.forEach { layer ->
                    layer.refs?.forEach { ref ->
                        layersArray?.firstOrNull { it.id == ref.id }?.let {
                            // Layers are visited in order, so a layer referenced twice keeps the
                            // type of its last referrer, and a type set here can spread further
                            // through a later layer's refs.
                            it.actionType = layer.actionType
                        }
                    }
                }

                // map keeps layer order, so index here matches the index into layersArray.
                layersArray?.map { it.actionType ?: ActionType.NONE }?.run {
                    mutableListOf<ActionType>().apply {
                        this@run.forEachIndexed { index, actionType ->
                            if (layersArray?.get(index)?.type == "media") {
                                LogUtil.debug(
                                    "actionType",
                                    "parse $index, ${layersArray?.get(index)?.id}"
                                )
                                // Only layers of type "media" contribute, so the result can be
                                // shorter than layersArray.
                                add(actionType)
                            }
                        }
                    }.toList()
                }
            }
        }
    }

    // Lists constructor fields only; itemType, actionTypes and disableGlobalDriven are left out.
    override fun toString(): String {
        return "TemplateItem(id=$id, resId=$resId, version=$version, resShowName=$resShowName, createTime=$createTime, updateTime=$updateTime, v1PreviewUrl=$v1PreviewUrl, v2PreviewUrl=$v2PreviewUrl, v3PreviewUrl=$v3PreviewUrl, v4PreviewUrl=$v4PreviewUrl, otherPreviewUrl=$otherPreviewUrl, videoPreviewUrl=$videoPreviewUrl, subscriptTypeNew=$subscriptTypeNew, subscriptTypeHot=$subscriptTypeHot, chargeLevel=$chargeLevel, supportHighVersion=$supportHighVersion, supportLowVersion=$supportLowVersion, packageUrl=$packageUrl, packageSize=$packageSize, resTypeId=$resTypeId, priority=$priority, extra=$extra, extraObject=$extraObject, layersArray=$layersArray, h265VideoUrl=$h265VideoUrl, categoryType=$categoryType, categoryDetail=$categoryDetail, resMediaType=$resMediaType, localPath=$localPath, groupName=$groupName, listType=$listType, isCollect=$isCollect, isGlobalBiddingModified=$isGlobalBiddingModified, gender=$gender, skin=$skin)"
    }

    override fun describeContents(): Int = 0

    // The write order here must match the read order in Creator.createFromParcel exactly.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(resId)
        parcel.writeLong(version)
        parcel.writeString(resShowName)
        parcel.writeInt(createTime)
        parcel.writeInt(updateTime)
        parcel.writeString(v1PreviewUrl)
        parcel.writeString(v2PreviewUrl)
        parcel.writeString(v3PreviewUrl)
        parcel.writeString(v4PreviewUrl)
        parcel.writeString(otherPreviewUrl)
        parcel.writeString(videoPreviewUrl)
        parcel.writeInt(subscriptTypeNew)
        parcel.writeInt(subscriptTypeHot)
        parcel.writeString(chargeLevel)
        parcel.writeInt(supportHighVersion)
        parcel.writeInt(supportLowVersion)
        parcel.writeString(packageUrl)
        parcel.writeLong(packageSize)
        parcel.writeInt(resTypeId)
        parcel.writeInt(priority)
        parcel.writeString(extra)

        extraObject?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        // Flag 1, then the size, then each layer; a null list writes only the flag 0.
        layersArray?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)

        parcel.writeString(h265VideoUrl)
        parcel.writeInt(categoryType)
        categoryDetail?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(resMediaType)
        parcel.writeString(localPath)
        parcel.writeString(groupName)
        parcel.writeInt(listType)
        // Booleans are written as 1 or 0, matching the non-zero test on read.
        parcel.writeInt(if (isCollect) 1 else 0)
        parcel.writeInt(if (isGlobalBiddingModified) 1 else 0)
        parcel.writeInt(gender)
        parcel.writeInt(skin)
    }

    // Only resId is compared, so two items with the same resId but different versions or URLs are
    // equal, matching hashCode below.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (TemplateItem::class.java != other?.javaClass) return false

        other as TemplateItem

        if (resId != other.resId) return false

        return true
    }

    override fun hashCode(): Int {
        return resId
    }

    // The getter reads extraObject on each call, defaulting to true when extraObject or its flag
    // is null.
    var disableGlobalDriven: Boolean = true
        get() = extraObject?.disableGlobalDriven ?: true
}
