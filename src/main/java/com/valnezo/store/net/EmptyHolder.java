/*
 * An empty package-private class with no fields or methods.
 */
package com.valnezo.store.net;

class EmptyHolder {}
