/*
 * Shows a full-size placeholder over a page while content loads, fails or is empty. The child
 * views come from LayoutFactory.createErrorView, whose root tag maps names to view ids. showState
 * switches between state 1 (error image and text), 2 (spinner with loading text), 3 (empty image
 * and text) and 4 (hidden). It also sets clickable, so clicks on the layout or its image reach
 * clickListener only in states 1 and 3.
 */
package com.ixdetec.bqmmsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetec.baseframe.util.StringUtils;
import com.ixdetec.baseframe.util.NetworkUtils;
import com.ixdetec.bqmmsdk.layout.ButtonDrawables;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;

import java.util.Map;

public class EmptyLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 2 to match the loading state that initViews shows.
     */
    private int state = 2;
    private String errorText = "";
    private View rootView;
    private ProgressBar progressBar;
    public ImageView imageView;
    private TextView textView;
    boolean clickable = true;
    View.OnClickListener clickListener;

    public EmptyLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        rootView = LayoutFactory.createErrorView(getContext());
        // The tag must be a Map holding the three id keys below, or the lookups fail.
        Map<String, Integer> idMap = (Map<String, Integer>) rootView.getTag();
        imageView = (ImageView) rootView.findViewById(idMap.get("errorLayoutImageView"));
        textView = (TextView) rootView.findViewById(idMap.get("errorLayoutTextView"));
        progressBar = (ProgressBar) rootView.findViewById(idMap.get("errorLayoutProgress"));

        setBackgroundColor(Color.WHITE);
        setOnClickListener(this);
        showState(2);

        imageView.setOnClickListener(new ErrorClickListener(this));
        addView(rootView);
    }

    @Override
    public void onClick(View view) {
        if(clickable){
            if(clickListener != null)
                clickListener.onClick(view);
        }
    }

    public void hide() {
        state = 4;
        setVisibility(View.GONE);
    }

    public void updateErrorText() {
        if (StringUtils.isEmpty((CharSequence) errorText)) {
            textView.setText(ResourceKeys.DownloadState.noData);
        } else {
            textView.setText(errorText);
        }
    }

    public void showState(int state) {
        setVisibility(View.VISIBLE);
        switch (state) {
            case 1:
                this.state = 1;
                // The image depends on NetworkUtils at the moment of the call and is not refreshed
                // when connectivity changes later.
                if (NetworkUtils.isNetworkAvailable(getContext())) {//有网络时加载失败
                    imageView.setBackgroundDrawable(ButtonDrawables.loadAssetDrawable("bqmm_page_icon_network.png", getContext()));
                } else {//暂无网络
                    imageView.setBackgroundDrawable(ButtonDrawables.loadAssetDrawable("bqmm_failload.png", getContext()));
                }
                imageView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                updateErrorText();
                clickable = true;
                break;
            case 2:
                this.state = 2;
                progressBar.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                textView.setText(ResourceKeys.DownloadState.loading);
                // Turning clickable off here means neither onClick nor ErrorClickListener forwards
                // clicks during loading.
                clickable = false;
                break;
            case 3:
                this.state = 3;
                imageView.setBackgroundDrawable(ButtonDrawables.loadAssetDrawable("bqmm_page_icon_empty.png", getContext()));
                imageView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                updateErrorText();
                clickable = true;
                break;
            case 4:
                // Visibility was set to VISIBLE above, and hide then sets GONE, which leaves state
                // 4.
                hide();
                break;
            // An unknown number only makes the layout visible; state, views and clickable stay as
            // they were.
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any caller hiding the layout, not only hide, moves state to 4, which keeps state in step
        // with visibility.
        if (visibility == GONE) {
            this.state = 4;
        }
        super.setVisibility(visibility);
    }
}
