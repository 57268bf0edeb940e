/*
 * A Drawable that loads an image through ImageCache and shows a placeholder while loading, an
 * error drawable on failure, and then the image itself, optionally with rounded corners and either
 * fitted to or filling its bounds. For animated images, a FrameDecodeTask on the heavy executor
 * decodes each frame and composes it onto previousFrame according to the disposal methods.
 * pushFrame then copies the result into backBuffer and swaps it with frame, which draw paints.
 * After each frame the task posts a FrameScheduler after that frame's delay, and the scheduler
 * starts the next decode, so the two run in a loop. Each loop carries a generation number; a loop
 * whose generation is stale, or whose drawable is no longer loaded or animating, ends at its next
 * scheduler check.
 */
package com.valnezo.sdk.image3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.valnezo.task.AsyncCallback;
import com.valnezo.task.HeavyExecutor;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.codec.gif.GifDecoder;
import com.valnezo.sdk.codec.gif.GifFrame;
import com.valnezo.sdk.image2.DrawableIds;
import com.valnezo.sdk.image2.GifInfo;
import com.valnezo.sdk.image2.ImageCache;
import com.valnezo.sdk.visible.DTOutcomeListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class GifDrawable extends Drawable {
    /**
     * Set by DecodeCallback on failure and cleared by reload. While it is true, draw shows only
     * the error drawable.
     */
    boolean failed;
    /**
     * Null until DecodeCallback delivers it, and again after reload. Until then the intrinsic size
     * falls back to super's.
     */
    GifInfo gifInfo;
    /**
     * Set to null once an outcome is reported, so each listener hears at most one outcome.
     */
    AsyncCallback loadCallback;
    /**
     * Composition surface: each animated frame is drawn onto it over whatever earlier frames and
     * their disposals left.
     */
    Bitmap previousFrame;
    /**
     * Swapped with frame by pushFrame after every copy, so the two bitmaps alternate roles.
     */
    Bitmap backBuffer;
    /**
     * The bitmap that draw paints. For a still image it is the decoded file itself.
     */
    Bitmap frame;
    private final String sourceKey;
    /**
     * Canvas over cornerBuffer, recreated whenever that buffer is replaced.
     */
    private Canvas maskCanvas;

    /**
     * Index of the next frame to decode. It wraps to 0 after the last frame.
     */
    private int frameIndex;
    /**
     * SRC transfer mode makes background fills replace pixels instead of blending with them,
     * including transparent colours.
     */
    private final Paint copyPaint;
    private boolean loaded;
    private final String sessionId;
    private final Drawable placeholder;
    private final Drawable errorDrawable;
    /**
     * Pre-incremented each time a frame loop starts. Each task keeps the value it started with and
     * stops once the two differ.
     */
    private int generation = Integer.MIN_VALUE;
    /**
     * Left, top, right and bottom of the last frame whose disposal is restore-to-background. The
     * first slot starts at -1.
     */
    private final int[] dirtyBounds;
    private final Rect boundsRect;
    private final Matrix matrix;
    /**
     * True by default, so a loop starts as soon as loading finishes.
     */
    private boolean animating;

    private int cornerRadius = 0;
    private Paint cornerPaint;
    private Paint maskPaint;
    private final RectF roundRect;
    /**
     * Offscreen bitmap the size of the bounds, where the rounded mask and the frame are combined.
     * It is created, resized or freed only by updateMaskBuffer.
     */
    private Bitmap cornerBuffer;
    private boolean centerCrop;
    /**
     * Tells the next frame to clear dirtyBounds before it is drawn.
     */
    private boolean needsClear;

    /**
     * All other constructors end here. reload runs last, after every field and the listener
     * wrapper are set, because the load's callbacks read them.
     */
    private GifDrawable(String source, String sessionId, Drawable placeholder, Drawable errorDrawable, DTOutcomeListener listener) {
        this.cornerBuffer = null;
        this.roundRect = new RectF();
        this.centerCrop = false;
        this.maskCanvas = null;
        this.frameIndex = 0;
        this.maskPaint = null;
        this.cornerPaint = null;
        this.matrix = new Matrix();
        this.boundsRect = new Rect();
        this.dirtyBounds = new int[]{-1, 0, 0, 0};
        this.needsClear = false;
        this.copyPaint = new Paint();
        this.sourceKey = source;
        this.sessionId = sessionId;
        this.loaded = false;
        this.animating = true;
        this.placeholder = placeholder;
        this.errorDrawable = errorDrawable;
        ForwardingCallback callback = null;
        if (listener != null) {
            callback = new ForwardingCallback(this, AsyncCallback.ExecType.UI, listener);
        }
        this.loadCallback = callback;
        // Configures copyPaint, which paints the disposal background in FrameDecodeTask.
        this.copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        reload();
    }

    /**
     * With useDefaults, the SDK's loading and failure drawables are used; without it, there is no
     * placeholder and no error drawable.
     */
    public GifDrawable(String source, String sessionId, Resources resources, boolean useDefaults, DTOutcomeListener listener) {
        this(source, sessionId, useDefaults ? resources.getDrawable(DrawableIds.getInstance().loadingId) : null, useDefaults ? resources.getDrawable(DrawableIds.getInstance().loadFailureId) : null, listener);
    }

    /**
     * Uses fallback in one role and the SDK default in the other. With useDefaults true, fallback
     * is the placeholder and the default failure drawable is the error drawable. With false, the
     * default loading drawable is the placeholder and fallback is the error drawable.
     */
    private GifDrawable(String source, String sessionId, Resources resources, boolean useDefaults, Drawable fallback, DTOutcomeListener listener) {
        this(source, sessionId, useDefaults ? fallback : resources.getDrawable(DrawableIds.getInstance().loadingId), useDefaults ? resources.getDrawable(DrawableIds.getInstance().loadFailureId) : fallback, listener);
    }

    /**
     * The flags choose which drawables come from the caller. For example, usePlaceholder alone
     * gives the caller's placeholder and the default failure drawable, and neither flag gives both
     * defaults. A null source yields null.
     */
    public static GifDrawable create(String source, Resources resources, boolean usePlaceholder, Drawable placeholder, boolean useError, Drawable errorDrawable, DTOutcomeListener listener) {
        if (source != null) {
            if (usePlaceholder && useError) {
                return new GifDrawable(source, null, placeholder, errorDrawable, listener);
            }
            if (usePlaceholder) {
                return new GifDrawable(source, null, resources, true, placeholder, listener);
            }
            if (useError) {
                return new GifDrawable(source, null, resources, false, errorDrawable, listener);
            }
            return new GifDrawable(source, null, resources, true, listener);
        }
        return null;
    }

    /**
     * Clears failure and info and starts a new ImageCache load, whose result arrives in
     * DecodeCallback on the heavy executor. A null source counts as loaded at once and reports
     * success.
     */
    private synchronized void reload() {
        this.failed = false;
        this.gifInfo = null;

        if (this.sourceKey != null) {
            // Marking the drawable not loaded makes draw show the placeholder and makes running
            // frame loops stop at their next check.
            if (this.loaded) {
                this.loaded = false;
            }
            ImageCache.load(this.sourceKey, this.sessionId, new DecodeCallback(this, AsyncCallback.ExecType.Heavy));
        } else if (!this.loaded) {
            this.loaded = true;
            if (this.loadCallback != null) {
                this.loadCallback.callSuccess();
                this.loadCallback = null;
            }
        }
    }

    /**
     * Besides reporting the first success, each call starts a new frame loop with a fresh
     * generation, which retires any loop already running. For a still image that task decodes the
     * file once and sets frame.
     */
    synchronized final void onLoaded() {
        if (!this.loaded) {
            this.loaded = true;
            if (this.loadCallback != null) {
                this.loadCallback.callSuccess();
                this.loadCallback = null;
            }
        }

        if (this.animating) {
            HeavyExecutor.execute(new FrameDecodeTask(this, ++this.generation));
        }
    }

    /**
     * Clears backBuffer, copies the composed bitmap into it and swaps it with frame. frame then
     * holds a copy that further composition onto previousFrame does not change.
     */
    public synchronized void pushFrame(Bitmap bitmap) {
        Canvas canvas = new Canvas(this.backBuffer);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);

        Bitmap oldFrame = this.frame;
        this.frame = this.backBuffer;
        this.backBuffer = oldFrame;
    }

    /**
     * Draws one of three states: the error drawable after a failure, the placeholder while
     * loading, or the current frame once loaded.
     */
    @Override
    public synchronized void draw(Canvas canvas) {
        float width, height;
        Rect bounds = this.getBounds();
        width = bounds.width();
        height = bounds.height();

        if (this.failed) {
            if (this.errorDrawable != null) {
                this.errorDrawable.setBounds(ImageBoundsUtils.centerCropBounds(this.errorDrawable.getIntrinsicWidth(), this.errorDrawable.getIntrinsicHeight(),
                        Math.round(width), Math.round(height), this.boundsRect));
                this.errorDrawable.draw(canvas);
            }
        } else if (this.loaded || this.placeholder == null) {
            if (this.loaded && this.frame != null) {
                this.matrix.reset();
                // Scale that makes the frame exactly as wide as the bounds. The branches below
                // keep it or switch to the scale that matches the height.
                float scale = width / this.frame.getWidth();
                float scaledHeight = scale * this.frame.getHeight();

                if (this.centerCrop) {
                    // Center crop keeps the width scale only if it overflows the height, so the
                    // bounds are covered. For example, a 100x50 frame in 200x200 bounds at scale 2
                    // is only 100 high, so the scale becomes 200 / 50 = 4 and the frame shifts by
                    // (200 - 400) / 2 = -100 horizontally.
                    if (scaledHeight > height) {
                        matrix.postScale(scale, scale);
                        matrix.postTranslate(0, (height - scaledHeight) / 2.0f);
                    } else {
                        scale = height / this.frame.getHeight();
                        matrix.postScale(scale, scale);
                        matrix.postTranslate((width - this.frame.getWidth() * scale) / 2.0f, 0);
                    }
                } else {
                    // Fit mode keeps the whole frame inside the bounds. For example, the same
                    // 100x50 frame in 200x200 bounds keeps scale 2 and moves down by (200 - 100) /
                    // 2 = 50.
                    if (scaledHeight <= height) {
                        matrix.postScale(scale, scale);
                        matrix.postTranslate(0, (height - scaledHeight) / 2.0f);
                    } else {
                        scale = height / (float) this.frame.getHeight();
                        matrix.postScale(scale, scale);
                        matrix.postTranslate((width - this.frame.getWidth() * scale) / 2.0f, 0);
                    }
                }

                // The round rect is drawn into cornerBuffer, then the frame is drawn over it with
                // SRC_IN so only pixels inside the rect remain, and the result is copied to the
                // canvas. The buffer must therefore match the bounds size, which setBounds
                // maintains.
                if (this.cornerRadius > 0 && this.cornerBuffer != null && !this.cornerBuffer.isRecycled() && this.maskCanvas != null) {
                    this.roundRect.left = 0.0f;
                    this.roundRect.top = 0.0f;
                    this.roundRect.right = width;
                    this.roundRect.bottom = height;
                    this.maskCanvas.drawRoundRect(this.roundRect, this.cornerRadius, this.cornerRadius, this.cornerPaint);
                    this.maskCanvas.drawBitmap(this.frame, matrix, this.maskPaint);
                    canvas.drawBitmap(this.cornerBuffer, 0.0f, 0.0f, null);
                } else {
                    canvas.drawBitmap(this.frame, matrix, null);
                }
            }
        } else {
            // The placeholder is centered at its own aspect ratio via ImageBoundsUtils rather than
            // stretched.
            this.placeholder.setBounds(ImageBoundsUtils.centerCropBounds(this.placeholder.getIntrinsicWidth(), this.placeholder.getIntrinsicHeight(),
                    Math.round(width), Math.round(height), this.boundsRect));
            this.placeholder.draw(canvas);
        }
    }

    /**
     * Paints are created on the first positive radius. Setting 0 just stops rounding in draw; the
     * buffer is freed at the next setBounds.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;

        if (radius > 0) {
            if (this.cornerPaint == null) {
                this.cornerPaint = new Paint();
            }
            if (this.maskPaint == null) {
                this.maskPaint = new Paint();
                this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            this.updateMaskBuffer();
        }
    }

    public void setCenterCrop(boolean enabled) {
        this.centerCrop = enabled;
    }

    /**
     * Keeps cornerBuffer in step with the bounds: created on first use, recycled and replaced when
     * the size changes, left alone for empty bounds, and recycled when the radius is not positive.
     */
    private void updateMaskBuffer() {
        if (cornerRadius > 0) {
            Rect bounds = this.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;

            if (width > 0 && height > 0) {
                if (this.cornerBuffer == null) {
                    this.cornerBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    this.maskCanvas = new Canvas(this.cornerBuffer);
                } else if (this.cornerBuffer.getWidth() != width || this.cornerBuffer.getHeight() != height) {
                    this.cornerBuffer.recycle();
                    this.cornerBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    this.maskCanvas = new Canvas(this.cornerBuffer);
                }

            }
        } else if (this.cornerBuffer != null) {
            this.maskCanvas = null;
            this.cornerBuffer.recycle();
            this.cornerBuffer = null;
        }
    }

    /**
     * The Rect overload also routes here, so every bounds change resizes the corner buffer.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        updateMaskBuffer();
    }

    @Override
    public void setBounds(Rect bounds) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * Reports the image's pixel size once gifInfo is known. Before that, super's -1 means no
     * intrinsic size.
     */
    @Override
    public int getIntrinsicWidth() {
        GifInfo info = this.gifInfo;
        return info == null ? super.getIntrinsicWidth() : info.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        GifInfo info = this.gifInfo;
        return info == null ? super.getIntrinsicHeight() : info.getHeight();
    }

    /**
     * A new loop starts only on a change from off to on. Turning animation off lets the running
     * loop end at its next check.
     */
    public synchronized void setAnimating(boolean enabled) {
        if (!this.animating && enabled) {
            HeavyExecutor.execute(new FrameDecodeTask(this, ++this.generation));
        }
        this.animating = enabled;
    }

    @Override
    public void setAlpha(int alpha) {
        // No-op.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // No-op.
    }

    /**
     * Frames are ARGB_8888 and can contain cleared, transparent pixels.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isFailed() {
        return this.failed;
    }

    /**
     * Runs on the background handler between frames. It continues only if the drawable still
     * exists, is loaded and animating, and its generation matches. Without a Callback it re-posts
     * itself every 100 ms; otherwise it hands the next decode to the heavy executor.
     */
    private static class FrameScheduler implements Runnable {
        private final WeakReference<GifDrawable> gifRef;
        private final int generation;

        private FrameScheduler(WeakReference<GifDrawable> ref, int generation) {
            this.gifRef = ref;
            this.generation = generation;
        }

        @Override
        public void run() {
            GifDrawable drawable = gifRef.get();

            if (drawable != null && drawable.loaded && drawable.animating
                    && this.generation == drawable.generation) {
                if (drawable.getCallback() != null) {
                    HeavyExecutor.execute(new FrameDecodeTask(drawable, generation));
                } else {
                    TaskScheduler.backgroundHandler.postDelayed(this, 100);
                }
            }
        }
    }

    /**
     * Decodes and composes one frame, then schedules the next. It holds the drawable weakly so a
     * pending task does not keep it alive.
     */
    private static class FrameDecodeTask implements Runnable {
        private final WeakReference<GifDrawable> gifRef;
        private final int generation;

        private FrameDecodeTask(GifDrawable drawable, int generation) {
            this.gifRef = new WeakReference<>(drawable);
            this.generation = generation;
        }

        @Override
        public void run() {
            GifDrawable drawable = gifRef.get();

            boolean loaded = drawable != null && drawable.loaded;
            boolean animating = drawable != null && drawable.animating;
            boolean generationMatch = drawable != null && this.generation == drawable.generation;
            boolean isVisible = drawable != null && drawable.getCallback() != null;

            // On any failed check the task still posts a FrameScheduler after 100 ms. That
            // scheduler ends the loop unless visibility was the only thing missing.
            if (!loaded || !animating || !generationMatch || !isVisible) {
                if (drawable != null) {
                    this.scheduleNext(100);
                }
                return;
            }

            GifInfo gifInfo = drawable.gifInfo;

            // Returning here posts nothing, so this loop ends.
            if (gifInfo == null) {
                return;
            }

            File frame = gifInfo.getFrame(drawable.frameIndex);

            // Frames are files cached in BitmapCache by absolute path, so a decoded frame is
            // reused on later passes until it is evicted.
            if (frame != null && frame.exists()) {
                String frameKey = frame.getAbsolutePath();
                int frameDelay;

                Bitmap bitmap = BitmapCache.get(frameKey);

                if (gifInfo.isAnimated()) {
                    frameDelay = gifInfo.getDelay(drawable.frameIndex);

                    if (bitmap == null) {
                        bitmap = GifDecoder.decode(frame.getAbsolutePath());
                        BitmapCache.put(frameKey, bitmap);
                    }

                    if (bitmap == null) {
                        // frameIndex has not advanced, so the same frame is retried after 1 s.
                        this.scheduleNext(1000);
                        return;
                    }

                    // Applies the previous frame's disposal to previousFrame before this frame is
                    // drawn on it. The returned flag tells the next frame whether to clear this
                    // frame's area.
                    drawable.needsClear = this.applyDisposal(drawable.frameIndex, drawable.needsClear, drawable.dirtyBounds, drawable.gifInfo, bitmap, drawable.previousFrame, drawable.copyPaint);
                    Bitmap composed = this.drawFrame(drawable.frameIndex, drawable.gifInfo, bitmap, drawable.previousFrame);
                    drawable.pushFrame(composed);

                    // With 3 frames the index runs 0, 1, 2, 0.
                    if (drawable.frameIndex < drawable.gifInfo.getFrameCount() - 1) {
                        drawable.frameIndex = drawable.frameIndex + 1;
                    } else {
                        drawable.frameIndex = 0;
                    }

                    // Rechecked because the drawable may have been stopped or reloaded during the
                    // decode. A delay of 0 or less becomes 100 ms.
                    if (drawable.loaded && drawable.animating && this.generation == drawable.generation) {
                        this.scheduleNext(frameDelay > 0 ? frameDelay : 100);
                    }
                } else {
                    // A still image is decoded once and shown directly. After a successful decode
                    // nothing is scheduled, so the loop ends; a failed decode retries after 1 s.
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(frame.getAbsolutePath());
                        BitmapCache.put(frameKey, bitmap);
                    }

                    if (bitmap != null) {
                        drawable.frame = bitmap;
                    } else {
                        this.scheduleNext(1000);
                    }
                }

                // Requests a redraw even after a failed still decode.
                DrawableInvalidator.schedule(drawable);
            } else {
                // A missing frame file triggers a full reload: loaded is reset and a new
                // ImageCache load starts.
                Log.w("DTApi", "Image file lost, reloading...");

                drawable.reload();
            }
        }

        /**
         * Prepares canvasBitmap before frameIndex is drawn. Frame 0 fills it entirely with its
         * background colour. A later frame first clears the area recorded by the previous frame,
         * using that frame's background colour, when needsClear is set.
         */
        private boolean applyDisposal(int frameIndex, boolean needsClear, int[] dirtyBounds, GifInfo gifInfo, Bitmap bitmap, Bitmap canvasBitmap, Paint paint) {
            if (frameIndex == 0) {
                Canvas canvas = new Canvas(canvasBitmap);
                canvas.drawColor(gifInfo.getBackgroundColor(0), PorterDuff.Mode.SRC);
            } else if (needsClear) {
                Canvas canvas = new Canvas(canvasBitmap);
                int backgroundColor = gifInfo.getBackgroundColor(frameIndex - 1);
                paint.setColor(backgroundColor);
                canvas.drawRect(dirtyBounds[0], dirtyBounds[1], dirtyBounds[2], dirtyBounds[3], paint);
            }

            GifFrame.DisposalMethod disposal = gifInfo.getDisposal(frameIndex);

            if (disposal == GifFrame.DisposalMethod.RESTORE_TO_BACKGROUND_COLOR) {
                int[] offset = gifInfo.getFrameOffset(frameIndex);
                // For example, an offset of (10, 20) with a 30x40 bitmap records (10, 20, 40, 60).
                dirtyBounds[0] = offset[0];
                dirtyBounds[1] = offset[1];
                dirtyBounds[2] = offset[0] + bitmap.getWidth();
                dirtyBounds[3] = offset[1] + bitmap.getHeight();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Draws the decoded frame at its offset onto backBuffer, which is previousFrame. For
         * restore-to-previous it draws on a copy instead, so previousFrame keeps its state from
         * before this frame for the next one.
         */
        private Bitmap drawFrame(int frameIndex, GifInfo gifInfo, Bitmap bitmap, Bitmap backBuffer) {
            int[] offset;
            GifFrame.DisposalMethod disposal;
            Canvas canvas;
            offset = gifInfo.getFrameOffset(frameIndex);
            disposal = gifInfo.getDisposal(frameIndex);

            switch (disposal) {
                case RESTORE_TO_PREVIOUS:
                    backBuffer = backBuffer.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                default:
                    break;
            }

            canvas = new Canvas(backBuffer);
            canvas.drawBitmap(bitmap, offset[0], offset[1], null);
            return backBuffer;
        }

        /**
         * Passes on the same weak reference and generation, so the chain keeps its identity across
         * steps.
         */
        private void scheduleNext(int delay) {
            TaskScheduler.backgroundHandler.postDelayed(new FrameScheduler(this.gifRef, this.generation), delay);
        }
    }
}
