/*
 * Draws an EmojiAnimationDrawable's current frame, centred vertically in its line, and drives its
 * animation. start() makes an AnimationTask on a main-Looper handler and runs a FrameAdvancer on
 * the SDK executor, which calls update() and posts the task after the first delay. Each
 * AnimationTask run on the main thread advances the frame and calls the listener, such as
 * ViewInvalidator, to redraw. It then hands off to a FrameScheduler on the executor, which loads
 * the next frame and posts the task again after the rest of the delay. stop() sets a cancelled
 * flag that each runnable checks, and weak references let the span be collected mid-loop.
 */
package com.ixdetec.bqmmsdk.resources.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.resources.CompletionCallback;

import java.lang.ref.WeakReference;

public class EmojiSpan extends DynamicDrawableSpan {

    private AnimationTask task;
    private CompletionCallback listener;

    public EmojiSpan(Drawable mConvertDrawable, CompletionCallback listener) {
        super();
        mDrawable = mConvertDrawable;
        setListener(listener);
    }

    /**
     * getDrawable and every runnable cast this, so it must be an EmojiAnimationDrawable.
     */
    private Drawable mDrawable;

    @Override
    public Drawable getDrawable() {
        // Returns the current frame's bitmap drawable with fresh bounds, not the animation
        // drawable itself.
        return ((EmojiAnimationDrawable) mDrawable).getCurrentDrawable();

    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {

        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            // Centre the drawable around the text, shifted up by a quarter of the font height
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // For drHeight 60 and fontHeight 40: ascent = -(30 + 10) = -40 and descent = 30 - 10 =
            // 20, so the line reserves exactly 60 px.
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.descent = drHeight / 2 - fontHeight / 4;

            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - fontHeight / 4;

        }


        // Bounds always start at x = 0, so the right edge is the width.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();


        int transY;

        // Centres the bitmap between top and bottom; for top 0, bottom 60 and a 40 px bitmap,
        // transY = (60 - 40) / 2 = 10.
        transY = (bottom-top-b.getBounds().bottom)/2+ top ;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }


    /**
     * Synchronized so two callers cannot start two loops. After stop() a new task is made, and the
     * old AnimationTask exits on its own cancelled flag at its next run.
     */
    public synchronized void start() {
        if (task == null || task.cancelled) {
            Handler handler = new Handler(Looper.getMainLooper());
            task = new AnimationTask(this, handler);

            MelinkSdkHolder.getInstance().getExecutor().execute(new FrameAdvancer(this, handler, task));
        }
    }

    public void stop() {
        // Posted callbacks are not removed; the loop ends when a runnable next checks the flag.
        AnimationTask t = task;
        if (t != null) {
            t.cancelled = true;
        }

    }

    public CompletionCallback getListener() {
        return listener;
    }

    public void setListener(CompletionCallback listener) {
        this.listener = listener;
    }

    private static final class AnimationTask implements Runnable {
        /**
         * Set by stop(); checked at the start of run() and by the other runnables through
         * owner.task.
         */
        Boolean cancelled;

        private final WeakReference<EmojiSpan> ownerRef;
        private final Handler handler;

        public AnimationTask(EmojiSpan owner, Handler handler) {
            ownerRef = new WeakReference<EmojiSpan>(owner);
            this.handler = handler;
            cancelled = false;
        }

        /**
         * Runs on the main thread. loadFrame has already put in place the bitmap for frameIndex +
         * 1, so advancing first keeps the index and the shown bitmap in step before the listener
         * redraws.
         */
        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            EmojiSpan owner = ownerRef.get();
            if (owner != null) {
                ((EmojiAnimationDrawable) owner.mDrawable).advanceFrame();
                owner.getListener().onComplete();
                // Loading the next frame moves off the main thread onto the executor.
                MelinkSdkHolder.getInstance().getExecutor().execute(new FrameScheduler(owner, handler, this));
            }
        }
    }

    private static class FrameScheduler implements Runnable {
        private final WeakReference<EmojiSpan> ownerRef;
        private final Handler handler;
        private final Runnable task;

        public FrameScheduler(EmojiSpan owner, Handler handler, Runnable task) {
            ownerRef = new WeakReference<EmojiSpan>(owner);
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void run() {
            EmojiSpan owner = ownerRef.get();
            if (owner != null) {
                if (owner.task != null && owner.task.cancelled) {
                    return;
                }
                // Runs on the executor, so a bitmap decode in loadFrame does not block drawing.
                EmojiAnimationDrawable drawable = (EmojiAnimationDrawable) owner.mDrawable;
                drawable.loadFrame();
                // A still image (or one whose frames are missing) has nothing more to show.
                if (drawable.getNumberOfFrames() <= 1) {
                    return;
                }
                long now = System.currentTimeMillis();
                // timeTask is the part of the delay not yet spent since advanceFrame. If it is
                // used up, the step posts at once; otherwise it waits for the rest of it.
                long timeTask = drawable.getFrameDuration() - (now - drawable.lastFrameTime);
                if (timeTask > 0) {
                    handler.postDelayed(task, timeTask);
                } else {
                    handler.post(task);
                }

            }
        }
    }

    /**
     * First step of the loop. For a still image, getFrameDuration is 0, so the task runs at once:
     * it advances 0 to 0, redraws, and the FrameScheduler then returns because there is a single
     * frame.
     */
    private static class FrameAdvancer implements Runnable {
        private final WeakReference<EmojiSpan> ownerRef;
        private final Handler handler;
        private final AnimationTask task;

        public FrameAdvancer(EmojiSpan owner, Handler handler, AnimationTask task) {
            ownerRef = new WeakReference<EmojiSpan>(owner);
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void run() {
            EmojiSpan owner = ownerRef.get();
            if (owner != null) {
                if (owner.task != null && owner.task.cancelled) {
                    return;
                }
                EmojiAnimationDrawable drawable = (EmojiAnimationDrawable) owner.mDrawable;
                drawable.update();
                handler.postDelayed(task, drawable.getFrameDuration());
            }
        }
    }

    public static final class ViewInvalidator implements CompletionCallback {
        private WeakReference<View> viewRef = null;

        public ViewInvalidator(View view) {
            viewRef = new WeakReference<View>(view);
        }

        @Override
        public void onComplete() {
            View view = viewRef.get();
            if (view == null) {
                return;
            }

            // postInvalidate works from any thread, so the callback may fire off the main thread.
            view.postInvalidate();
        }
    }
}
