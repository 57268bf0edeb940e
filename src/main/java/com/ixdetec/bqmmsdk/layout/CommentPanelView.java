package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.resources.widget.SortController;

/**
 * 表情包排序页：标题栏，状态文字，可拖动排序的列表
 */
public class CommentPanelView extends LinearLayout {

    public final View headerView;
    public final TextView statusText;
    public final SortController listView;

    public CommentPanelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        headerView = LayoutFactory.createTitleView(context);
        addView(headerView);

        statusText = new TextView(context);
        int padding = DensityUtils.dp2px(10);
        statusText.setPadding(padding, DensityUtils.dp2px(20), padding, padding);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusText.setTextColor(0xffbcbcbc);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new SortController(context);
        listView.setVisibility(View.GONE);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }
}
