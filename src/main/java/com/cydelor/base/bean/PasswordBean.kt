package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

/** The private gallery's password answer: the mail address it was sent to. */
data class PasswordBean(var email: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PasswordBean> {
        override fun createFromParcel(parcel: Parcel): PasswordBean = PasswordBean(parcel.readString())

        override fun newArray(size: Int): Array<PasswordBean?> = arrayOfNulls(size)
    }
}
