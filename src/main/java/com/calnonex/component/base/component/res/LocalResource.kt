/*
 * Marks a Resource as local by setting origin to LOCAL, and copies its shared fields into a
 * RemoteResource.
 */
package com.calnonex.component.base.component.res

class LocalResource : Resource() {
    init {
        this.origin = "LOCAL"
    }

    fun toResource(): RemoteResource {
        // The fields that only RemoteResource has keep their defaults. Origin is set back to LOCAL
        // because RemoteResource's init had set it to REMOTE.
        var remoteRes = RemoteResource()
        remoteRes.resName = resName
        remoteRes.origin = "LOCAL"
        remoteRes.resShowName = resShowName
        remoteRes.v1PreviewUrl = v1PreviewUrl
        remoteRes.subscriptTypeNew = subscriptTypeNew
        remoteRes.subscriptYypeHot = subscriptYypeHot
        remoteRes.resTypeId = resTypeId
        remoteRes.chargeLevel = chargeLevel
        remoteRes.path = path
        return remoteRes
    }
}
