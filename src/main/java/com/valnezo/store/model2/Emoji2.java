package com.valnezo.store.model2;

import com.valnezo.digest.io.JsonConvertible;

/**
 * Common interface of emoji entities.
 */
public interface Emoji2 extends JsonConvertible {
    String getId();
}
