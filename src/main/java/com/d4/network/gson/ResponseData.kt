/*
 * Holds a response body whose result code may arrive as code or status and whose text may arrive
 * as msg or message, and reads whichever one is present. Example: a null code with status 200
 * makes getCode 200 and isSuccess true, and an empty msg with message "ok" makes getMessage "ok".
 */
package com.d4.network.gson

class ResponseData {
  private var code: Int? = null
  private var status: Int? = null
  private var msg: String? = null
  private var message: String? = null
  private var data: Any? = null

  fun getCode(): Int {
    return code ?: status ?: -1
  }

  fun getData(): Any? {
    return data
  }

  fun getMessage(): String {
    return (msg?.ifEmpty { null } ?: message) ?: ""
  }

  fun isSuccess(): Boolean {
    return code == 200 || status == 200
  }

}
