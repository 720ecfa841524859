/*
 * Holds a key and value as a Map.Entry; the key is fixed at construction, while the value defaults
 * to null and can later be replaced.
 */
package com.ixbetro.gradle

class KeyValue<K, V> implements Map.Entry<K, V> {

    private final K key
    private V value

    KeyValue(K key, V value = null) {
        this.key = key
        this.value = value
    }

    K getKey() {
        return key
    }

    V getValue() {
        return value
    }

    V setValue(V value) {
        def oldValue = this.value
        this.value = value
        return oldValue
    }

    @Override
    String toString() {
        return "${key}=${value}"
    }

}
