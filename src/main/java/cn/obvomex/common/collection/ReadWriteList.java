/*
 * Wraps an ArrayList so that each query runs under the shared read lock and each mutation under
 * the exclusive write lock of one ReentrantReadWriteLock, letting readers overlap while writers
 * run alone. Every constructor creates the locks through init(), and readLock() and writeLock()
 * expose them so callers and subclasses can hold one across several calls. Methods returning
 * iterators or sublists hold the lock only while the object is created. indexOf and lastIndexOf
 * copy the elements under the lock and search the copy after releasing it.
 */
package cn.obvomex.common.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 读写锁
 */
public class ReadWriteList<E> extends ArrayList<E> {

    private ReadWriteLock  mLock;
    /**
     * Protected so subclasses can wrap compound steps in the same lock; a thread holding the write
     * lock may take either lock again, but one holding only the read lock blocks forever when
     * asking for the write lock.
     */
    protected Lock mWLock;
    protected Lock mRLock;

    public ReadWriteList() {
        super();
        init();
    }

    public ReadWriteList(int capa) {
        super(capa);
        init();
    }

    public ReadWriteList(Collection<? extends E> collection) {
        super(collection);
        init();
    }

    /**
     * Called last in every constructor, so the initial copy or capacity setup runs before any lock
     * exists.
     */
    private void init() {
        mLock = new ReentrantReadWriteLock();
        mRLock = mLock.readLock();
        mWLock = mLock.writeLock();
    }

    @Override
    public void add(int location, E object) {
        mWLock.lock();
        try {
            super.add(location, object);
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public boolean add(E object) {
        mWLock.lock();
        try {
            return super.add(object);
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        mWLock.lock();
        try {
            return super.addAll(location, collection);
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        mWLock.lock();
        try {
            return super.addAll(collection);
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public boolean equals(Object object) {
        mRLock.lock();
        try {
            // Holds this list's read lock for the whole element-by-element comparison.
            return super.equals(object);
        } finally {
            mRLock.unlock();
        }
    }

    @Override
    public E get(int location) {
        mRLock.lock();
        try {
            return super.get(location);
        } finally {
            mRLock.unlock();
        }
    }

    @Override
    public int hashCode() {
        mRLock.lock();
        try{
            return super.hashCode();
        }finally {
            mRLock.unlock();
        }
    }

    @Override
    public int size() {
        mRLock.lock();
        try {
            return super.size();
        } finally {
            mRLock.unlock();
        }

    }

    @Override
    public boolean isEmpty() {
        mRLock.lock();
        try{
            return super.isEmpty();
        }finally {
            mRLock.unlock();
        }
    }

    @Override
    public int indexOf(Object object) {
        mRLock.lock();
        // Copies the elements under the read lock and releases it before scanning, so element
        // equals() calls run unlocked and the index may be stale if another thread changes the
        // list meanwhile; null is matched by identity, anything else by object.equals(element).
        int size = super.size();
        Object[] elements = new Object[size];
        super.toArray(elements);
        mRLock.unlock();
        if (object != null) {
            for (int i = 0; i < size; i++) {
                if (object.equals(elements[i])) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (elements[i] == null) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object object) {
        mRLock.lock();
        // Same snapshot approach as indexOf but scanning from size - 1 downward, so for [a, b, a]
        // it finds a at 2 rather than 0.
        int size = super.size();
        Object[] elements = new Object[size];
        super.toArray(elements);
        mRLock.unlock();
        if (object != null) {
            for (int i = size - 1; i >= 0; i--) {
                if (object.equals(elements[i])) {
                    return i;
                }
            }
        } else {
            for (int i = size -1; i >= 0; i--) {
                if (elements[i] == null) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public ListIterator<E> listIterator() {
        mRLock.lock();
        try {
            // Only creation of the iterator is covered; its later calls reach the ArrayList with
            // no lock, so a concurrent write can make it throw ConcurrentModificationException.
            return super.listIterator();
        } finally {
            mRLock.unlock();
        }
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        mRLock.lock();
        try {
            return super.listIterator(location);
        } finally {
            mRLock.unlock();
        }
    }

    @Override
    public E remove(int location) {
        mWLock.lock();
        try {
            return super.remove(location);
        } finally {
            mWLock.unlock();
        }

    }

    @Override
    public boolean remove(Object object) {
        mWLock.lock();
        try {
            return super.remove(object);
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        mWLock.lock();
        try {
            return super.removeAll(collection);
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        mWLock.lock();
        try {
            return super.retainAll(collection);
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public void clear() {
        mWLock.lock();
        try {
            super.clear();
        } finally {
            mWLock.unlock();
        }

    }

    @Override
    public E set(int location, E object) {
        mWLock.lock();
        try {
            return super.set(location, object);
        } finally {
            mWLock.unlock();
        }

    }

    @Override
    public List<E> subList(int start, int end) {
        mRLock.lock();
        try {
            // The sublist is a view backed by this list, so its later reads and writes bypass
            // these locks.
            return super.subList(start, end);
        } finally {
            mRLock.unlock();
        }
    }

    /**
     * Lets callers make several calls atomic, e.g. checking size() and then calling get() under
     * one read lock.
     */
    public Lock readLock() {
        return mRLock;
    }

    public Lock writeLock() {
        return mWLock;
    }
}
