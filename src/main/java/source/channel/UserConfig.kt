package source.channel

import channel.SourceProvider

/**
 * A way of working out the user's channel from the attribution sources.
 */
internal interface UserConfig : SourceProvider
