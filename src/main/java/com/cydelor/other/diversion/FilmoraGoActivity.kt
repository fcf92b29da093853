/*
 * Opens a screen for one DiversionItem taken from a stored config, or from a config bundled in
 * assets when none is stored. onCreate starts a main-thread coroutine that resolves the item on
 * the IO dispatcher while it inflates the data-binding layout, then waits for the result and
 * either binds it or shows a network error toast and finishes. The companion's static helpers pass
 * an item to the custom views along with the lifecycle owner of the binding that contains them.
 * onDestroy cancels the scope, which stops any pending work.
 */
package com.cydelor.other.diversion

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.CountryStore
import com.cydelor.base.billing.Starter
import com.cydelor.common.utils.JsonParser
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.other.R
import com.cydelor.other.databinding.ActivityDiversionBinding
import com.calnonex.component.base.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Route(path = "/other/filmorago")
class FilmoraGoActivity : BaseEditActivity(), Starter {

    private lateinit var binding: ActivityDiversionBinding

    private val scope = MainScope()

    override fun getTag(): String {
        return "/other/filmorago"
    }

    /**
     * The animation call comes after super.finish so it replaces the default exit transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scope.launch {
            // Started before inflation so reading and parsing the config overlaps with view setup.
            val diversionItem = async(Dispatchers.IO) {
                resolveDiversionItem()
            }

            binding = DataBindingUtil.setContentView(this@FilmoraGoActivity, R.layout.activity_diversion)
            binding.lifecycleOwner = this@FilmoraGoActivity
            // When hasNotchInOppo is true the divider takes the status bar height; otherwise it is
            // removed from the layout.
            if (hasNotchInOppo()) {
                binding.divider.layoutParams.height = getStatusBarHeightNotch()
            } else {
                binding.divider.visibility = View.GONE
            }

            // await suspends without blocking the main thread; cancelling the scope in onDestroy
            // stops the coroutine here.
            val bean = diversionItem.await()
            LogUtil.log("FilmoraGoActivity", "Diversion load done. ${bean != null}")
            if (bean == null) {
                ToastUtil.show(this@FilmoraGoActivity, R.string.network_error)
                finish()
                return@launch
            }

            binding.setViewModel(bean)
            binding.iconImage.setOnClickListener {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * The stored config wins; blank or null falls back to filmora/config.json, and null is
     * returned when neither has text. From the asset config the first list entry is returned
     * without language matching. From the stored config, the first entry whose language equals the
     * current language ignoring case is chosen, else the first "en" entry, else null. E.g.
     * language "FR" matches an entry "fr"; with only "de" and "en" entries, "en" is returned.
     */
    private fun resolveDiversionItem(): DiversionItem? {
        // Get the locally stored config.
        var configStr: String? = AppSpUtils.getDiversionConfig()
        // Use the default network configuration pulled from the assets directory.
        var useDefaultConfig = false
        if (configStr == null || configStr.isEmpty()) {
            configStr = FileUtils.readAssetFile(this, "filmora/config.json")
            useDefaultConfig = true
        }
        LogUtil.log("FilmoraGoActivity", "Diversion config : $configStr")

        if (configStr == null || configStr.isEmpty()) {
            return null
        }

        // A null parse result flows through the safe calls below and ends as a null item.
        val diversionConfig = JsonParser.fromJson(configStr, DiversionConfig::class.java)

        // Default config from assets directory.
        if (useDefaultConfig) {
            return diversionConfig?.data
                ?.list
                ?.firstOrNull()
        }

        // Config from local storage.
        var diversionItem: DiversionItem?

        // Get current language.
        val language = CountryStore.getLanguage()
        LogUtil.log("FilmoraGoActivity", "Language now : $language")

        // Match current language.
        diversionConfig?.data
            ?.list
            ?.filter {
                it.language.equals(language, true)
            }
            ?.firstOrNull()
            .also {
                diversionItem = it
                if (diversionItem != null) {
                    return diversionItem
                }
            }

        // Pick English language.
        diversionConfig?.data
            ?.list
            ?.filter {
                it.language.equals("en", true)
            }
            ?.firstOrNull()
            .also {
                diversionItem = it
            }
        return diversionItem
    }

    companion object {

        @JvmStatic
        fun bindButton(view: DiversionButton, item: DiversionItem?) {
            LogUtil.log("FilmoraGoActivity", "Button diversion bind. ${item != null}")
            // A null item leaves the view untouched.
            item ?: return

            // findBinding searches up from view to its layout root; with no binding the owner is
            // null and no lifecycle observer is registered.
            val binding = DataBindingUtil.findBinding<ViewDataBinding>(view)
            view.bind(binding?.lifecycleOwner, item)
        }

        @JvmStatic
        fun bindMediaView(view: DiversionMedia, item: DiversionItem?) {
            LogUtil.log("FilmoraGoActivity", "Media diversion bind. ${item != null}")
            item ?: return

            val binding = DataBindingUtil.findBinding<ViewDataBinding>(view)
            view.bindMedia(binding?.lifecycleOwner, item)
        }

        @JvmStatic
        fun bindIcon(view: ImageView, url: String?) {
            LogUtil.log("FilmoraGoActivity", "Diversion icon : $url")
            url ?: return

            // "local" selects a bundled icon instead of a Glide load.
            if ("local" == url) {
                view.setImageResource(R.drawable.diversion_icon_local)
            } else {
                Glide.with(view.context)
                    .load(url)
                    .into(view)
            }
        }
    }
}
