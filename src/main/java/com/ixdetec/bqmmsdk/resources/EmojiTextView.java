/*
 * Shows a chat message built from emoji codes, a face sticker or a web sticker as spans inside a
 * TextView. setEmojiData wraps the input in an EmojiPayload and, when its hash differs from the
 * previous one, refreshContent draws placeholder spans and starts a fetch or download. Results
 * come back through MessageHandler as messages whose arg1 carries the payload hash, so results for
 * a payload that has since been replaced are dropped. onEmojiCodeChanged reloads once per hash,
 * tracked in a static map. Attach, detach, visibility and every setText start or stop EmojiSpan
 * animations.
 */
package com.ixdetec.bqmmsdk.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.store.StoreManager;
import com.valnezo.store.session.SessionToken;
import com.valnezo.store.recommend.ResourceIds;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.cache.EmojiJsonUtils;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.image.GifInfo;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.image2.EmojiSpans;
import com.ixdetec.bqmmsdk.resources.span.EmojiSpan;
import com.ixdetec.bqmmsdk.resources.span.EmojiAnimationDrawable;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiTextView extends TextView implements EmojiCodeListener {

    /**
     * Normalised form of one message: a type, a display code string, the parsed emoji codes and a
     * JSON content array of [text, kind] pairs, where kind "1" marks a small emoji, "2" a big one
     * and anything else plain text.
     */
    class EmojiPayload {
        private String type;
        private String code;
        private List<String> emojiCodes;
        private JSONArray contentArray;

        public EmojiPayload(String code, String type, JSONArray contentArray) throws JSONException {
            // Web stickers keep the array of URL objects as given; emojiCodes and code stay null
            // for them.
            if (TextUtils.equals(type, "webtype")) {
                this.contentArray = contentArray;
            } else {
                if (TextUtils.equals(type, "facetype")) {
                    // A face sticker keeps only the first value of its first entry and rewraps it
                    // as a big emoji, e.g. [["abc","1"],["x","0"]] becomes [["abc","2"]].
                    JSONArray faceArray = contentArray.getJSONArray(0);
                    JSONArray content = new JSONArray();
                    JSONArray emoji = new JSONArray();
                    emoji.put(faceArray.get(0));
                    emoji.put("2");
                    content.put(emoji);
                    contentArray = content;
                }
                // With no array, the raw code becomes a single plain-text entry [code, "0"] and
                // emojiCodes stays null, so loading later just sets the text.
                if (contentArray != null) {
                    this.contentArray = contentArray;
                    this.emojiCodes = EmojiJsonUtils.parseEmojiCodes(contentArray);
                    this.code = EmojiJsonUtils.buildMessageString(contentArray);
                } else {
                    JSONArray emoji = new JSONArray();
                    emoji.put(code);
                    emoji.put("0");
                    this.contentArray = new JSONArray();
                    this.contentArray.put(emoji);
                    this.code = code;
                }
            }
            // Face stickers never count as having emoji codes here, so they keep the "facetype"
            // type through normalizeType rather than becoming "emojitype".
            boolean hasEmojiCodes = (!TextUtils.equals(type, "facetype")) && (this.emojiCodes != null && this.emojiCodes.size() > 0);
            this.type = normalizeType(type, hasEmojiCodes);
        }

        @Override
        public int hashCode() {
            // Sums the hashes of type, code and array, with null fields adding 0. The result
            // serves as the token that tags handler messages and span drawables; equals is not
            // overridden, so only this hash is ever compared.
            int hash = 0;
            if (type != null) {
                hash += type.hashCode();
            }
            if (code != null) {
                hash += code.hashCode();
            }
            if (contentArray != null) {
                hash += contentArray.hashCode();
            }
            return hash;
        }

        //type赋值转换
        private String normalizeType(String type, boolean hasEmojiCodes) {
            // Anything other than "webtype", "facetype", or "emojitype" with codes present falls
            // back to "textType".
            String _type = "textType";
            if (type.equals("webtype")) {
                _type = "webtype";
            } else if (type.equals("facetype")) {
                _type = "facetype";
            } else if (type.equals("emojitype") && hasEmojiCodes) {
                _type = "emojitype";
            }
            return _type;
        }

        public String getType() {
            return this.type;
        }

        public List<String> getEmojiCodes() {
            return this.emojiCodes;
        }

        public String getCode() {
            return this.code;
        }

        public JSONArray getContentArray() {
            return this.contentArray;
        }
    }

    /**
     * Holds the view weakly, so pending messages do not keep a detached view alive; a message
     * arriving after the view is gone is dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<EmojiTextView> owner;

        MessageHandler(EmojiTextView context) {
            this.owner = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            EmojiTextView context = this.owner.get();
            if (null != context) {
                // A message counts only when its arg1 matches the current payload hash, so results
                // for a replaced payload are ignored.
                if (context.payload.hashCode() == msg.arg1) {
                    switch (msg.what) {
                        case 112:
                            context.setContentList((List) msg.obj);
                            return;
                        case 113:
                            // Message 113 clears the loading flag on every placeholder span stored
                            // by the last showPlaceholders call, then redraws.
                            Iterator it = context.emojiSpans.iterator();
                            while (it.hasNext()) {
                                ((PlaceholderSpan) it.next()).setLoading(false);
                            }
                            context.postInvalidate();
                            return;
                        case 114:
                            context.showWebEmoji((WebEmoji) msg.obj);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }

    public interface OnTextSetListener {
        public CharSequence onSetText(CharSequence text);
    }

    final Handler handler = new MessageHandler(this);
    private float textScale = 1.f;
    OnTextSetListener textSetListener;
    private Class[] spanClasses = null;

    public String getCurrentEmojiCode() {
        return currentEmojiCode;
    }

    public boolean hasEmojiSpan() {
        return hasEmojiSpan;
    }

    public boolean isPlaceholderEnabled() {
        return enabled;
    }

    private EmojiPayload payload;
    private boolean suspended = false;
    private Boolean attached = false;
    /**
     * A value of -1 or less means small emoji take the current text size.
     */
    private int emojiSize = -1;
    /**
     * Pixel size of big emoji and of the non-web big placeholder.
     */
    private int bigEmojiSize = 120;
    private List<PlaceholderSpan> emojiSpans = new ArrayList<>();
    private Drawable placeholderDrawable;
    private Drawable webPlaceholderDrawable;
    /**
     * Pixel size of a web sticker, computed by setWebSticker before the placeholder and animation
     * are built.
     */
    private int stickerWidth;
    private int stickerHeight;

    /**
     * Static, so it is shared by every instance: it records payload hashes already reloaded
     * through onEmojiCodeChanged, and an entry is cleared once content for that hash is shown or
     * fails.
     */
    private static SparseArray<Boolean> handledMessages = new SparseArray<>();
    private String currentEmojiCode;
    private boolean enabled = true;
    private boolean hasEmojiSpan = false;

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attached = false;
        try {
            // The same asset is loaded into two separate drawables because small and big
            // placeholders are given different bounds.
            placeholderDrawable = new AssetDrawable(context.getResources(), "bqmm_emoji_loading.png");
            webPlaceholderDrawable = new AssetDrawable(context.getResources(), "bqmm_emoji_loading.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        attachCurrentSpans();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        detachCurrentSpans();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case View.VISIBLE:
                attachCurrentSpans();
                break;
            case View.GONE:
            case View.INVISIBLE:
                detachCurrentSpans();
                break;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stops animations of the spans currently shown before they are replaced.
        detachCurrentSpans();
        Spannable spannable;
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else {
            spannable = new SpannableString(text == null ? "" : text);
        }

        // Converts emoji markup over the whole text using textScale, the paint and the optional
        // span class filter.
        EmojiSpans.applyEmojiSpans(spannable, 0, spannable.length(), textScale, getPaint(), spanClasses);
        // the spans were applied to spannable, so that is what is shown
        text = spannable;
        if (textSetListener != null) {
            text = textSetListener.onSetText(spannable);
        }
        super.setText(text, type);
        // Animations restart only while attached to a window; a detached view starts them in
        // onAttachedToWindow instead.
        if (attached != null && attached) {
            attachCurrentSpans();
        }
    }

    private EmojiSpan[] getEmojiSpans(CharSequence sequence) {
        if (sequence instanceof Spanned) {
            Spanned spanned = (Spanned) sequence;
            return spanned.getSpans(0, spanned.length(), EmojiSpan.class);
        }
        return null;
    }

    private void attachSpans(EmojiSpan[] spans) {
        for (EmojiSpan span : spans) {
            span.start();
        }
    }

    private void detachSpans(EmojiSpan[] spans) {
        for (EmojiSpan span : spans) {
            span.stop();
        }
    }

    private void attachCurrentSpans() {
        EmojiSpan[] spans = getEmojiSpans(getText());
        if (spans != null) {
            attachSpans(spans);
        }
    }

    private void detachCurrentSpans() {
        EmojiSpan[] spans = getEmojiSpans(getText());
        if (spans != null) {
            detachSpans(spans);
        }
    }

    public void setTextScale(float scale) {
        textScale = scale;
    }

    public void setSpanClasses(Class[] classes) {
        spanClasses = classes;
    }

    public int getBigEmojiSize() {
        return bigEmojiSize;
    }

    public void setBigEmojiSize(int px) {
        bigEmojiSize = px;
    }

    public void setEmojiSize(int px) {
        emojiSize = px;
    }

    public void setFaceEmoji(JSONArray json) {
        String code = EmojiJsonUtils.buildMessageString(json);
        setEmojiData(code, "facetype", json);
    }

    public void setWebSticker(String guid, String downloadUrl, int width, int height, int isGif) {
        // The sticker's longer side is clamped to the 75 to 110 dp range, keeping its aspect
        // ratio: 220x110 gives ratio 0.5, i.e. 110x55 dp; 50x30 gives 1.5, i.e. 75x45 dp. The
        // result is converted to pixels.
        int maxSide = Math.max(width, height);
        float ratio = 1.f;
        if (maxSide > 110) {
            ratio = (110 * 1f) / maxSide;
        } else if (maxSide < 75) {
            ratio = (75 * 1f) / maxSide;
        }
        stickerWidth = DensityUtils.dp2px(width * ratio);
        stickerHeight = DensityUtils.dp2px(height * ratio);
        try {
            JSONArray contentList = new JSONArray();
            JSONObject content = new JSONObject();
            content.put("url", downloadUrl);
            content.put("guid", guid);
            content.put("isGif", isGif == 1 ? true : false);
            content.put("packageId", "websticker_main_package");
            contentList.put(content);
            // The download URL doubles as the payload code, so re-setting the same sticker can
            // keep the same hash.
            setEmojiData(downloadUrl, "webtype", contentList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showWebEmoji(WebEmoji info) {
        if (info == null) {
            showFailed();
            return;
        }
        info.setWebEmoji(true);
        info.setIsEmoji(false);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The seven-character text only carries the span, which covers it entirely.
        builder.append("bqmmGif");
        hasEmojiSpan = true;
        EmojiAnimationDrawable spanInfo = new EmojiAnimationDrawable(info, String.valueOf(payload.hashCode()), this, stickerWidth, stickerHeight);
        EmojiSpan.ViewInvalidator callback = new EmojiSpan.ViewInvalidator(this);
        EmojiSpan span = new EmojiSpan(spanInfo, callback);
        // 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(span, builder.length() - 7, builder.length(), 0x21);

        // Clears the handled mark for this hash so a later code-change notification can reload it
        // again.
        removeHandled(payload.hashCode());
        setText(builder);
    }

    public void setEmojiData(String code, String type, JSONArray contentArray) {
        EmojiPayload prevPayload = this.payload;
        try {
            this.payload = new EmojiPayload(code, type, contentArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Viewing a face sticker posts a "viewEmoji" event with the content and session id parsed
        // from its first code. This happens on every call, even when the hash is unchanged and
        // nothing reloads.
        if (TextUtils.equals(type, "facetype") && (payload.emojiCodes != null) && (payload.emojiCodes.size() > 0)) {
            String emojiCodeStr = payload.emojiCodes.get(0);
            if (emojiCodeStr != null) {
                SessionToken info = SessionToken.parse(emojiCodeStr);
                BQMMEventParam event = new BQMMEventParam();
                event.setEmojiCode(info.content);
                event.setSessionId(info.sessionId);
                event.setCount(1);
                StoreManager.postEvent("viewEmoji", event);
            }
        }
        // The payload is always replaced, but content reloads only on the first call or when the
        // hash changes.
        if (prevPayload == null || payload.hashCode() != prevPayload.hashCode()) {
            refreshContent();
        }
    }

    private void refreshContent() {
        // Cleared here and set again only by buildContentSpans, so it never describes content that
        // is still loading.
        currentEmojiCode = null;
        if (isPlaceholderEnabled()) {
            showLoading();
        }
        // A suspended view shows placeholders only; loading waits for a later refreshContent call.
        if (!this.suspended) {
            if (TextUtils.equals(payload.getType(), "webtype")) {
                loadWebContent();
            } else {
                loadEmojiContent();
            }
        }
    }

    private void loadWebContent() {
        try {
            // Reads the single URL object built by setWebSticker.
            String downloadUrl = payload.getContentArray().getJSONObject(0).getString("url");
            String guid = payload.getContentArray().getJSONObject(0).getString("guid");
            boolean isGif = payload.getContentArray().getJSONObject(0).getBoolean("isGif");
            String packageId = payload.getContentArray().getJSONObject(0).getString("packageId");
            GifInfo pkg = (GifInfo) EmojiPreferences.getInstance().getGifValue(packageId, guid);
            // With no cached frames, the sticker is downloaded and the callback delivers the
            // result later. With cached frames, a WebGifInfo record is saved and the sticker is
            // shown at once.
            if (pkg == null || pkg.getFramePaths().size() <= 0) {
                Log.d("dev_user", "downloadUrl:" + downloadUrl);
                WebEmoji emoji = new WebEmoji();
                emoji.setMainImage(downloadUrl);
                emoji.setGuid(guid);
                emoji.setIs_animated(isGif);
                emoji.setPackageId(packageId);
                List<WebEmoji> emojis = new ArrayList<>();
                emojis.add(emoji);
                BqmmEventManager.getInstance().downloadWebEmojis(emojis, new WebLoadCallback(this));
            } else {
                WebGifInfo gifInfo = new WebGifInfo();
                gifInfo.setGifGuid(guid);
                gifInfo.setPackageGuid(packageId);
                gifInfo.setGifFrameCount(pkg.getFrameCount());
                CacheDatabase.getInstance().saveWebGif(gifInfo);
                WebEmoji info = new WebEmoji();
                info.setGuid(guid);
                info.setMainImage(downloadUrl);
                info.setIs_animated(isGif);
                info.setPackageId(packageId);
                showWebEmoji(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void loadEmojiContent() {
        if (payload.getEmojiCodes() != null) {
            String logTag = payload.code;
            // The callback is tagged with the payload's code string.
            MelinkSdkHolder.getInstance().fetchEmojis(payload.getEmojiCodes(), new EmojiLoadCallback(this, logTag));
        } else {
            // Plain-text payloads have no codes to fetch, so their code is shown directly.
            setText(payload.getCode());
        }
    }

    private void removeHandled(int payloadHash) {
        handledMessages.remove(payloadHash);
    }

    private void showPlaceholders(Drawable drawable, Drawable webDrawable) {
        // Old placeholder spans are dropped so message 113 touches only the ones built now.
        emojiSpans.clear();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        JSONArray array = payload.getContentArray();
        // Small placeholders are square: emojiSize when positive, otherwise the text size in
        // pixels.
        int sizePx = emojiSize;
        if (sizePx > 0) {
            drawable.setBounds(0, 0, sizePx, sizePx);
        } else {
            sizePx = (int) getTextSize();
            drawable.setBounds(0, 0, sizePx, sizePx);
        }
        // A web sticker gets one placeholder sized to the sticker. Other payloads get one span per
        // array entry of kind "1" (small) or "2" (big), with other kinds left as plain text. All
        // spans of one kind share a drawable instance.
        if (TextUtils.equals(payload.getType(), "webtype")) {
            webDrawable.setBounds(0, 0, stickerWidth, stickerHeight);
            builder.append("webSticker");
            PlaceholderSpan span = new PlaceholderSpan(webDrawable);
            span.setLoading(true);
            builder.setSpan(span, 0, builder.length(), 0x21);
            emojiSpans.add(span);
        } else {
            sizePx = bigEmojiSize;
            webDrawable.setBounds(0, 0, sizePx, sizePx);
            try {
                for (int i = 0; i < array.length(); ++i) {
                    JSONArray content = array.getJSONArray(i);
                    builder.append(content.get(0).toString());
                    String emojiType = content.getString(1);
                    if (TextUtils.equals(emojiType, "1")) {
                        PlaceholderSpan span = new PlaceholderSpan(drawable);
                        span.setLoading(true);
                        builder.setSpan(span, builder.length() - content.get(0).toString().length(), builder.length(), 0x21);
                        emojiSpans.add(span);
                    } else if (TextUtils.equals(emojiType, "2")) {
                        PlaceholderSpan span = new PlaceholderSpan(webDrawable);
                        span.setLoading(true);
                        builder.setSpan(span, builder.length() - content.get(0).toString().length(), builder.length(), 0x21);
                        emojiSpans.add(span);
                    }
                }
            } catch (JSONException e) {
                Logger.logError("JSONException when getMsgEmojiCodes");
            }
        }
        setText(builder);
    }

    private void showLoading() {
        showPlaceholders(placeholderDrawable, webPlaceholderDrawable);
        Message msg = obtainMessage(113);
        // The 50 ms delay leaves the loading placeholders on screen briefly; the message is tagged
        // with the current hash, so it is ignored if the payload changes first.
        getMessageHandler().sendMessageDelayed(msg, 50);
    }

    private void showFailed() {
        ResourceIds sr = ResourceIds.getInstance();
        // Failed loads reuse showPlaceholders with failure icons, so the layout keeps the same
        // sizes as the loading state.
        Drawable failedSmall = getResources().getDrawable(sr.emojiFailIcon);
        Drawable failedBig = getResources().getDrawable(sr.stickerFailIcon);
        showPlaceholders(failedSmall, failedBig);
        removeHandled(payload.hashCode());
        Message msg = obtainMessage(113);
        // Sent without delay so the failure icons do not stay marked as loading.
        getMessageHandler().sendMessage(msg);
    }

    private void buildContentSpans(List<Object> contentList) {
        emojiSpans.clear();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < contentList.size(); ++i) {
            if (contentList.get(i) instanceof Emoji) {
                Emoji emojiInfo = (Emoji) contentList.get(i);
                SessionToken eci = SessionToken.parse(emojiInfo.getEmoCode());
                // Each emoji overwrites this, so after the loop it holds the last emoji's content.
                currentEmojiCode = eci.content;
                String emojiStr = "[" + currentEmojiCode + "]";
                builder.append(emojiStr);
                int sizePx = emojiSize > 0 ? emojiSize : (int) getTextSize();
                // An emoji with no guid or image path gets the failure icon, sized by the kind of
                // content array entry with the same index. Index i in contentList is taken to
                // match index i in the array; a JSON error falls back to small size.
                if (TextUtils.isEmpty(emojiInfo.getGuid()) || TextUtils.isEmpty(emojiInfo.getPathofImage())) {
                    Drawable failedSmall = ResourceValues.getDrawable3("bqmm_emoji_eo_fail_default", null);
                    if (failedSmall != null) {
                        String type = null;
                        try {
                            type = getEmojiType(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            type = "smallEmoji";
                        }
                        if (type.equals("smallEmoji")) {
                            failedSmall.setBounds(0, 0, sizePx, sizePx);
                        } else if (type.equals("bigEmoji")) {
                            failedSmall.setBounds(0, 0, bigEmojiSize, bigEmojiSize);
                        }
                        ImageSpan span = new ImageSpan(failedSmall);
                        builder.setSpan(span, builder.length() - emojiStr.length(), builder.length(), 0x21);
                    }
                } else {
                    // Once any real emoji or web sticker is built, hasEmojiSpan stays true.
                    hasEmojiSpan = true;
                    // The payload hash is passed as a string; onEmojiCodeChanged accepts the same
                    // decimal form.
                    EmojiAnimationDrawable spanInfo = new EmojiAnimationDrawable(emojiInfo, String.valueOf(payload.hashCode()), sizePx, bigEmojiSize, this);
                    EmojiSpan.ViewInvalidator callback = new EmojiSpan.ViewInvalidator(this);
                    EmojiSpan span = new EmojiSpan(spanInfo, callback);
                    builder.setSpan(span, builder.length() - emojiStr.length(), builder.length(), 0x21);
                }
            } else {
                builder.append(contentList.get(i).toString());
            }
        }
        // Showing content ends this hash's handled mark, so the next code-change notification can
        // trigger a reload.
        removeHandled(payload.hashCode());
        setText(builder);
    }

    private String getEmojiType(int index) throws JSONException {
        JSONArray list = payload.getContentArray();
        // Indexes past the array end, or an empty or null array, count as plain text.
        if (list == null || list.length() <= 0 || list.length() <= index) {
            return "textType";
        }
        JSONArray content = list.getJSONArray(index);
        if (content.get(1).equals("1")) {
            return "smallEmoji";
        } else if (content.get(1).equals("2")) {
            return "bigEmoji";
        } else {
            return "textType";
        }
    }

    final Message obtainMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        // Stamps the message with the current payload hash; MessageHandler compares it on
        // delivery.
        msg.arg1 = payload.hashCode();
        return msg;
    }

    final Handler getMessageHandler() {
        return handler;
    }

    private void setContentList(List<Object> contentList) {
        // An empty or missing result is treated as a failed load.
        if (contentList == null || contentList.size() == 0) {
            showFailed();
            return;
        }
        buildContentSpans(contentList);
    }

    @Override
    public void onEmojiCodeChanged(String emojiCode) {
        try {
            // The code is expected to be a decimal payload hash; any other text is ignored.
            int payloadHash = Integer.parseInt(emojiCode);
            if (payload != null && payloadHash == payload.hashCode()) {
                // Reloads at most once per hash until removeHandled clears it; the static map also
                // means views sharing the same hash share that single entry.
                if (handledMessages.get(payloadHash) == null) {
                    refreshContent();
                    handledMessages.put(payloadHash, true);
                }
            }
        } catch (NumberFormatException e) {
        }
    }

    public void setTextSetListener(OnTextSetListener listener) {
        textSetListener = listener;
    }

}
