package util.collections

import java.util.Collections
import java.util.RandomAccess

fun <T> List<T>.sortList(comparator : Comparator<in T>) {
    // Collections.sort needs a mutable list at runtime. Empty and single-element lists skip it, so
    // read-only ones of that size never throw.
    if (this.size > 1) Collections.sort(this, comparator)
}

/**
 * Removes all elements from this MutableIterable that match the given [predicate].
 * @param shouldBeRemoved specifies the expected value of the predicate to be removed.
 * @return `true` if any elements were removed.
 */
private fun <T> MutableIterable<T>.removeMatching(predicate: (T) -> Boolean, shouldBeRemoved: Boolean): Boolean {
    var result = false
    val iterator = iterator()
    while (iterator.hasNext()) {
        if (predicate(iterator.next()) == shouldBeRemoved) {
            iterator.remove()
            result = true
        }
    }
    return result
}

/**
 * Removes all elements from this list that match the given [predicate].
 * @return `true` if any elements were removed from this list, `false` if this list was not modified.
 */
public fun <T> MutableList<T>.removeWhere(predicate: (T) -> Boolean): Boolean =
    removeWhereImpl(predicate, true)

/**
 * Removes all elements from this list that match the given [predicate].
 * @param shouldBeRemoved specifies the expected returning value of the predicate to remove the element.
 * @return `true` if any elements were removed from this list, `false` if this list was not modified.
 */
private fun <T> MutableList<T>.removeWhereImpl(predicate: (T) -> Boolean, shouldBeRemoved: Boolean): Boolean {
    // Lists without fast indexed access use the iterator, avoiding repeated linear index lookups.
    if (this !is RandomAccess) {
        return removeMatching(predicate, shouldBeRemoved)
    } else {
        // Kept elements are compacted forward. For example, removing evens from [1,2,3,4] writes 1
        // and 3 to indexes 0 and 1, leaving writeIndex 2.
        var writeIndex = 0
        for (readIndex in 0..lastIndex) {
            val element = this[readIndex]
            // The predicate runs exactly once per element, in order.
            if (predicate(element) != shouldBeRemoved) {
                if (writeIndex != readIndex)
                    this[writeIndex] = element
                writeIndex++
            }
        }
        if (writeIndex < size) {
            // Removing from the end shifts no remaining elements.
            for (removeIndex in lastIndex downTo writeIndex)
                removeAt(removeIndex)
            return true
        }
        return false
    }
}
