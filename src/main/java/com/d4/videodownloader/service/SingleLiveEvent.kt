/*
 * LiveData that hands each new value to an observer at most once. setValue raises the pending
 * flag, and the wrapper that observe installs clears it atomically before forwarding. With several
 * observers, only the first to run gets the value, and replay on lifecycle restart is skipped.
 */
package com.d4.videodownloader.service

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set when a new value is waiting to be delivered once.
     */
    private val pending = AtomicBoolean(false)

    private fun dispatchIfPending(
        observer: Observer<in T>,
        data: T
    ) {
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(data)
        }
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        hasActiveObservers()

        super.observe(owner, Observer { t ->
            dispatchIfPending(
                observer,
                t
            )
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        // Values set while no observer is registered are dropped, not held.
        if (!hasObservers()) {
            return
        }
        pending.set(true)
        super.setValue(value)
    }
}
