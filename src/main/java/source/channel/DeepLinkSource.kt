/*
 * Subclasses supply sourceName, which parseChannel stamps on every result and uses as its log tag;
 * isNewInstall compares package times so subclasses can gate first-run work.
 */
package source.channel

import android.content.Context
import android.net.Uri
import a.Loggers.debugLogger
import a.Loggers.releaseLogger
import a.isDebug
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk

/**
 * Base for sources that read the channel from a deep link's query parameters.
 */
internal abstract class DeepLinkSource {

    abstract val sourceName: String

    /**
     * Each missing parameter becomes null, while a present but empty one yields an empty string.
     * For ?channel_id=fb&group_id=7 the result is channel fb, campaign null, adgroup 7, adid null.
     */
    fun parseChannel(targetUri: Uri): ChannelAttribution {
        val adgroup = if (targetUri.queryParameterNames.contains("group_id")) {
            targetUri.getQueryParameter("group_id")
        } else null

        val adid = if (targetUri.queryParameterNames.contains("res_id")) {
            targetUri.getQueryParameter("res_id")
        } else null

        val campaign = if (targetUri.queryParameterNames.contains("campaign_id")) {
            targetUri.getQueryParameter("campaign_id")
        } else null

        val channel = if (targetUri.queryParameterNames.contains("channel_id")) {
            targetUri.getQueryParameter("channel_id")
        } else null

        val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger

        logger.log(
            sourceName,
            "channel = $channel, campaign = $campaign, appLinkCategory = $adgroup, appLinkResId = $adid"
        )

        return ChannelAttribution(channel, campaign, adgroup, adid, sourceName)
    }

    fun isNewInstall(context: Context): Boolean {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // Equal times mean the package has not been updated since it was first installed, so this
        // stays true across launches until the first update.
        return packageInfo.firstInstallTime == packageInfo.lastUpdateTime
    }

}
