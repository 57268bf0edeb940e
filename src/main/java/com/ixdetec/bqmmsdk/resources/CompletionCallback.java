/*
 * Declares a single no-argument callback invoked once some work has finished.
 */
package com.ixdetec.bqmmsdk.resources;

public interface CompletionCallback {
    void onComplete();
}
