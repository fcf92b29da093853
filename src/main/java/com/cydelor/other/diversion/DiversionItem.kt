package com.cydelor.other.diversion

/**
 * One partner-app promotion of the diversion config, in one language: the texts, the icon and
 * badge, the media shown ("local" for the bundled picture, or an image / mp4 url) and where the
 * button leads (the partner app's package, opened when installed, else its store link).
 */
class DiversionItem(
    val language: String? = null,
    val title: String? = null,
    val description: String? = null,
    val footer: String? = null,
    val iconUrl: String? = null,
    val badgeUrl: String? = null,
    val mediaUrl: String = "",
    val buttonText: String? = null,
    val packageName: String? = null,
    val link: String? = null
)
