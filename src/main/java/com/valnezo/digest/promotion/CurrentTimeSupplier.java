/*
 * Supplies the current wall-clock time in milliseconds. Promotion uses it as the fallback for a
 * missing locally_fetched_time.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.json.Supplier2;

final class CurrentTimeSupplier implements Supplier2<Long> {

    @Override
    public Long get() {
        return currentTime();
    }

    public Long currentTime() {
        return System.currentTimeMillis();
    }

}
