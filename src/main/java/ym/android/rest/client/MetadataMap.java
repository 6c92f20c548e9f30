/*
 * Each key maps to an ArrayList of values. add appends a value, addNoDuplicateValue skips a value
 * equal to one already in the list, and putSingle replaces the whole list with one value.
 */
package ym.android.rest.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * MultivaluedMap kept in insertion order, so headers go out in the order they were set.
 */
public class MetadataMap<K, V> extends LinkedHashMap<K, List<V>> implements MultivaluedMap<K, V> {

    public void add(K key, V value) {
        listOf(key).add(value);
    }

    public void addNoDuplicateValue(K key, V value) {
        List<V> list = listOf(key);
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    public V getFirst(K key) {
        List<V> list = get(key);
        // A key mapped to an empty list reads like an absent key: both give null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void putSingle(K key, V value) {
        List<V> list = new ArrayList<V>();
        list.add(value);
        put(key, list);
    }

    /**
     * Creates and stores the list on first use, so add never gets a null list.
     */
    private List<V> listOf(K key) {
        List<V> list = get(key);
        if (list == null) {
            list = new ArrayList<V>();
            put(key, list);
        }
        return list;
    }
}
