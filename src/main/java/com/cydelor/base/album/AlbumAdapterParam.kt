package com.cydelor.base.album

import com.melnetor.gallery.version2.ILayoutAdapterParam

/** The gallery adapter's parameters handed to an AlbumItemFactory's cells. */
class AlbumAdapterParam(val param: ILayoutAdapterParam) : AlbumItemListener
