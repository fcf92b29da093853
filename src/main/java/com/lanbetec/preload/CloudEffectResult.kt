/*
 * Outcome of one cloud filter run: the image path plus an optional error code.
 */
package com.lanbetec.preload

import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode

data class CloudEffectResult(val effectPath: String? = null, var errorCode: CloudErrorCode? = null)
