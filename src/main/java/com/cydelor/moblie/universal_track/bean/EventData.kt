/*
 * Carries one tracking event, made of an Int type, a Bundle of parameters and a key, across
 * processes as a Parcelable. Writing and reading both use the order type, then Bundle, then key.
 * The class is open, so subclasses are parcelled by these same methods.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

open class EventData() : Parcelable {
    var dataType: Int? = null
    var eventData: Bundle? = null
    var eventKey: String? = null

    constructor(parcel: Parcel) : this() {
        // dataType goes through writeValue and readValue so a null Int survives the round trip.
        // The safe cast gives null if the stored value is not an Int.
        dataType = parcel.readValue(Int::class.java.classLoader) as? Int
        eventData = parcel.readBundle(Bundle::class.java.classLoader)
        eventKey = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * With no type set, this starts "dataType : null,", and each Bundle entry is appended as " key
     * : value,".
     */
    override fun toString(): String {
        val content = StringBuilder()
        content.append("dataType : ").append(dataType.toString()).append(",")
            .append(" eventKey : ").append(eventKey).append(",")
        if(eventData != null){
            for(key:String in eventData!!.keySet()) {
                content.append(" ").append(key).append (" : ")
                    .append(eventData!!.get(key))
                    .append(",")
            }
        }
        return content.toString()
    }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order must match the Parcel constructor: value, then Bundle, then string.
        parcel.writeValue(dataType)
        parcel.writeBundle(eventData)
        parcel.writeString(eventKey)
    }

    companion object CREATOR : Parcelable.Creator<EventData> {
        override  fun createFromParcel(parcel: Parcel): EventData {
            return EventData(parcel)
        }

        override  fun newArray(size: Int): Array<EventData?> {
            return arrayOfNulls(size)
        }
    }
}
