/*
 * Displays a chat message made of text, Unicode emoji or a sticker; for stickers it can fetch a
 * promotion that adds an icon, a two-line tip, a label bar and two overlay images around the text.
 * showMessage fills the text view, resets the extras through resetForType, records the sticker
 * code and, when the promotion config's tailSwitch is on, calls fetchSticker. The fetch callback
 * stores the result in messageData and posts updateViews to the main handler. Callbacks drop
 * results whose code no longer matches stickerCode. Clicks go through an internal listener that
 * opens the promotion or the emoji detail first and then calls the caller's listener.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.ads.core.CallbackListener;
import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.digest.promotion.Promotion;
import com.valnezo.digest.promotion.TextBanner;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk2.PromotionApi;
import com.valnezo.sdk.image2.DrawableCompat;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.GifDrawable;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.widget.AspectRatioView;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.store.session.SessionToken;
import com.valnezo.store.visible.messaging.DTStoreMessage;
import com.valnezo.store.visible.messaging.DTStoreMessageElement;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.resourceutil.ResourceLookup;
import com.ixdetec.bqmmsdk.resourceutil.ViewIdGenerator;
import com.ixdetec.bqmmsdk.resources.EmojiTextView;
import com.ixdetec.bqmmsdk.resources.MessageTipView;

import java.lang.ref.WeakReference;

/**
 * 显示消息的View，包含文字和大小表情等内容
 */
public class DTStoreMessageView extends RelativeLayout {
    /**
     * show sticker
     */
    public final static String FACETYPE = "facetype";
    /**
     * show unicode emoji
     */
    public final static String EMOJITYPE = "emojitype";
    public final static String WEBTYPE = "webtype";

    private EmojiTextView textView;
    private AspectRatioView firstImageView;
    private AspectRatioView secondImageView;
    private TextView labelView;
    private final GifImageView iconView;
    /**
     * Code parsed from the first element of the last FACETYPE message, or null otherwise;
     * asynchronous callbacks compare against it to ignore stale results.
     */
    private String stickerCode;
    private final MessageTipView titleView;
    private ContextThemeWrapper themeContext;
    private BQMMMessageTextClickedListener clickListener;
    /**
     * Promotion from the latest successful fetch for the current sticker; null after resetForType
     * or a failed fetch, and read by updateViews and the click listener.
     */
    Promotion messageData;
    /**
     * Tag returned by LinkOpener.openLink when a fetched promotion has imageType 1 or 3, later
     * passed to openAd on click.
     */
    String imageTailTag;

    public DTStoreMessageView(Context context) {
        this(context, null);
    }

