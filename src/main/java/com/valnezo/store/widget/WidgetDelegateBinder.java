package com.valnezo.store.widget;

import com.valnezo.store.keyboard.overlay.EditViewManager;

public class WidgetDelegateBinder {
    public static void setKeyboardDelegate(DTStoreKeyboard keyboard, EditViewManager delegate) {
        keyboard.delegate = delegate;
    }

    public static void setEditViewDelegate(DTStoreEditView editView, EditViewManager delegate) {
        editView.delegate = delegate;
    }
}
