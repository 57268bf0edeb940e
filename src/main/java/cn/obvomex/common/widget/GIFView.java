/*
 * Plays a GIF inside an ImageView. The GIF is decoded into a Movie from a raw resource, a file
 * path or a ready Movie, and the view redraws itself every mInterval milliseconds. onGifLoaded
 * clears the ImageView drawable, switches to a software layer and calls start. From then on onDraw
 * advances a wall-clock movie time, counts loops, fires listener callbacks and reschedules itself
 * while mInAnim holds. isMovieValid chooses between GIF and plain ImageView drawing, and Movie
 * sizes are scaled by device density over mGifDensity for both measuring and drawing.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.obvomex.common.R;
import cn.obvomex.common.rx.LightJob;
import cn.obvomex.common.util.DisplayUtils;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import rx.functions.Action1;

public class GIFView extends ImageView {

    private static final String TAG = "GIFView";

    /**
     * Fallback period in milliseconds when Movie.duration() reports 0, so wrapping and reverse
     * play still have a nonzero length.
     */
    private static final int DEFAULT_MOVIE_DURATION = 2000;

    private static final int DEFAULT_INTERVAL = 45;
    /**
     * GIF结束后显示的Drawable
     */
    private Drawable mDrawable;
    /**
     * 上一个动画帧时间
     */
    private long mLastFrameTime;

    /**
     * Delay for postInvalidateDelayed after each frame; the movie clock follows real elapsed time,
     * so this sets the frame rate but not the playback speed.
     */
    private int mInterval;
    /**
     * gif圆角
     */
    private float[] mRadius;

    /**
     * Stays null while every radius is 0, and onDraw then skips clipping.
     */
    private Path mClipPath;
    /**
     * 动画源
     */
    private Movie mMovie;

    private boolean mReverse;

    /**
     * Passes begun since start; -1 in mAnimLoopLimit means no limit.
     */
    private int mAnimLoopCount;
    /**
     * 动画循环次数上限
     */
    private int mAnimLoopLimit = -1;

    /**
     * 动画停止时使用ImageView原先的Drawable作为展示
     */
    private boolean mUseDrawableAfterGifEnd = false;

    /**
     * 停在第一帧
     */
    private boolean mStopAtFirstFrame = false;

    /**
     * 停止循环
     */
    private boolean mStop;

    /**
     * 播放时间
     */
    private int mMovieTime;

    /**
     * 动画已完全停下
     */
    private boolean mEnded;

    /**
     * 在播放状态，当被暂停是为false
     */
    private boolean mInAnim;

    /**
     * 用于获得最佳效果
     */
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * 资源的密度，默认为2
     */
    private float mGifDensity;

    /**
     * Never null, because the setter swaps null for the shared no-op listener.
     */
    private GifViewAnimationListener mGifViewAnimationListener;

    private static final GifViewAnimationListener DEFAULT_GIF_VIEW_ANIMATION_LISTENER = new SimpleGifViewAnimationListener();

    public interface GifViewAnimationListener {
        void onGifStart(GIFView gifView);

        /**
         * Called when GIF frame updated.
         *
         * @param gifView        view
         * @param loopCount      current animation loop count (from 1 to N)
         * @param movieDuration  movie file duration
         * @param animationTimes current animation time, period: [0, duration]
         */
        void onGifFrameUpdate(GIFView gifView, int loopCount, int movieDuration, int animationTimes);

        void onGifLoop(GIFView gifView, int currentLoop);

        void onGifEnd(GIFView gifView);
    }

    /**
     * The attribute constructor runs first with resource id 0 and loads nothing; then resId is
     * loaded.
     */
    public GIFView(Context context, int resId) {
        this(context, null);
        setImageGif(resId);
    }

    public GIFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GIFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mGifViewAnimationListener = DEFAULT_GIF_VIEW_ANIMATION_LISTENER;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GIFView, defStyleAttr, 0);
        int drawableId = array.getResourceId(R.styleable.GIFView_drawable, 0);
        mInterval = array.getInt(R.styleable.GIFView_interval, DEFAULT_INTERVAL);
        mAnimLoopLimit = array.getInt(R.styleable.GIFView_loopLimit, -1);
        mUseDrawableAfterGifEnd = array.getBoolean(R.styleable.GIFView_useDrawableAfterGifEnd, false);
        mStopAtFirstFrame = array.getBoolean(R.styleable.GIFView_stopAtFirstFrame, false);
        // getMovieScale divides device density by this, so a 100 px frame stays 100 px on a
        // density-2 screen and becomes 150 px on density 3.
        mGifDensity = array.getFloat(R.styleable.GIFView_gifDensity, 2f);
        initRadiusParams(array);
        array.recycle();
        setImageGif(drawableId);
        mInAnim = false;
    }

    public void setRadius(float radius){
        setRadius(radius, radius, radius, radius);
    }
    /**
     * 设置圆角
     * @param leftTop 左上
     * @param rightTop 右上
     * @param leftBottom 左下
     * @param rightBottom 右下
     */
    public void setRadius(float leftTop,float rightTop,float leftBottom,float rightBottom){
        // Stored as x/y pairs in the clockwise corner order Path.addRoundRect reads (top-left,
        // top-right, bottom-right, bottom-left), so the two bottom arguments swap places.
        mRadius = new float[]{leftTop,leftTop,rightTop,rightTop,rightBottom,rightBottom,leftBottom,leftBottom};
        initRadiusClipPath();
        invalidate();
    }

    /**
     * Starts from the shared radius, or all zeros, then lets each corner attribute override its
     * pair; -1 marks an unset attribute. Example: radius 8 with rightTopRadius 0 rounds every
     * corner but top-right.
     */
    private void initRadiusParams(TypedArray a){
        float radus = a.getDimension(R.styleable.GIFView_radius, -1);
        if(radus >=0){
            mRadius = new float[]{radus,radus,radus,radus,radus,radus,radus,radus};
        }else{
            mRadius = new float[8];
        }
        float radusLT = a.getDimension(R.styleable.GIFView_leftTopRadius, -1);
        if(radusLT>=0){
            mRadius[0] = mRadius[1] = radusLT;
        }

        float radusRT = a.getDimension(R.styleable.GIFView_rightTopRadius, -1);
        if(radusRT>=0){
            mRadius[2] = mRadius[3] = radusRT;
        }

        float radusLB = a.getDimension(R.styleable.GIFView_leftBottomRadius, -1);
        if(radusLB>=0){
            mRadius[6] = mRadius[7] = radusLB;
        }

        float radusRB = a.getDimension(R.styleable.GIFView_rightBottomRadius, -1);
        if(radusRB>=0){
            mRadius[4] = mRadius[5] = radusRB;
        }
    }

    /**
     * 使用资源Id加载GIF
     *
     * @param id
     */
    public void setImageGif(final int id) {
        // Id 0, the default when no drawable attribute is given, loads nothing; otherwise the
        // decoded Movie or null goes to onGifLoaded through whenCompleted.
        if (id != 0) {
            new LightJob() {
                @Override
                protected Object doJob() throws Throwable {
                    return loadMovieFromResource();
                }

                protected Movie loadMovieFromResource() throws Throwable {
                    AssetFileDescriptor afd = GIFView.this.getContext().getResources().openRawResourceFd(id);
                    int length = (int) afd.getLength();
                    // -1 is the unknown-length value; returning null makes onGifLoaded log and
                    // return.
                    if (length == -1) {
                        afd.close();
                        return null;
                    }
                    byte[] tip = new byte[length];
                    InputStream ins = afd.createInputStream();
                    // Decoding uses readCount, so only the bytes this single read returned reach
                    // the decoder.
                    int readCount = ins.read(tip);
                    ins.close();
                    afd.close();
                    return Movie.decodeByteArray(tip, 0, readCount);
                }
            }.whenCompleted(new Action1() {
                @Override
                public void call(Object movie) {
                    onMovieDecoded((Movie) movie);
                }

                public void onMovieDecoded(Movie movie) {
                    GIFView.this.onGifLoaded(movie);
                }
            }).execute();
        }
    }

    /**
     * 使用文件路径加载GIF
     *
     * @param path
     */
    public void setImageGif(final String path) {
        if (StringUtils.isNotEmpty(path)) {
            new LightJob() {
                @Override
                protected Object doJob() throws Throwable {
                    return loadMovieFromFile();
                }

                protected Movie loadMovieFromFile() throws Throwable {
                    File file = new File(path);
                    // The buffer is sized from File.length and decoded the same way as the
                    // resource variant.
                    byte[] tip = new byte[(int) file.length()];
                    FileInputStream fis = new FileInputStream(file);
                    int readCount = fis.read(tip);
                    fis.close();
                    return Movie.decodeByteArray(tip, 0, readCount);
                }
            }.whenCompleted(new Action1() {
                @Override
                public void call(Object movie) {
                    onMovieDecoded((Movie) movie);
                }

                public void onMovieDecoded(Movie movie) {
                    GIFView.this.onGifLoaded(movie);
                }
            }).execute();
        }
    }

    /**
     * 直接使用Movie对象
     *
     * @param movie
     */
    public void setImageGif(Movie movie) {
        onGifLoaded(movie);
    }

    /**
     * 解析成功后
     *
     * @param movie
     */
    protected void onGifLoaded(Movie movie) {
        // 解析得到的Movie为null是加载失败
        if (movie == null) {
            Dog.d(TAG, "加载Movie得到null, 加载失败");
            return;
        }

        // GIF播放状态下，ImageView的Drawable应为空

        if (mUseDrawableAfterGifEnd && getDrawable() != null) {
            // The current drawable is kept only for display after playback ends.
            mDrawable = getDrawable();
        }

        // Calls the superclass to skip the override's layer reset; the drawable must be null,
        // because isMovieValid treats any drawable as leaving GIF mode.
        super.setImageDrawable(null);

        mMovie = movie;

        // 播放GIF时关闭硬件加速
        disableHardwareAccel();

        // 重新布局为自己的新尺寸
        requestLayout();

        // 加载成功自动开始播放
        start();
    }

    /**
     * Setting any static image restores the default layer, and the new drawable makes isMovieValid
     * drop the Movie on the next measure or draw.
     */
    @Override
    public void setImageResource(int resId) {
        resetHardwareAccel();
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        resetHardwareAccel();
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        resetHardwareAccel();
        super.setImageDrawable(drawable);
    }

    /**
     * GIF播放前关闭硬件加速动画
     */
    private void disableHardwareAccel() {
        // setLayerType exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        }
    }

    private void resetHardwareAccel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * 是否有效的的Movie动画
     *
     * @return
     */
    public boolean isMovieValid() {
        // Has side effects: a drawable on the ImageView clears mMovie for good, and any invalid
        // result resets the loop count, movie time and running flags.
        boolean valid = true;
        if (getDrawable() != null) {
            mMovie = null;
            valid = false;
        } else if (mMovie != null) {
            int w = adjustSizeForGifRes(mMovie.width());
            int h = adjustSizeForGifRes(mMovie.height());
            // Rejects scaled sizes of 0 or less and of 4000 or more; at density 3 with gifDensity
            // 2, a 2700 px wide GIF scales to 4050 and is refused.
            if (w <= 0 || w >= 4000 || h <= 0 || h >= 4000) {
                valid = false;
            }
        } else {
            valid = false;
        }

        if (!valid) {
            mStop = true;
            mInAnim = false;
            mAnimLoopCount = 0;
            mMovieTime = 0;
        }

        return valid;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isMovieValid()) {
            // Width comes from the scaled movie width plus padding, fitted by resolveSize, and
            // height uses the same scale to keep the aspect ratio. Example: a 150x100 scaled movie
            // with no padding and an exact width of 300 gives scale 2 and height 200.
            int originWidth = adjustSizeForGifRes(mMovie.width()) + getPaddingLeft() + getPaddingRight();

            int newWidth = resolveSize(originWidth, widthMeasureSpec);
            float scale = (newWidth - getPaddingLeft() - getPaddingRight()) * 1.0f / adjustSizeForGifRes(mMovie.width());
            int newHeight = resolveSize((int) (adjustSizeForGifRes(mMovie.height()) * scale + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);

            setMeasuredDimension(newWidth, newHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Restarts at time 0 and loop 0, so the first onDraw counts loop 1 and fires onGifStart.
     */
    public void start() {
        if (isMovieValid()) {
            mMovieTime = 0;
            mLastFrameTime = 0;
            mAnimLoopCount = 0;
            mInAnim = true;
            mStop = false;
            mEnded = false;

            invalidate();
        } else {
            Dog.w("movie not valid ");
        }
    }

    public boolean isReverse() {
        return mReverse;
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
    }

    public int getAnimLoopCount() {
        return mAnimLoopCount;
    }

    /**
     * Only changes the counter that onDraw compares with the limit; nothing is redrawn.
     */
    public void setAnimLoopCount(int mAnimLoopCount) {
        this.mAnimLoopCount = mAnimLoopCount;
    }

    public int getAnimLoopLimit() {
        return mAnimLoopLimit;
    }

    public void setAnimLoopLimit(int mAnimLoopLimit) {
        this.mAnimLoopLimit = mAnimLoopLimit;
    }

    public boolean isUseDrawableAfterGifEnd() {
        return mUseDrawableAfterGifEnd;
    }

    public void setUseDrawableAfterGifEnd(boolean mUseDrawableAfterGifEnd) {
        this.mUseDrawableAfterGifEnd = mUseDrawableAfterGifEnd;
    }

    public boolean isStopAtFirstFrame() {
        return mStopAtFirstFrame;
    }

    public void setStopAtFirstFrame(boolean stopAtFirstFrame) {
        mStopAtFirstFrame = stopAtFirstFrame;
    }

    /**
     * 清空动画资源
     */
    public void clearGif() {
        // The next draw fails isMovieValid, resets state and falls back to ordinary ImageView
        // drawing.
        mMovie = null;
        invalidate();
    }

    /**
     * 暂停动画
     */
    public void pause() {
        // 只是暂停了动画
        mInAnim = false;
    }

    /**
     * Only requests a stop, and onDraw completes it when the time next wraps to 0. Returns false
     * when a stop was already requested and playback is not running, as after the end.
     */
    public boolean stop() {
        if (!mInAnim && mStop) {
            return false;
        }

        // 请求停止，在最下一帧停止
        mStop = true;

        return true;
    }

    public boolean stopNow() {
        boolean result = stop();

        // Moving the clock to the end makes the next advancing frame wrap to 0, so the stop
        // completes without playing out the pass.
        if (result) {
            // 停在最后一帧
            mMovieTime = getMovieDuration();
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mPaintFlagsDrawFilter);

        // Saved before clipping so every return path can restore it; the rounded clip applies to
        // GIF and ImageView drawing alike.
        int saveCount = canvas.save();
        if (mClipPath != null) {
            canvas.clipPath(mClipPath);
        }
        if (isMovieValid()) {
            // After the end, redraws repeat the kept frame with no clock update, callback or
            // rescheduling.
            if (mEnded) {
                // 已停下，保持停止时的帧
                drawMovieFrame(canvas);
                canvas.restoreToCount(saveCount);
                return;
            }
            updateAnimationTime();


            // 动画循环次数加一
            if (mMovieTime == 0) {
                // A pass is counted at every time-0 frame: the first frame after start and the
                // frame after each wrap.
                ++mAnimLoopCount;
            }

            // With limit 2 the count reaches 3 at the start of the third pass, so two passes play;
            // with limit 0 playback ends on the first frame and onGifStart never fires.
            if (mAnimLoopLimit >= 0 && mAnimLoopCount > mAnimLoopLimit) {
                stop();
            }

            // A stop only completes on a time-0 frame.
            if (mStop && mMovieTime == 0) {
                // 完全停下

                mInAnim = false;
                mEnded = true;

                // The override resets the layer, and the drawable makes the next isMovieValid drop
                // the movie.
                if (mUseDrawableAfterGifEnd && mDrawable != null) {
                    // 用GIF播放结束后的图片替代GIF
                    setImageDrawable(mDrawable);
                } else {
                    // Time is 0 here; with mReverse set, drawMovieFrame maps that to the duration
                    // and the last frame shows instead.
                    if (mStopAtFirstFrame) {
                        // 停在第一帧
                        drawMovieFrame(canvas);
                    } else {
                        // 停在最后一帧
                        mMovieTime = getMovieDuration();
                        // Later redraws through the mEnded branch keep showing this frame.
                        drawMovieFrame(canvas);
                    }
                }

                mGifViewAnimationListener.onGifEnd(this);

                canvas.restoreToCount(saveCount);

                return;
            }

            if (mMovieTime == 0) {
                // 动作每开始一次
                if (mAnimLoopCount == 1) {
                    // 第一次播放GIF回调
                    mGifViewAnimationListener.onGifStart(this);
                } else if (mAnimLoopCount > 1) {
                    // 每次播放GIF回调
                    mGifViewAnimationListener.onGifLoop(this, mAnimLoopCount);
                }
            }

            mGifViewAnimationListener.onGifFrameUpdate(this, mAnimLoopCount, getMovieDuration(), mMovieTime);

            drawMovieFrame(canvas);

            // After pause no next frame is scheduled; an outside redraw then advances the clock by
            // all the wall time since the last drawn frame.
            if (mInAnim) {
                postInvalidateDelayed(mInterval);
            }
        } else {
            super.onDraw(canvas);
        }

        canvas.restoreToCount(saveCount);
    }

    private int getMovieDuration() {
        if (mMovie == null) {
            return 0;
        }

        int duration = mMovie.duration();
        if (duration == 0) {
            duration = DEFAULT_MOVIE_DURATION;
        }

        return duration;
    }

    /**
     * Advances by real elapsed milliseconds; mLastFrameTime is 0 right after start, so the first
     * frame stays at time 0.
     */
    private void updateAnimationTime() {
        int duration = getMovieDuration();
        long now = System.currentTimeMillis();

        // Set movie time position
        if (mLastFrameTime > 0) {
            mMovieTime += (now - mLastFrameTime);
        }

        // 记录这一帧的时间为上一帧时间
        mLastFrameTime = now;

        // Wraps to 0 without carrying the remainder: with duration 1000, 980 plus 45 ms gives 1025
        // and then 0.
        if (mMovieTime > duration) {
            // 这一帧时间已大于时长, 回到开头，循环次数随后+1

            mMovieTime = 0;
        }
    }

    /**
     * 绘制当前帧
     *
     * @param canvas
     */
    private void drawMovieFrame(Canvas canvas) {

        // 正向播放用当前时间，反相播放用时长减当前时间
        if (mReverse) {
            // Time t maps to duration minus t, so time 0 shows the final frame.
            mMovie.setTime(getMovieDuration() - mMovieTime);
        } else {
            mMovie.setTime(mMovieTime);
        }

        int saveCount = canvas.save();

        // The padding offset comes first, then the scale type's transform computed on
        // density-scaled sizes, and last the density scale, because Movie.draw paints in the GIF's
        // own pixels.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        scaleCanvasByScaleType(canvas);

        canvas.scale(getMovieScale(), getMovieScale());

        mMovie.draw(canvas, 0, 0);

        canvas.restoreToCount(saveCount);
    }


    /**
     * 根据ScaleType对画布进行缩放操作
     *
     * @param canvas
     */
    private void scaleCanvasByScaleType(Canvas canvas) {
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        final float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        // Ratio of the content area, padding excluded, to the scaled movie size; FIT_XY stretches
        // by both factors and the other types choose between them.
        final float fitScaleX = viewWidth * 1.0f / adjustSizeForGifRes(mMovie.width());

        final float fitScaleY = viewHeight * 1.0f / adjustSizeForGifRes(mMovie.height());

        final float minScale = Math.min(fitScaleX, fitScaleY);

        final ScaleType scaleType = getScaleType();

        // MATRIX matches no case and gets only the padding offset and density scale.
        switch (scaleType) {
            case CENTER:
                centerMovie(canvas, 1.0f);
                break;

            case CENTER_CROP:
                // The larger factor covers both axes, and the overflow is cut off.
                centerMovie(canvas, Math.max(fitScaleX, fitScaleY));
                break;

            case CENTER_INSIDE:
                float fitScale = Math.min(fitScaleX, fitScaleY);
                // Never enlarges: 1 when the movie already fits.
                centerMovie(canvas, Math.min(1.0f, fitScale));
                break;

            case FIT_CENTER:
                centerMovie(canvas, minScale);
                break;

            // Both cases center horizontally; FIT_END shifts down by the whole leftover height,
            // while FIT_START stays at the top.
            case FIT_END:
                canvas.translate((viewWidth - adjustSizeForGifRes(mMovie.width()) * minScale) / 2.0f, viewHeight - adjustSizeForGifRes(mMovie.height()) * minScale);
                canvas.scale(minScale, minScale);
                break;

            case FIT_START:
                canvas.translate((viewWidth - adjustSizeForGifRes(mMovie.width()) * minScale) / 2.0f, 0);
                canvas.scale(minScale, minScale);
                break;

            case FIT_XY:
                canvas.scale(fitScaleX, fitScaleY);
                break;
        }
    }

    /**
     * 移动位置的同时缩放
     *
     * @param canvas
     * @param scale
     */
    private void centerMovie(Canvas canvas, float scale) {
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Offsets by half the leftover size; a 300x300 content area and a 150x100 movie at scale 1
        // give 75, 100.
        canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - adjustSizeForGifRes(mMovie.width()) * scale) / 2.0f, (viewHeight - adjustSizeForGifRes(mMovie.height()) * scale) / 2.0f);
        canvas.scale(scale, scale);
    }

    /**
     * 调整因资源密度引起的差异
     *
     * @param value
     * @return
     */
    private int adjustSizeForGifRes(int value) {
        // Truncates: at density 3 with gifDensity 2, 101 becomes 151.
        return (int) (value * getMovieScale());
    }

    /**
     * 得到差异比例
     *
     * @return
     */
    private float getMovieScale() {
        return DisplayUtils.getDensity(getContext()) / mGifDensity;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip rectangle uses the current size, which is 0 before the first layout.
        initRadiusClipPath();
    }

    private void initRadiusClipPath() {
        mClipPath = null;
        // Any positive radius builds a path over the whole view, padding included.
        for (float left : mRadius) {
            if (left > 0) {
                mClipPath = new Path();
                mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                        mRadius, Path.Direction.CW);
                return;
            }
        }
    }

    public void setGifViewAnimationListener(GifViewAnimationListener gifViewAnimationListener) {
        if (gifViewAnimationListener != null) {
            mGifViewAnimationListener = gifViewAnimationListener;
        } else {
            mGifViewAnimationListener = DEFAULT_GIF_VIEW_ANIMATION_LISTENER;
        }
    }

    /**
     * No-op base for listeners overriding only some callbacks, and the shared default.
     */
    public static class SimpleGifViewAnimationListener implements GifViewAnimationListener {

        @Override
        public void onGifStart(GIFView gifView) {

        }

        @Override
        public void onGifFrameUpdate(GIFView gifView, int loopCount, int movieDuration, int animationTimes) {

        }

        @Override
        public void onGifLoop(GIFView gifView, int currentLoop) {

        }

        @Override
        public void onGifEnd(GIFView gifView) {

        }
    }
}
