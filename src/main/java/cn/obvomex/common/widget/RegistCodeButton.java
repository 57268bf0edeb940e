/*
 * Countdown button for resending a verification code, driven by a Handler bound to the looper of
 * the thread that builds the view, which reposts one Runnable every second. startCount arms the
 * count from totalTime and defaults that to 60 seconds. Each tick shows the remaining seconds and
 * disables the button. At zero the button is re-enabled and the listener is notified. stopCount
 * and detaching from the window cancel pending ticks.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import cn.obvomex.common.R;
import cn.obvomex.common.util.DisplayUtils;

/**
 * 短信验证码 button
 */
public class RegistCodeButton extends AppCompatButton {

    /**
     * Tick interval in milliseconds, passed to postDelayed.
     */
    private static final int SECONDS = 1000;

    /**
     * 总共计时多长
     */
    private int totalTime = 0;

    /**
     * 剩余计时时间
     */
    private int remainTime;

    private Handler mHandler = new Handler();

    /**
     * 回调给监听器的次数值
     */
    private int frequency = 1;

    public RegistCodeButton(Context context) {
        super(context);
    }

    public RegistCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RegistCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置回调给监听器的次数值
     *
     * @param frequency
     */
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }


    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2px(13.0F));
            if (remainTime == 0) {
                setTextColor(getResources().getColor(R.color.color_333333));
                setText("重新发送");
                setEnabled(true);
                if (mCountDownListener != null) {
                    mCountDownListener.countDownFinished(frequency);
                }
            } else {
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_stoke_999999));
                setTextColor(getResources().getColor(R.color.color_999999));
                setText(remainTime + "s 后重发");
                // 已计时 20 秒时通知监听器
                if (mCountDownListener != null) {
                    // Fires once per count, on the tick where remainTime equals totalTime - 20.
                    // With 60 seconds that is the tick showing "40s", about 21 seconds after
                    // startCount. With a total under 20 it never fires.
                    if (totalTime - remainTime == 20) {
                        mCountDownListener.countDownTwentyFinished(frequency);
                    }
                }
                // Decremented after the label is set, so a 60-second count shows 60 down to 1 and
                // the finish branch runs on the 61st tick.
                remainTime -= 1;
                setEnabled(false);
                mHandler.postDelayed(this, SECONDS);
            }
        }
    };


    /**
     * 开始计时
     */
    public void startCount() {
        if (totalTime == 0) {
            totalTime = 60;
        }
        remainTime = totalTime;
        // Removing any pending tick first keeps a restart from running two chains of ticks at
        // once.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, SECONDS);
    }

    /**
     * 停止计时
     */
    public void stopCount() {
        // Clears every callback and message on this handler, not only the tick.
        mHandler.removeCallbacksAndMessages(null);
        setText("重新发送");
        setEnabled(true);
        setTextColor(getResources().getColor(R.color.color_ceae76));
    }

    /**
     * 设置总时长
     *
     * @param second 总计时长
     */
    public void setTime(int second) {
        // Takes effect on the next startCount; 0 makes startCount use 60.
        this.totalTime = second;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the tick chain so it no longer updates this view once it is detached.
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }


    private CountDownListener mCountDownListener;

    public void setCountDownListener(CountDownListener listener) {
        mCountDownListener = listener;
    }


    /**
     * 倒计时的监听器
     */
    public interface CountDownListener {
        /**
         * 倒计时结束
         *
         * @param frequency
         */
        void countDownFinished(int frequency);

        /**
         * 倒计时已进行 20 秒
         *
         * @param frequency
         */
        void countDownTwentyFinished(int frequency);
    }

}
