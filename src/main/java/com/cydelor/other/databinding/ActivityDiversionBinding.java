/*
 * Holds the views of the diversion activity layout as public fields that the constructor assigns
 * once, plus the DiversionItem variable that a concrete subclass binds through setViewModel. A
 * subclass passes each view, already found in the inflated layout, to the protected constructor.
 * It also passes the component and local field count that ViewDataBinding needs.
 */
package com.cydelor.other.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.cydelor.other.diversion.DiversionButton;
import com.cydelor.other.diversion.DiversionItem;
import com.cydelor.other.diversion.DiversionMedia;

public abstract class ActivityDiversionBinding extends ViewDataBinding {
    public final ImageView badgeImage;
    public final DiversionButton actionButton;
    public final TextView descriptionText;
    public final View divider;
    public final TextView footerText;
    public final ImageView iconImage;
    public final DiversionMedia mediaView;
    public final TextView titleText;
    protected DiversionItem viewModel;

    protected ActivityDiversionBinding(Object component, View root, int localFieldCount, TextView titleText,
            ImageView iconImage, TextView descriptionText, DiversionButton actionButton, DiversionMedia mediaView,
            ImageView badgeImage, TextView footerText, View divider) {
        super(component, root, localFieldCount);
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.descriptionText = descriptionText;
        this.actionButton = actionButton;
        this.mediaView = mediaView;
        this.badgeImage = badgeImage;
        this.footerText = footerText;
        this.divider = divider;
    }

    public abstract void setViewModel(DiversionItem viewModel);
}
