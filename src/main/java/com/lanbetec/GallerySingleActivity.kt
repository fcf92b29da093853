package com.lanbetec

import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.base.BaseEditActivity

/**
 * The app's photo picker screen (route /gallery/gallery), started from the home banner and the
 * template pages. The start and ad screens tell it apart from the other screens by its type.
 */
@Route(path = "/gallery/gallery")
class GallerySingleActivity : BaseEditActivity()
