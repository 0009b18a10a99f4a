/*
 * Unchecked exception whose fixed message copies the text of the ENOSPC full-device error.
 */
package com.d4.download.exception

class StoreNotEnoughException: RuntimeException("ENOSPC (No space left on device)")
