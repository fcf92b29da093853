/*
 * Narrows the base parameters to the single video-segment output path.
 */
package com.calnonex.component.base.component.edit.param

interface IVideoSegmentEditParam : IBaseEditParam {
    override var videoSegmentP2_1Path: String
}
