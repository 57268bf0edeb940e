/*
 * Static helpers that set one EditViewManager as the panel listener of a DTStoreKeyboard and as
 * the input listener of a DTStoreEditView.
 */
package com.valnezo.store.widget;

import com.valnezo.store.keyboard.overlay.EditViewManager;

public class WidgetDelegateBinder {
    public static void setKeyboardDelegate(DTStoreKeyboard keyboard, EditViewManager delegate) {
        keyboard.panelListener = delegate;
    }

    public static void setEditViewDelegate(DTStoreEditView editView, EditViewManager delegate) {
        editView.inputListener = delegate;
    }
}
