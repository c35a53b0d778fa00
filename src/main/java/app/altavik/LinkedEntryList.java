/*
 * Stores key/value entries in a doubly linked list in insertion order, and each node is itself the
 * Map.Entry handed out. Removal finds the node, tells every live iterator registered in the weak
 * map, then unlinks it, so iterators can step past the node while its links still hold.
 * EntryIterator subclasses walk a range fixed when they are created, while ForwardIterator reads
 * head live and tracks the last node it returned. Equality, hashing and text all walk the
 * ascending iterator.
 */
package app.altavik;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryList<K, V> implements Iterable<Map.Entry<K,V>> {
    /**
     * Count of linked nodes, raised by addLast and lowered by remove.
     */
    public int size = 0;
    public ListNode<K, V> head;
    public ListNode<K, V> tail;

    /**
     * Live iterators, notified when a node is removed; values are unused.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> iterators
            = new WeakHashMap<>();

    public interface RemovalListener<K, V> {
        void onRemove(ListNode<K, V> node);
    }

    /**
     * If a node for the key exists, its value is returned and left in place; otherwise the entry
     * is appended at the tail and null is returned.
     */
    public V putIfAbsent(K key, V val) {
        ListNode<K, V> prev = findNode(key);
        if (prev != null) {
            return prev.value;
        }

        addLast(key, val);
        return null;
    }

    /**
     * Removes the entry for the key and returns its value, or null if there was none.
     */
    public V remove(K key) {
        ListNode<K, V> nd = findNode(key);
        if (nd == null) {
            return null;
        }
        size--;

        // Listeners must hear of the removal before unlinking, because EntryIterator.onRemove
        // steps through nd.next or nd.prev, which are cleared below.
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> iterator : iterators.keySet()) {
                iterator.onRemove(nd);
            }
        }

        // unlink
        ListNode<K, V> nextPrev = nd.prev;
        ListNode<K, V> nextNext = nd.next;

        // No predecessor means nd was the head, so head moves to its successor; the tail is
        // handled the same way below. Example: removing the only node leaves both head and tail
        // null.
        if (nextPrev != null) {
            nextPrev.next = nextNext;
        } else {
            head = nextNext;
        }

        if (nd.next != null) {
            nd.next.prev = nextPrev;
        } else {
            tail = nextPrev;
        }

        nd.next = null;
        nd.prev = null;

        return nd.value;
    }

    /**
     * Linear scan from head that calls equals on each stored key, so stored keys must be non-null;
     * returns the first match, or null when none matches.
     */
    public ListNode<K, V> findNode(K key) {
        ListNode<K, V> prev = head;
        while (prev != null) {
            if (prev.key.equals(key)) {
                return prev;
            }
            prev = prev.next;
        }

        return null;
    }

    /**
     * Registering lets remove notify this iterator; the weak map lets it be collected once callers
     * drop it.
     */
    public ForwardIterator forwardIterator() {
        ForwardIterator iterator = new ForwardIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Appends without checking for an existing key, so callers that need unique keys go through
     * putIfAbsent.
     */
    public ListNode<K, V> addLast(K key, V val) {
        ListNode<K, V> newNode = new ListNode<>(key, val);
        size++;

        if (tail == null) { // list is empty
            head = newNode;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
        }

        tail = newNode;
        return newNode;
    }

    /**
     * Lists are equal only if they hold equal entries in the same order: [a=1, b=2] and [b=2, a=1]
     * differ, although hashCode, a plain sum, gives both the same value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof LinkedEntryList)) {
            return false;
        }

        LinkedEntryList<K,V> m = (LinkedEntryList<K,V>)o;
        if (size != m.size) {
            return false;
        }

        Iterator<Map.Entry<K,V>> i = iterator();
        Iterator<Map.Entry<K,V>> mi = m.iterator();
        Map.Entry<K,V> e, mn;
        while (i.hasNext() && mi.hasNext()) {
            e = i.next();
            mn = mi.next();
            if (!(e==null ? mn==null : e.equals(mn))) {
                return false;
            }
        }
        // Sizes already matched, yet both iterators must also run out together.
        return !(i.hasNext() || mi.hasNext());
    }

    @Override
    public int hashCode() {
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            result.append(i.next().toString());
            if (i.hasNext()) {
                result.append(", ");
            }
        }
        return result.append("]").toString();
    }

    @Override
    public Iterator<Map.Entry<K,V>> iterator() {
        // The range is fixed to the head and tail at this moment, so entries appended later are
        // not visited by this iterator.
        AscendingEntryIterator<K, V> iterator = new AscendingEntryIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Walks from current to end inclusive, stepping with advance; retreat goes the other way and
     * is used only to pull end back when the end node is removed.
     */
    public abstract static class EntryIterator<K, V>
            implements Iterator, RemovalListener<K, V> {
        public ListNode<K, V> current, end;

        public EntryIterator(ListNode<K, V> current, ListNode<K, V> end) {
            this.current = current;
            this.end = end;
        }

        public abstract ListNode<K, V> retreat(ListNode<K, V> current);
        public abstract ListNode<K, V> advance(ListNode<K, V> current);

        public boolean hasNext() { return (current != null); }
        /**
         * Runs before the removed node is unlinked. Ascending over a, b, c with current b and end
         * c: removing c pulls end back to b; removing b instead moves current to c through the
         * still intact link.
         */
        public void onRemove(ListNode<K, V> removed) {
            if (end == removed && removed == current) {
                current = null;
                end = null;
            }

            if (end == removed) {
                end = retreat(end);
            }

            if (current == removed) {
                current = (current == end || end == null) ? null : advance(current);
            }
        }

        /**
         * Returns the node itself as the entry; once the range is exhausted it returns null
         * instead of throwing.
         */
        public Object next() {
            final ListNode<K, V> next = current;
            current = (current == end || end == null) ? null : advance(current);
            return next;
        }
    }

    public static class AscendingEntryIterator<K, V> extends EntryIterator<K, V> {
        public AscendingEntryIterator(ListNode<K, V> current, ListNode<K, V> end) {
            super(current, end);
        }

        @Override
        public ListNode<K, V> retreat(ListNode<K, V> current) {
            return current.prev;
        }

        @Override
        public ListNode<K, V> advance(ListNode<K, V> current) {
            return current.next;
        }
    }

    /**
     * Mirror of the ascending form: advance follows prev and retreat follows next.
     */
    public static class DescendingEntryIterator<K, V> extends EntryIterator<K, V> {
        public DescendingEntryIterator(ListNode<K, V> current, ListNode<K, V> end) {
            super(current, end);
        }
        @Override
        public ListNode<K, V> retreat(ListNode<K, V> current) { return current.next; }
        @Override
        public ListNode<K, V> advance(ListNode<K, V> current) { return current.prev; }
    }

    /**
     * Forward only Iterator with ability to understand if current
     * iteration was removed.
     */
    public class ForwardIterator implements Iterator, RemovalListener<K, V> {
        /**
         * The node most recently returned by next, or its predecessor after that node has been
         * removed.
         */
        public ListNode<K, V> cursor;
        /**
         * True before the first next call, and again after the removed cursor had no predecessor,
         * so the following next starts from head.
         */
        public boolean atStart = true;

        /**
         * Stepping back to prev lets next return the removed node's successor, because once remove
         * relinks prev.next, cursor.next is that successor; if the removed node was the head, next
         * restarts at the new head.
         */
        public void onRemove(ListNode<K, V> removed) {
            if (removed == cursor) {
                cursor = cursor.prev;
                atStart = cursor == null;
            }
        }

        @Override
        public Object next() {
            // the first run
            ListNode<K, V> next;
            // Reading head at call time means entries appended after this iterator was created are
            // still reached.
            if (atStart) {
                atStart = false;
                next = head;
            } else {
                next = (cursor != null) ? cursor.next : null;
            }
            cursor = next;
            return next;
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            }

            return !(cursor == null || cursor.next == null);
        }
    }

    /**
     * Immutable entry: key and value are final and setValue always throws.
     */
    public static class ListNode<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public ListNode<K, V> next, prev;

        public ListNode(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException(
                    "An entry modification is not supported");
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // Only another ListNode can be equal, even though the comparison reads it as a
            // Map.Entry; key and value must be non-null because equals and hashCode call methods
            // on them.
            if (!(o instanceof ListNode)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            return key.equals(e.getKey()) && value.equals(e.getValue());
        }

        @Override
        public int hashCode() {
            // Same key hash XOR value hash form that Map.Entry specifies, so equal nodes hash
            // alike.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}
