/*
 * Describes one downloadable media format (codecs, bitrate, size, height, URL, headers) and makes
 * it sortable and parcelable. compareTo orders by type first, then by a fixed extension rank, or
 * by a fixed video-codec rank when extensions match; unknown values rank last. The Parcel
 * constructor and writeToParcel must keep the same field order, because a Parcel is read back by
 * position.
 */
package com.d4.videodownloader.sheet.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

class Resource(
    var abr: Float?,
    val acodec: String?,
    var ext: String?,
    val filesize: Double?,
    private val have_watermarked: Boolean?,
    val height: Int?,
    val url: String,
    val vcodec: String?,
    val http_headers: HttpHeaders?,
    val format_id: String?,
    @Expose(deserialize = false, serialize = false)
    var type: Int,
) : Comparable<Resource>, Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them; nullable boxed values go through
     * readValue, and url is forced non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readParcelable(HttpHeaders::class.java.classLoader),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun compareTo(other: Resource): Int {
        if (type != other.type) {
            return type - other.type
        }
        // The == check calls equals, so two null extensions also count as equal and fall through
        // to the codec rank. Example: mp4 against webm gives 0 - 1 = -1, so mp4 sorts first. Two
        // different unranked extensions both give Int.MAX_VALUE and compare as 0.
        if (ext == other.ext)
            return getVcodecRank() - other.getVcodecRank()
        else
            return getExtRank() - other.getExtRank()
    }

    /**
     * Keeps the text before the first dot, so avc1.64001F becomes avc1; a codec without a dot is
     * returned unchanged.
     */
    fun stripSuffix(codec: String): String {
        val index = codec.indexOf('.')
        return if (index > -1) codec.substring(0, index) else codec
    }

    fun getExtRank(): Int {
        if (ext == null) return Int.MAX_VALUE

        arrayOf("mp4", "webm").forEachIndexed { index, candidate ->
            if (ext!!.equals(candidate)) {
                return index
            }
        }

        return Int.MAX_VALUE
    }

    fun getVcodecRank(): Int {
        if (vcodec == null) return Int.MAX_VALUE

        // The array index is the rank, and the profile suffix is stripped first, so avc1.4d401e
        // ranks 0 and vp9 ranks 1.
        arrayOf("avc1", "vp9", "av01", "h264", "h265", "hev1").forEachIndexed { index, candidate ->
            if (candidate.equals(stripSuffix(vcodec!!))) {
                return index
            }
        }

        return Int.MAX_VALUE
    }

    override fun toString(): String {
        // Leaves out headers, format id, type and the watermark flag.
        return """
        Resource(acodec=$acodec, abr=$abr, ext=$ext, filesize=$filesize, vcodec=$vcodec, height=$height, url='$url')
        """.trimIndent()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(abr)
        parcel.writeString(acodec)
        parcel.writeString(ext)
        parcel.writeValue(filesize)
        parcel.writeValue(have_watermarked)
        parcel.writeValue(height)
        parcel.writeString(url)
        parcel.writeString(vcodec)
        parcel.writeParcelable(http_headers, flags)
        parcel.writeString(format_id)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcel machinery finds it as the class's creator field.
     */
    companion object CREATOR : Parcelable.Creator<Resource> {
        override fun createFromParcel(parcel: Parcel): Resource {
            return Resource(parcel)
        }

        override fun newArray(size: Int): Array<Resource?> {
            return arrayOfNulls(size)
        }
    }

}
