/*
 * Lets a listener handle a click on a tab view at a given position.
 */
package com.melnetor.gallery.version2;

import android.view.View;

public interface TabCallBack {

    /**
     * @return 是否消耗事件
     */
    public boolean onTabClick(View v, int position);
}
