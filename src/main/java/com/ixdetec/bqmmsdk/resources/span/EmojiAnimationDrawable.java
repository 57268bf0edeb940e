package com.ixdetec.bqmmsdk.resources.span;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.BaseEmoji;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.download.worker.GifProcessTask;
import com.ixdetec.bqmmsdk.image.GifInfo;
import com.ixdetec.bqmmsdk.image2.BitmapCache;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.resources.EmojiCodeListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class EmojiAnimationDrawable extends AnimationDrawable {
    private BaseEmoji emoji;
    /**
     * Bitmap drawable of the most recently loaded frame; it stays the shared placeholder until
     * loadFrame decodes or finds a bitmap.
     */
    private Drawable drawable;
    /**
     * Null means no usable frames: advanceFrame does nothing, getFrameDuration and
     * getNumberOfFrames return 0, and loadFrame notifies the listener.
     */
    public GifInfo frameData;
    /**
     * Wall-clock millis of the last advanceFrame; EmojiSpan subtracts the time elapsed since then
     * from the next delay.
     */
    public long lastFrameTime;
    /**
     * Each constructor sets only its own size fields, so the others stay 0.
     */
    private int emojiSize, webHeight,webWidth;
    private int otherSize;
    /**
     * Index of the frame currently shown; loadFrame reads frame frameIndex + 1 ahead of time.
     */
    private int frameIndex = 0;
    /**
     * Shared by every instance until it loads its own bitmap, so setBounds calls on it are seen by
     * all of them.
     */
    private static Drawable placeholder = new BitmapDrawable();
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs
     * this drawable.
     */
    private Handler frameHandler = new FrameHandler(this);
    private EmojiCodeListener callback;
    private String emojiKey;

    public EmojiAnimationDrawable(BaseEmoji emoji,String emojiKey, int emojiIconSize, int emojiOtherSize, EmojiCodeListener callback) {
        this.emoji = emoji;
        this.emojiKey = emojiKey;
        this.emojiSize = emojiIconSize;
        this.otherSize = emojiOtherSize;
        this.callback = callback;
        this.drawable = placeholder;
    }

    public EmojiAnimationDrawable(BaseEmoji emoji,String emojiKey, EmojiCodeListener callback,int webWidth,int webHeight) {
        this.emoji = emoji;
        this.emojiKey = emojiKey;
        this.webWidth = webWidth;
        this.webHeight = webHeight;
        this.callback = callback;
        this.drawable = placeholder;
    }

    /**
     * A missing main image returns early, leaving frameData as it was from any earlier call.
     */
    private void prepareFrames() {

        if(emoji.isWebEmoji()){
            drawable.setBounds(0, 0, webWidth, webHeight);
        }else if(emoji.isEmoji()) {
            setBounds(0, 0, emojiSize, emojiSize);
        }else{
            setBounds(0, 0, otherSize, otherSize);
        }
        if(emoji.getMainImage() == null){
            return;
        }
        // The extension is lowercased first, so ".GIF" also counts as a GIF.
        if (emoji.getMainImage().toLowerCase().endsWith(".gif")) {
            frameData = (GifInfo) EmojiPreferences.getInstance().getGifValue(emoji.getPackageId(), emoji.getGuid());
            // Discard incomplete frame data
            if (frameData == null
                    || (frameData.getFrameCount() <= 0
                    || frameData.getFramePaths() == null
                    || frameData.getFramePaths().size() < frameData.getFrameCount())) {
                frameData = null;
            }
        } else {
            // Any other image is one frame: nextIndex is (i + 1) % 1 = 0, so the cache key ends in
            // "/0" and getFrameDuration returns 0.
            GifInfo dummyFrameData = new GifInfo();
            dummyFrameData.setFrameCount(1);
            dummyFrameData.setFileNamePrefix(emoji.getGuid());
            dummyFrameData.setFolder(emoji.getPackageId());
            this.frameData=dummyFrameData;

        }
    }

    public Bitmap loadBitmap(String pathName, int reqWidth, int reqHeight)
    {

        // A null result makes loadFrame keep the drawable already shown.
        return BitmapCache.decodeSampledBitmap(pathName, reqWidth, reqHeight);
    }

    public void advanceFrame() {
        if (frameData == null) {
            return;
        }
        // Guards against taking the modulo of zero; with 3 frames the index goes 0, 1, 2, 0.
        if (frameData.getFrameCount() <= 0) {
            frameIndex = 0;
        } else {
            frameIndex = (frameIndex + 1) % frameData.getFrameCount();
        }
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Returns the delay in ms for the frame after the current one. It returns 0 for missing data
     * or a single frame; EmojiSpan then stops stepping.
     */
    public int getFrameDuration() {
        if (frameData == null
                || frameData.getFrameCount() <= 1
                || frameIndex > frameData.getDelays().size()
                || frameIndex < 0) {
            return 0;
        }
        // The delay belongs to the frame after frameIndex, which is the one loadFrame just loaded;
        // with 4 frames and frameIndex 3 it reads delays[0].
        int delayIndex = frameIndex;
        if (frameData.getFrameCount() > 0) {
            delayIndex = (delayIndex + 1) % frameData.getFrameCount();
        }
        int result = frameData.getDelays().get(delayIndex);
        // Frames shorter than 100 ms are slowed down to 100 ms
        if (result < 100) {
            result = 100;
        }
        return result;
    }

    @Override
    public int getNumberOfFrames() {
        // EmojiSpan stops rescheduling once this is 1 or less.
        if (frameData == null) {
            return 0;
        }
        return frameData.getFrameCount();
    }

    /**
     * A cache hit or a successful decode replaces the drawable; a failed decode keeps the previous
     * one. The emoji type sets the decode size to 80x80 or 240x240.
     */
    public void loadFrame() {
        if (frameData == null) {
            notifyLoaded();
            return;
        }
        // Loads the upcoming frame; frameIndex itself is moved on by advanceFrame()
        int nextIndex;
        if (frameData.getFrameCount() <= 0) {
            nextIndex = 0;
        } else {
            nextIndex = (frameIndex + 1) % frameData.getFrameCount();
        }
        // For folder "p", prefix "g" and nextIndex 2, the key is "p/g/2", so every loop after the
        // first can reuse the cached bitmap.
        String cachePath = this.frameData.getFolder() + "/" + this.frameData.getFileNamePrefix() + "/" + nextIndex;
        BitmapDrawable resultDrawable = BitmapCache.getInstance().getDrawable(cachePath);
        if (resultDrawable == null) {
            Bitmap resultBitmap = null;

            if (emoji.isEmoji()) {
                if(emoji.getMainImage()!=null && emoji.getMainImage().toLowerCase().endsWith(".gif")){
                    resultBitmap = loadBitmap(frameData.getFramePaths().get(nextIndex), 80, 80);
                }else if(emoji.getMainImage()!=null){
                    resultBitmap = loadBitmap(emoji.getPathofThumb(), 80, 80);
                }
            } else if(emoji.getMainImage()!=null && emoji.getMainImage().toLowerCase().endsWith(".gif")){
                    resultBitmap = loadBitmap(frameData.getFramePaths().get(nextIndex), 240, 240);
                }else if(emoji.getMainImage()!=null){
                    if(emoji.getPathofThumb() != null) {
                        resultBitmap = loadBitmap(emoji.getPathofThumb(), 240, 240);
                    }else{
                        // With no known thumb path, the thumb is read from
                        // mmemoji_cache/<packageId>/THUMB_<guid>.png under the directory PathUtils
                        // gives for the SDK context.
                        String thumbName = "THUMB_" + emoji.getGuid() + ".png";
                        String thumbFolderName = "mmemoji_cache" + File.separator + emoji.getPackageId();
                        File mThumbPngFile = new File(PathUtils.getDirectory(MelinkSdkHolder.getInstance().getContext(), thumbFolderName), thumbName);
                        resultBitmap = loadBitmap(mThumbPngFile.getAbsolutePath(), 240, 240);
                    }
                }
            if (resultBitmap != null) {
                resultDrawable = new BitmapDrawable(resultBitmap);
                BitmapCache.getInstance().cacheDrawable(cachePath, resultDrawable);
                drawable = resultDrawable;
            }
        } else {
            drawable = resultDrawable;
        }
    }

    /**
     * The callback is posted, not called, so it runs on the handler's thread after the current
     * frame step returns.
     */
    private void notifyLoaded() {
        // 1001: frames are missing, let the listener refresh the emoji
        frameHandler.sendEmptyMessage(1001);
    }

    /**
     * prepareFrames must come first because it resets frameData from stored data. The file
     * fallback runs only when that fails. loadFrame runs last, and it notifies the listener if
     * frameData is still null.
     */
    public void update() {
        prepareFrames();
        if(frameData == null) {
            loadFramesFromFile();
        }
        loadFrame();
    }

    private void loadFramesFromFile() {
        if (this.frameData == null && emoji.getMainImage() != null && emoji.getPathofImage() != null
                && emoji.getMainImage().toLowerCase().endsWith(".gif")) {
            File gifFile = new File(emoji.getPathofImage());
            if (gifFile.exists()) {
                // run() is called directly, so the task starts on the calling thread, which is the
                // SDK executor when EmojiSpan drives the drawable.
                new GifProcessTask(emoji.getGuid(), emoji.getPackageId(), emoji.isWebEmoji()).run();
            }
            // Read again after the task; if the data is still missing or incomplete, it is dropped
            // below.
            this.frameData = (GifInfo) EmojiPreferences.getInstance().getGifValue(emoji.getPackageId(), emoji.getGuid());

            if (frameData == null
                    || (frameData.getFrameCount() <= 0
                    || frameData.getFramePaths() == null
                    || frameData.getFramePaths().size() < frameData.getFrameCount())) {
                frameData = null;
            }
        }
    }

    /**
     * Bounds are set on every call because the placeholder, and bitmaps cached under the same key,
     * can be shared with instances that set other sizes.
     */
    public Drawable getCurrentDrawable() {

        if(emoji.isWebEmoji()){
            drawable.setBounds(0, 0, webWidth, webHeight);
        }else if(emoji.isEmoji()) {
            drawable.setBounds(0, 0, emojiSize, emojiSize);
        }else{
            drawable.setBounds(0, 0, otherSize, otherSize);
        }
        return drawable;
    }

    /**
     * The weak reference lets a collected drawable drop pending messages instead of staying alive
     * for them.
     */
    private static class FrameHandler extends Handler {
        WeakReference<EmojiAnimationDrawable> drawableRef;

        FrameHandler(EmojiAnimationDrawable d) {
            drawableRef = new WeakReference<EmojiAnimationDrawable>(d);
        }

        @Override
        public void handleMessage(Message msg) {
            EmojiAnimationDrawable d = drawableRef.get();
            if (d != null) {
                switch (msg.what) {
                    case 1001:
                        // Without both a callback and a key there is nothing to refresh, and the
                        // message is ignored.
                        if (d.callback != null && d.emojiKey != null) {
                            d.callback.onEmojiCodeChanged(d.emojiKey);
                        }
                        break;
                }
            }
        }
    }
}
