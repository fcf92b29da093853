package com.cydelor.home.detail.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.cydelor.base.event.EventReporter
import com.cydelor.home.R
import com.cydelor.home.databinding.ConstraintBindingBase
import com.cydelor.home.databinding.AbstractTextBinding

/**
 * The report entry of the detail and personal pages: a tap on the report icon opens the report pop-up
 * (home_layout_detail_report_popup); confirming it sends the report event for the template or designer the
 * suppliers give and shows the done pop-up (home_layout_detail_report_complete).
 */
class DetailReport(private val activity: Activity) {

    companion object {
        /** Binding adapter of the done pop-up's second line. */
        @JvmStatic
        fun bindReportText(view: TextView, text: String) {
            view.text = text
        }
    }

    fun bindReport(
        reportView: View,
        isTemplate: Boolean,
        templateSupplier: () -> Any?,
        designerSupplier: () -> Any?,
        groupSupplier: () -> Any?
    ) {
        reportView.setOnClickListener { anchor ->
            val binding = DataBindingUtil.inflate<ConstraintBindingBase>(
                LayoutInflater.from(activity), R.layout.home_layout_detail_report_popup, null, false
            )
            val popup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            binding.root.findViewById<View>(R.id.useNow).setOnClickListener {
                popup.dismiss()
                val target = if (isTemplate) templateSupplier() else designerSupplier() ?: groupSupplier()
                EventReporter.trackEventWithParam("detail_report", "target", target?.toString() ?: "")
                showDone(anchor)
            }
            popup.showAsDropDown(anchor)
        }
    }

    private fun showDone(anchor: View) {
        if (activity.isFinishing) return
        val binding = DataBindingUtil.inflate<AbstractTextBinding>(
            LayoutInflater.from(activity), R.layout.home_layout_detail_report_complete, null, false
        )
        binding.executePendingBindings()
        val popup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        binding.root.findViewById<View>(R.id.rightImg).setOnClickListener { popup.dismiss() }
        popup.showAsDropDown(anchor)
    }
}
