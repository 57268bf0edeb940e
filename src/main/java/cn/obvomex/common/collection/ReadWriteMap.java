/*
 * Adds a ReentrantReadWriteLock around the main LinkedHashMap operations: lookups and size checks
 * take the read lock, while inserts, removals and clear take the write lock. In access order,
 * get() takes the write lock instead, because such a lookup reorders entries. The key, value and
 * entry views are obtained under the read lock but used without it. The two locks are exposed so
 * callers can cover iteration themselves.
 */
package cn.obvomex.common.collection;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReadWriteMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * Created by the field initializer, before any constructor body derives mReadLock and
     * mWriteLock from it.
     */
    private ReadWriteLock mLock = new ReentrantReadWriteLock();
    private Lock          mReadLock;
    private Lock          mWriteLock;
    /**
     * Set only by the three-argument constructor; otherwise false, matching LinkedHashMap's
     * insertion-order default.
     */
    private boolean       mAccessOrder;

    public ReadWriteMap() {
        super();
        mReadLock = mLock.readLock();
        mWriteLock = mLock.writeLock();
    }

    public ReadWriteMap(int capacity) {
        super(capacity);
        mReadLock = mLock.readLock();
        mWriteLock = mLock.writeLock();
    }

    public ReadWriteMap(int capacity, float loadFactor) {
        super(capacity, loadFactor);
        mReadLock = mLock.readLock();
        mWriteLock = mLock.writeLock();
    }

    public ReadWriteMap(int capacity, float loadFactor, boolean order) {
        super(capacity, loadFactor, order);
        mAccessOrder = order;
        mReadLock = mLock.readLock();
        mWriteLock = mLock.writeLock();
    }

    public ReadWriteMap(Map<? extends K, ? extends V> map) {
        super(map);
        mReadLock = mLock.readLock();
        mWriteLock = mLock.writeLock();
    }

    public Lock getReadLock() {
        return mReadLock;
    }

    public Lock getWriteLock() {
        return mWriteLock;
    }

    @Override
    public V get(Object key) {
        // In access order LinkedHashMap moves the found entry to the end, a structural change, so
        // lookups must be exclusive; e.g. new ReadWriteMap<>(16, 0.75f, true) makes every get() a
        // writer.
        Lock lock = mAccessOrder ? mWriteLock : mReadLock;
        lock.lock();
        V value = super.get(key);
        lock.unlock();
        return value;
    }

    @Override
    public boolean containsValue(Object value) {
        mReadLock.lock();
        boolean contains = super.containsValue(value);
        mReadLock.unlock();
        return contains;
    }

    @Override
    public void clear() {
        mWriteLock.lock();
        super.clear();
        mWriteLock.unlock();
    }

    @Override
    public int size() {
        mReadLock.lock();
        int size = super.size();
        mReadLock.unlock();
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        mReadLock.lock();
        boolean contains = super.containsKey(key);
        mReadLock.unlock();
        return contains;
    }

    @Override
    public V put(K key, V value) {
        mWriteLock.lock();
        V v = super.put(key, value);
        mWriteLock.unlock();
        return v;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        mWriteLock.lock();
        super.putAll(map);
        mWriteLock.unlock();
    }

    @Override
    public V remove(Object key) {
        mWriteLock.lock();
        V value = super.remove(key);
        mWriteLock.unlock();
        return value;
    }

    @Override
    public Set<K> keySet() {
        // Returns the live key view; the lock covers only obtaining it, not iterating it.
        mReadLock.lock();
        Set<K> set = super.keySet();
        mReadLock.unlock();
        return set;
    }

    @Override
    public Collection<V> values() {
        mReadLock.lock();
        Collection<V> values = super.values();
        mReadLock.unlock();
        return values;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        mReadLock.lock();
        Set<Map.Entry<K, V>> entrySet = super.entrySet();
        mReadLock.unlock();
        return entrySet;
    }
}
