/*
 * Keeps an ArrayList sorted by a given comparator. add places each element at its ordered position
 * with a binary search and, unless repeats are permitted, rejects one that compares equal to an
 * element already held. When repeats are off, remove finds its target with the same comparator
 * search.
 */
package cn.obvomex.common.util;

import java.util.ArrayList;
import java.util.Comparator;

public class OrderedList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 6042257577267157249L;
	private Comparator<T> comparetor;
	/**
	 * When false, an element comparing equal to one already held is not added.
	 */
	private boolean mPermitRepeat = false;

	public OrderedList(Comparator<T> comparetor, boolean permitRepeat) {
		super();
		this.comparetor = comparetor;
		this.mPermitRepeat = permitRepeat;
	}

	public OrderedList(Comparator<T> comparetor) {
		this(comparetor, false);
	}

	@Override
	public boolean add(T obj) {
		int size = this.size();
		int end = size - 1;
		// An empty list or a new smallest element goes to the front.
		if (size == 0 || comparetor.compare(obj, this.get(0)) < 0) {
			super.add(0, obj);
			return true;
		} else if (comparetor.compare(obj, this.get(end)) > 0) {
			// Larger than the last element, so it is appended.
			super.add(size, obj);
			return true;
		} else {
			// Equal elements go in through add(int, T), which is not overridden, and this method
			// returns true only when one was inserted.
			if (comparetor.compare(obj, this.get(0)) == 0) {
				if (mPermitRepeat) {
					this.add(0, obj);
				}
				return mPermitRepeat;
			}
			if (comparetor.compare(obj, this.get(end)) == 0) {
				if (mPermitRepeat) {
					this.add(end, obj);
				}
				return mPermitRepeat;
			}
			// binary search for the insert position
			int begin = 0;
			// The loop keeps obj above get(begin) and below get(end) until the two are adjacent.
			// In [1,3,5,7], adding 4 ends with begin 1 and end 2, so 4 is inserted at index 2.
			while (begin + 1 < end) {
				int mid = (begin + end) / 2;
				int flag = comparetor.compare(obj, this.get(mid));
				if (flag == 0) {
					if (mPermitRepeat) {
						this.add(mid, obj);
					}
					return mPermitRepeat;
				} else if (flag > 0) {
					begin = mid;
				} else {
					end = mid;
				}
			}
			super.add(begin + 1, obj);
			return true;
		}
	}

	@Override
	public boolean remove(Object obj) {
		if (mPermitRepeat) {
			// With repeats, removal uses ArrayList's equals-based linear search.
			return super.remove(obj);
		} else {
			// binary search for the element to remove
			int size = this.size();
			int begin = 0;
			int end = size - 1;
			// Matching here is by comparator, not equals, so a different object that compares
			// equal is removed.
			while (begin < end) {
				int mid = (begin + end) / 2;
				int flag = comparetor.compare((T) obj, this.get(mid));
				if (flag == 0) {
					super.remove(mid);
					return true;
				}
				if (flag > 0) {
					begin = mid + 1;
				} else {
					end = mid - 1;
				}
			}
			// On an empty list the loop is skipped and begin 0 is not below size 0, so false is
			// returned.
			if (begin < size) {
				if (comparetor.compare((T) obj, this.get(begin)) == 0) {
					super.remove(begin);
					return true;
				}
			}
		}
		return false;
	}
}
