package com.lanbetec

import com.alibaba.android.arouter.facade.Postcard

/** Where the gallery goes once the selection is done: the edit page's route with its extras. */
class GalleryJumpResult(val postcard: Postcard)
