/*
 * Response body of the token call; every field starts null and only the access token is readable.
 */
package com.d4.videodownloader.login

class Access() {
    private val token_type: String? = null
    private val expires_in: Double? = null
    private val access_token: String? = null

    fun getAccessToken(): String? {
        return access_token
    }
}
