/*
 * Provides string-keyed LiveData channels that are created on first use. Non-sticky keys map to
 * SingleLiveEvent and sticky keys map to plain MutableLiveData, which gives its latest value to
 * each newly active observer. One key can name two independent channels, so posters and observers
 * must pass the same isSticky. Nothing checks that they also agree on T.
 */
package com.garlator.lib_base.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.ConcurrentHashMap

object LiveEventBus {
    
    private val eventMap = ConcurrentHashMap<String, SingleLiveEvent<Any>>()
    private val stickyEventMap = ConcurrentHashMap<String, MutableLiveData<Any>>()
    
    private fun <T> getChannel(key: String, isSticky: Boolean = false): MutableLiveData<T> {
        return if (isSticky) {
            @Suppress("UNCHECKED_CAST")
            stickyEventMap.getOrPut(key) { MutableLiveData<Any>() } as MutableLiveData<T>
        } else {
            @Suppress("UNCHECKED_CAST")
            eventMap.getOrPut(key) { SingleLiveEvent() } as MutableLiveData<T>
        }
    }
    
    /**
     * postValue works from any thread and delivers on the main thread. If several posts arrive
     * before it runs, only the last value is kept.
     */
    fun <T> post(key: String, value: T? = null, isSticky: Boolean = false) {
        val channel = getChannel<T?>(key, isSticky)
        channel.postValue(value)
    }
    
    fun <T> postOnMain(key: String, value: T? = null, isSticky: Boolean = false) {
        val channel = getChannel<T?>(key, isSticky)
        // Setting value directly delivers synchronously, and LiveData throws unless this is called
        // on the main thread.
        channel.value = value
    }
    
    /**
     * The channel is still created even when the value is then dropped for lack of active
     * observers.
     */
    fun <T> postIfActive(key: String, value: T? = null, isSticky: Boolean = false) {
        val channel = getChannel<T?>(key, isSticky)
        if (channel.hasActiveObservers()) {
            channel.postValue(value)
        }
    }
    
    fun <T> observe(
        owner: LifecycleOwner,
        key: String,
        isSticky: Boolean = false,
        observer: (T) -> Unit
    ) {
        val channel = getChannel<T>(key, isSticky)
        channel.observe(owner, Observer { value ->
            observer(value)
        })
    }
    
    fun <T> observeNonNull(
        owner: LifecycleOwner,
        key: String,
        isSticky: Boolean = false,
        observer: (T) -> Unit
    ) {
        // Values posted as null, which is post's default, are skipped.
        observe<T?>(owner, key, isSticky) { value ->
            value?.let { observer(it) }
        }
    }
    
    /**
     * Observers attached to a removed channel stay on that old instance, while later posts under
     * the key go to a newly created channel.
     */
    fun remove(key: String) {
        eventMap.remove(key)
        stickyEventMap.remove(key)
    }
    
    fun removeStickyEvent(key: String) {
        stickyEventMap.remove(key)
    }
    
    fun clear() {
        eventMap.clear()
        stickyEventMap.clear()
    }
    
    fun clearStickyEvents() {
        stickyEventMap.clear()
    }
    
    fun size(): Int {
        // A key present in both maps is counted twice.
        return eventMap.size + stickyEventMap.size
    }
    
    fun contains(key: String): Boolean {
        return eventMap.containsKey(key) || stickyEventMap.containsKey(key)
    }
}
