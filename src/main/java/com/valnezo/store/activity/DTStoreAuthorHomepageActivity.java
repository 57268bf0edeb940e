/*
 * Shows an emoji author's profile card above that author's emoji packages in a one-group
 * expandable list, with live download progress on each package row. onCreate builds the views in
 * code, fills the card from intent extras and starts the author package lookup, with a placeholder
 * adapter in place until then. Download state has two sources. fetchAuthorPackages pulls the
 * store's id set, which bindPackages uses on the main thread to build or refresh the real adapter.
 * DownloadStateListener, registered only between onResume and onPause, patches each package's
 * state and the visible row's button as tasks report. Package add and remove events from the store
 * trigger a full refetch.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.store.StoreManager;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.recommend.EmojiPackageStore;
import com.valnezo.sdk.open.ActivityInitializer;
import com.valnezo.task.TaskScheduler;
import com.ixdetec.bqmmsdk.adapter.PackageExpandableAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.download.DownloadTask;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.image2.ImageLoader;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.layout.PackageCardView;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DTStoreAuthorHomepageActivity extends Activity implements EmojiPackageStore.PackageListener {
    /**
     * Created on the first bindPackages call and null until then, which is why the download
     * listener ignores updates before the first bind.
     */
    private PackageExpandableAdapter adapter;
    private ExpandableListView listView;
    private PackageExpandableAdapter.OnPackageActionListener adapterListener;
    /**
     * The single category shown in the list; bindPackages, indexOfPackage and the download
     * listener all index into its package list, so its order must match the adapter's child rows.
     */
    PackageCategoryBean category = new PackageCategoryBean();

    protected void onCreate(Bundle bundle) {
        ActivityInitializer.initialize(this);
        super.onCreate(bundle);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rootView = new LinearLayout(this);
        rootView.setBackgroundColor(0xFFFFFFFF);
        rootView.setOrientation(LinearLayout.VERTICAL);

        // 标题栏
        View titleBar = LayoutFactory.createTitleView(this);
        rootView.addView(titleBar);

        // 表情专辑列表
        listView = new ExpandableListView(this);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollingCacheEnabled(true);
        listView.setGroupIndicator(null);
        listView.setBackgroundColor(0xffffffff);

        // The card is added as a list header, so it scrolls with the list and takes flat position
        // 0; toListPosition relies on this.
        PackageCardView cardView = new PackageCardView(this);
        cardView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(cardView);

        rootView.addView(listView);

        this.setContentView(rootView);

        // The title view carries a map from names to view ids in its tag; the back button and the
        // title text are found through it.
        Map titleViewIds = (Map) titleBar.getTag();

        // 返回按钮的监听器
        LinearLayout backButton = (LinearLayout) titleBar.findViewById((Integer) titleViewIds.get("titleViewButtonBack"));
        backButton.setClickable(true);
        backButton.setOnClickListener(new BackClickListener2(this));

        // 标题文本
        TextView titleTextView = (TextView) titleBar.findViewById((Integer) titleViewIds.get("titleViewTextViewText"));
        titleTextView.setText("表情作者主页");

        // 从 intent 获取作者信息
        String guid = getIntent().getStringExtra("author_guid");
        String icon = getIntent().getStringExtra("author_icon");
        String name = getIntent().getStringExtra("author_name");
        String description = getIntent().getStringExtra("author_description");

        // 设置头像
        ImageLoader.forView(cardView.imageView).setSource(icon);

        // 设置名称和描述
        cardView.titleView.setText(name);
        // An empty or missing description hides the description line instead of showing blank
        // text.
        if (!TextUtils.isEmpty(description)) {
            cardView.descriptionView.setText(description);
        } else {
            cardView.descriptionView.setVisibility(View.GONE);
        }

        // 查找 AuthorID 相等的 EmojiPackage
        EmojiPackage.findByAuthor(guid, new PackagesLoadCallback(this));

        // Built with the author name; the same listener instance goes to both the placeholder
        // adapter and the real one.
        adapterListener = new PackageActionListener(this, name);
        this.category.setCategoryName("表情专辑");
        // The placeholder adapter is not stored in the adapter field, so the first bindPackages
        // call still creates and installs the real adapter.
        listView.setAdapter(new PackageExpandableAdapter(this, new ArrayList<>(), null, adapterListener));
    }

    /**
     * Refreshes the downloaded-id set from the resource store; the given callback is passed to
     * getOrderedIds with the result handler, and both callers in this class pass null.
     */
    void fetchAuthorPackages(EmojiPackageStore.PackageListener callback) {
        StoreManager.withResourceStore(store -> requestPackages(callback, store));
    }

    private void requestPackages(EmojiPackageStore.PackageListener callback, EmojiPackageStore store) {
        store.getOrderedIds(packages -> onPackagesReceived(packages), callback);
    }

    /**
     * Every id the store returns is treated as downloaded; the HashSet gives quick membership
     * checks and collapses duplicate ids.
     */
    private void onPackagesReceived(ArrayList<String> packages) {
        HashSet<String> downloadedPackageGuids = new HashSet<>(packages);

        // Binding touches the adapter and list views, so it is posted through
        // TaskScheduler.runOnMain rather than run inside the store callback.
        TaskScheduler.runOnMain(() -> onDownloadStatesReady(downloadedPackageGuids));
    }

    private void onDownloadStatesReady(HashSet<String> downloadedPackageGuids) {
        bindPackages(downloadedPackageGuids);
    }

    private void bindPackages(HashSet<String> finalDownloaded) {
        for (int j = 0; j < this.category.getEmojiPackages().size(); j++) {
            EmojiPackage eachPackage = this.category.getEmojiPackages().get(j);

            // Any state other than "2" is reset to "0", so only "2" survives from earlier passes;
            // for example "1" and null both become "0".
            if (eachPackage.getDownstate() == null || !eachPackage.getDownstate().equals("2")) {
                this.category.getEmojiPackages().get(j).setDownstate("0"); // 0 -> download now
            }

            // The persisted "downloading" flag wins over the in-memory state, so a package just
            // reset to "0" above goes back to "2".
            String packageDownloadState = EmojiPreferences.getInstance().getPackageDownState(eachPackage.getGuid());
            if (packageDownloadState != null && packageDownloadState.equals("downloading")) {
                eachPackage.setDownstate("2");// 2 -> downloading
            }
        }

        // The first bind creates the real adapter over the single category and expands group 0 so
        // the packages show without a tap; later binds keep the adapter and only swap the
        // downloaded set before notifying.
        if (this.adapter == null) {
            List<PackageCategoryBean> categories = new ArrayList<>(1);
            categories.add(this.category);

            this.adapter = new PackageExpandableAdapter(this, categories, null, adapterListener);
            this.adapter.setDownloadedGuids(finalDownloaded);

            this.listView.setAdapter(this.adapter);
            this.listView.expandGroup(0);
        } else {
            this.adapter.setDownloadedGuids(finalDownloaded);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Download observer for the activity. It holds the activity weakly, so registration with the
     * event manager does not keep a finished activity in memory. It drops updates once the
     * activity is gone or before the first bind.
     */
    private static class DownloadStateListener implements TaskObserver {
        WeakReference<DTStoreAuthorHomepageActivity> activityRef;

        DownloadStateListener(DTStoreAuthorHomepageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void notifyUpdate(DownloadTask task) {
            if (activityRef == null) {
                return;
            }
            DTStoreAuthorHomepageActivity activity = activityRef.get();
            if (activity == null || activity.adapter == null) {
                return;
            }

            // Updates for packages not in this author's list are ignored.
            int index = activity.indexOfPackage(task.getEmojiPackage().getGuid());

            if (index == -1)
                return;

            if (task.state.equals(DownloadTask.DownloadState.DOWNLOADING)) {
                // Fraction of the task done; a zero progress is stored as -1, which
                // updateItemProgress treats as no number yet.
                float value = task.getProgress() / task.getTotal();
                if (task.getProgress() == 0.0f) {
                    value = -1.0f;
                }
                activity.category.getEmojiPackages().get(index).setDownloadpro(value);
                activity.category.getEmojiPackages().get(index).setDownstate("2");

                activity.updateItemProgress(index, task, true, value);
            } else if (task.state.equals(DownloadTask.DownloadState.DONE)) {
                // Done and failed tasks both clear the progress to -1; done marks the package "1",
                // while failure returns it to "0" so it can be downloaded again.
                activity.category.getEmojiPackages().get(index).setDownstate("1");
                activity.category.getEmojiPackages().get(index).setDownloadpro(-1);

                activity.updateItemProgress(index, task, false, -1);
            } else if (task.state.equals(DownloadTask.DownloadState.FAIL)) {
                activity.category.getEmojiPackages().get(index).setDownstate("0");
                activity.category.getEmojiPackages().get(index).setDownloadpro(-1);

                activity.updateItemProgress(index, task, false, -1);
            }
        }

    }

    /**
     * Linear scan that returns the first package with this guid, or -1 when none matches.
     */
    private int indexOfPackage(String packageGuid) {
        for (int i = 0; i < this.category.getEmojiPackages().size(); i++) {
            EmojiPackage eachPackage = this.category.getEmojiPackages().get(i);
            if (eachPackage.getGuid().equals(packageGuid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Redraws one package row's download button in place without notifying the adapter; rows
     * outside the visible range are skipped, so their state lives only in the package fields the
     * caller has already set.
     */
    private void updateItemProgress(int index, DownloadTask task, boolean downloading, float progress) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        if (toListPosition(index) == -1) {
            return;
        }

        // Only rows between the first and last visible flat positions have views to update.
        if (toListPosition(index) <= last && toListPosition(index) >= first) {
            // The row is looked up by a view id equal to its flat position, and the button inside
            // it by a fixed id; if no button is found the update ends.
            View downloadButton = listView.findViewById(toListPosition(index)).findViewById(570425348);
            if (downloadButton == null) {
                return;
            }
            if (downloadButton instanceof DownloadButton) {
                if (downloading) {
                    DownloadButton downloadButtonView = (DownloadButton) downloadButton;
                    downloadButtonView.setState(1);
                    // A -1 progress comes from the first zero-progress update, so the button
                    // enters the downloading state without a percentage; otherwise the fraction
                    // becomes a percentage, for example 0.347 rounds to 35.
                    if (this.category.getEmojiPackages().get(index).getDownloadpro() != -1) {
                        downloadButtonView.updateProgress(ResourceKeys.DownloadState.downloading, Math.round(progress * 100));

                        downloadButtonView.setProgressFillColor(ResourceValues.getColor2("bqmm_download_button_progress_color", 0xFFFFFFFF));
                        downloadButtonView.setCompleteBackgroundColor(ResourceValues.getColor2("bqmm_download_button_progress_background_color", 0xFFFFFFFF));
                    }
                    downloadButton.setEnabled(false);
                } else if (task.state.equals(DownloadTask.DownloadState.DONE)) {
                    downloadButton.setEnabled(false);
                    DownloadButton downloadButtonView = (DownloadButton) downloadButton;
                    downloadButtonView.updateProgress(ResourceKeys.DownloadState.downloadFinished, 0f);
                    downloadButtonView.setDisplayText(ResourceKeys.DownloadState.downloaded);
                    downloadButtonView.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_downloaded", 0xFFBCBCBC));
                    downloadButtonView.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_downloaded", 0xFFBCBCBC));
                    downloadButton.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_downloaded", 0xFFFFFFFF));
                    downloadButtonView.setState(0);
                } else if (task.state.equals(DownloadTask.DownloadState.FAIL)) {
                    DownloadButton downloadButtonView = (DownloadButton) downloadButton;
                    downloadButtonView.setState(0);
                    downloadButton.setEnabled(true);
                    downloadButtonView.setDisplayText(ResourceKeys.DownloadState.download);
                    downloadButtonView.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_download", 0xFF1AC6DF));
                    downloadButtonView.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_download", 0xFFBCBCBC));
                    downloadButton.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_download", 0xFFFFFFFF));
                }
            }
        }

    }

    protected void onResume() {
        super.onResume();

        // Registered only while in the foreground; onPause removes this same instance, so updates
        // that arrive while paused are not applied to the list.
        BqmmEventManager.getInstance().addDownloadObserver(packageListener);
    }

    protected void onPause() {
        super.onPause();

        BqmmEventManager.getInstance().removeDownloadObserver(packageListener);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Flat position 0 is the card header and 1 is the single group row, so package 0 sits at
     * position 2 and package 3 at position 5.
     */
    private int toListPosition(int packageIndex) {
        return packageIndex + 2;
    }

    /**
     * Built with this activity when the activity is constructed; the same object must be added and
     * removed so the event manager can match it.
     */
    private TaskObserver packageListener = new DownloadStateListener(this);

    @Override
    public void onPackageAdded(EmojiPackageDetail packageDetail) {
        // Adding a package to the store or removing one can change which author packages count as
        // downloaded, so the whole set is fetched again.
        fetchAuthorPackages(null);
    }

    @Override
    public void onPackageRemoved(EmojiPackageDetail packageDetail) {
        fetchAuthorPackages(null);
    }

    @Override
    public void onOrderChanged(ArrayList<String> newOrder) {

    }
}
