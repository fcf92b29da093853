/*
 * A ResourceGroup written to a Parcel and read back keeps its nested RemoteResource fields and its
 * priority.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceParcelTest {

    @Test
    fun aGroupPassedThroughAParcelKeepsItsResources() {
        val filter = RemoteResource().apply { resName = "f1"; resShowName = "Film"; path = "/res/f1"; v3Preview_url = "http://h/f1.webp" }
        val group = ResourceGroup(1, "g", 2, "G", "s", "p", "d", "v", 0, 0, "1", 0L, 0L, 0, listOf(filter), 3)
        val parcel = Parcel.obtain()
        group.writeToParcel(parcel, 0)
        // The parcel is rewound so that reading starts from the first written byte.
        parcel.setDataPosition(0)

        val back = ResourceGroup.createFromParcel(parcel)

        val res = back.resourceList.single()
        // origin was never set on the filter, so "REMOTE" is the value RemoteResource itself
        // gives. The round trip keeps it.
        assertEquals(listOf("f1", "Film", "/res/f1", "http://h/f1.webp", "REMOTE"), listOf(res.resName, res.resShowName, res.path, res.v3Preview_url, res.origin))
        assertEquals(3, back.priority)
        parcel.recycle()
    }
}
