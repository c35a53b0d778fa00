/*
 * Keeps a HashMap from key to list node beside the inherited linked list, so lookups by key skip
 * the linear scan while entry order stays in the list; putIfAbsent and remove update both
 * together.
 */
package app.altavik;

import java.util.HashMap;

public class KeyedAltaVik<K, V> extends LinkedEntryList<K, V> {

    /**
     * Key -> entry
     */
    public HashMap<K, ListNode<K, V>> nodesByKey = new HashMap<>();

    @Override
    public V putIfAbsent(K key, V val) {
        ListNode<K, V> prev = nodesByKey.get(key);
        if (prev != null) {
            return prev.value;
        }

        ListNode<K, V> newNode = addLast(key, val);
        nodesByKey.put(key, newNode);
        return null;
    }

    @Override
    public ListNode<K, V> findNode(K key) {
        return nodesByKey.get(key);
    }

    public boolean contains(K key) {
        return nodesByKey.containsKey(key);
    }

    @Override
    public V remove(K key) {
        // The inherited remove finds the node through the overridden findNode, so the key must
        // still be in the map at this point and is dropped only afterwards.
        V val = super.remove(key);
        nodesByKey.remove(key);
        return val;
    }
}
