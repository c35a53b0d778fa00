package app.sequence

import java.util.NoSuchElementException

/**
 * Sequence that starts with [head] and derives each following item from the previous one
 * with [next]; it ends at the first null.
 */
internal class GeneratedSequence<T : Any>(
    private val head: () -> T?,
    private val next: (T) -> T?
) : Sequence<T> {
    override fun iterator() = SequenceIterator()

    /**
     * Iterator that computes items lazily.
     */
    public inner class SequenceIterator : Iterator<T> {
        private var next: T? = null
        private var state = -2 // -2 not started; -1 next item needed; 0 done; 1 item ready

        override fun hasNext(): Boolean {
            // A negative state means no item is held yet, so one is computed. Repeated hasNext
            // calls do not advance.
            if (this.state < 0) this.compute()
            return this.state == 1
        }

        override fun next(): T {
            if (this.state < 0) this.compute()
            if (this.state == 0) throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val res = this.next as T
            // Marks the item as consumed, so the following call computes its successor.
            this.state = -1
            return res
        }

        /**
         * Computes the next item and updates the state.
         */
        public fun compute() {
            // head is called only on the first computation. Later items derive from the previous
            // one, which is non-null because state 1 held it.
            this.next = if (this.state == -2) head() else this@GeneratedSequence.next(this.next!!)
            // After a null, state stays 0, so neither head nor next is called again.
            this.state = if (this.next == null) 0 else 1
        }
    }
}
