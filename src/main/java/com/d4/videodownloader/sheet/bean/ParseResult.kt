/*
 * Response shape holding a status code and message, with optional parsed data, error text and
 * type.
 */
package com.d4.videodownloader.sheet.bean

data class ParseResult(
    val code: Int,
    val message: String,
    val data: ParseList? = null,
    val error: String? = null,
    val type: String? = null
)
