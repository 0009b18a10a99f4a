/*
 * Parse failure whose message ParseViewModel shows to the user as given.
 */
package com.d4.videodownloader.sheet.exception

class ParseUnavailableException(msg : String) : ParseFailedException(msg)
