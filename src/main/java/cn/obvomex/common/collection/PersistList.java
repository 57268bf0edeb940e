/*
 * Keeps list positions fixed: removal by index, object, collection or predicate overwrites the
 * slot with the sentinel passed to the constructor, so later elements never shift. Reads turn the
 * sentinel back into null. Every removal goes through set(), which swaps a null argument for the
 * sentinel under the inherited write lock.
 */
package cn.obvomex.common.collection;

import java.util.Collection;
import java.util.function.Predicate;

public class PersistList<E> extends ReadWriteList<E> {

    /**
     * Compared by identity (==), so only this exact instance marks a hole; an equal but distinct
     * object reads back as a normal element.
     */
    private final E NULL;

    public PersistList(E nullValue) {
        NULL = nullValue;
    }

    @Override
    public E remove(int index) {
        return set(index, null);
    }

    @Override
    public boolean remove(Object object) {
        mWLock.lock();
        try {
            // The write lock is held across the lookup and the overwrite, so the index cannot
            // shift in between; the inherited locks are reentrant for this thread.
            int index = indexOf(object);
            if (index < 0) {
                return false;
            }
            set(index, null);
            return true;
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        mWLock.lock();
        try {
            boolean removed = false;
            for (int i = 0; i < size(); i++) {
                E e = get(i);
                // Holes read back as null and are skipped, so a second call with the same
                // collection returns false; e.g. [a, b, c] with {b} becomes [a, sentinel, c], size
                // still 3.
                if (e != null && collection.contains(e)) {
                    set(i, null);
                    removed = true;
                }
            }
            return removed;
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public boolean removeIf(Predicate<? super E> filter) {
        mWLock.lock();
        try {
            boolean removed = false;
            for (int i = 0; i < size(); i++) {
                E e = get(i);
                if (e != null && filter.test(e)) {
                    set(i, null);
                    removed = true;
                }
            }
            return removed;
        } finally {
            mWLock.unlock();
        }
    }

    @Override
    public E get(int index) {
        mRLock.lock();
        try {
            // An out-of-range index yields null instead of throwing, the same value a hole gives.
            if (index < 0 || index >= size()) {
                return null;
            }
            E e = super.get(index);
            return e == NULL ? null : e;
        } finally {
            mRLock.unlock();
        }
    }

    @Override
    public E set(int index, E object) {
        if (object == null) {
            object = NULL;
        }
        mWLock.lock();
        try {
            E e = null;
            // An out-of-range index is ignored and null returned; otherwise the previous raw
            // element comes back, which may be the sentinel itself.
            if (index >= 0 && index < size()) {
                e = super.set(index, object);
            }
            return e;
        } finally {
            mWLock.unlock();
        }

    }

    /**
     * Counts slots that are neither null nor the sentinel, using a snapshot; e.g. [a, sentinel,
     * null, b] gives 4 - 2 = 2.
     */
    public int realSize() {
        mRLock.lock();
        int size = super.size();
        Object[] elements = new Object[size];
        super.toArray(elements);
        mRLock.unlock();
        int nullCnt = 0;
        for (int i = 0; i < size; i++) {
            if (elements[i] == null || elements[i] == NULL) {
                nullCnt++;
            }
        }
        return size - nullCnt;
    }
}
