package unnamed

private  val lockFailToken = bo0("LOCK_FAIL")
 val unlockFailToken = bo0("UNLOCK_FAIL")

 val lockedToken =  bo0("LOCKED")
 val unlockedToken = bo0("UNLOCKED")

 val lockedState = rn(lockedToken)
 val unlockedState = rn(unlockedToken)


/**
 * The new mutex starts unlocked unless locked is true.
 */
fun createMutex(locked: Boolean = false): j60 = k60(locked)
