/*
 * Holds a mutable key/value pair, with public fields plus getters and setters; isCorrect accepts
 * any value but requires a non-null key.
 */
package com.galvatix.xiaozhuanmx.model;

public class Entry<K, V> extends BaseModel {

    public static final long serialVersionUID = 1L;

    public K key;

    public V value;

    public Entry() {
    }

    public K getKey() {
        return this.key;
    }

    public V getValue() {
        return this.value;
    }

    @Override
    public boolean isCorrect() {
        return this.key != null;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public void setValue(V value) {
        this.value = value;
    }

    public Entry(K key) {
        // Delegates to the two-argument constructor, leaving the value null.
        this(key, null);
    }

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
