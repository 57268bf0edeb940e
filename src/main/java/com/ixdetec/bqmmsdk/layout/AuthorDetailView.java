package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.image2.ImageLoader;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.EmojiGridView;
import com.ixdetec.bqmmsdk.view.FailedLoadLayout;

/**
 * 表情包详情页：标题栏，加载失败条，封面，名称与简介，下载按钮，作者，表情网格，版权与服务声明
 */
public class AuthorDetailView extends LinearLayout {

    public final View headerView;
    public final FailedLoadLayout previewPanel;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView descriptionText;
    public final DownloadButton downloadButton;
    public final LinearLayout authorView;
    private final ImageView authorIcon;
    private final TextView authorName;
    public final EmojiGridView commentList;
    public final TextView tipText;
    public final TextView footerText;

    public AuthorDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dp2px(10);

        headerView = LayoutFactory.createTitleView(context);
        addView(headerView);

        previewPanel = new FailedLoadLayout(context);
        previewPanel.setVisibility(View.GONE);
        addView(previewPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        scrollView.addView(content, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(180)));

        LinearLayout infoRow = new LinearLayout(context);
        infoRow.setGravity(Gravity.CENTER_VERTICAL);
        infoRow.setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(0xff303030);
        texts.addView(titleText);
        descriptionText = new TextView(context);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descriptionText.setTextColor(0xff999999);
        texts.addView(descriptionText);
        infoRow.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        downloadButton = new DownloadButton(context);
        infoRow.addView(downloadButton, new LayoutParams(DensityUtils.dp2px(65), DensityUtils.dp2px(35)));
        content.addView(infoRow);

        authorView = new LinearLayout(context);
        authorView.setGravity(Gravity.CENTER_VERTICAL);
        authorView.setPadding(padding, 0, padding, padding);
        authorView.setVisibility(View.GONE);
        authorIcon = new ImageView(context);
        authorView.addView(authorIcon, new LayoutParams(DensityUtils.dp2px(30), DensityUtils.dp2px(30)));
        authorName = new TextView(context);
        authorName.setPadding(padding, 0, 0, 0);
        authorName.setTextColor(0xff303030);
        authorView.addView(authorName);
        content.addView(authorView);

        commentList = new EmojiGridView(context);
        commentList.setVisibility(View.GONE);
        content.addView(commentList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipText.setTextColor(0xffbcbcbc);
        tipText.setPadding(padding, padding, padding, 0);
        content.addView(tipText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        footerText.setTextColor(0xff1ac6df);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setText("服务声明");
        content.addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 显示作者头像与名字；没有名字时隐藏作者栏 */
    public void setAuthor(String iconUrl, String name) {
        if (TextUtils.isEmpty(name)) {
            authorView.setVisibility(View.GONE);
            return;
        }
        authorName.setText(name);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.forView(authorIcon)
                    .setPlaceholderColorName("bqmm_ui_image_bg")
                    .setSource((Object) iconUrl);
        }
        authorView.setVisibility(View.VISIBLE);
    }
}
