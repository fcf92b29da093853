/*
 * Works out a social-media attribution by asking NetworkClient about this app's package name. The
 * answer comes back through NetWorkResultCallback, and init returns before it arrives. Each
 * outcome sets attribution and then calls block with it. A record becomes a ChannelAttribution of
 * the server's channel id and KOL name. No record, or a failed request, becomes an "Organic" one.
 * Until the answer comes, attribution is null, so hasAttribution is false while isOrganic is
 * already true.
 */
package source.channel

import android.app.Application
import a.Loggers.debugLogger
import a.Loggers.releaseLogger
import a.isDebug
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.lanrovo.trafficsource.net.NetWorkResultCallback
import com.lanrovo.trafficsource.net.NetworkClient
import com.lanrovo.trafficsource.net.SocialMediaInfo

/**
 * Social-media (KOL link) attribution: the server's installCall record for this package. No
 * record, or a failed request, counts as organic.
 */
internal class SocialMediaSource {

    private val sourceName = "SocialMediaSource"

    var attribution: ChannelAttribution? = null

    fun init(block: (ChannelAttribution?) -> Unit, application: Application) {
        NetworkClient.getInstance().requestSocialMediaInfo(application.packageName,
            object : NetWorkResultCallback<SocialMediaInfo>() {
                override fun onSuccess(response: SocialMediaInfo) {
                    // With a record, the channel is the server's channelId and kolName fills the
                    // third argument. In every case the source name is the last argument.
                    attribution = if (response.hasRecord) {
                        ChannelAttribution(response.channelId, null, response.kolName, null, sourceName)
                    } else {
                        ChannelAttribution("Organic", null, null, null, sourceName)
                    }
                    block(attribution)
                }

                override fun onFail(errorCode: Int, errorMessage: String?, throwable: Throwable?) {
                    (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).log(
                        sourceName, "installCall failed: $errorCode $errorMessage"
                    )
                    // A failure still sets a non-null attribution, so after any answer
                    // hasAttribution turns true and the user counts as organic.
                    attribution = ChannelAttribution("Organic", null, null, null, sourceName)
                    block(attribution)
                }
            })
    }

    fun hasAttribution(): Boolean = attribution != null

    /**
     * Either null or the channel "Organic" counts as organic.
     */
    fun isOrganic(): Boolean = attribution == null || attribution?.channel == "Organic"
}
