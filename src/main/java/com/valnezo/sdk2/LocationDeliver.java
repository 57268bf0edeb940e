/*
 * Main-thread task that hands a keyword list to the ResultCallback held by its LocationListener.
 */
package com.valnezo.sdk2;

import java.util.List;

class LocationDeliver implements Runnable {
    final LocationListener owner;
    final List locations;

    LocationDeliver(LocationListener owner, List list) {
        this.owner = owner;
        this.locations = list;
    }

    @Override
    public void run() {
        this.owner.delegate.onSuccess(this.locations);
    }
}
