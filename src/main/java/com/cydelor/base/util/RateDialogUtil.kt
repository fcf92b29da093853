package com.cydelor.base.util

import android.app.Activity
import com.cydelor.base.AppSpUtils
import com.cydelor.base.view.CommonDialog
import com.cydelor.base.view.DialogUtils
import videomaker.music.mv.R

/** Asks the user to rate the app; the rate button opens the store page (RateUtils). */
object RateDialogUtil {

    /**
     * [dialogType] is the server's choice (config shareDialogType): 0 shows nothing, any other
     * value the rate dialog. [fromSetting] is handed on to RateUtils.
     */
    @JvmStatic
    fun showRateDialog(activity: Activity, fromSetting: Boolean, dialogType: Int): CommonDialog? {
        if (dialogType == 0 || activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return DialogUtils.showDialog(
            activity,
            activity.getString(R.string.base_rate_title),
            activity.getString(R.string.base_rate_message),
            activity.getString(R.string.base_rate_now),
            activity.getString(R.string.base_rate_later),
        ) {
            RateUtils.showRate(activity, fromSetting, AppSpUtils.companion.showCountForThisVersion(0))
        }
    }
}
