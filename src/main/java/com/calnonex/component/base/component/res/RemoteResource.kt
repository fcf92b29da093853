/*
 * Extends Resource with remote metadata: ids, more preview urls, version values, the package url
 * and size, raw and parsed extra data, a priority and a JSON config url. Most setters are private,
 * so outside code can read those values but not assign them. writeToParcel and CREATOR must keep
 * the same field order. toResource copies the shared fields back into a plain Resource.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RemoteResource : Resource() {
    init {
        // Every instance starts with origin REMOTE, including the ones that CREATOR builds.
        this.origin = "REMOTE"
    }

    var id = 0
        private set
    var resId = 0
        private set
    var v2PreviewUrl:String? = null
        private set
    var v3Preview_url: String? = null
    /**其他预览图url*/
    var otherPreviewUrl:String? = null
        private set
    /**视频预览url*/
    var videoPreviewUrl:String? = null
        private set
    var supportHighVersion: Long = 0
    var supportLowVersion: Long = 0
        private set
    var createTime = 0
        private set
    var version: Long = 0
        private set
    var packageUrl:String? = null
        private set
    var packageSize: Long = 0
        private set
    /**
     * extra is a raw string and extraObject is an Extra. They are set separately and both go into
     * the Parcel, so the code here does not derive one from the other.
     */
    var extra:String? = null
    var extraObject:Extra? = null
    var priority:Int = 0
    /**
     * Gson maps the JSON key jsonConfigUrl onto jsonUrl.
     */
    @SerializedName("jsonConfigUrl")
    var jsonUrl:String? = null
        private set

    /**
     * Writes the Resource fields, then this class's own, in the order CREATOR reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The base class must write first, because CREATOR calls readFields before it reads any
        // field of this class.
        super.writeToParcel(dest, flags)
        dest.writeInt(id)
        dest.writeInt(resId)
        dest.writeString(v2PreviewUrl)
        dest.writeString(v3Preview_url)
        dest.writeString(otherPreviewUrl)
        dest.writeString(videoPreviewUrl)
        dest.writeLong(supportHighVersion)
        dest.writeLong(supportLowVersion)
        dest.writeInt(createTime)
        dest.writeLong(version)
        dest.writeString(packageUrl)
        dest.writeLong(packageSize)
        dest.writeString(extra)
        // writeParcelable stores the Extra class name along with the data. A null extraObject is
        // written as a null marker and reads back as null.
        dest.writeParcelable(extraObject, flags)
        dest.writeInt(priority)
        dest.writeString(jsonUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoteResource> = object : Parcelable.Creator<RemoteResource> {
            override fun createFromParcel(source: Parcel): RemoteResource {
                return RemoteResource().apply {
                    // readFields must use up exactly what super.writeToParcel wrote, or every read
                    // after it is misaligned.
                    readFields(source)
                    id = source.readInt()
                    resId = source.readInt()
                    v2PreviewUrl = source.readString()
                    v3Preview_url = source.readString()
                    otherPreviewUrl = source.readString()
                    videoPreviewUrl = source.readString()
                    supportHighVersion = source.readLong()
                    supportLowVersion = source.readLong()
                    createTime = source.readInt()
                    version = source.readLong()
                    packageUrl = source.readString()
                    packageSize = source.readLong()
                    extra = source.readString()
                    // The Extra class loader lets readParcelable find the Extra CREATOR.
                    extraObject = source.readParcelable(Extra::class.java.classLoader)
                    priority = source.readInt()
                    jsonUrl = source.readString()
                }
            }

            override fun newArray(size: Int): Array<RemoteResource?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Builds a plain Resource from the shared fields only. Remote data such as version, package
     * url and extra is dropped.
     */
    fun toResource(): Resource {
        var resource = Resource()
        resource.resName = resName
        resource.origin = "REMOTE"
        resource.resShowName = resShowName
        resource.v1PreviewUrl = v1PreviewUrl
        resource.subscriptTypeNew = subscriptTypeNew
        resource.subscriptYypeHot = subscriptYypeHot
        resource.resTypeId = resTypeId
        resource.chargeLevel = chargeLevel
        resource.path = path
        return resource
    }

    /**
     * Prints the fields of this class only, with none of the base Resource fields.
     */
    override fun toString(): String {
        return  "RemoteResource(id=$id" +
                ", resId=$resId" +
                ", v2PreviewUrl=$v2PreviewUrl" +
                ", v3Preview_url=$v3Preview_url" +
                ", otherPreviewUrl=$otherPreviewUrl" +
                ", videoPreviewUrl=$videoPreviewUrl" +
                ", supportHighVersion=$supportHighVersion" +
                ", supportLowVersion=$supportLowVersion" +
                ", createTime=$createTime" +
                ", version=$version" +
                ", packageUrl=$packageUrl" +
                ", packageSize=$packageSize" +
                ", extra=$extra" +
                ", extraObject=$extraObject" +
                ", priority=$priority" +
                ")"

    }
}
