/*
 * Holds only the load-state enum shared by the image views that implement this interface.
 */
package com.valnezo.sdk.visible.state;

public interface StateHolder {

  enum LoadState {
    LOADING,
    READY,
    FAILED
  }
}
