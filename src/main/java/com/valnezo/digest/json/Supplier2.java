package com.valnezo.digest.json;

/**
 * 供应者。
 *
 * @see com.valnezo.digest.promotion.CurrentTimeSupplier
 */
public interface Supplier2<T> {

    /**
     * Gets a result.
     *
     * @return a result
     */
    T get();
}
