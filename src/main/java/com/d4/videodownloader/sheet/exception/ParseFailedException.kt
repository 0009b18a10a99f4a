/*
 * Base unchecked error for parse failures; ParseViewModel may show its message.
 */
package com.d4.videodownloader.sheet.exception

open class ParseFailedException(msg : String) : RuntimeException(msg) {

}
