package com.cydelor.slideplayersdk.param

/**
 * The background music of a slide: the layer it belongs to and the audio file.
 */
class SPAudioParam {
    var showLayerId: Int = 0
    var resPath: String = ""
}
