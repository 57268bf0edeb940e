package com.valnezo.sdk.activity;

import android.view.View;

/**
 * 详情页标题栏（返回）点击：关闭页面。
 */
class DetailClickListener implements View.OnClickListener {
    final ImageDetail detail;

    DetailClickListener(ImageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.finish();
    }
}
