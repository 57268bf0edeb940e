/*
 * Empty package-private class with no members; nothing in it runs.
 */
package com.valnezo.sdk.widget.search;

class SearchPlaceholder {}
