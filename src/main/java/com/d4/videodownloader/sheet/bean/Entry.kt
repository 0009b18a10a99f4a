/*
 * Parcelable holder for one entry's list of formats, so entries can travel inside a ParseList
 * between fragments.
 */
package com.d4.videodownloader.sheet.bean

import android.os.Parcel
import android.os.Parcelable

class Entry(
    val formats: List<Resource>?
) : Parcelable {
    /**
     * A null list written by writeTypedList reads back as null, so formats round-trips its
     * nullability.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Resource.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(formats)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Entry> {
        override fun createFromParcel(parcel: Parcel): Entry {
            return Entry(parcel)
        }

        override fun newArray(size: Int): Array<Entry?> {
            return arrayOfNulls(size)
        }
    }
}
