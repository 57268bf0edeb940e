/*
 * Wraps a failed-load view built by a layout factory and exposes its image, text and button for
 * callers to fill in and wire up.
 */
package com.ixdetec.bqmmsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class FailedLoadLayout extends LinearLayout {

    private View rootView;
    public Button button;
    public TextView textView;
    public ImageView imageView;

    public FailedLoadLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The factory class shares this class's simple name, so it must be fully qualified here;
        // the root tag maps view names to ids.
        rootView = com.ixdetec.bqmmsdk.layout.FailedLoadLayout.createFailedLoadView(getContext());
        Map<String, Integer> idMap = (Map<String, Integer>) rootView.getTag();
        imageView = (ImageView) rootView.findViewById(idMap.get("failedimage"));
        textView = (TextView) rootView.findViewById(idMap.get("failedtext"));
        button = (Button) rootView.findViewById(idMap.get("failedbutton"));
        addView(rootView);
    }
}
