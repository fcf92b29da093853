package com.calnonex.component.base

import com.calnonex.component.base.bmppool.BitmapPool

interface BitmapPoolHolder {
    /**
     * This reads the factory's pool on every access, and assignments are ignored. It needs
     * initFactory to have run first.
     */
    var bitmapPool: BitmapPool
        get() = ComponentFactory.instance.bitmapPool
        set(value) {}

    /**
     * The same pool under the name the components use.
     */
    fun getBmpPool(): BitmapPool = bitmapPool

    fun setBmpPool(bmpPool: BitmapPool?) {
        if (bmpPool != null) bitmapPool = bmpPool
    }
}