    public DTStoreMessageView(Context context, int styleResId) {
        this(context, null, 0, styleResId);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All public constructors end here. A styleResId of 0 is replaced by the style named
     * DTStoreMessageView, looked up by name; if the resource class is not found, the value stays
     * 0.
     */
    private DTStoreMessageView(Context context, AttributeSet attrs,
                               int defStyleAttr, int styleResId) {
        super(context, attrs, defStyleAttr);
        if (styleResId == 0) {
            try {
                styleResId = ResourceLookup.getResourceId(context, "style", "DTStoreMessageView");
            } catch (ClassNotFoundException e) {
                // 找不到资源类时沿用默认样式
            }
        }

        // Only the text view is built on this themed context; the other children use the plain
        // context, so the style affects the text view alone.
        themeContext = new ContextThemeWrapper(context, styleResId);

        textView = new EmojiTextView(themeContext);
        textView.setId(ViewIdGenerator.nextId());
        textView.setId(ViewIdGenerator.nextId());

        // The layout rules below refer to the text view by this id, so it must be set before any
        // rule is added.
        int textViewId = textView.getId();
        // Every text set on the text view passes through modifyTextBeforeDisplay, which lets a
        // subclass rewrite it before it is shown.
        textView.setTextSetListener(new EmojiTextView.OnTextSetListener() {

            @Override
            public CharSequence onSetText(CharSequence text) {
                return modifyTextBeforeDisplay(text);
            }
        });

        // The text view is added first, so the image views, icon, bar and title added later are
        // drawn above it.
        addView(textView);

        // Aligned to all four edges of the text view, so the image covers exactly the text area;
        // it stays hidden until updateViews finds a picture for it.
        firstImageView = new AspectRatioView(context);
        RelativeLayout.LayoutParams firstImageViewWrapper = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstImageViewWrapper.addRule(RelativeLayout.ALIGN_LEFT, textViewId);
        firstImageViewWrapper.addRule(RelativeLayout.ALIGN_TOP, textViewId);
        firstImageViewWrapper.addRule(RelativeLayout.ALIGN_RIGHT, textViewId);
        firstImageViewWrapper.addRule(RelativeLayout.ALIGN_BOTTOM, textViewId);
        firstImageView.setLayoutParams(firstImageViewWrapper);
        firstImageView.setVisibility(GONE);
        addView(firstImageView);

        // Same placement as the first image view; because it is added later, it is drawn over the
        // first when both are visible.
        secondImageView = new AspectRatioView(context);
        RelativeLayout.LayoutParams secondImageViewWrapper = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondImageViewWrapper.addRule(RelativeLayout.ALIGN_LEFT, textViewId);
        secondImageViewWrapper.addRule(RelativeLayout.ALIGN_TOP, textViewId);
        secondImageViewWrapper.addRule(RelativeLayout.ALIGN_RIGHT, textViewId);
        secondImageViewWrapper.addRule(RelativeLayout.ALIGN_BOTTOM, textViewId);
        secondImageView.setLayoutParams(secondImageViewWrapper);
        secondImageView.setVisibility(GONE);
        addView(secondImageView);

        // icon 25dp
        iconView = new GifImageView(getContext());

        // Pins the icon to the top-right corner of the text view.
        RelativeLayout.LayoutParams iconLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLP.addRule(RelativeLayout.ALIGN_RIGHT, textView.getId());
        iconLP.addRule(RelativeLayout.ALIGN_TOP, textView.getId());
        iconView.setVisibility(View.GONE); // Initially GONE
        addView(iconView, iconLP);


        // Bar spanning the width of the text view along its bottom edge, lifted 4 dp; it hosts the
        // label, which is centered horizontally with 4 dp padding and 10 sp text.
        FrameLayout bar = new FrameLayout(context);
        RelativeLayout.LayoutParams tagLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagLp.addRule(RelativeLayout.ALIGN_BOTTOM, textViewId);
        tagLp.addRule(RelativeLayout.ALIGN_LEFT, textViewId);
        tagLp.addRule(RelativeLayout.ALIGN_RIGHT, textViewId);
        int margins = DisplayUtils2.dpToPx(context, 4.0f);
        tagLp.bottomMargin = margins;
        bar.setLayoutParams(tagLp);
        labelView = new TextView(context);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        labelView.setLayoutParams(textLp);
        labelView.setPadding(margins, margins, margins, margins);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setVisibility(GONE);
        bar.addView(labelView);
        addView(bar);

        // Two-line tip placed under the text view at the parent's left edge, 6 dp below it.
        titleView = new MessageTipView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, textView.getId());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.topMargin = DensityUtils.dp2px(6);
        titleView.setLayoutParams(lp);
        titleView.setVisibility(View.GONE);
        addView(titleView);

        // The internal listener is installed through super.setOnClickListener because this class
        // overrides setOnClickListener to store a delegate instead.
        clickListener = new BQMMMessageTextClickedListener(this);
        super.setOnClickListener(clickListener);
    }

    /**
     * 清除推广数据并重置附加视图的显示状态
     */
    final void resetForType(String type) {
        // Any type other than EMOJITYPE, including null, counts as a sticker. For stickers the
        // icon and title become INVISIBLE, so they still take layout space for a promotion that
        // may arrive, while emoji messages remove them with GONE. The images and label are hidden
        // in every case.
        messageData = null;
        boolean isForSticker = !TextUtils.equals(type, EMOJITYPE);
        iconView.setVisibility(isForSticker ? View.INVISIBLE : View.GONE);
        titleView.setVisibility(isForSticker ? View.INVISIBLE : View.GONE);
        firstImageView.setVisibility(GONE);
        secondImageView.setVisibility(GONE);
        labelView.setVisibility(GONE);
    }

