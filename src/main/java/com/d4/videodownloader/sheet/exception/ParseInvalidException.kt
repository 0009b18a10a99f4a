/*
 * Parse failure whose message ParseViewModel shows to the user unchanged.
 */
package com.d4.videodownloader.sheet.exception

class ParseInvalidException(msg : String) : ParseFailedException(msg)
