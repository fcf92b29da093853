/*
 * Gson maps the short keys c, m and d; absent fields keep the defaults of 0 and null.
 */
package com.cydelor.base.bean

import com.google.gson.annotations.SerializedName

/** The server's music resource list: body.list. */
data class ResourceRepo(
    @SerializedName("c") val code: Int = 0,
    @SerializedName("m") val message: String? = null,
    @SerializedName("d") val body: Body? = null,
) {
    /**
     * total defaults to 0 when the body leaves it out.
     */
    data class Body(
        val list: List<MusicCateBean>? = null,
        val total: Int = 0,
    )
}
