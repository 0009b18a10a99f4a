/*
 * Parse failure that ParseViewModel replaces with a generic analysis-failed message.
 */
package com.d4.videodownloader.sheet.exception

class ParseOthersException(msg : String) : ParseFailedException(msg)
