/*
 * A SocketException subtype with no message, so any catch of SocketException or IOException also
 * catches it.
 */
package com.d4.download.exception

import java.net.SocketException

class SocketCancelException : SocketException()
