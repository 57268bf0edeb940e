/*
 * Common contract for a disk cache that can be named, measured, bounded and cleared.
 */
package cn.obvomex.common.cache;

public interface IDiskCache {

    String identity();

    long size();

    long capacity();

    void clear();
}
