/*
 * A full-screen subscription dialog that shows the yearly price, lets the user restore earlier
 * purchases and reports user actions to a caller-supplied ActionListener. On construction it
 * inflates the layout, sizes the window and immediately starts a billing query. Billing callbacks
 * may arrive off the UI thread, so each result is re-posted through the MainScope before it
 * touches views or shows the reusable ErrorDialog. Calling dismiss cancels that scope, so
 * callbacks that arrive later no longer update the UI. Back presses, close and subscribe are never
 * handled here; they are forwarded to the listener.
 */
package com.cydelor.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.BidiFormatter
import com.alibaba.android.arouter.launcher.ARouter
import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.ProductInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.cydelor.base.AppPreferences
import com.cydelor.base.AppSpUtils
import com.cydelor.base.CountryStore
import com.cydelor.base.DimenIds
import com.cydelor.base.LayoutIds
import com.cydelor.base.PackageVariant
import com.cydelor.base.StringResources
import com.cydelor.base.StyleIds
import com.cydelor.base.ViewIds
import com.cydelor.base.billing.BillingBlockKey
import com.cydelor.base.billing.BillingBlockManager
import com.cydelor.base.databinding.DialogSubscribeUnlockBinding
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.ErrorDialog
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.ClickUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SubscribeDelayUnlockDialog(context: Context) :
    Dialog(context, StyleIds.dialogTheme), View.OnClickListener {

    private val TAG = "SubscribeDelayUnlock"
    /**
     * Main-thread scope used for all UI work from billing callbacks; it is cancelled in dismiss
     * and never recreated, so a dismissed instance stops handling billing results.
     */
    private val scope = MainScope()
    /**
     * Read once on first access and cached, so later changes to the stored subscribe type do not
     * affect this dialog instance.
     */
    private val yearlyFreeTrialLazy = lazy {
        AppSpUtils.getSubscribeType(0) == 2
    }
    /**
     * Product id the price row matches against; it depends on isYearlyFreeTrial, so both are fixed
     * after the first read.
     */
    private val yearlySkuLazy =
        lazy { if (isYearlyFreeTrial) "vip_lifetime" else "vip_2_lifetime" }

    private val isYearlyFreeTrial: Boolean
        get() = yearlyFreeTrialLazy.value

    private val yearlySku: String
        get() = yearlySkuLazy.value

    /**
     * Declared before init so the binding exists when init configures views; moving it below init
     * would leave it uninitialised there.
     */
    private val binding: DialogSubscribeUnlockBinding = DialogSubscribeUnlockBinding.inflate(layoutInflater)

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The window is stretched to fill the screen, so the translucent background covers
        // everything behind the dialog's content.
        setContentView(binding.root)
        window?.run {
            setGravity(Gravity.BOTTOM)
            attributes = attributes?.also {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#B3141414")))
        }

        binding.animationView.setOnClickListener(this)
        binding.priceText.setOnClickListener(this)
        binding.subtitleText.setOnClickListener(this)
        binding.actionText.setOnClickListener(this)
        binding.imageView.setOnClickListener {
            getActionListener()?.onBackPressed()
        }

        binding.price.typeface = if (PackageVariant.useRegularTypeface()) {
            Typeface.DEFAULT
        } else {
            Typeface.DEFAULT_BOLD
        }
        // Placeholder text that stays until updateProductPrice finds a product whose id matches
        // yearlySku.
        binding.price.text = context.resources.getString(StringResources.priceLoading)
        // Starts billing from the constructor, so every new instance queries prices once before
        // the caller can attach a listener.
        queryProductInfo()
    }

    /**
     * Its null initializer runs after the init block, so it can only hold a value once
     * setActionListener is called on the finished dialog.
     */
    private var listener: ActionListener? = null

    private var errorDialog: ErrorDialog? = null

    interface ActionListener {
        fun onClose()
        fun onSubscribe()
        fun onBackPressed()
    }

    fun getActionListener(): ActionListener? {
        return listener
    }

    fun setActionListener(listener: ActionListener?) {
        this.listener = listener
    }

    private fun openWebPage(content: String, link: String) {
        ARouter.getInstance()
            .build("/other/web")
            .withString("text", content)
            .withString("http", link)
            .apply {
                ownerActivity?.let { activity ->
                    RouterUtils.navigate(this, activity)
                }
            }
    }

    /**
     * Appends the trial period and auto-renew note on a new line and shrinks only that part. For a
     * 10-character price and a 30-character suffix, the span covers indices 10 to 40, which is the
     * end of the text. The separator is a full-width comma when the country code contains "zh".
     */
    private fun buildPriceSpannable(price: String): SpannableString? {
        val period = context.resources.getString(StringResources.str_3_days_free_try)
        val userAgreement =
            context.resources.getString(StringResources.subscribe_auto_renewable)

        val sub = "\n$period${if (CountryStore.getCountryCode().contains("zh")) "，" else ", "}$userAgreement"
        val priceInfo = price + sub
        val spanInfo = SpannableString(priceInfo)
        val size =
            context.resources.getDimensionPixelSize(DimenIds.subtitleSize)

        spanInfo.setSpan(AbsoluteSizeSpan(size), price.length, price.length + sub.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spanInfo
    }

    override fun onClick(v: View) {
        // Ignores clicks that ClickUtils rejects, which prevents repeated billing restores or web
        // navigation from rapid taps.
        if (!ClickUtils.isValidClick()) return
        when (v.id) {
            ViewIds.privacyPolicy -> {
                openWebPage(
                    context.resources.getString(StringResources.str_privacy_policy),
                    "https://app.example/aboutus/src/policy.html"
                )
            }
            ViewIds.termsOfUse -> {
                openWebPage(
                    context.resources.getString(StringResources.str_term_of_us),
                    "https://app.example/aboutus/src/service.html"
                )
            }
            ViewIds.restore -> {
                restorePurchases()
            }
            ViewIds.subscribe -> {
                listener?.onSubscribe()
            }
        }
    }

    /**
     * Builds the error dialog once and reuses it. Skip closes through the listener, and retry
     * restarts the whole billing query.
     */
    private fun showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = ErrorDialog(context).apply {
                setContentView(LayoutIds.errorDialog)
                setCanceledOnTouchOutside(true)
                findViewById<TextView>(ViewIds.tv_sub_title).textSize = 16f
                val skip = findViewById<TextView>(ViewIds.tv_dialog_skip)
                val reset = findViewById<TextView>(ViewIds.tv_dialog_retry)
                skip.setOnClickListener {
                    dismissErrorDialog()
                    getActionListener()?.onClose()
                }
                reset.setOnClickListener {
                    dismissErrorDialog()
                    queryProductInfo()
                }
            }
        }
        // After dismiss has cancelled the scope, no error dialog is shown.
        if (!scope.isActive) return
        // If the dialog is already visible, it is dismissed before being shown again, so a
        // repeated failure still calls show.
        if (errorDialog?.isShowing == true) {
            errorDialog?.dismiss()
        }
        errorDialog?.show()
    }

    private fun dismissErrorDialog() {
        errorDialog?.dismiss()
    }

    /**
     * startBilling takes a success lambda, which queries subscription details, and a failure
     * lambda. Both lambdas switch to the main scope before touching the UI.
     */
    private fun queryProductInfo() {
        BillingBlockManager.getInstance().startBilling(
            BillingBlockKey.KEY_SUBSCRIBE,
            context.applicationContext,
            {
                BillingBlockManager.getInstance().querySubsProductDetails(
                    BillingBlockKey.KEY_SUBSCRIBE
                ) { result ->
                    scope.launch {
                        updateProductPrice(result)
                    }
                }
            },
            {
                Log.d(TAG, "updateProductPrice:query  Failed")
                scope.launch {
                    showErrorDialog()
                }
            })
    }

    /**
     * A null list from billing is treated as empty. Only purchases in the PURCHASED state count.
     * When the variant sells watermark products, the two watermark ids set watermarkStatus and any
     * other id sets subscribeStatus. Otherwise, every purchased item counts as a subscription.
     */
    private fun restorePurchases() {
        BillingBlockManager.getInstance().queryPurchasedSubs(
            BillingBlockKey.KEY_SUBSCRIBE,
            { purchaseInfoList: List<PurchaseInfo>? ->
                val temps: List<PurchaseInfo> = purchaseInfoList ?: ArrayList<PurchaseInfo>()
                scope.launch {
                    var subscribeStatus = false
                    // Watermark removal purchases are tracked apart from the subscription
                    var watermarkStatus = false
                    if (temps.isNotEmpty()) {
                        for (purchaseInfo in temps) {
                            if (purchaseInfo.purchase != null && purchaseInfo.purchase
                                    ?.purchaseState == Purchase.PurchaseState.PURCHASED
                            ) {
                                if (PackageVariant.hasWatermarkProducts()) {
                                    val productId = purchaseInfo.productId
                                    if (productId != "remove_watermark_year" && productId != "remove_watermark") {
                                        subscribeStatus = true
                                    } else {
                                        watermarkStatus = true
                                    }
                                } else {
                                    subscribeStatus = true
                                }
                            }
                        }
                    }

                    // The stored purchase state is written only when a watermark purchase was
                    // found, and it records the subscription flag, not the watermark flag.
                    if (watermarkStatus) {
                        AppPreferences.instance.savePurchaseState(
                            AppContextProvider.getAppContext(),
                            subscribeStatus
                        )
                    }
                    // Always updated, so a restore that finds nothing clears the subscribed state
                    // to false.
                    PurchaseManager.setSubscribed(subscribeStatus)

                    // A success toast and a close through the listener happen if either kind of
                    // purchase was found.
                    if (!subscribeStatus && !watermarkStatus) {
                        ToastUtils.show(
                            context.applicationContext,
                            context.getString(StringResources.restoreEmpty)
                        )
                    } else {
                        ToastUtils.show(
                            context.applicationContext,
                            context.getString(StringResources.restoreSuccess)
                        )
                        getActionListener()?.onClose()
                    }
                }
            })
    }

    /**
     * Runs on the main scope. An empty or null result is treated like a failed query: an analytics
     * event is sent and the retry dialog is shown.
     */
    private fun updateProductPrice(result: List<ProductInfo>?) {
        Log.d(TAG, "updateProductPrice:$result")
        if (result.isNullOrEmpty()) {
            // "price query error"
            EventReporter.trackEvent("IAP_price_error")
            scope.launch {
                showErrorDialog()
            }
            return
        }

        val format = BidiFormatter.getInstance()
        for (productInfo in result) {
            val productId = productInfo.productId
            val price = productInfo.price
            // Wraps the price for bidirectional text, so currency symbols keep their order in
            // right-to-left locales.
            val formatPrice = format.unicodeWrap(price)
            // Only the product matching yearlySku sets the price text. If the result lists no such
            // product, the loading text remains and no error is shown.
            if (productId == yearlySku) {
                var priceInfo =
                    String.format(context.resources.getString(StringResources.priceAtYear), formatPrice)
                // Free-trial users get the two-line spannable with the trial note; others get only
                // the yearly price line.
                binding.price.text = if (isYearlyFreeTrial) {
                    buildPriceSpannable(priceInfo)
                } else {
                    priceInfo
                }
            }
        }
    }

    override fun dismiss() {
        // Cancelled first, so billing results that arrive during or after dismissal do not run
        // their UI code; any exception from the base dismiss is discarded.
        scope.cancel()
        try {
            super.dismiss()
        } catch (e: Exception) {

        }
    }

    /**
     * Overrides the default dismiss-on-back, leaving the decision to the listener; with a null
     * listener, back does nothing.
     */
    override fun onBackPressed() {
        listener?.onBackPressed()
    }

    override fun show() {
        try {
            // Any exception thrown while showing the dialog is caught and ignored, so the caller
            // never sees a failure from show.
            super.show()
        } catch (e: Exception) {

        }
    }
}
