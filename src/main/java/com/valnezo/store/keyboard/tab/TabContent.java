/*
 * Holds either a placeholder state or a page of collection entries as a plain Object.
 */
package com.valnezo.store.keyboard.tab;

public class TabContent {
    public enum ContentState {
        INITIALIZING,
        FAILED
    }

    public final Object content;

    TabContent(ContentState state) {
        this.content = state;
    }

    TabContent(TabEntry[] tabs) {
        this.content = tabs;
    }
}
