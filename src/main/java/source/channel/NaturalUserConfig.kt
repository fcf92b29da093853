/*
 * Combines four attribution sources into one ChannelAttribution and tells listeners once all of
 * them have settled. initSources starts each source with a callback that re-runs notifyIfReady.
 * The first call that finds every source settled marks the state prepared, reports the merged
 * result to queued listeners and launches notifyCaller. After that, addListener answers at once,
 * and bean recomputes the merge from the sources' current values on each read.
 */
package source.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import c.ChannelScope
import com.lanrovo.trafficsource.AttributionListener
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import a.Loggers.debugLogger
import a.Loggers.releaseLogger
import a.isDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NaturalUserConfig : UserConfig {

    private val facebookSource = FacebookSource()

    private val googleAdsSource = GoogleAdsSource()

    private val adjustSource = AdjustSource()

    private val socialMediaSource = SocialMediaSource()

    /**
     * Starts at 0x01 and is set to 0x03 once every source has settled, which is what isPrepared
     * tests; nothing sets it back.
     */
    private var state = 0x01

    private val listeners = mutableSetOf<AttributionListener>()

    override val bean: ChannelAttribution? get() = cacheBean()

    /**
     * Before preparation a listener is queued and called once from notifyIfReady; after it, the
     * listener gets a freshly computed result immediately. The set keeps a listener that is
     * already queued only once.
     */
    override fun addListener(listener: AttributionListener) {
        if (isPrepared()) {
            listener.onAttribution(cacheBean())
        } else {
            listeners.add(listener)
        }
    }

    override fun checkDeepLink(activity: Activity) {
        facebookSource.checkAppLinkOnCreate(activity)
    }

    /*Init all sources*/
    override fun initSources(context: Application) {
        // Each source's init reads ChannelScope.application, so they run inside this block; a
        // callback can fire during init itself, as AdjustSource does for a cached or Organic
        // result.
        ChannelScope(context).use {
            adjustSource.init({
                val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger
                logger.log("NaturalUserConfig", "adjustReady = $it")
                notifyIfReady()
            }, context)
            facebookSource.init({
                val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger
                logger.log("NaturalUserConfig", "facebookReady = $it")
                notifyIfReady()
            }, context)
            googleAdsSource.init({
                val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger
                logger.log("NaturalUserConfig", "googleReady = $it")
                notifyIfReady()
            }, context)
            socialMediaSource.init({
                val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger
                logger.log("NaturalUserConfig", "socialMediaSourceReady = $it")
                notifyIfReady()
            }, context)
        }
    }

    override fun registerPrefListener(context: Context) {
        googleAdsSource.registerPrefListener(context)
    }

    private fun cacheBean(): ChannelAttribution? {
        val bean = analysisChannel()

        (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).log(
            "NaturalUserConfig",
            "cacheBean bean = $bean"
        )

        return bean
    }

    fun isPrepared(): Boolean = state == 0x03

    /**
     * Synchronized on this instance so that two source callbacks cannot both pass the readiness
     * check and notify twice.
     */
    @Synchronized
    private fun notifyIfReady() {
        if (isPrepared()) return

        val logger = if (TrafficSourceSdk.instance.setting.debug) debugLogger else releaseLogger

        logger.log("NaturalUserConfig", "isChannelDataPrepared default adjustSource = ${adjustSource.hasAttribution()}")
        logger.log("NaturalUserConfig", "isChannelDataPrepared default facebookSource = ${facebookSource.notified}")
        logger.log("NaturalUserConfig", "isChannelDataPrepared default googleAdsSource = ${googleAdsSource.ready}")
        logger.log("NaturalUserConfig", "isChannelDataPrepared default socialMediaSource = ${socialMediaSource.hasAttribution()}")

        // Adjust counts as settled once it holds any attribution, and Facebook once its one-shot
        // notify has run, whatever its bean.
        if (adjustSource.hasAttribution() && facebookSource.notified && googleAdsSource.ready && socialMediaSource.hasAttribution()) {
            val attr = analysisChannel()
            logger.log("NaturalUserConfig", "onComplete = $attr")
            state = 0x03
            // notifyCaller runs on an IO coroutine and does not hold up the listeners, which run
            // on the current thread and are then dropped.
            CoroutineScope(Dispatchers.IO).launch {
                notifyCaller(attr)
            }
            listeners.forEach {
                it.onAttribution(attr)
            }
            listeners.clear()
        }
    }

    /*analysis the channel; a later non-organic source overrides an earlier one*/
    fun analysisChannel(): ChannelAttribution? {
        val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger

        // The Adjust value is the base even when it is null or Organic, and each later source that
        // qualifies replaces it. Example: Adjust Organic, a Facebook bean with channel fb and the
        // other two organic gives the Facebook bean; if the social source is also non-organic, it
        // wins.
        var bean = adjustSource.attribution
        if (adjustSource.isOrganic().not()) {
            logger.log("NaturalUserConfig", "analysisChannel = adjustSource")
            bean = adjustSource.attribution
        }

        // Facebook wins on presence alone, not on its channel; checkAppLinkOnCreate clears beans
        // whose channel is not fb.
        if (facebookSource.isBeanMissing().not()) {
            logger.log("NaturalUserConfig", "analysisChannel = facebookSource")
            bean = facebookSource.facebookBean
        }

        if (googleAdsSource.isOrganic().not()) {
            logger.log("NaturalUserConfig", "analysisChannel = googleAdsSource")
            bean = googleAdsSource.attribution
        }

        if (socialMediaSource.isOrganic().not()) {
            logger.log("NaturalUserConfig", "analysisChannel = socialMediaSource")
            bean = socialMediaSource.attribution
        }

        return bean
    }
}
