/*
 * Parsed media description: title, duration, thumbnail, an optional direct format list, optional
 * entries each with their own formats, and a live flag. It is serialised field by field as a
 * Parcelable.
 */
package com.d4.videodownloader.sheet.bean

import android.os.Parcel
import android.os.Parcelable

data class ParseList(
    val duration: Float?,
    val title: String,
    val thumbnail: String?,
    var formats: List<Resource>?,
    var entries: List<Entry>?,
    val is_live: Boolean? = null
) : Parcelable {
    /**
     * readValue/writeValue keep a null duration and a null is_live distinct from 0 and false. The
     * !! on title relies on writeToParcel always writing a non-null string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString()!!,
        parcel.readString(),
        parcel.createTypedArrayList(Resource.CREATOR),
        parcel.createTypedArrayList(Entry.CREATOR),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    /**
     * Write order here must match the constructor's read order exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(duration)
        parcel.writeString(title)
        parcel.writeString(thumbnail)
        parcel.writeTypedList(formats)
        parcel.writeTypedList(entries)
        parcel.writeValue(is_live)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParseList> {
        override fun createFromParcel(parcel: Parcel): ParseList {
            return ParseList(parcel)
        }

        override fun newArray(size: Int): Array<ParseList?> {
            return arrayOfNulls(size)
        }
    }
}
