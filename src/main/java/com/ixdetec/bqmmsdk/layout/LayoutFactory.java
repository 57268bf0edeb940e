/*
 * Builds the store screens as view trees in code: a package list screen, its title bar, list rows,
 * group header rows and an error or loading panel. Each of the five static builders creates a new
 * tree and gives fixed ids to the children a caller needs. It records each id under a string key
 * in a HashMap and stores that map as the root's tag, so a caller reads getTag() and then calls
 * findViewById(map.get(key)), using the keys exactly as spelled here. createListView embeds
 * createTitleView, and the list row and group header share the 0x22 id range with distinct values,
 * so rows inside one ExpandableListView never repeat an id.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.valnezo.store.recommend.ResourceIds;
import com.valnezo.store.widget.PackageListLayout;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.bqmmsdk.view.EmptyLayout;
import com.ixdetec.bqmmsdk.view.FailedLoadLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static builders; nothing is cached, so every call returns new views and a
 * new id map.
 */
public class LayoutFactory {

    /**
     * Returns a vertical PackageListLayout that holds the title bar, then a FailedLoadLayout
     * hidden with GONE, then a RelativeLayout stacking an ExpandableListView under an EmptyLayout.
     * The activity is the Context for every child. The tag map holds five keys: the root, the
     * title bar, the failure layout, the list and the empty layout. The content RelativeLayout
     * gets no id and no key.
     */
    public static View createListView(DTStorePackageListActivity activity) {
        final Map<String, Integer> viewIds = new HashMap<String, Integer>();

        final PackageListLayout listLayout = new PackageListLayout(activity);
        {
            final String viewKey = "storeListViewRoot";
            // The id is set before put so that the map stores the real id and not View.NO_ID;
            // every keyed view below keeps this set-then-put order.
            listLayout.setId(0x1f000001);
            viewIds.put(viewKey, listLayout.getId());
            final LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.setBackgroundColor(Color.WHITE);
            listLayout.setLayoutParams(listLayoutParams);
        }
        {
            // The title bar carries its own tag map with the back, title, add and sort ids. This
            // map records only the bar's root, so a caller finds title children through the title
            // view's own tag.
            View titleView = createTitleView(activity);
            // The title root gets its first id here, because createTitleView leaves its root
            // without one.
            titleView.setId(0x1f000002);
            viewIds.put("storeListViewTitleView", titleView.getId());
            listLayout.addView(titleView);
        }
        
        // This view and the content layout both ask for MATCH_PARENT height in a vertical
        // LinearLayout. While this view is GONE, the content fills the space under the title. Once
        // it is VISIBLE it is measured first and takes that space, leaving the content below with
        // none.
        final FailedLoadLayout loadLayout = new FailedLoadLayout(activity);
        {
            final String viewKey = "storeListFailedlLoadLayout";
            loadLayout.setId(0x1f000003);
            viewIds.put(viewKey, loadLayout.getId());
            final LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadLayout.setLayoutParams(listLayoutParams);
            loadLayout.setVisibility(View.GONE);
            listLayout.addView(loadLayout);
        }

        // Holds the list and the empty view in one RelativeLayout. It has no id, so its children
        // are reached only through their own keys.
        final RelativeLayout contentLayout = new RelativeLayout(activity);
        {
            final LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(contentLayoutParams);
        }
        {
            final ExpandableListView expandableListView = new ExpandableListView(activity);
            final RelativeLayout.LayoutParams expandableListViewLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // A null divider and a null group indicator remove the list's own separators and
            // expand arrows. Rows from createListItemView and createGroupItemView draw their own
            // 2-pixel lines, and the group row places its own icon at the right.
            expandableListView.setDivider(null);
            expandableListView.setVerticalScrollBarEnabled(false);
            expandableListView.setScrollingCacheEnabled(true);
            expandableListView.setGroupIndicator(null);
            final String viewKey = "storeListExpandableListView";
            expandableListView.setId(0x1f000004);
            viewIds.put(viewKey, expandableListView.getId());
            expandableListView.setLayoutParams(expandableListViewLayoutParams);
            contentLayout.addView(expandableListView);
        }
        {
            // It is added after the list and also sized MATCH_PARENT, so it is drawn over the
            // list, because RelativeLayout draws children in the order they were added.
            final EmptyLayout emptyLayout = new EmptyLayout(activity);
            final RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            final String viewKey = "storeListEmptyLayout";
            emptyLayout.setId(0x1f000005);
            viewIds.put(viewKey, emptyLayout.getId());
            emptyLayout.setLayoutParams(emptyLayoutParams);
            contentLayout.addView(emptyLayout);
        }

        listLayout.addView(contentLayout);
        // the name-to-id map is kept as the root view's tag
        listLayout.setTag(viewIds);
        return listLayout;
    }

