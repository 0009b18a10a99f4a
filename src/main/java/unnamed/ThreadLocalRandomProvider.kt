package unnamed

import java.util.Random

/**
 * A [PlatformRandom] that hands each thread its own [Random] instance.
 */
class ThreadLocalRandomProvider : PlatformRandom() {

    @JvmField
    val randomStorage = RandomThreadLocal()

    /**
     * Each calling thread gets its own Random, unshared with others.
     */
    override fun getImpl(): Random {
        return randomStorage.get()
    }
}
