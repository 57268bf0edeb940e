/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valnezo.sdk.e.popup;

class Stub {
}
