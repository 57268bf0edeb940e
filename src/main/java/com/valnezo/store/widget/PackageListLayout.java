/*
 * Vertical layout that, on each draw pass, first does the normal drawing and then calls
 * openStorePage on the activity that owns it.
 */
package com.valnezo.store.widget;

import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.valnezo.store.activity.DTStorePackageListActivity;

public class PackageListLayout extends LinearLayout {
    private DTStorePackageListActivity activity;

    public PackageListLayout(DTStorePackageListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		activity.openStorePage();
	}

}
