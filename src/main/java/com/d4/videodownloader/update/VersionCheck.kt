/*
 * Holds a version-check response parsed by Gson. Every field defaults to null, so absent keys stay
 * null, and two keys containing spaces are mapped with SerializedName.
 */
package com.d4.videodownloader.update

import com.google.gson.annotations.SerializedName

data class VersionCheck(
    val NeedUpdate: Int? = null,

    val DownloadURL: String? = null,

    val CDNURL: String? = null,

    @SerializedName("Release Date")
    val ReleaseDate: String? = null,

    val FileSize: String? = null,

    val MD5: String? = null,

    val LanchApplication: String? = null,

    val Version: String? = null,

    @SerializedName("What's News")
    val WhatsNews: String? = null,

    val upgrade_type: Int? = null
)
