/*
 * Single-method readiness check: isReady reports whether the implementer can be used yet.
 */
package com.valnezo.sdk.callback2;

public interface Checkable {

    boolean isReady();
}
