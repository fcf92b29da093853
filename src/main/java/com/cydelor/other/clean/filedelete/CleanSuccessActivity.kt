/*
 * Shows the clean result screen, reading the scan type, file count and freed bytes from intent
 * extras and highlighting the number and size inside localized templates. Leaving the screen goes
 * through onBackPressed: VIP users exit at once; other users see an interstitial for scene "59"
 * when one is ready. In that case adListener finishes the activity once the ad closes or fails to
 * show, so the exit waits for the ad.
 */
package com.cydelor.other.clean.filedelete

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.common.utils.FileSizeFormatter
import com.cydelor.other.R
import com.cydelor.other.databinding.ItemCleanBinding
import java.util.Locale

/**
 * 清理成功页
 */
@Route(path = "/other/cleansuccess")
class CleanSuccessActivity : BaseEditActivity() {
    private val mBinding: ItemCleanBinding by lazy { ItemCleanBinding.inflate(layoutInflater) }
    private val mScanStyle: String? by lazy { intent.getStringExtra("key_file_scan_type") }
    /**
     * Missing extras default to 0, so the screen then shows zero files and a zero size.
     */
    private val mFileNum: Long by lazy { intent.getLongExtra("key_file_num", 0L) }
    private val mFileSpace: Long by lazy { intent.getLongExtra("key_file_space", 0L) }


    private val adListener = object : AdStatusHandler() {
        override fun onClosed() {
            finish()
        }

        override fun onRewarded() {}

        override fun onShowFailed() {
            finish()
        }

        override fun onShown() {
            EventReporter.apply {
                trackAdjustAdShow()
                trackAdjustInterstitialShow()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        initViews()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initViews() {
        // The divider takes the notch status bar height only when it differs from
        // AppPaths.initialIndex.
        if (getStatusBarHeightNotch() != AppPaths.initialIndex) {
            mBinding.dividerView.layoutParams.height = getStatusBarHeightNotch()
        }

        mBinding.imageStart.setOnClickListener { onBackPressed() }
        mBinding.imageEnd.setImageResource(
            if (TextUtils.equals(mScanStyle, "type_duplicate_scan")) R.drawable.ic_duplicate_clean_success
            else R.drawable.ic_file_clean_success
        )

        val variableColorRes =
            if (TextUtils.equals(mScanStyle, "type_duplicate_scan")) R.color.duplicate_clean_highlight
            else R.color.file_clean_highlight

        val numStr1 = getString(R.string.other_file_clean_success1).format(
            Locale.getDefault(),
            mFileNum
        )
        val spannableString = SpannableString(numStr1)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, variableColorRes))

        // The span starts where %d sits in the raw template and covers as many characters as the
        // count has digits; for example, a template "Cleaned %d files" with 125 files highlights
        // characters 8 to 11.
        spannableString.setSpan(
            colorSpan,
            getString(R.string.other_file_clean_success1).indexOf("%d"),
            getString(R.string.other_file_clean_success1).indexOf("%d") + mFileNum.toString().length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        mBinding.textTitle.text = spannableString


        val space = FileSizeFormatter.formatSize(mFileSpace)
        val numStr2 = getString(R.string.other_file_clean_success2).format(
            space
        )
        val spannableStr2 = SpannableString(numStr2)
        val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(this, variableColorRes))
        // Same approach for the size: the span starts at %s in the raw template and covers the
        // formatted size string's length.
        spannableStr2.setSpan(
            colorSpan2,
            getString(R.string.other_file_clean_success2).indexOf("%s"),
            getString(R.string.other_file_clean_success2).indexOf("%s") + space.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        mBinding.textSubtitle.text = spannableStr2
    }

    override fun onBackPressed() {
        if (PurchaseManager.isVip(false)) {
            super.onBackPressed()
        } else {
            // When the ad is ready, the finish is deferred to adListener; otherwise the scene is
            // still reported via showScene with no callback and the activity closes immediately.
            if (AdManager.isAdReady("59")) {
                AdManager.showAdWithCallback("59", adListener)
            } else {
                AdManager.showScene("59", null)
                super.onBackPressed()
            }
        }
    }
}
