/*
 * Common Parcelable supertype that lets the config classes be handled as one type.
 */
package com.lanrovo.videobase.bean

import android.os.Parcelable

interface IEditorConfig : Parcelable