    private void fetchSticker(final String code) {
        // A null code starts no request.
        if (code == null) {
            return;
        }
        // Keeps the title's space reserved while the request runs.
        titleView.setVisibility(View.INVISIBLE);
        DTGifKeyboard.requestSearch(code, new CallbackListener() {
            @Override
            public void success(Promotion digest) {
                // The view may have been given another message since the request started; a result
                // for an older code is dropped so it cannot overwrite the current content.
                if (!TextUtils.equals(code, stickerCode)) {
                    return;
                }
                messageData = digest;
                // View changes are posted to the main handler rather than made here.
                scheduleUpdate();
                // imageType 1 with promotion info gets a tag keyed by its guid, and imageType 3
                // with a code gets one keyed by that code. Any other result posts a reset that
                // clears messageData again. That reset is posted after scheduleUpdate, so it runs
                // after updateViews, which changes nothing for such a result.
                if (messageData.imageType == 1 && messageData.promotionInfo != null) {
                    imageTailTag = LinkOpener.openLink(messageData.promotionInfo.guid, "imagetail_1", null, null);
                } else if (messageData.imageType == 3 && messageData.code != null) {
                    imageTailTag = LinkOpener.openLink(messageData.code, "imagetail_3", null, null);
                } else {
                    TaskScheduler.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked because stickerCode may have changed before the posted
                            // reset runs.
                            if (TextUtils.equals(code, stickerCode)) {
                                resetForType(DTStoreMessageView.FACETYPE);
                            }
                        }
                    });
                }
            }

