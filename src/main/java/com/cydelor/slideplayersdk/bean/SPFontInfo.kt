package com.cydelor.slideplayersdk.bean

/**
 * A font the slide engine draws AE texts with: its index in the template, name and file.
 */
class SPFontInfo {
    var fontIndex: Int = 0
    var fontName: String? = null
    var fontPath: String? = null
}
