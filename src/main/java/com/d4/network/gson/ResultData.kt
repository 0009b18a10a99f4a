/*
 * Carries a result code, a message and a typed object, with value equality and hashing over all
 * three.
 */
package com.d4.network.gson

class ResultData<K>(
  private var code: Int?,
  private var message: String?,
  private var obj: K
) {

  fun getCode(): Int? {
    return code
  }

  fun getMessage(): String? {
    return message
  }

  fun getObj(): K {
    return obj
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ResultData<*>) return false

    if (code != other.code) return false
    if (message != other.message) return false
    if (obj != other.obj) return false

    return true
  }

  override fun hashCode(): Int {
    // code, message and obj may be null; hashCode on a null value gives 0, which keeps the hash
    // consistent with equals.
    var result = code.hashCode()
    result = 31 * result + message.hashCode()
    result = 31 * result + obj.hashCode()
    return result
  }

  override fun toString(): String {
    return "ResultData(code=$code, message=$message, obj=$obj)"
  }
}
