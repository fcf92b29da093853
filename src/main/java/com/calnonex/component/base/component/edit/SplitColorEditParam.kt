package com.calnonex.component.base.component.edit

/**
 * One split-colour edit: the filter, its strength, and the angle, colour and spread of the split.
 */
data class SplitColorEditParam(
    var path: String,
    var strength: Float,
    var scAngle: Float,
    var scColor: Float,
    var scSpread: Float
)