            @Override
            public void fail(int errCode, String s) {
                if (!TextUtils.equals(code, stickerCode)) {
                    return;
                }
                // A failure clears the promotion, so the posted update leaves the views as
                // resetForType set them.
                messageData = null;
                scheduleUpdate();
            }
        });
    }

    /**
     * Posts updateViews to the main handler, so it runs later on that handler's thread and reads
     * whatever messageData holds at that time.
     */
    final void scheduleUpdate() {
        TaskScheduler.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateViews();
            }
        });
    }

    private void updateViews() {
        // Read once into a local so the whole update works on one promotion even if messageData is
        // replaced meanwhile.
        Promotion promotion = messageData;
        // Only imageType 1 with promotion info changes any view; every other case leaves the views
        // as they are.
        if (promotion != null && promotion.imageType == 1 && promotion.promotionInfo != null) {
            String iconUrl = promotion.promotionInfo.icon;
            if (iconUrl != null) {
                iconView.setVisibility(View.VISIBLE);
                // Square icon of 25 dp, converted to pixels.
                int iconSize = DensityUtils.dp2px(25.0f);
                iconView.load(iconUrl, iconSize, iconSize, null);
            }
            // Missing lines become empty strings: with promotionTexts {"Sale"} the first line is
            // "Sale" and the second is "".
            String titleFirstLine = promotion.promotionInfo.promotionTexts.length > 0 ? promotion.promotionInfo.promotionTexts[0] : "";
            String titleSecondLine = promotion.promotionInfo.promotionTexts.length > 1 ? promotion.promotionInfo.promotionTexts[1] : "";
            titleView.setPrimaryTip(titleFirstLine, promotion.promotionInfo.promotionTextColors[0]);
            titleView.setSecondaryTip(titleSecondLine, promotion.promotionInfo.promotionTextColors[1]);

            // The title is shown only if at least one line has text; otherwise it keeps its reset
            // state.
            if (!TextUtils.isEmpty(titleFirstLine) || !TextUtils.isEmpty(titleSecondLine)) {
                titleView.setVisibility(View.VISIBLE);
            }

            if (promotion.promotionInfo.picInfo != null) {
                TextBanner banner = promotion.promotionInfo.picInfo;
                // The label is hidden only when both text and background colour are missing, so a
                // label with only a colour shows as an empty coloured strip.
                if (banner.text == null && banner.textBgColor == null) {
                    labelView.setVisibility(GONE);
                } else {
                    labelView.setVisibility(VISIBLE);
                    if (banner.text != null) {
                        labelView.setText(banner.text);
                    } else {
                        labelView.setText(null);
                    }
                    if (banner.textBgColor != null) {
                        labelView.setBackgroundColor(banner.textBgColor);
                    } else {
                        // Clearing the background keeps a colour from an earlier promotion from
                        // staying on the reused label.
                        DrawableCompat.setBackground(labelView, null);
                    }
                    if (banner.textColor != null) {
                        labelView.setTextColor(banner.textColor);
                    }
                }

                // Each picture becomes the background of its overlay view as a GifDrawable; a null
                // slot hides that view.
                if (banner.pics[0] != null) {
                    firstImageView.setVisibility(VISIBLE);
                    DrawableCompat.setBackground(firstImageView, new GifDrawable(banner.pics[0], null, getResources(), false, null));
                } else {
                    firstImageView.setVisibility(GONE);
                }
                if (banner.pics[1] != null) {
                    secondImageView.setVisibility(VISIBLE);
                    DrawableCompat.setBackground(secondImageView, new GifDrawable(banner.pics[1], null, getResources(), false, null));
                } else {
                    secondImageView.setVisibility(GONE);
                }
            } else {
                // Without picture info, the label and both overlay images are hidden.
                labelView.setVisibility(GONE);
                firstImageView.setVisibility(GONE);
                secondImageView.setVisibility(GONE);
            }

        }
    }

    /**
     * 用于单独设置Sticker尺寸
     */
    @Deprecated
    public void setBigEmojiShowSize(int emojiSize) {
        setStickerSize(emojiSize);
    }

    /**
     * 用于单独设置Sticker尺寸
     */
    public void setStickerSize(int emojiSize) {
        textView.setBigEmojiSize(emojiSize);
    }

    /**
     * 用于设置Unicode Emoji尺寸
     */
    @Deprecated
    public void setSmallEmojiShowSize(int emojiSize) {
        setEmojiSize(emojiSize);
    }

    /**
     * 用于设置Unicode Emoji尺寸
     */
    public void setEmojiSize(int emojiSize) {
        textView.setEmojiSize(emojiSize);
    }

    /**
     * 传入Sticker的id值，该方法会自动解析并设置相应的文本
     *
     * @param stickerId
     */
    public void showSticker(String stickerId) {

        // Wraps the id in a one-element message and shows it as FACETYPE, which also starts the
        // promotion fetch when that is enabled.
        DTStoreMessage sms = new DTStoreMessage(1);

        DTStoreMessageElement e = new DTStoreMessageElement(DTStoreMessageElement.Type.STICKER, stickerId);

        sms.add(e);

        showMessage(sms, FACETYPE);
    }

    /**
     * 同上，只是传入了Sticker实例
     * @param sticker DTStoreSticker实例
     */
    public void showSticker(DTStoreSticker sticker) {
        // Only the sticker's code is used.
        showSticker(sticker.code);
    }

    public void showText(String text) {
        // Shown as EMOJITYPE, so no promotion is fetched and the icon and title are removed from
        // the layout.
        DTStoreMessage sms = new DTStoreMessage(1);

        DTStoreMessageElement e = new DTStoreMessageElement(DTStoreMessageElement.Type.TEXT, text);

        sms.add(e);

        showMessage(sms, EMOJITYPE);
    }

    /**
     * 传入DTStoreMessage实例，该方法会自动生成文本并显示
     *
     */
    public void showMessage(DTStoreMessage sms, String type) {
        // A null message is ignored and leaves the current content in place. type must not be
        // null, because it is compared with equals below.
        if (sms != null) {
            // The text is set before the reset, and stickerCode is cleared before a new one is
            // parsed, so callbacks for the previous sticker no longer match.
            textView.setEmojiData(sms.toString(), type, sms.toJSONArray());
            resetForType(type);
            stickerCode = null;
            if (type.equals(FACETYPE) && sms.size() > 0) {
                // The code comes from the first element's value run through SessionToken.parse;
                // other elements are not read.
                stickerCode = SessionToken.parse(sms.get(0).value).content;

                PromotionConfig promotionConfig = PromotionApi.getConfig();
                // The fetch runs only when a promotion config exists and its tailSwitch is on.
                if (promotionConfig != null && promotionConfig.tailSwitch) {
                    fetchSticker(stickerCode);
                }
            }
        }
    }

    public void setDisableNextListenerUntilSuccess() {
        // From now on the caller's click listener fires only while the text holds an emoji span;
        // this class never clears the flag.
        clickListener.nextDisabledUntilSuccess = true;
    }

    /**
     * 设置Unicode Emoji文本的大小
     */
    public void setUnicodeEmojiSpanSizeRatio(float sizeRatio) {
        textView.setTextScale(sizeRatio);
    }

    /**
     * 获取显示的文本对应的Sticker的id
     *
     */
    public String getStickerCode() {
        return stickerCode;
    }

    /**
     * Internal click handler that holds the view weakly; a click that arrives after the view has
     * been collected does nothing.
     */
    private static class BQMMMessageTextClickedListener implements View.OnClickListener {
        private WeakReference<DTStoreMessageView> viewRef;
        private View.OnClickListener delegateListener;
        private boolean nextDisabledUntilSuccess = false;

        BQMMMessageTextClickedListener(DTStoreMessageView msgView) {
            this.viewRef = new WeakReference<>(msgView);
        }

        void setDelegate(View.OnClickListener delegate) {
            this.delegateListener = delegate;
        }

        /**
         * Walks the ContextWrapper chain through getBaseContext until an Activity is found, and
         * returns null when the chain ends without one.
         */
        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        @Override
        public void onClick(View v) {
            DTStoreMessageView view = this.viewRef.get();
            if (view == null) {
                return;
            }

            // Without an Activity, neither the promotion nor the emoji detail is opened, but the
            // delegate may still run.
            Activity activity = findActivity(view.getContext());

            if (activity != null) {
                Promotion digest = view.messageData;
                // A promotion with an open target takes priority; otherwise the current emoji
                // code, if any, opens its detail page.
                if (digest != null && digest.promotionInfo != null && digest.promotionInfo.open != null) {
                    LinkOpener.openAd(activity, digest.promotionInfo.open, digest.promotionInfo.guid, "imagetail_adclick", null, view.imageTailTag);
                } else if (view.textView.getCurrentEmojiCode() != null) {
                    MelinkSdkHolder.getInstance().openEmojiDetail(activity, view.textView.getCurrentEmojiCode());
                }
            }

            // The caller's listener runs unless the disable flag is set and the text has no emoji
            // span.
            if (this.delegateListener != null && !(this.nextDisabledUntilSuccess && !view.textView.hasEmojiSpan())) {
                this.delegateListener.onClick(v);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener as the delegate instead of replacing the internal listener, which
        // calls the delegate after its own handling.
        clickListener.setDelegate(l);
    }

    public void setScrolling(boolean scrolling) {
        textView.setSuspended(scrolling);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setMovementMethod(MovementMethod m) {
        textView.setMovementMethod(m);
    }

    public void setMaxWidth(int maxpixels) {
        textView.setMaxWidth(maxpixels);
    }

    public void setMaxWidthDip(float maxDips) {
        // Same as setMaxWidth, after converting dips to pixels with DensityUtils.dp2px.
        setMaxWidth(DensityUtils.dp2px(maxDips));
    }

    public void setConflictSpanClasses(Class[] spanClassLst) {
        textView.setSpanClasses(spanClassLst);
    }

    public CharSequence modifyTextBeforeDisplay(CharSequence virginText) {
        // Hook called for every text set on the text view. It returns the text unchanged here, so
        // a subclass overrides it to change what is shown.
        return virginText;
    }
}
