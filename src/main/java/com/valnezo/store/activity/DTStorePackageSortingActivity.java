/*
 * Lets the user drag their emoji packages into a new order and save it. The list is fetched once
 * in initData through PackageSortingCallback, with this activity registered as the store listener.
 * The sort controller reports moves to SortingMoveListener. The finish button collects the
 * adapter's GUIDs in their current order and sends them to the store only when changed is true,
 * then leaves the screen. The saving flag keeps onOrderChanged from reloading the list after this
 * screen's own save has started.
 */
package com.valnezo.store.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.open.ActivityInitializer;
import com.valnezo.store.StoreManager;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.recommend.EmojiPackageStore;
import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.bqmmsdk.adapter.SortListAdapter;
import com.ixdetec.bqmmsdk.layout.CommentPanelView;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.bqmmsdk.resources.widget.SortController;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DTStorePackageSortingActivity
        extends KJActivity implements EmojiPackageStore.PackageListener {

    CommentPanelView pageView;
    SortController sortController;
    /**
     * Not assigned in this class. saveSorting reads its items, so it must be set before the finish
     * button is tapped.
     */
    SortListAdapter sortAdapter;
    private TextView titleText;
    private TextView sortButton;
    private ProgressDialog progressDialog;
    private LinearLayout backButton;
    /**
     * Package-private so other classes here can set it. While it stays false, saving skips the
     * store call and just closes the screen.
     */
    boolean changed = false;
    /**
     * Set at save and never cleared, so after a save every later order-change notification on this
     * instance is ignored.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInitializer.initialize(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidget() {
        pageView = new CommentPanelView(this);
        setContentView(pageView);
    }

    @Override
    public void initData() {
        super.initData();
        // The list is loaded here, registering this activity as listener. onResume does not reload
        // it.
        requestPackages(this);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        View headerView = pageView.headerView;
        Map<String, Integer> headerMap = (Map<String, Integer>) headerView.getTag();
        backButton = pageView.findViewById(headerMap.get("titleViewButtonBack"));
        sortButton = pageView.findViewById(headerMap.get("titleViewTextViewSort"));
        titleText = pageView.findViewById(headerMap.get("titleViewTextViewText"));
        sortController = pageView.listView;
        backButton.setClickable(true);
        backButton.setOnClickListener(new BackClickListener3(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("更新中……");
        progressDialog.setCanceledOnTouchOutside(false);
        sortButton.setText(ResourceKeys.DownloadState.finishLabel);
        sortButton.setTextColor(ResourceValues.getColor2("bqmm_sort_finish_button_color", 0xff1ac6df));
        sortButton.setVisibility(View.VISIBLE);
        // The finish button saves the new order and then navigates back.
        sortButton.setOnClickListener(this::saveSorting);
        titleText.setText(ResourceKeys.DownloadState.myEmojiTitle);
        sortController.setSortListener(sortListener);
    }

    /**
     * For example, three packages dragged into the order C, A, B, with changed set, produce the
     * guids list ["C", "A", "B"] for reorder. The progress dialog is shown and dismissed within
     * this same call, so it is visible only while the method runs.
     */
    private void saveSorting(View view) {
        progressDialog.show();
        saving = true;
        if (changed) {
            List<EmojiPackageDetail> packageList = sortAdapter.getItems();
            // Presized to the item count, since exactly one GUID is added per package.
            ArrayList<String> guids = new ArrayList<>(packageList.size());
            for (EmojiPackageDetail detail : packageList) {
                guids.add(detail.guid);
            }
            StoreManager.withResourceStore((EmojiPackageStore store) -> {
                store.reorder(guids);
            });
        }
        progressDialog.dismiss();
        onBackPressed();
    }

    /**
     * Created in a field initializer, so it already exists when setupListeners registers it with
     * the controller.
     */
    private SortController.SortListener sortListener = new SortingMoveListener(this);

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestPackages(EmojiPackageStore.PackageListener l) {
        StoreManager.withResourceStore((EmojiPackageStore store) -> {
            store.getPackages(new PackageSortingCallback(this), l);
        });
    }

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
        // Reloads only when the order change did not come from this screen's own save.
        if (!saving) {
            requestPackages(null);
        }
    }
}
