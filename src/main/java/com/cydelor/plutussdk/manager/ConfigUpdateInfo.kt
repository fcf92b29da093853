/*
 * Carries one configuration change as two flags plus lists the caller fills. The slots and appIds
 * lists are read only when isSlotUpdate is set.
 */
package com.cydelor.plutussdk.manager

import com.cydelor.plutussdk.config.AdAppIdBean
import com.cydelor.plutussdk.config.AdSceneBean
import com.cydelor.plutussdk.config.AdSlotBean

class ConfigUpdateInfo(val isSceneUpdate: Boolean, val isSlotUpdate: Boolean) {
    val scenes = ArrayList<AdSceneBean>()
    val slots = ArrayList<AdSlotBean>()
    val appIds = ArrayList<AdAppIdBean>()

}
