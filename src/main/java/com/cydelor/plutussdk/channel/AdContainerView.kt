package com.cydelor.plutussdk.channel

import android.content.Context
import android.widget.RelativeLayout

/**
 * The view a banner or native unit puts its ad view in; the unit attaches it to the caller's
 * RootView when shown.
 */
class AdContainerView(context: Context) : RelativeLayout(context)
