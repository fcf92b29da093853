package com.cydelor.common.push.util

/**
 * A queue without duplicates, in insertion order: offering an element already queued leaves it
 * where it is. Thread-safe.
 */
class SetQueue<E> : Iterable<E> {

    private val items = LinkedHashSet<E>()

    @Synchronized
    fun offer(element: E): Boolean = items.add(element)

    /** Takes the oldest element off the queue; null when empty. */
    @Synchronized
    fun poll(): E? {
        val iterator = items.iterator()
        if (!iterator.hasNext()) return null
        val first = iterator.next()
        iterator.remove()
        return first
    }

    @Synchronized
    fun remove(element: E): Boolean = items.remove(element)

    @Synchronized
    fun isEmpty(): Boolean = items.isEmpty()

    /** Iterates over a snapshot, oldest first. */
    @Synchronized
    override fun iterator(): Iterator<E> = ArrayList(items).iterator()
}
