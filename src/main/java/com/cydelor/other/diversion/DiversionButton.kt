package com.cydelor.other.diversion

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import com.cydelor.common.utils.LogUtil

/**
 * The diversion page's action button: shows the item's button text and opens the partner app
 * when it is installed, else the item's link (its store page).
 */
class DiversionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun bind(lifecycleOwner: LifecycleOwner?, item: DiversionItem) {
        item.buttonText?.let { text = it }
        setOnClickListener {
            val launch = item.packageName?.let { context.packageManager.getLaunchIntentForPackage(it) }
            val intent = launch ?: item.link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) } ?: return@setOnClickListener
            try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                LogUtil.log("DiversionButton", "No app for ${intent.data}")
            }
        }
    }
}
