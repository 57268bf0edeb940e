package cn.obvomex.common.collection;

/**
 * Removing an element leaves a sentinel in its slot, so the size and the indices of later elements
 * never change.
 */
public class PersistList<E> extends ReadWriteList<E> {

    private final E NULL;

    public PersistList(E nullValue) {
        NULL = nullValue;
    }

    @Override
    public E remove(int index) {
        return set(index, null);
    }

    @Override
    public E get(int index) {
        mRLock.lock();
        try {
            // Out-of-range indices return null instead of throwing.
            if (index < 0 || index >= size()) {
                return null;
            }
            E e = super.get(index);
            // The sentinel is matched by identity, so an equal but different object is returned as
            // is.
            return e == NULL ? null : e;
        } finally {
            mRLock.unlock();
        }
    }

    @Override
    public E set(int index, E object) {
        // A null value is stored as the sentinel.
        if (object == null) {
            object = NULL;
        }
        // The read lock taken by size() is reentrant for the holder of the write lock.
        mWLock.lock();
        try {
            E e = null;
            // Out-of-range indices return null and store nothing.
            if (index >= 0 && index < size()) {
                e = super.set(index, object);
            }
            return e;
        } finally {
            mWLock.unlock();
        }

    }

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
