/*
 * Guards the private gallery behind a PIN and, on first successful entry, makes the user bind a
 * recovery email before entering. Typing goes into the hidden field etPassword, whose TextWatcher
 * copies the text into inputPin and calls handlePasswordInput. That method asks passwordView to
 * check inputPin against the stored password. On success it either enters the gallery through
 * showAdThenEnter or, when no email is stored, moves to a two-step email form that confirmEmail
 * sends to the server and then persists. The screens are three layout groups toggled by
 * visibility: clInputPassword, clEmailInput and clEmailInputAgain.
 */
package com.lanbetec.privateGallery.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.lanbetec.privateGallery.viewmodels.SharedViewModel
import com.cydelor.base.AppSpUtils
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.engine.addOnWindowFocusedListener
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.view.BottomDialog
import com.cydelor.base.view.LoadingDialog
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.DensityUtils
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.ColorRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.LayoutRes
import com.cydelor.gallery.databinding.FragmentGalleryPasswordBinding
import com.cydelor.moblie.wondershare.login.utils.EmailValidator

class GalleryPasswordFragment : BaseGalleryFragment(), View.OnClickListener {
    companion object Factory {
        /**
         * Arguments are an empty Bundle; all state comes from AppSpUtils and the activity-scoped
         * view model.
         */
        fun newInstance(): GalleryPasswordFragment {
            val args = Bundle()
            val fragment = GalleryPasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the host activity; only pageIndex is read here, as top padding of the root view.
     */
    private val viewModel: SharedViewModel by activityViewModels()
    private lateinit var mBinding: FragmentGalleryPasswordBinding
    /**
     * Starts as the saved password from loadSavedPassword and is replaced by the value
     * verifyPassword returns on success; confirmEmail sends and stores it.
     */
    private var password = ""    //设置的密码
    private var email = ""
    /**
     * Always mirrors the full current text of etPassword, not only the last key.
     */
    private var inputPin = ""   //点击键盘的值
    private var forgotDialog: BottomDialog? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Both closing the ad and failing to show it lead into the gallery, so an ad never leaves the
     * user on this screen; showing only reports tracking events and the reward is ignored.
     */
    private val adCallback: AdStatusHandler = object : AdStatusHandler() {
        override fun onClosed() {
            goToPrivateGallery()
        }

        override fun onShown() {
            EventReporter.trackAdjustAdShow()
            EventReporter.trackAdjustInterstitialShow()
        }

        override fun onRewarded() = Unit

        override fun onShowFailed() {
            goToPrivateGallery()
        }
    }

    private fun loadSavedPassword() {
        // A missing saved password becomes an empty string, which is what verifyPassword then
        // receives.
        password = AppSpUtils.privateGalleryPassword ?: ""
    }

    private fun initView() {
        // The forgot link is hidden when no email is saved, because showForgotDialog sends the
        // reminder to the saved address.
        if (TextUtils.isEmpty(AppSpUtils.privateGalleryEmail)) {
            mBinding.tvForgot.visibility = View.GONE
        }
        mBinding.tvForgot.setOnClickListener(this)
        mBinding.tvSaveEmail.setOnClickListener(this)
        mBinding.tvSaveEmailAgain.setOnClickListener(this)
        mBinding.passwordView.setOnClickListener(this)
        mBinding.lockIcon.setOnClickListener(this)
        // The keyboard is requested only after the window has focus, rather than during view
        // creation.
        mBinding.etPassword.addOnWindowFocusedListener {
            showKeyboard()
        }
        mBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every change, including deletions; empty text only clears the dots, so the
            // setText("") after a failed check does not start another check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputPin = s.toString()
                if (s.toString().isNotEmpty()) {
                    handlePasswordInput()
                } else {
                    mBinding.passwordView.resetDots()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        mBinding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count > 0 means characters were inserted; the button is only ever enabled here,
                // and the email format is checked later in onClick.
                if (count > 0){
                    mBinding.tvSaveEmail.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        mBinding.etInputEmailAgain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count > 0){
                    mBinding.tvSaveEmailAgain.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun goToPrivateGallery() {
        hideKeyboard()
        // Navigation waits 200 ms after hiding the keyboard; if navigationListener is null,
        // nothing happens and the user stays here.
        mBinding.etPassword.postDelayed({
            navigationListener?.let {
                it.navigation(javaClass, PrivateGalleryFragment::class.java)
            }
        }, 200)
    }

    /**
     * Switches from PIN entry to the first email step and builds a title whose text before the
     * first occurrence of pwd uses the normal color and whose rest is highlighted. For example, if
     * the formatted text is 20 characters long with pwd starting at index 12, 0..12 is normal and
     * 12..20 is highlighted. This relies on the formatted string containing pwd.
     */
    private fun showEmailTitle(pwd: String) {
        mBinding.clInputPassword.visibility = View.GONE
        mBinding.clEmailInput.visibility = View.VISIBLE

        var hint = resources.getString(GalleryStringRes.str_your_pin_code)
        hint = String.format(hint, pwd)
        val index = hint.indexOf(pwd)
        val spannable = SpannableStringBuilder(hint)
        var color = ContextCompat.getColor(mBinding.tvEmailTitle.context, ColorRes.text_normal)
        spannable.setSpan(
            ForegroundColorSpan(color),
            0,
            index,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        color = ContextCompat.getColor(mBinding.tvEmailTitle.context, ColorRes.text_highlight)
        spannable.setSpan(
            ForegroundColorSpan(color),
            index,
            hint.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvEmailTitle.text = spannable
    }

    private fun showForgotDialog() {
        // The dialog and its click handler are built only once and then reused; the email shown
        // and sent is the one saved when the dialog was first built.
        activity?.let { activity ->
            if (forgotDialog == null) {
                forgotDialog = BottomDialog(activity, DensityUtils.dp2px(activity, 280f), 0)
                val view = LayoutInflater.from(activity).inflate(LayoutRes.private_forgot_pwd_dialog, null, false)
                forgotDialog!!.setContentView(view)
                val email = AppSpUtils.privateGalleryEmail
                view.findViewById<TextView>(GalleryResourceIds.tv_email).text = email
                view.findViewById<TextView>(GalleryResourceIds.tv_confirm).setOnClickListener {
                    if (loadingDialog == null) {
                        context?.let {
                            loadingDialog = LoadingDialog(it)
                        }
                    }
                    loadingDialog?.show()
                    // The first lambda handles the failure path and the second handles success;
                    // both close the dialog and the loader, and only success names the email in
                    // its toast.
                    ServerRequestManager.getInstance().sendPasswordEmail(email, { _ ->
                        forgotDialog?.dismiss()
                        loadingDialog?.dismiss()
                        ToastUtil.show(
                            AppContextProvider.getApplication(),
                            AppContextProvider.getApplication().getString(GalleryStringRes.intl_network_error_hint)
                        )
                    }, {
                        forgotDialog?.dismiss()
                        loadingDialog!!.dismiss()
                        val s = AppContextProvider.getApplication().getString(GalleryStringRes.str_password_send_email)
                        ToastUtil.show(AppContextProvider.getApplication(), String.format(s, email))
                    })
                }
            }
            // Showing a dialog for an activity that is finishing is skipped.
            if (!activity.isFinishing) {
                forgotDialog!!.show()
            }
        }
    }

    private fun showKeyboard() {
        activity?.let { activity ->
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Focus is requested first so that showSoftInput has a focused target.
            mBinding.etPassword.requestFocus()
            inputMethodManager.showSoftInput(mBinding.etPassword, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun showEmailAgainInput() {
        // The first email is captured here; confirmEmail later compares it with the second field.
        email = mBinding.etEmail.text.toString()
        mBinding.clEmailInput.visibility = View.GONE
        mBinding.clEmailInputAgain.visibility = View.VISIBLE
        mBinding.tvForgot.visibility = View.GONE
    }

    private fun confirmEmail() {
        // The two entries must match exactly, as plain strings.
        if (email == mBinding.etInputEmailAgain.text.toString()) {
            if (loadingDialog == null) {
                context?.let {
                    loadingDialog = LoadingDialog(it)
                }
            }
            loadingDialog?.show()
            // A failure callback and a false result both show the network error toast; only a true
            // result saves the email and password and goes on to the ad and entry step.
            ServerRequestManager.getInstance().bindEmail(password, email, { _ ->
                loadingDialog?.dismiss()
                ToastUtil.show(
                    AppContextProvider.getApplication(),
                    AppContextProvider.getApplication().getString(GalleryStringRes.intl_network_error_hint)
                )
            }) { r ->
                loadingDialog?.dismiss()
                if (r) {
                    AppSpUtils.privateGalleryEmail = email
                    AppSpUtils.privateGalleryPassword = password
                    coroutineRunSafely {
                        showAdThenEnter()
                    }
                } else {
                    ToastUtil.show(
                        AppContextProvider.getApplication(),
                        AppContextProvider.getApplication().getString(GalleryStringRes.intl_network_error_hint)
                    )
                }
            }
        } else {
            ToastUtil.show(
                AppContextProvider.getApplication(),
                getString(GalleryStringRes.intl_inbox_dialog_no_match)
            )
            // On a mismatch the form returns to the first email step so that both addresses can be
            // entered again.
            mBinding.clEmailInput.visibility = View.VISIBLE
            mBinding.clEmailInputAgain.visibility = View.GONE
        }
    }

    private fun handlePasswordInput() {
        // An empty pw in the callback means the check failed; otherwise pw becomes the password
        // used from then on.
        mBinding.passwordView.verifyPassword(password, inputPin) { pw ->
            if (TextUtils.isEmpty(pw)) {
                ToastUtil.show(
                    AppContextProvider.getApplication(),
                    getString(GalleryStringRes.intl_inbox_check_failed)
                )
                // The clear is posted so that the text is not changed while the TextWatcher
                // callback is still running; the later empty text fires the watcher, which resets
                // the dots again.
                mBinding.etPassword.post {
                    mBinding.etPassword.setText("")
                }
                mBinding.passwordView.resetDots()
            } else {
                password = pw
                // No saved email means first-time setup, so the email step is shown instead of
                // entering the gallery.
                if (TextUtils.isEmpty(AppSpUtils.privateGalleryEmail)) {
                    hideKeyboard()
                    showEmailTitle(pw)
                } else {
                    showAdThenEnter()
                }
            }
        }
    }

    private fun showAdThenEnter() {
        // VIP users skip the ad and enter at once.
        if (PurchaseManager.isVip(false)) {
            goToPrivateGallery()
            return;
        }

        if (AdManager.isAdReady("60")) {
            // With an ad ready, navigation is left to adCallback (onClosed or onShowFailed);
            // otherwise showScene is called with no callback and navigation happens immediately.
            AdManager.showAdWithCallback("60", adCallback)
        } else {
            AdManager.showScene("60", null)
            goToPrivateGallery()
        }
    }

    private fun hideKeyboard() {
        activity?.let { activity ->
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the password field's window token, which works whichever field currently has
            // focus in the same window.
            inputMethodManager.hideSoftInputFromWindow(mBinding.etPassword.windowToken, 0)
        }
    }

    /**
     * initView runs before loadSavedPassword; this is fine because the password is only read when
     * the user types, after createView has returned.
     */
    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        mBinding = FragmentGalleryPasswordBinding.inflate(layoutInflater, parent, false)
        mBinding.run { root.setPadding(0, viewModel.pageIndex, 0, 0) }
        initView()
        loadSavedPassword()
        return mBinding.root
    }

    /**
     * The email buttons validate the format before advancing, and password_view reopens the
     * keyboard when tapped.
     */
    override fun onClick(v: View?) {
        v?.let {
            if (it.id == GalleryResourceIds.iv_back) {
                activity?.let { activity ->
                    activity.finish()
                }
            } else if (it.id == GalleryResourceIds.password_view){
                showKeyboard()
            } else if (it.id == GalleryResourceIds.tv_forgot){
                showForgotDialog()
            } else if (it.id == GalleryResourceIds.tv_save_email){
                if (!EmailValidator.isValidEmail(mBinding.etEmail.text)) {
                    ToastUtil.show(
                        AppContextProvider.getApplication(),
                        getString(GalleryStringRes.intl_inbox_login_wrong_email_format)
                    )
                } else {
                    showEmailAgainInput()
                }
            } else if (it.id == GalleryResourceIds.tv_save_email_again){
                if (!EmailValidator.isValidEmail(mBinding.etInputEmailAgain.text)) {
                    ToastUtil.show(
                        AppContextProvider.getApplication(),
                        getString(GalleryStringRes.intl_inbox_login_wrong_email_format)
                    )
                } else {
                    confirmEmail()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The keyboard is hidden when the view goes away so it does not stay open over the next
        // screen.
        hideKeyboard()
    }
}
