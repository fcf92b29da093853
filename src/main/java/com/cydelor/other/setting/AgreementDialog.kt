/*
 * Shows a full-screen, non-cancelable agreement dialog whose HTML terms are rendered into a text
 * view, and which can only be accepted after a six-second countdown. A caller registers an
 * AgreementListener, then shows the fragment. On view creation the brand name may be swapped, the
 * top view may be resized and the click handlers are wired before the timer starts. The timer's
 * ticks relabel the agree button, and its finish flips the agreed flag that the button's click
 * handler checks. Closing cancels the timer, and both exits dismiss the dialog after notifying the
 * listener.
 */
package com.cydelor.other.setting

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.cydelor.base.PackageVariant
import com.cydelor.base.constance.AppPaths
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.common.utils.ToastUtil
import com.cydelor.other.DrawableIds
import com.cydelor.other.LayoutIds
import com.cydelor.other.StringRes
import com.cydelor.other.StyleIds
import com.cydelor.other.ViewIds

class AgreementDialog : DialogFragment() {

    /**
     * Callbacks reported to the host: exactly one of these fires per dismissal, from the close
     * image or from the agree button once it is unlocked.
     */
    interface AgreementListener {
        fun onAgree()

        fun onClose()
    }

    /**
     * Set only through setListener and held in a plain field, so a fragment recreated by the
     * system has no listener until one is set again; every call goes through a safe call and is
     * skipped when null.
     */
    private var listener: AgreementListener? = null
    /**
     * Becomes true only in the timer's onFinish, and the agree button's click handler reads it to
     * choose between the reminder toast and accepting.
     */
    private var agreed = false
    /**
     * Assigned in onViewCreated, which must happen before the timer starts because both timer
     * callbacks write to this button.
     */
    private lateinit var agreeBtn: TextView

    /**
     * A var because onViewCreated may rewrite the brand name in place; rewriting again on a later
     * view creation finds nothing left to replace.
     */
    private var agreementText = "<p>\n" +
            "<strong>1. Becoming an author is free:</strong>\n" +
            "</p>\n" +
            "<p>\n" +
            "Becoming an author and putting your items up on the Beat.ly community is free but there is a review process. There are a few things you warrant in exchange for the right to be an author, which are outlined hereunder.\n" +
            "</p>\n" +
            "<p>\n" +
            "<strong>2. Process to become an author:</strong>\n" +
            "</p>\n" +
            "<p>\n" +
            "There are easy steps you follow to sign up as an author, which are outlined on the Beat.ly community page guide. In this page you’ll find instructions and resources to help you get started along with information about the requirements and other important information about being an author.\n" +
            "</p>\n" +
            "<p>\n" +
            "<strong>3.</strong> By becoming an author, you agree that all your uploaded items are available on the Beat.ly community and all the Beat.ly community users can download and use your items for their commercial and non-commercial uses.\n" +
            "</p>\n" +
            "<p>\n" +
            "<strong>4. As an author you warrant to us and each user of your items that:</strong>\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;a.&nbsp; the item is of acceptable quality and fit for the purpose for which it is used;\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;b.&nbsp; the item matches the description given by you on the item preview page, as well as any item preview;\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;c.&nbsp; you will honour any express warranties given to users that are not contained in our Terms;\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;d.&nbsp; you have rights necessary to license that item on the terms of the applicable license;\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;e.&nbsp; the user’s use of that item in accordance with the terms of the applicable license does not infringe the intellectual property rights of someone else;\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;f.&nbsp; &nbsp;the user’s use of that item in accordance with the terms of the applicable license does not infringe the intellectual property rights of someone else;\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;g.&nbsp; the item and its description do not violate any applicable law or regulation (including those governing export control, consumer&nbsp; &nbsp;<span style=\"white-space: pre;\"></span>&nbsp; &nbsp; &nbsp;protection, unfair competition, criminal law, pornography, anti-discrimination, trade practices or fair trading);\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;h.&nbsp; the item does not contain viruses or other computer codes, files or programs which are designed to limit or destroy the functionality of other computer software or hardware;&nbsp;\n" +
            "</p>\n" +
            "<p>\n" +
            "<span style=\"white-space: pre;\"></span>&nbsp;&nbsp;&nbsp;&nbsp;i.&nbsp; &nbsp;you will process a user’s information in accordance with applicable privacy law and data protection regulations.\n" +
            "</p>\n" +
            "<p>\n" +
            "<strong>5.</strong>&nbsp;Item removal: We have the right to remove an item for any reason, using our reasonable discretion. For example, we may review the libraries to keep the Beat.ly community fresh and full of quality items that meet the latest technical standards and market trends. Also, issues about an item might be brought to our attention such as errors, representations, or even violations. Our goal is always to address these situations with you constructively. We also aim to give you notice before an item is removed, but this is not always feasible or possible, so we can’t guarantee this. We will not be responsible for any loss that you may suffer as a result of your item being removed.\n" +
            "</p>\n" +
            "<p>\n" +
            "<strong>6.</strong> You shall indemnity, hold harmless, and defend us and the users from all claims, damages, attorneys&#39; fees, costs, and lawsuits that arise from, or result from you breach of the Terms herein.\n" +
            "</p><br/><br/><br/>"

