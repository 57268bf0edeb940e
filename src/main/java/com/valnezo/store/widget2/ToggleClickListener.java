/*
 * Flips its owning cell's selected flag on each click and invalidates the owner, so the owner's
 * dispatchDraw repaints the marker for the new state.
 */
package com.valnezo.store.widget2;

import android.view.View;

/**
 * Toggles the selection state of its owner.
 */
class ToggleClickListener implements View.OnClickListener
{
    final SelectableCellView owner;

    ToggleClickListener(SelectableCellView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.selected = !owner.selected;
        owner.invalidate();
    }
}
