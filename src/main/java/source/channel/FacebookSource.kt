/*
 * Resolves a Facebook app-link attribution, either from a deferred link fetched on a fresh install
 * or from the link that opened an activity, and reports it through the block passed to init. init
 * stores the block, starts the Facebook SDK if needed, loads any cached bean and triggers the
 * deferred fetch, while checkAppLinkOnCreate handles the link on each activity creation. Every
 * path ends in notifyCallback, whose notified flag lets only the first one reach the block, while
 * later paths can still overwrite facebookBean and its cached JSON.
 */
package source.channel

import android.app.Activity
import android.app.Application
import a.Loggers.debugLogger
import a.Loggers.releaseLogger
import a.isDebug
import c.AppLinkStorage
import c.ChannelScope
import com.facebook.applinks.AppLinkData
import com.google.gson.Gson
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.storagesdk.StorageManager

internal class FacebookSource : DeepLinkSource() {

    var facebookBean: ChannelAttribution? = null

    /**
     * init must set this before any path reaches notifyCallback, or reading it throws.
     */
    lateinit var block: (ChannelAttribution?) -> Unit

    override val sourceName get() = "FacebookSource"

    var notified: Boolean = false

    fun init(block: (ChannelAttribution?) -> Unit, application: Application) {
        val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger
        logger.log(sourceName, "init")

        this.block = block

        val application = ChannelScope.application
        // When disabled or without an application, the block is called at once with the current
        // facebookBean, and no cache or fetch is used.
        if (application == null || TrafficSourceSdk.instance.setting.enableFacebook.not()) {
            notifyCallback()
            return
        }

        val isInitialized = com.facebook.FacebookSdk.isInitialized()
        if (isInitialized.not()) {
            com.facebook.FacebookSdk.sdkInitialize(application)
            com.facebook.FacebookSdk.setAutoInitEnabled(true)
            com.facebook.FacebookSdk.fullyInitialize()
        }

        val store = StorageManager.store
        val channelString = store.getString(sourceName, "")
        logger.log(sourceName, "cache channelString :$channelString")

        // A cached bean is loaded without notifying; the block still waits for the deferred fetch
        // or checkAppLinkOnCreate.
        if (channelString.isNullOrEmpty().not()) {
            try {
                facebookBean = Gson().fromJson(channelString, ChannelAttribution::class.java)
            } catch (e: Exception) {
                (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).error(
                    sourceName,
                    "fromJson :$e"
                )
            }
        }


        val hasFetch = StorageManager.store.getBoolean("hasFetch", false)
        // The deferred fetch runs only on a not-yet-updated first install and only while hasFetch
        // is unset; onDeferredLinkFetched writes that flag before anything else.
        if (isNewInstall(application) && (hasFetch.not())) {
            //retrieve the deferred deep link
            AppLinkData.fetchDeferredAppLinkData(application) {
                onDeferredLinkFetched(application, it)
            }
        }
    }

    private fun onDeferredLinkFetched(application: Application, appLinkData: AppLinkData?) {
        AppLinkStorage.writeValue(application, "hasFetch", true)

        if (appLinkData == null || appLinkData.targetUri == null) {
            (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).log(
                sourceName,
                "fetchDeferredAppLinkData no linkdata"
            )
            notifyCallback()
            return
        }
        // A deferred link is kept whatever its channel, unlike the one checked in
        // checkAppLinkOnCreate.
        appLinkData.targetUri?.let {
            facebookBean = parseChannel(it)
            AppLinkStorage.writeValue(application, sourceName, Gson().toJson(facebookBean))
            notifyCallback()
        }
    }

    fun isBeanMissing(): Boolean = facebookBean == null

    fun checkAppLinkOnCreate(activity: Activity) {
        val flag = AppLinkStorage.readFlag(activity)
        val targetUri = activity.intent.data
        (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).log(
            sourceName,
            "onCreate targetUri = $targetUri activity = ${activity.componentName}"
        )
        //on a fresh install, wait until the flag is set
        if (isNewInstall(activity) && flag.not()) {
            return
        }
        val appLinkEvent: AppLinkData? = AppLinkData.createFromActivity(activity)

        (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).log(
            sourceName,
            "onCreate appLinkData = $appLinkEvent"
        )
        if (appLinkEvent == null || appLinkEvent.targetUri == null) {
            //no attribution
            notifyCallback()
            return
        }
        facebookBean = parseChannel(appLinkEvent.targetUri!!)
        // Only a link whose channel_id is exactly fb is kept; for ?channel_id=fb&campaign_id=12
        // the bean gets channel fb and campaign 12, and it is cached under sourceName.
        if (facebookBean!!.channel != "fb") {
            //not specified channel
            facebookBean = null
            notifyCallback()
            return
        }
        AppLinkStorage.writeValue(activity, sourceName, Gson().toJson(facebookBean))
        notifyCallback()
    }

    fun notifyCallback() {
        // Later calls return here, so a bean set after the first notification is seen only through
        // facebookBean and the cache.
        if (notified) return
        (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).log(
            sourceName,
            "response facebookBean = $facebookBean"
        )
        notified = true
        block(facebookBean)
    }

}
