/*
 * Gives an item its map key; JsonObjectReader.getKeyedMap indexes parsed array items by key().
 */
package com.valnezo.keyed;

public interface KeyedItem<K> {

  K key();

}
