/*
 * Detail screen that shows one of four contents picked from intent extras: a sticker with its
 * emoji package and download button, a GIF, a web page, or a full video player. initWidget chooses
 * the display type and content view, initData opens the cache database, and setupListeners wires
 * the back button and starts loading for the chosen type. For stickers the emoji is looked up by
 * code in the cache database first and fetched through EmojiCodeApi otherwise, with bindDetail and
 * bindEmojiCode filling the shared PackageDetailView. Lifecycle methods branch on the display
 * type. The download observer runs only for stickers, between onResume and onPause. The web view
 * is resumed, paused and destroyed only for web pages.
 */
package com.valnezo.store.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.open.ActivityInitializer;
import com.valnezo.store.StoreManager;
import com.valnezo.store.api.EmojiCodeApi;
import com.valnezo.store.api.PackageApi;
import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.baseframe.util.ActivityUtils;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.image2.ImageLoader;
import com.ixdetec.bqmmsdk.layout.PackageDetailView;
import com.valnezo.sdk.widget.player.VideoPlayerView;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.EmojiTextView;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DTStoreEmojiDetailActivity extends KJActivity {
    /**
     * First cached emoji whose code matches emojiCode, when the cache has one.
     */
    Emoji emoji;
    List<Emoji> emojis = new ArrayList<>();

    private ImageView coverView;
    private TextView nameView;
    private TextView introView;
    private ImageView promotionView;
    private EmojiTextView gifView;
    String emojiCode;
    DownloadButton downloadButton;

    // 图片&文本区域
    private RelativeLayout contentLayout;
    // 提示区域
    private RelativeLayout loadingLayout;
    // 数据库管理
    private CacheDatabase emojiManager;
    // 表情包信息
    EmojiPackage emojiPackage;
    /**
     * Stays null for VIDEO, which is why each use is guarded by a display type check.
     */
    private PackageDetailView webContainer;
    /**
     * Null when none of the recognized extras is present; the lifecycle methods then do no
     * type-specific work, and setupListeners only wires the back button.
     */
    private DisplayType displayType;
    ProgressBar progressBar;
    String sessionId;
    private String url = "";
    private String gifId = "";
    private String gifUrl = "";

    @Override
    protected void onCreate(Bundle bundle) {
        ActivityInitializer.initialize(this);
        super.onCreate(bundle);
    }

    @Override
    public void initWidget() {
        emojiCode = getIntent().getStringExtra("Emoji_Detail_Code");
        gifUrl = getIntent().getStringExtra("gif_url");
        url = getIntent().getStringExtra("url");
        gifId = getIntent().getStringExtra("gif_id");
        String videoUrl = getIntent().getStringExtra("video_url");
        sessionId = getIntent().getStringExtra("session_id");

        // The checks run in order and later matches overwrite earlier ones, so a GIF url beats a
        // web url, which beats a sticker code. For example, a code plus gif_url gives GIF, though
        // the sticker detail event has already been posted.
        if (!TextUtils.isEmpty(emojiCode)) {
            displayType = DisplayType.STICKER;

            // 上报大表情详情页事件
            BQMMEventParam p = new BQMMEventParam();
            p.setEmojiCode(emojiCode);
            StoreManager.postEvent("emojiDetail", p);
        }

        // A video url wins over the rest: the player becomes the content view, and the method
        // returns before webContainer is created.
        if (!TextUtils.isEmpty(videoUrl)) {
            displayType = DisplayType.VIDEO;

            // Missing size extras arrive as -1 and are passed to the player as they are.
            int videoWidth = getIntent().getIntExtra("video_width", -1);
            int videoHeight = getIntent().getIntExtra("video_height", -1);
            String videoTitle = getIntent().getStringExtra("video_title");
            boolean videoFullScreen = getIntent().getBooleanExtra("is_entering_video_fullscreen", false);
            int videoPosition = getIntent().getIntExtra("saved_video_progress", 0);
            String detailUrl = getIntent().getStringExtra("video_detail_url");

            VideoPlayerView playerView = new VideoPlayerView(this, new VideoEventListener(this, videoUrl, videoFullScreen));
            playerView.setVideoInfo(videoTitle, videoWidth, videoHeight);
            // Enter full screen
            if (videoFullScreen) {
                playerView.enterImmersive();
            }

            this.setContentView(playerView);
            playerView.setVideoSource(videoUrl, videoPosition);
            // An absent or empty detail url hides the player's detail entry.
            if (detailUrl == null || detailUrl.isEmpty()) {
                playerView.hideDetail();
            }

            playerView.setProgressListener(new VideoFullScreenListener(this, playerView, videoWidth, videoHeight, videoUrl, videoFullScreen, detailUrl));

            return;
        }

        if (!TextUtils.isEmpty(url)) {
            displayType = DisplayType.WEB;
        }

        if (!TextUtils.isEmpty(gifUrl)) {
            displayType = DisplayType.GIF;
        }

        // 设置根布局
        webContainer = new PackageDetailView(this);
        // All non-video types share this PackageDetailView layout; setupListeners later picks
        // which part of it is used.
        this.setContentView(webContainer);

    }

    @Override
    public void initData() {
        // emojiManager must be set here before setupListeners runs, because that method looks
        // emojis up through it.
        emojiManager = CacheDatabase.getInstance();

        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While paused the observer is removed, so a download may have finished unseen; a package
        // not yet marked "1" is looked up by guid in the cache database, and any stored copy marks
        // it downloaded.
        if (displayType == DisplayType.STICKER) {
            BqmmEventManager.getInstance().addDownloadObserver(packageListener);

            // 处理表情包下载状态
            if (emojiPackage != null) {
                if (!TextUtils.equals(emojiPackage.getDownstate(), "1")) {
                    List<EmojiPackage> packages = CacheDatabase.getInstance().findPackagesByGuid(emojiPackage.getGuid());
                    if (packages != null && packages.size() > 0) {
                        markDownloaded();
                    }
                }
            }
        } else if (displayType == DisplayType.WEB) {
            webContainer.webView.resumeTimers();
            webContainer.webView.onResume();
        }
    }

    /**
     * Gives the button its disabled downloaded look and records "1" on the package, so later
     * resumes skip the database lookup.
     */
    private void markDownloaded() {
        downloadButton.updateProgress(ResourceKeys.DownloadState.downloadFinished, 0f);
        downloadButton.setDisplayText(ResourceKeys.DownloadState.downloaded);
        downloadButton.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_downloaded", 0xFFBCBCBC));
        downloadButton.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_downloaded", 0xFFBCBCBC));
        downloadButton.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_downloaded", 0xFFFFFFFF));
        downloadButton.setState(0);

        downloadButton.setEnabled(false);
        emojiPackage.setDownstate("1");
    }

    protected void onPause() {
        if (displayType == DisplayType.STICKER) {
            BqmmEventManager.getInstance().removeDownloadObserver(packageListener);
        } else if (displayType == DisplayType.WEB) {
            // The WebView is paused before its timers; pauseTimers acts on all WebViews in the
            // process, and onResume undoes both in reverse order.
            webContainer.webView.onPause();
            webContainer.webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (displayType == DisplayType.WEB) {
            // Only WEB loads a page into the WebView, so only that type destroys it.
            webContainer.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Looks the package up by guid; the result is handled by EmojiDetailLoadCallback.
     */
    void loadPackage(String guid) {
        EmojiPackage.findByGUID(this, guid, new EmojiDetailLoadCallback(this));
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // Video has no webContainer, so there is no title bar to wire.
        if (this.displayType == DisplayType.VIDEO) {
            return;
        }

        // The title view's tag maps names to view ids; the back button is found through it.
        Map titleViewIds = (Map) webContainer.titleView.getTag();

        // 返回按钮的监听器
        LinearLayout backButton = (LinearLayout) webContainer.findViewById((Integer) titleViewIds.get("titleViewButtonBack"));
        backButton.setClickable(true);
        backButton.setOnClickListener(new EmojiDetailBackListener(this));

        if (this.displayType == DisplayType.WEB) {
            webContainer.webView.setVisibility(View.VISIBLE);
            webContainer.webView.loadUrl(url);
        } else if (this.displayType == DisplayType.STICKER) {
            coverView = webContainer.iconView;
            nameView = webContainer.titleText;
            introView = webContainer.introText;
            gifView = webContainer.loadingView;
            promotionView = webContainer.newEmojiView;
            downloadButton = webContainer.downloadButton;
            contentLayout = webContainer.detailContainer;
            loadingLayout = webContainer.errorContainer;
            progressBar = webContainer.loadingProgress;

            // The progress bar is shown while the emoji and its package load.
            progressBar.setVisibility(View.VISIBLE);

            // 查找数据库中 emojiCode 相等的 Emoji
            boolean needToLoadRemotely = true;
            // Only the first cached emoji for the code is used; a cached emoji without a package
            // id still falls through to the remote lookup.
            List<Emoji> emojiList = emojiManager.findEmojisByCode(emojiCode);

            if (emojiList != null && emojiList.size() > 0) {
                emoji = emojiList.get(0);

                if (emoji != null && !TextUtils.isEmpty(emoji.getPackageId())) {
                    loadPackage(emoji.getPackageId());
                    needToLoadRemotely = false;
                }
            }

            // 如果本地没有找到，会从网络获取
            if (needToLoadRemotely) {
                loadEmojiByCode(emojiCode);
            }

            // The bind right after this shows the sticker at once; if emojiPackage is still null
            // at that point, the cover, name, intro and button are hidden.
            webContainer.bottomBar.setOnClickListener(new PackageItemClickListener(this));

            // 先使用 bind 初始化
            bindDetail(true);
        } else if (this.displayType == DisplayType.GIF) {
            // The content area is hidden while the GIF sticker is requested.
            webContainer.contentContainer.setVisibility(View.INVISIBLE);

            loadGif(gifUrl);
        }
    }

    private void loadEmojiByCode(String code) {
        // Without a usable host activity no request is made: the sticker is drawn from the code
        // alone, and showContent swaps in the notice container.
        if (!ActivityUtils.isAvailable(hostActivity)) {
            bindEmojiCode(emojiCode);
            showContent();

            return;
        }
        EmojiCodeApi loader = new EmojiCodeApi();
        loader.loadEmojiByCode(code, new EmojiDetailFetchCallback(this));
    }

    /**
     * Hides the detail area and shows the notice container, the reverse of the first two steps of
     * bindDetail.
     */
    final void showContent() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * needDetail=true draws the button as already downloaded and disabled. false reads the
     * persisted download flag and shows either a disabled downloading button or an enabled
     * download button with its click listener. With no package, the package views are hidden and
     * only the sticker is drawn.
     */
    void bindDetail(boolean needDetail) {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        if (emojiPackage != null) {
            coverView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            introView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);

            if (!needDetail) {
                String packageDownloadState = EmojiPreferences.getInstance().getPackageDownState(emojiPackage.getGuid());
                if (packageDownloadState != null && packageDownloadState.equals("downloading")) {
                    downloadButton.setEnabled(false);
                    downloadButton.setState(1);
                    downloadButton.setDisplayText(ResourceKeys.DownloadState.downloading);
                } else {
                    downloadButton.setDisplayText(ResourceKeys.DownloadState.download);
                    downloadButton.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_download", 0xFF1AC6DF));
                    downloadButton.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_download", 0xFFBCBCBC));
                    downloadButton.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_download", 0xFFFFFFFF));

                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    downloadButton.setOnClickListener(new EmojiDownloadClickListener(this));
                }
            } else {
                downloadButton.setEnabled(false);
                downloadButton.setState(0);
                downloadButton.setDisplayText(ResourceKeys.DownloadState.downloaded);
                downloadButton.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_downloaded", 0xFFBCBCBC));
                downloadButton.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_downloaded", 0xFFBCBCBC));
                downloadButton.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_downloaded", 0xFFFFFFFF));
            }

            // isDestroyed exists only from API 17, so older versions skip the check; a destroyed
            // host stops before images are requested and also skips bindEmojiCode.
            if (Build.VERSION.SDK_INT >= 17) {
                if (hostActivity.isDestroyed()) {
                    return;
                }
            }

            ImageLoader.forView(coverView).setPlaceholderColorName("bqmm_ui_image_bg").setSource(emojiPackage.getCover());
            nameView.setText(emojiPackage.getName());
            introView.setText(emojiPackage.getIntro());

            // Promotion 1 shows the badge and 0 hides it; any other value leaves the badge as it
            // was.
            if (emojiPackage.getPromotion() == 1) {
                promotionView.setVisibility(View.VISIBLE);
            } else if (emojiPackage.getPromotion() == 0) {
                promotionView.setVisibility(View.GONE);
            }

            bindEmojiCode(emojiCode);
        } else {
            coverView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            introView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.INVISIBLE);

            bindEmojiCode(emojiCode);
        }
    }

    /**
     * The sticker view takes an array of pairs; here it is the single pair [code, "2"], drawn at
     * 120 dp.
     */
    final void bindEmojiCode(String code) {
        JSONArray emojiCodeArray = new JSONArray();
        JSONArray pairArray = new JSONArray();
        pairArray.put(code);
        pairArray.put("2");
        emojiCodeArray.put(pairArray);
        gifView.setFaceEmoji(emojiCodeArray);
        gifView.setBigEmojiSize(DensityUtils.dp2px(120));
    }

    private void loadGif(String url) {
        // GIF stickers are requested as a 120 dp square, the same size as code stickers.
        int size = DensityUtils.dp2px(120);
        webContainer.loadingView.setWebSticker(gifId, url, size, size, 1);
    }

    /**
     * onResume and onPause add and remove this same observer instance.
     */
    private TaskObserver packageListener = new EmojiDownloadListener(this);

    /**
     * Fetches package details by id through PackageApi; results go to PackageDetailFetchCallback.
     */
    final void fetchEmojiDetail(String packageId) {
        PackageApi loader = new PackageApi();
        loader.loadPackage(packageId, new PackageDetailFetchCallback(this));
    }

    /**
     * Chosen in initWidget; it also decides which lifecycle work runs.
     */
    public enum DisplayType {
        STICKER,
        GIF,
        WEB,
        VIDEO
    }
}
