/*
 * Returns the nullable result of removeSynchronizer for layerId unchanged.
 */
package com.calnonex.component.staticedit

private suspend fun TextEditInterface.fetchTriggerId(layerId: String): String? {
    return removeSynchronizer(layerId)
}