    /**
     * Builds a RelativeLayout bar with a back area on the left, a centred single-line title, and a
     * FrameLayout on the right holding a sort text and an add icon. The sort text and add icon are
     * both GONE until a caller shows them. The tag map keys are titleViewButtonBack,
     * titleViewTextViewText, titleViewImageViewAdd and titleViewTextViewSort. The bar's root gets
     * no id here.
     */
    public static View createTitleView(Context context) {
        final Map<String, Integer> viewIds = new HashMap<String, Integer>();

        final RelativeLayout titleLayout = new RelativeLayout(context);
        // ResourceValues supplies the colour by key, with the literal 0xff2e2e2e passed alongside.
        // The bar height below is looked up the same way, with dp2px(55) passed next to its key.
        titleLayout.setBackgroundColor(ResourceValues.getColor2("bqmm_titlebar_bg", 0xff2e2e2e));
        {
            final RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, ResourceValues.getDimensionPixelSize2("bqmm_titlebar_height", DensityUtils.dp2px(55)));
            titleLayout.setLayoutParams(titleLayoutParams);
        }

        // The back area is a fixed 40 by 30 dp box. Its 10 dp left padding leaves the MATCH_PARENT
        // image inside 40 - 10 = 30 dp wide and 30 dp tall.
        final LinearLayout buttonBackLayout = new LinearLayout(context);
        final RelativeLayout.LayoutParams buttonBackLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(40), DensityUtils.dp2px(30));
        {
            final String viewKey = "titleViewButtonBack";
            // The keyed view is this LinearLayout, not the image, so a view found by this key
            // covers the padded area as well.
            buttonBackLayout.setId(0x1e000001);
            viewIds.put(viewKey, buttonBackLayout.getId());
            buttonBackLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonBackLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonBackLayout.setPadding(DensityUtils.dp2px(10), 0, 0, 0);
            buttonBackLayout.setLayoutParams(buttonBackLayoutParams);
        }

        {
            final ImageView buttonImageBack = new ImageView(context);
            final LinearLayout.LayoutParams buttonImageBackLayout = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The icon is set as a background, so it stretches to the 30 by 30 dp area rather than
            // keeping its own size.
            buttonImageBack
                .setBackgroundResource(ResourceIds.getInstance().backIcon);
            buttonImageBackLayout.gravity = Gravity.CENTER_VERTICAL;
            buttonImageBack.setLayoutParams(buttonImageBackLayout);
            buttonBackLayout.addView(buttonImageBack);
        }
        titleLayout.addView(buttonBackLayout);

        // The title is centred on the whole bar, not between the side buttons, so its position
        // does not depend on which buttons are shown.
        final TextView textViewTitle = new TextView(context);
        final RelativeLayout.LayoutParams textViewTitleLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        {
            textViewTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textViewTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            final String viewKey = "titleViewTextViewText";
            textViewTitle.setId(0x1e000002);
            viewIds.put(viewKey, textViewTitle.getId());
            textViewTitle.setTextColor(ResourceValues.getColor2("bqmm_titletext_tc", 0xffffffff));
            // The size is applied in pixels. Whatever getDimensionPixelSize2 returns is used
            // unscaled, so if the call yields the literal 19 the text is 19 physical pixels on
            // every screen density.
            textViewTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ResourceValues.getDimensionPixelSize2("bqmm_title_text_size", 19));
            // A TextView marquee scrolls only while the view is focused or selected and on a
            // single line, which is why the focusable calls and setSingleLine follow.
            textViewTitle.setEllipsize(TruncateAt.MARQUEE);
            textViewTitle.setFocusable(true);
            textViewTitle.setFocusableInTouchMode(true);
            textViewTitle.setGravity(Gravity.CENTER);
            textViewTitle.setSingleLine();
            textViewTitle.setLayoutParams(textViewTitleLayoutParams);
        }
        titleLayout.addView(textViewTitle);

        // Groups the sort text and the add icon in the same spot, 15 dp from the right edge. The
        // icon is added last, so it is drawn over the text if both are made visible.
        final FrameLayout addAndSortLayout = new FrameLayout(context);
        {
            final RelativeLayout.LayoutParams addAndSortLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addAndSortLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addAndSortLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addAndSortLayoutParams.setMargins(0, 0, DensityUtils.dp2px(15), 0);
            addAndSortLayout.setLayoutParams(addAndSortLayoutParams);
        }
        
        final ImageView buttonImageAdd = new ImageView(context);
        {
            final String viewKey = "titleViewImageViewAdd";
            final RelativeLayout.LayoutParams buttonImageAddLayoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(30), DensityUtils.dp2px(30));
            buttonImageAddLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonImageAddLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonImageAddLayoutParams.setMargins(0, 0, DensityUtils.dp2px(15), 0);
            buttonImageAdd.setId(0x1e000003);
            viewIds.put(viewKey, buttonImageAdd.getId());
            buttonImageAdd
                .setBackgroundResource(ResourceIds.getInstance().settingIcon);
            // The icon starts GONE, like the sort text; with both hidden, the right side of the
            // bar shows nothing until a caller changes visibility.
            buttonImageAdd.setVisibility(View.GONE);
            buttonImageAdd.setLayoutParams(buttonImageAddLayoutParams);
        }
        
        final TextView buttonTextSort = new TextView(context);
        {
            final String viewKey = "titleViewTextViewSort";
            final RelativeLayout.LayoutParams buttonTextSortLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonTextSortLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonTextSortLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonTextSortLayoutParams.setMargins(0, 0, DensityUtils.dp2px(15), 0);
            buttonTextSort.setId(0x1e000004);
            viewIds.put(viewKey, buttonTextSort.getId());
            // This uses the same pixel rule as the title: a returned literal 20 means 20 physical
            // pixels, not 20 scaled units.
            buttonTextSort.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceValues.getDimensionPixelSize2("bqmm_sort_button_text_size", 20));
            buttonTextSort.setTextColor(ResourceValues.getColor2("bqmm_sort_button_color", 0xffffffff));
            buttonTextSort.setVisibility(View.GONE);
            buttonTextSort.setLayoutParams(buttonTextSortLayoutParams);
        }
        addAndSortLayout.addView(buttonTextSort);
        addAndSortLayout.addView(buttonImageAdd);
        titleLayout.addView(addAndSortLayout);

        titleLayout.setTag(viewIds);
        return titleLayout;
    }

    /**
     * Builds one store row containing a 63 dp package image with 15 dp margins, a 40 dp badge over
     * the image's top-left area, a download button at the right, a text column between image and
     * button, and a 2-pixel separator. The tag map has eight keys, from listItemRoot to
     * listItemTextViewTime; the separator has no key. The row height follows the image column: 15
     * + 63 + 15 = 93 dp, plus the 2-pixel line.
     */
    public static View createListItemView(Context context) {
        final Map<String, Integer> viewIds = new HashMap<String, Integer>();

        final RelativeLayout listItemLayout = new RelativeLayout(context);
        // The root becomes a list row, so it carries AbsListView.LayoutParams: MATCH_PARENT width,
        // with height wrapping the image column.
        final AbsListView.LayoutParams listItemParams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listItemLayout
                .setBackgroundDrawable(ButtonDrawables.createCheckableDrawable(context));
        listItemLayout.setId(0x22000001);
        viewIds.put("listItemRoot", listItemLayout.getId());
        listItemLayout.setLayoutParams(listItemParams);

        final ImageView listItemImageView = new ImageView(context);
        final RelativeLayout.LayoutParams listItemImageLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(63), DensityUtils.dp2px(63));
        listItemImageLayoutParams.setMargins(DensityUtils.dp2px(15),
                DensityUtils.dp2px(15), DensityUtils.dp2px(15), DensityUtils.dp2px(15));
        listItemImageView.setLayoutParams(listItemImageLayoutParams);
        listItemImageView.setId(0x22000002);
        viewIds.put("listItemImageView", listItemImageView.getId());
        listItemLayout.addView(listItemImageView);
        
        // The badge gets no horizontal rule, so it sits at the row's left edge with a 10 dp
        // margin, overlapping the image that starts at 15 dp. It is added after the image, so it
        // is drawn above it.
        final ImageView listItemImageViewNewEmoji = new ImageView(context);
        final RelativeLayout.LayoutParams listItemImageViewNewEmojiParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(40), DensityUtils.dp2px(40));
        listItemImageViewNewEmoji.setId(0x22000003);
        viewIds.put("listItemImageViewNewEmoji", listItemImageViewNewEmoji.getId());
        listItemImageViewNewEmojiParams.setMargins(DensityUtils.dp2px(10), 0, 0, 0);
        listItemImageViewNewEmojiParams.addRule(RelativeLayout.ALIGN_TOP);
        listItemImageViewNewEmoji.setLayoutParams(listItemImageViewNewEmojiParams);
        listItemImageViewNewEmoji.bringToFront();
        listItemImageViewNewEmoji.setImageDrawable(ButtonDrawables.loadAssetDrawable("bqmm_new3x.png", context));
        listItemLayout.addView(listItemImageViewNewEmoji);

        // The button is fixed at 65 by 35 dp, right aligned with a 10 dp margin and centred
        // vertically. The text column's LEFT_OF rule reads this id, so the id has to be set before
        // that rule is built.
        final DownloadButton listItemButtonDownload = new DownloadButton(context);
        final RelativeLayout.LayoutParams listItemButtonDownloadLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(65), DensityUtils.dp2px(35));
        listItemButtonDownload.setId(0x22000004);
        viewIds.put("listItemButtonDownload",
                listItemButtonDownload.getId());
        listItemButtonDownloadLayoutParams
                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        listItemButtonDownloadLayoutParams
                .addRule(RelativeLayout.CENTER_VERTICAL);
        listItemButtonDownloadLayoutParams.setMargins(0, 0,
                DensityUtils.dp2px(10), 0);
        listItemButtonDownload.setTextColor(0xff1ac6df);
        listItemButtonDownload.setProgressTextColor(
                ResourceValues.getColor2("bqmm_download_button_text_color_downloading", 0xffffffff));
        listItemButtonDownload.setBackgroundDrawable(ButtonDrawables
                .createTransparentDrawable(context));
        listItemButtonDownload.setLayoutParams(listItemButtonDownloadLayoutParams);
        listItemLayout.addView(listItemButtonDownload);

        // The separator is placed BELOW the image by id. Because the image has a 15 dp bottom
        // margin, the line lies 15 dp under the image and forms the bottom of the row.
        final TextView listItemTextLine = new TextView(context);
        final RelativeLayout.LayoutParams listItemTextLineParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 2);
        listItemTextLineParams.addRule(RelativeLayout.BELOW,
                listItemImageView.getId());
        listItemTextLineParams.setMargins(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
        listItemTextLine.setBackgroundColor(0xffbcbcbc);
        listItemTextLine.setLayoutParams(listItemTextLineParams);
        listItemLayout.addView(listItemTextLine);

        // Through RIGHT_OF the image and LEFT_OF the button, this column gets whatever width is
        // left between them, less its 5 dp right margin. It is centred vertically over the whole
        // row.
        final LinearLayout listItemLinearLayoutContent = new LinearLayout(context);
        {
            final RelativeLayout.LayoutParams listItemLinearLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            listItemLinearLayoutContent.setId(0x22000005);
            viewIds.put("listItemLinearLayoutContent", listItemLinearLayoutContent.getId());
            listItemLinearLayoutParams
                    .addRule(RelativeLayout.CENTER_VERTICAL);
            listItemLinearLayoutParams
                    .addRule(RelativeLayout.RIGHT_OF, listItemImageView.getId());
            listItemLinearLayoutParams.addRule(RelativeLayout.LEFT_OF,
                    listItemButtonDownload.getId());
            listItemLinearLayoutParams.setMargins(0, 0,
                    DensityUtils.dp2px(5), 0);
            listItemLinearLayoutContent.setOrientation(LinearLayout.VERTICAL);
            listItemLinearLayoutContent
                    .setLayoutParams(listItemLinearLayoutParams);
        }

        {
            final TextView listItemTextTitle = new TextView(context);
            final LinearLayout.LayoutParams listItemTextTitleLayout = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The title stays on one line and is cut with an ellipsis at the end when the column
            // is too narrow.
            listItemTextTitle.setSingleLine(true);
            listItemTextTitle.setEllipsize(TruncateAt.END);
            listItemTextTitle.setId(0x22000006);
            viewIds.put("listItemTextViewTitle", listItemTextTitle.getId());
            listItemTextTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 17);
            listItemTextTitle.setTextColor(0xff303030);
            listItemTextTitle.setLayoutParams(listItemTextTitleLayout);
            listItemLinearLayoutContent.addView(listItemTextTitle);
        }

        {
            final TextView listItemTextIntroduction = new TextView(context);
            final LinearLayout.LayoutParams listItemTextFileLayout = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            listItemTextIntroduction.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 14);
            listItemTextIntroduction.setTextColor(0xffbcbcbc);
            // The introduction is capped at two lines and has no ellipsis setting, so any text
            // beyond two lines is not shown.
            listItemTextIntroduction.setMaxLines(2);
            listItemTextIntroduction.setId(0x22000007);
            viewIds.put("listItemTextViewIntroduction", listItemTextIntroduction.getId());
            listItemTextFileLayout.setMargins(0, DensityUtils.dp2px(5), 0, 0);
            listItemTextIntroduction.setLayoutParams(listItemTextFileLayout);
            listItemLinearLayoutContent.addView(listItemTextIntroduction);
        }

        {
            final TextView listItemTextTime = new TextView(context);
            final LinearLayout.LayoutParams listItemTextTimeLayout = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            listItemTextTime
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            listItemTextTime.setTextColor(0xff9a9a9a);
            // The time line starts GONE, so by default the column holds only the title and the
            // introduction.
            listItemTextTime.setVisibility(View.GONE);
            listItemTextTime.setId(0x22000008);
            viewIds.put("listItemTextViewTime", listItemTextTime.getId());
            listItemTextTimeLayout.setMargins(0, DensityUtils.dp2px(5), 0, 0);
            listItemTextTime.setLayoutParams(listItemTextTimeLayout);
            listItemLinearLayoutContent.addView(listItemTextTime);
        }

        listItemLayout.addView(listItemLinearLayoutContent);
        listItemLayout.setTag(viewIds);
        return listItemLayout;
    }

    /**
     * Builds a white header row with a grey title inside 14 dp margins on all sides, a 2-pixel
     * rule under it, and a 50 by 28 dp icon at the right, centred vertically. The tag keys are
     * groupItmeTextViewTitle and groupItemImageViewDTIcon, and the root has no id. The title is
     * MATCH_PARENT wide, so the icon lies over the right end of the title's area.
     */
    public static View createGroupItemView(Context context) {
        final Map<String, Integer> viewIds = new HashMap<String, Integer>();

        final RelativeLayout headGroupLayout = new RelativeLayout(context);
        final AbsListView.LayoutParams headGroupLayoutParams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headGroupLayout.setBackgroundColor(0xffffffff);
        headGroupLayout.setLayoutParams(headGroupLayoutParams);

        {
            final TextView headGroupTextTitle = new TextView(context);
            final RelativeLayout.LayoutParams headGroupTextTitleLayout = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            headGroupTextTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 16);
            headGroupTextTitle.setTextColor(0xff6f6f6f);
            headGroupTextTitle.setId(0x22000009);
            viewIds.put("groupItmeTextViewTitle", headGroupTextTitle.getId());
            headGroupTextTitleLayout.setMargins(DensityUtils.dp2px(14),
                    DensityUtils.dp2px(14), DensityUtils.dp2px(14),
                    DensityUtils.dp2px(14));
            headGroupTextTitle.setLayoutParams(headGroupTextTitleLayout);
            headGroupLayout.addView(headGroupTextTitle);
        }

        {
            final TextView headGroupTitleLine = new TextView(context);
            final RelativeLayout.LayoutParams headGroupTitleLineLayout = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 2);
            // The title id is read back from the map. This works only because the title was put
            // first, since unboxing a missing key's null Integer would throw.
            headGroupTitleLineLayout.addRule(RelativeLayout.BELOW,
                    viewIds.get("groupItmeTextViewTitle"));
            headGroupTitleLineLayout.setMargins(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
            headGroupTitleLine.setBackgroundColor(0xffbcbcbc);
            headGroupTitleLine.setLayoutParams(headGroupTitleLineLayout);
            headGroupLayout.addView(headGroupTitleLine);
        }
        
        {
            final ImageView groupItemImageViewDTIcon = new ImageView(context);
            final int width = DensityUtils.dp2px(50);
            final int height = DensityUtils.dp2px(28);
            final int rightMargin = DensityUtils.dp2px(10);
            groupItemImageViewDTIcon.setId(0x22000010);
            viewIds.put("groupItemImageViewDTIcon", groupItemImageViewDTIcon.getId());
            // The icon is loaded from the app assets by file name through AssetDrawable, not from
            // resources.
            groupItemImageViewDTIcon.setImageDrawable(AssetDrawable.fromAsset(context, "dt_icon_shop.png"));
            
            final RelativeLayout.LayoutParams groupItemImageViewDTIconLayout = new RelativeLayout.LayoutParams(
                    width, height);
            groupItemImageViewDTIconLayout.alignWithParent = true;
            groupItemImageViewDTIconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            groupItemImageViewDTIconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The 10 dp right margin keeps the icon clear of the row edge; the same 10 dp inset is
            // used by the rule line above.
            groupItemImageViewDTIconLayout.rightMargin = rightMargin;
            groupItemImageViewDTIcon.setLayoutParams(groupItemImageViewDTIconLayout);
            headGroupLayout.addView(groupItemImageViewDTIcon);
        }

        headGroupLayout.setTag(viewIds);
        return headGroupLayout;
    }

    /**
     * Builds a full-screen panel whose column is centred on the screen. At the top of the column
     * is a RelativeLayout holding a failure image set to GONE and a 30 dp progress bar; under it
     * is a two-line text. As built, the panel shows the spinner, and showing the image instead
     * means changing the visibility of both keyed views. The keys are errorLayoutRoot,
     * errorLayoutImageView, errorLayoutProgress and errorLayoutTextView.
     */
    public static View createErrorView(Context context) {
        final Map<String, Integer> viewIds = new HashMap<String, Integer>();

        final RelativeLayout errorLayoutRoot = new RelativeLayout(context);
        {
            final String viewKey = "errorLayoutRoot";
            errorLayoutRoot.setId(0x23000001);
            viewIds.put(viewKey, errorLayoutRoot.getId());
            // These are plain ViewGroup.LayoutParams because the builder does not know the
            // eventual parent type; the parent it is added to checks them and generates its own
            // kind if they do not match.
            final ViewGroup.LayoutParams errorLayoutRootParams = new  ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            errorLayoutRoot.setBackgroundColor(0xffebebeb);
            errorLayoutRoot.setLayoutParams(errorLayoutRootParams);
        }

        final LinearLayout errorLayoutLinear = new LinearLayout(context);
        {
            final RelativeLayout.LayoutParams errorLayoutLinearParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            errorLayoutLinearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            errorLayoutLinear.setOrientation(LinearLayout.VERTICAL);
            errorLayoutLinear.setLayoutParams(errorLayoutLinearParams);
        }

        final RelativeLayout errorLayoutRelative = new RelativeLayout(context);
        {
            final LinearLayout.LayoutParams errorLayoutRelativeParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            errorLayoutRelativeParams.gravity = Gravity.CENTER_HORIZONTAL;
            errorLayoutRelative.setLayoutParams(errorLayoutRelativeParams);
        }
        {
            final ImageView errorLayoutImageView = new ImageView(context);
            {
                final String  viewKey = "errorLayoutImageView";
                final RelativeLayout.LayoutParams errorLayoutImageViewParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The image has no position rule, so it sits at the top-left of its box, while the
                // progress bar is centred horizontally. Both start at the top edge.
                errorLayoutImageView.setId(0x23000002);
                viewIds.put(viewKey, errorLayoutImageView.getId());
                errorLayoutImageView.setContentDescription(null);
                errorLayoutImageView
                        .setBackgroundDrawable(ButtonDrawables.loadAssetDrawable("bqmm_failload.png", context));
                errorLayoutImageView.setVisibility(View.GONE);
                errorLayoutImageView.setLayoutParams(errorLayoutImageViewParams);
            }
            errorLayoutRelative.addView(errorLayoutImageView);

            final ProgressBar errorLayoutProgressBar = new ProgressBar(context);
            {
                final String viewKey = "errorLayoutProgress";
                final RelativeLayout.LayoutParams errorLayoutProgressBarParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(30), DensityUtils.dp2px(30));
                errorLayoutProgressBar.setId(0x23000003);
                viewIds.put(viewKey, errorLayoutProgressBar.getId());
                errorLayoutProgressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                errorLayoutProgressBar.setLayoutParams(errorLayoutProgressBarParams);
            }
            errorLayoutRelative.addView(errorLayoutProgressBar);

        }
        errorLayoutLinear.addView(errorLayoutRelative);

        final TextView errorLayoutTextView = new TextView(context);
        {
            final String viewKey = "errorLayoutTextView";
            final LinearLayout.LayoutParams errorLayoutTextViewParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            errorLayoutTextViewParams.gravity = Gravity.CENTER;
            errorLayoutTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            errorLayoutTextView.setId(0x23000004);
            viewIds.put(viewKey, errorLayoutTextView.getId());
            errorLayoutTextViewParams.setMargins(0, DensityUtils.dp2px(10), 0, 0);
            // setLines(2) fixes the height at two lines even for a one-line message, so the
            // column's size, and with it the centring, does not change with the text.
            errorLayoutTextView.setLines(2);
            errorLayoutTextView.setTextColor(0xffbcbcbc);
            errorLayoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            errorLayoutTextView.setLayoutParams(errorLayoutTextViewParams);
        }
        errorLayoutLinear.addView(errorLayoutTextView);
        errorLayoutRoot.addView(errorLayoutLinear);

        errorLayoutRoot.setTag(viewIds);
        return errorLayoutRoot;
    }

}
