package com.calnonex.component.base.component.music

/**
 * The background music of a work: its file, the file's extension and the template layer that
 * carries it.
 */
interface IMusicConfig {
    var filePath: String?
    var filename: String?
    var layerId: Int?
}
