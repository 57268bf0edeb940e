/*
 * Shows one emoji package taken from the launching intent: its banner, name, intro, a download
 * button and a grid of its emojis. Setup runs through the base activity's hooks. setupListeners
 * wires the header and buttons, then starts loadPackageInfo. That call starts a chain: the
 * resource store supplies the downloaded package ids, the button state is applied on the main
 * thread, and only then is the full package looked up by GUID through PackageDetailLoadCallback.
 * Grid position changes open an enlarged-emoji popup, and download progress is observed only
 * between onResume and onPause.
 */
package com.valnezo.store.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.open.ActivityInitializer;
import com.valnezo.store.StoreManager;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.recommend.EmojiPackageStore;
import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.ixdetec.bqmmsdk.image2.ImageLoader;
import com.ixdetec.bqmmsdk.layout.AuthorDetailView;
import com.ixdetec.bqmmsdk.layout.ButtonDrawables;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.EmojiGridView;
import com.ixdetec.bqmmsdk.resources.EmojiTextView;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.view.FailedLoadLayout;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DTStorePackageDetailActivity
        extends KJActivity implements EmojiPackageStore.PackageListener, EmojiGridView.OnPositionChangedListener {

    private TextView nameText;
    private TextView introText;
    /**
     * Root layout built in initWidget. setupListeners reads its header and child views, so it must
     * exist before that hook runs.
     */
    AuthorDetailView pageView;
    private ImageView bannerImage;
    FailedLoadLayout headerLayout;
    DownloadButton downloadButton;
    EmojiGridView emojiGrid;
    private PopupWindow popupWindow;
    /**
     * Comes from the intent extra "EmojiPackages" and must be present. setupListeners dereferences
     * it at once, and most later methods read it too.
     */
    EmojiPackage emojiPackage;
    /**
     * Backs both the grid adapter and the popup's lookup by position. showEmojis hands this same
     * list to the adapter, and showEmojiPopup indexes into it with the grid position.
     */
    List<Emoji> emojis = new ArrayList<>();

    /**
     * Forwards to the private showEmojiPopup so that other classes in this package can open the
     * popup for a given item view and position.
     */
    static void access$5600(DTStorePackageDetailActivity activity, View view, int position) {
        activity.showEmojiPopup(view, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialization is done before super.onCreate, so it is in place before the base class's
        // creation work.
        ActivityInitializer.initialize(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidget() {
        pageView = new AuthorDetailView(this);
        setContentView(pageView);
    }

    @Override
    public void initData() {
        // The package is read before super.initData, so anything the base class does in initData
        // already sees it.
        emojiPackage = (EmojiPackage) getIntent().getSerializableExtra("EmojiPackages");
        super.initData();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // 构造表头
        View headerView = pageView.headerView;
        // The header's tag holds a map from element names to view ids. Every lookup below depends
        // on its key being present, because a missing key returns null and throws when unboxed to
        // an int id.
        Map<String, Integer> headerIds = (Map<String, Integer>) headerView.getTag();
        LinearLayout backButton = headerView.findViewById(headerIds.get("titleViewButtonBack"));
        backButton.setClickable(true);
        backButton.setOnClickListener(new PackageDetailBackListener(this));
        TextView titleLabel = headerView.findViewById(headerIds.get("titleViewTextViewText"));
        titleLabel.setText(ResourceKeys.DownloadState.detailTitle);

        // 各个UI组件
        emojiGrid = pageView.commentList;
        bannerImage = pageView.coverImage;
        nameText = pageView.titleText;
        introText = pageView.descriptionText;
        downloadButton = pageView.downloadButton;
        headerLayout = pageView.previewPanel;

        // 绑定事件
        headerLayout.button.setOnClickListener(new PackageDetailBannerCloseListener(this));
        downloadButton.setClickable(true);
        downloadButton.setOnClickListener(new PackageDownloadClickListener(this));
        String tip = "copyright \u00A9 " + emojiPackage.getCopyright();
        pageView.tipText.setText(tip);
        pageView.footerText.setOnClickListener(new ServiceDeclarationClickListener(this));

        // Starts loading only after every view field above is assigned, since each step of the
        // load writes into those views.
        loadPackageInfo();
    }

    /**
     * The static parts (banner, name, intro) are filled straight from the intent package. The
     * banner shows a named placeholder color until its image arrives. Download state is then
     * fetched from the store.
     */
    final void loadPackageInfo() {
        ImageLoader.forView(bannerImage)
                .setPlaceholderColorName("bqmm_ui_image_bg")
                .setSource((Object) emojiPackage.getBanner());

        nameText.setText(emojiPackage.getName());
        introText.setText(emojiPackage.getIntro());

        // The store is supplied through a callback, so the flow continues in handleDataSource
        // rather than on the next line.
        StoreManager.withResourceStore(this::handleDataSource);
    }

    private void handleDataSource(EmojiPackageStore me) {
        // Requests the ordered ids of downloaded packages, passing null as the second argument.
        // The result continues in refreshDownloadState.
        me.getOrderedIds(this::refreshDownloadState, null);
    }

    private void refreshDownloadState(ArrayList<String> downloadedPackages) {
        // The result is posted to the main thread before any button is touched, because views must
        // be changed there.
        TaskScheduler.runOnMain(() -> applyDownloadState(downloadedPackages));
    }

    /**
     * If the package GUID is in the downloaded list, the button is disabled and labelled as
     * downloaded. Otherwise the package's downstate string picks the look: "0" gives an enabled
     * download button, "2" a disabled downloading button, and "1" or any other value leaves the
     * button unchanged. A null downstate throws, because a String switch dereferences its value.
     */
    private void applyDownloadState(ArrayList<String> packages) {
        if (packages.contains(emojiPackage.getGuid())) {
            // A downloaded package uses button state 0, the same as a downloadable one. Only the
            // disabled flag, the colors and the label tell them apart.
            downloadButton.setState(0);
            downloadButton.setEnabled(false);
            downloadButton.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
            downloadButton.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
            downloadButton.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_downloaded", 0xffffffff));
            downloadButton.setDisplayText(ResourceKeys.DownloadState.downloadedLabel);
        } else {
            String downState = emojiPackage.getDownstate();
            int state = -1;
            // Maps the text to an int. Values other than "0", "1" and "2" keep -1, which matches
            // no case below.
            switch (downState) {
                case "0":
                    state = 0;
                    break;
                case "1":
                    state = 1;
                    break;
                case "2":
                    state = 2;
                    break;
            }
            switch (state) {
                case 0:
                    downloadButton.setState(0);
                    downloadButton.setEnabled(true);
                    downloadButton.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_download", 0xff1ac6df));
                    downloadButton.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_download", 0xffbcbcbc));
                    downloadButton.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_download", 0xffffffff));
                    downloadButton.setDisplayText(ResourceKeys.DownloadState.downloadLabel);
                    break;
                case 2:
                    // The text state "2" maps to button state 1 here.
                    downloadButton.setState(1);
                    downloadButton.setEnabled(false);
                    downloadButton.setDisplayText(ResourceKeys.DownloadState.downloadingLabel);
                    break;
                case 1:
                    break;
            }
        }

        // Runs in both branches, so the emoji grid is loaded whatever the download state is.
        findPackageByGuid();
    }

    private void findPackageByGuid() {
        // The lookup uses this activity as context and the package GUID as key. The found package
        // goes to PackageDetailLoadCallback.
        EmojiPackage.findByGUID(this, emojiPackage.getGuid(), new PackageDetailLoadCallback(this));
    }

    /**
     * Emoji-type packages get five columns and others get four. Both the popup's column math and
     * the adapter depend on this count. The adapter wraps the shared emojis list, and this
     * activity is registered for grid position changes.
     */
    final void showEmojis() {
        boolean isEmoji = emojiPackage.is_emoji();
        emojiGrid.setAdapter(new EmojiGridAdapter(emojis, this, isEmoji));
        if (isEmoji) {
            emojiGrid.setNumColumns(5);
        } else {
            emojiGrid.setNumColumns(4);
        }
        emojiGrid.setVisibility(View.VISIBLE);
        emojiGrid.setOnPositionChangedListener(this);

        emojiGrid.setSelector(ButtonDrawables.createSortItemDrawable(this));
        emojiGrid.setOnItemLongClickListener(new PackageItemLongClickListener(this));
    }

    /**
     * Builds a popup showing the emoji at grid position i enlarged, and places it directly above
     * the target item by subtracting the popup height from the item's top y. The column is i %
     * columns. For example, with 4 columns and i = 7, the column is 3, the last one, so the popup
     * shifts left by (popup width − item width) and its right edge lines up with the item's right
     * edge. Column 0 lines up the left edges. Middle columns shift by half that gap to center the
     * popup.
     */
    private void showEmojiPopup(View target, int i) {
        LinearLayout content = new LinearLayout(this);
        content.setGravity(Gravity.CENTER);

        content.setBackgroundDrawable(ButtonDrawables.loadAssetDrawable("bqmm_pop_1.9.png", this));
        content.setPadding(DensityUtils.dp2px(5), DensityUtils.dp2px(5), DensityUtils.dp2px(5), DensityUtils.dp2px(15));
        Emoji emoji = emojis.get(i);
        EmojiTextView imageView = new EmojiTextView(this);
        imageView.setBigEmojiSize(DensityUtils.dp2px(90));
        imageView.setEmojiSize(DensityUtils.dp2px(40));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params1);
        // The emoji view takes a nested JSON array. This one holds a single two-element entry: the
        // emoji's code and the string "2".
        JSONArray array = new JSONArray();
        JSONArray item = new JSONArray();
        item.put(emoji.getEmoCode());
        item.put("2");
        array.put(item);
        imageView.setFaceEmoji(array);
        content.addView(imageView);
        // Creates a 120dp square popup that does not take focus. It replaces the previous
        // popupWindow reference without dismissing it, which is why onPositionChanged calls
        // dismissPopup first.
        popupWindow = new PopupWindow(content, DensityUtils.dp2px(120), DensityUtils.dp2px(120));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        int[] itemLocation = new int[2];
        target.getLocationOnScreen(itemLocation);
        int columns = emojiGrid.getNumColumns();
        int pos = i % columns;
        if (pos == 0) {
            popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, itemLocation[0], itemLocation[1] - popupWindow.getHeight());
        } else if (pos == columns - 1) {
            popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, itemLocation[0] - (popupWindow.getWidth() - target.getWidth()), itemLocation[1] - popupWindow.getHeight());
        } else {
            int gap = popupWindow.getWidth() - target.getWidth();
            popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, itemLocation[0] - gap / 2, itemLocation[1] - popupWindow.getHeight());
        }

        // Every popup shown posts a long-press analytics event carrying both the package GUID and
        // the emoji GUID.
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(emojiPackage.getGuid());
        param.setEmojiId(emoji.getGuid());
        StoreManager.postEvent(AnalyticsEvents.Event.longPressEmojiOnPackageDetailPage.toString(), param);
    }

    /**
     * popupWindow stays null until the first popup is shown, hence the check.
     */
    private void dismissPopup() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Created once per activity, so the same instance that onResume adds is the one onPause
     * removes.
     */
    private TaskObserver downloadListener = new PackageDownloadListener(this);

    @Override
    protected void onResume() {
        super.onResume();

        BqmmEventManager.getInstance().addDownloadObserver(downloadListener);
        // Visit-time tracking starts on resume and is cleared on pause under the same event name,
        // so each visible period forms one pair.
        StoreManager.postLoadTask(AnalyticsEvents.Event.visitTimeOnPackageDetailPage.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();

        BqmmEventManager.getInstance().removeDownloadObserver(downloadListener);
        StoreManager.postClearTask(AnalyticsEvents.Event.visitTimeOnPackageDetailPage.toString());
    }

    /**
     * Store change notifications are not acted on by this screen.
     */
    @Override
    public void onPackageAdded(EmojiPackageDetail detail) {

    }

    @Override
    public void onPackageRemoved(EmojiPackageDetail detail) {

    }

    @Override
    public void onOrderChanged(ArrayList<String> guids) {

    }

    /**
     * Position -1 only closes the popup. Any other position closes the current popup and opens a
     * new one over the grid child at that index.
     */
    @Override
    public void onPositionChanged(int i) {
        if (i == -1) {
            dismissPopup();
            return;
        }
        View target = emojiGrid.getChildAt(i);
        dismissPopup();
        showEmojiPopup(target, i);
    }
}
