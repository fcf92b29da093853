package com.lanbetec.opt

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.cydelor.gallery.R

/**
 * Tells the user, when a face page opens, which photo works: one clear face, seen from the front.
 */
class FaceTipDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_face_tip)
        findViewById<TextView>(R.id.face_tip_ok).setOnClickListener { dismiss() }
    }
}
