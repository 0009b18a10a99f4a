/*
 * Unchecked exception carrying an integer code next to its message.
 */
package com.d4.videodownloader.service.repository.exception

class ConvertException(val code: Int, msg:String) : RuntimeException(msg)
