/*
 * Pairs a ParseList with separate video and audio Resource lists, both empty by default. The whole
 * bundle can be passed as one Parcelable to the next sheet.
 */
package com.d4.videodownloader.sheet.bean

import android.os.Parcel
import android.os.Parcelable

class ParseListWrapper(
    val data: ParseList,
    var videoList: ArrayList<Resource> = arrayListOf(),
    var audioList: ArrayList<Resource> = arrayListOf()
) : Parcelable {
    /**
     * The lists are never null when written, so the !! after createTypedArrayList holds for
     * parcels produced by writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ParseList::class.java.classLoader)!!,
        parcel.createTypedArrayList(Resource.CREATOR)!!,
        parcel.createTypedArrayList(Resource.CREATOR)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
        parcel.writeTypedList(videoList)
        parcel.writeTypedList(audioList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParseListWrapper> {
        override fun createFromParcel(parcel: Parcel): ParseListWrapper {
            return ParseListWrapper(parcel)
        }

        override fun newArray(size: Int): Array<ParseListWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
