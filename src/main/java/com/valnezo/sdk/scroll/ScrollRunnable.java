/*
 * Posted to the container's message queue to run updateScroll again while a fling is still moving.
 */
package com.valnezo.sdk.scroll;

class ScrollRunnable implements Runnable {
    final ScrollContainer container;

    ScrollRunnable(ScrollContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.updateScroll();
    }
}
