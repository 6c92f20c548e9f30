package ym.android.rest.client;

import java.util.List;
import java.util.Map;

/**
 * A map from a key to a list of values. add keeps duplicates, addNoDuplicateValue skips them, and
 * putSingle replaces the whole list with one value.
 */
public interface MultivaluedMap<K, V> extends Map<K, List<V>>
{
    /**
     * Add a supplied single value to a specific (K)ey. If a value already exists for
     * the key then append to the existing list.
     *
     * @param key the key.
     * @param value the single value that is to be added to the values associated
     *        with the key.
     */
    void add(K key, V value);


    /**
     * Add a supplied single value to a specific (K)ey. If a value already exists for
     * the key then append to the existing list but not allow duplicate.
     *
     * @param key the key.
     * @param value the single value that is to be added to the values associated
     *        with the key.
     */
    void addNoDuplicateValue(K key, V value);


    /**
     * Return the first value associated with the key or null if the key has no
     * associated values.
     *
     * @param key the key.
     * @return the first value or null.
     */
    V getFirst(K key);


    /**
     * Set an associated key-value. If an entry with the supplied key already
     * exists this method replaces the values associated with the key with a list
     * containing one value; otherwise the key-value is added to the map.
     *
     * @param key the key.
     * @param value the value that is to be associated with the key.
     */
    void putSingle(K key, V value);
}
