/*
 * Logs the size of the selected list each time it changes, tagged with the fragment's name.
 */
package com.lanbetec.privateGallery.fragments

import androidx.lifecycle.Observer
import com.cydelor.base.album.PhotoInfo
import com.cydelor.common.utils.LogUtil

class SelectedSizeObserver : Observer<List<PhotoInfo>> {
    override fun onChanged(t: List<PhotoInfo>) {
        LogUtil.log("PrivateGalleryFragment", "Selected size now=${t?.size}")
    }
}
