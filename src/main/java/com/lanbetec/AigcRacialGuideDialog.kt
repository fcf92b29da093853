package com.lanbetec

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cydelor.gallery.R

/**
 * Shown once on the AI combine gallery: the generated portraits follow the look of the faces in
 * the picked photos. Closes itself when the page is destroyed.
 */
class AigcRacialGuideDialog(activity: Activity) : Dialog(activity), DefaultLifecycleObserver {

    override fun onCreate(savedInstanceState: Bundle?) {
        super<Dialog>.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_aigc_racial_guide)
        findViewById<TextView>(R.id.aigc_racial_guide_ok).setOnClickListener { dismiss() }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (isShowing) {
            dismiss()
        }
    }
}
