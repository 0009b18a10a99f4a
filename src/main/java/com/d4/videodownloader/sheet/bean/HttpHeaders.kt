/*
 * Request headers for a parsed resource. Gson fills them from JSON keys with hyphens via
 * SerializedName. They are carried as a Parcelable and turned into a map only of the headers that
 * are present.
 */
package com.d4.videodownloader.sheet.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HttpHeaders(
    val Accept: String?,
    @SerializedName("Accept-Language") val AcceptLanguage: String?,
    @SerializedName("Sec-Fetch-Mode") val SecFetchMode: String?,
    @SerializedName("User-Agent") val UserAgent: String?,
    val Referer: String?
) : Parcelable {
    /**
     * Reads the five strings in the same order writeToParcel writes them; any other order would
     * swap values between fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Adds a header only when its field is non-null, using the wire names as keys. For example,
     * with only UserAgent set, the map holds one entry under "User-Agent". When all five are null
     * it returns null instead of an empty map.
     */
    fun toHeaderMap(): HashMap<String, String>? {
        val headers = HashMap<String, String>()
        if (Accept != null) {
            headers["Accept"] = Accept
        }
        if (AcceptLanguage != null) {
            headers["Accept-Language"] = AcceptLanguage
        }
        if (SecFetchMode != null) {
            headers["Sec-Fetch-Mode"] = SecFetchMode
        }
        if (UserAgent != null) {
            headers["User-Agent"] = UserAgent
        }
        if (Referer != null) {
            headers["Referer"] = Referer
        }
        return if (headers.isEmpty()) null else headers
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Accept)
        parcel.writeString(AcceptLanguage)
        parcel.writeString(SecFetchMode)
        parcel.writeString(UserAgent)
        parcel.writeString(Referer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HttpHeaders> {
        override fun createFromParcel(parcel: Parcel): HttpHeaders {
            return HttpHeaders(parcel)
        }

        override fun newArray(size: Int): Array<HttpHeaders?> {
            return arrayOfNulls(size)
        }
    }
}
