/*
 * Marks edit parameter types and requires each to be an Android Parcelable.
 */
package com.lanrovo.videobase.param

import android.os.Parcelable

interface IEditParam : Parcelable
