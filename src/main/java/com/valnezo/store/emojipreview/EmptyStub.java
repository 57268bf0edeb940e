/*
 * Empty package-private class with no members.
 */
package com.valnezo.store.emojipreview;

class EmptyStub {
}
