package a

import com.lanrovo.trafficsource.TrafficSourceSdk

/** `TrafficSourceSdk.isDebug()`: the debug flag of the setting handed to TrafficSourceSdk.init. */
fun TrafficSourceSdk.Companion.isDebug(): Boolean = instance.setting.debug
