/*
 * Carries one flag telling receivers whether the refreshed data list is empty.
 */
package com.melnetor.gallery.messageevent;

/**
 * 确保刷新数据能正确变现
 */
public class EnsureDataValidEvent {
    public boolean mIsDataListEmpty = false;//是否是空数据

    public EnsureDataValidEvent(boolean mIsDataListEmpty) {
        this.mIsDataListEmpty = mIsDataListEmpty;
    }
}
