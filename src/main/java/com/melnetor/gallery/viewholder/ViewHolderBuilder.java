/*
 * Creates an album view holder from the first item factory in the property whose layout type
 * equals the view type, passing the layout parameters wrapped in an AlbumAdapterParam. Returns
 * null when the property is null or no factory matches.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.ViewGroup;

import com.melnetor.gallery.version2.ILayoutAdapterParam;
import com.cydelor.base.album.AlbumAdapterParam;
import com.cydelor.base.album.AlbumItemFactory;
import com.cydelor.base.album.Property;
import com.cydelor.base.album.viewholder.AlbumViewHolder;

public class ViewHolderBuilder {

    public static AlbumViewHolder builder(Property property, Activity activity, ViewGroup parent, int viewType, ILayoutAdapterParam param) {
        if (property != null) {
            for (AlbumItemFactory itemFactory : property.items) {
                if (itemFactory.getLayoutType() == viewType) {
                    return itemFactory.createViewHolder(activity, parent, viewType, new AlbumAdapterParam(param));
                }
            }
        }
        return null;
    }
}