    // The agree button only becomes usable once this countdown has finished
    private val countDownTimer = object : CountDownTimer(6000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so for example 4300 ms remaining gives 4 and the label
            // reads the agree text followed by "(4s)".
            val seconds = (millisUntilFinished / 1000).toInt()
            agreeBtn?.apply {
                text = getString(StringRes.agreeText) + "(${seconds}s)"
            }
        }

        // Restores the plain label, swaps the background to mark the button as active, and unlocks
        // agreement; without this call the agree button keeps showing the toast.
        override fun onFinish() {
            agreeBtn?.apply {
                setText(StringRes.agreeText)
                setBackgroundResource(DrawableIds.drawableId19)
                agreed = true
            }
        }
    }

    /**
     * Must be called before the user can tap either control, since no callbacks are queued for a
     * listener that is set later.
     */
    fun setListener(listener: AgreementListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style must be set here, before the dialog and its view are created, for it to take
        // effect.
        setStyle(STYLE_NORMAL, StyleIds.styleIdA)
        // Back presses and outside touches cannot dismiss the dialog, so the close image and the
        // agree button are the only exits.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            LayoutIds.layoutIdSmallM,
            container,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks and onFinish so they do not run against a destroyed view.
        countDownTimer.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The substitution has to happen before Html.fromHtml below, because the rendered text is
        // built from the string as it stands at that moment.
        if (!PackageVariant.isOriginalBrand()) {
            val appName = resources.getString(StringRes.appNameX)
            agreementText = agreementText.replace("Beat.ly", appName)
        }
        // The height is applied only when it differs from AppPaths.initialIndex; otherwise the
        // view keeps its layout height.
        val appHeight = ScreenUtils.getStatusBarHeight(view.context, 0)
        if (appHeight != AppPaths.initialIndex) {
            val clAgreementMain: View = view.findViewById(ViewIds.viewIdSmallX1)
            clAgreementMain.layoutParams.height = appHeight
        }

        agreeBtn = view.findViewById(ViewIds.viewIdSmallL)
        val agreementContent: TextView = view.findViewById(ViewIds.viewIdC0)
        // The &nbsp; entities and <strong> tags in agreementText produce the list indentation and
        // bold headings.
        agreementContent.text = Html.fromHtml(agreementText)

        view.findViewById<ImageView>(ViewIds.viewIdSmallM).setOnClickListener {
            // Cancelling first keeps onFinish from running after the listener has already been
            // told the dialog closed.
            countDownTimer.cancel()
            listener?.onClose()
            // Dismissing with state loss allowed lets the dialog close even if the host's state
            // has already been saved.
            dismissAllowingStateLoss()
        }

        agreeBtn.setOnClickListener {
            // Before the countdown ends, taps only show a toast and the dialog stays open.
            if (!agreed) {
                ToastUtil.showToast(context, "Please ready all content carefully")
            } else {
                // The timer has already finished on this path, so it needs no cancel.
                listener?.onAgree()
                dismissAllowingStateLoss()
            }
        }

        // Started last, after agreeBtn and the handlers are in place, so the first tick has a
        // button to relabel.
        countDownTimer.start()
    }
}
