/*
 * A Parcelable set of network settings: three timeouts, a host and two boolean switches.
 */
package com.calnonex.component.base.component.res

import android.os.Parcelable

interface IResConfig :Parcelable{
    var readTimeout:Long
    var connectTimeout:Long
    var writeTimeout:Long
    var host:String
    var ifTran:Boolean
    var ifCdn:Boolean
}
