/*
 * Lists the user's emoji packages under a title bar that has a back button and a sort button,
 * followed by a fixed footer with a logo and a version label. initWidget builds the whole layout
 * in code and keeps the header views in fields. setupListeners attaches their click handlers
 * afterwards. Packages are fetched from the resource store on every resume, and again on each
 * package-added or package-removed notification. Each fetch result goes to a new
 * PackageSettingCallback.
 */
package com.valnezo.store.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.open.ActivityInitializer;
import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.store.StoreManager;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.recommend.EmojiPackageStore;
import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.MyEmojisAdapter;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DTStorePackageSettingActivity
        extends KJActivity implements EmojiPackageStore.PackageListener {

    private LinearLayout backLayout;
    private TextView sortButton;
    private TextView titleText;
    /**
     * These three are package-private so other classes in this package can reach them. This class
     * never assigns adapter or packages itself.
     */
    ListView listView;
    MyEmojisAdapter adapter;
    List<EmojiPackageDetail> packages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInitializer.initialize(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidget() {
        LinearLayout panel = new LinearLayout(this);
        panel.setBackgroundColor(Color.WHITE);
        panel.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT, so the panel fills its parent in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        panel.setLayoutParams(params);
        View headerView = LayoutFactory.createTitleView(this);
        // Same tag convention as the other store screens: element names map to view ids, and a
        // missing key throws when unboxed.
        Map<String, Integer> headerIds = (Map<String, Integer>) headerView.getTag();
        backLayout = headerView.findViewById(headerIds.get("titleViewButtonBack"));
        backLayout.setClickable(true);
        sortButton = headerView.findViewById(headerIds.get("titleViewTextViewSort"));
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setText(ResourceKeys.DownloadState.sortLabel);
        titleText = headerView.findViewById(headerIds.get("titleViewTextViewText"));
        panel.addView(headerView);
        listView = new ListView(this);
        // A zero cache color hint and no divider let the rows draw straight over the white panel
        // without separators.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // In normal transcript mode the list scrolls to the newest rows on a data change only when
        // the last row is already visible.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        int padding = DensityUtils.dp2px(14);
        listView.setPadding(padding, 0, padding, 0);
        panel.addView(listView);
        // footer
        {
            RelativeLayout footer = new RelativeLayout(this);
            View line = new View(this);
            // Full width and 1 pixel tall: a rule line pinned to the top of the footer.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, 1);
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            line.setBackgroundColor(0xffbcbcbc);
            line.setLayoutParams(params2);
            footer.addView(line);

            // The logo is 106×14dp and centered in the footer. It also has a 24dp top margin.
            int imgWidth = DensityUtils.dp2px(106);
            int imgHeight = DensityUtils.dp2px(14);
            int padbottom = DensityUtils.dp2px(10);
            ImageView imageView = new ImageView(this);
            {
                imageView.setImageDrawable(AssetDrawable.load(this, "dt_icon_shop_footer.png"));
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                imageParams.alignWithParent = true;
                imageParams.topMargin = DensityUtils.dp2px(24);
                imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                imageView.setLayoutParams(imageParams);
                footer.addView(imageView);
            }
            TextView versionLabel = new TextView(this);
            {
                final String version = "Version 3.2.6";
                versionLabel.setText(version);
                versionLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                versionLabel.setTextColor(0xffc9c9c9);
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-1, -2);
                // The label has no vertical rule, so it sits 54dp from the footer's top. Its
                // bottom margin gives the footer 10dp of space below it.
                labelParams.topMargin = DensityUtils.dp2px(54);
                labelParams.bottomMargin = padbottom;
                versionLabel.setLayoutParams(labelParams);
                footer.addView(versionLabel);
            }

            // Added as a list footer, so it scrolls with the rows instead of staying pinned to the
            // screen.
            listView.addFooterView(footer);
        }
        setContentView(panel);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        backLayout.setOnClickListener(new PackageSettingBackListener(this));
        titleText.setText(ResourceKeys.DownloadState.myEmojiTitle);
        // Repeats the zero cache hint and clears any list background so the panel's white shows
        // through.
        listView.setCacheColorHint(0);
        listView.setBackgroundDrawable(null);
        listView.setBackgroundColor(0);
        sortButton.setOnClickListener(new PackageSortClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only this call passes the activity as the listener argument. The refreshes triggered by
        // add or remove pass null, so each resume hands the listener over once.
        requestPackages(this);
    }

    /**
     * Each request creates its own PackageSettingCallback bound to this activity. The listener
     * argument is passed through to getPackages unchanged.
     */
    private void requestPackages(EmojiPackageStore.PackageListener l) {
        StoreManager.withResourceStore((EmojiPackageStore store) -> {
            store.getPackages(new PackageSettingCallback(this), l);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adding or removing a package triggers a fresh fetch. Order changes are ignored on this
     * screen.
     */
    @Override
    public void onPackageAdded(EmojiPackageDetail detail) {
        requestPackages(null);
    }

    @Override
    public void onPackageRemoved(EmojiPackageDetail detail) {
        requestPackages(null);
    }

    @Override
    public void onOrderChanged(ArrayList<String> guids) {

    }
}
