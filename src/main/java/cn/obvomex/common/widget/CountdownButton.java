/*
 * Runs a button that disables itself for a fixed time after startCountDown and enables itself
 * again afterwards. The start time is saved in the default SharedPreferences, so a countdown that
 * is still running carries over to new instances. handleData compares the elapsed time with the
 * duration. While the countdown runs, it reports the remaining time and schedules itself again
 * through polling, about every 950 ms, until the time has passed.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

public class CountdownButton extends AppCompatButton{
    private SharedPreferences mSp;
    public static final String KEY_STARTTING_MILLISECOND = "CountDownButton";
    //state
    private long startTime = 0;
    /**
     * Countdown length, 8000 ms by default. The check made during construction always uses this
     * default, because the setter can only run afterwards.
     */
    private long mDurationMillisecond = 1000*8;
    private OnCountDownListener mOnCountDownListener;

    public void setDurationMillisecond(long durationMillisecond) {
        this.mDurationMillisecond = durationMillisecond;
    }

    public CountdownButton(Context context) {
        this(context, null);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mSp = PreferenceManager.getDefaultSharedPreferences(context);
        // If nothing has been stored, 0 is read, so the elapsed time equals the current clock time
        // and the button starts enabled.
        startTime = mSp.getLong(KEY_STARTTING_MILLISECOND,0);
        handleData(startTime);
    }

    private Runnable runnable = null;
    private void polling(final long time){//当前暂不考虑停留点
        Log.e("button", time+"");
        // A new Runnable is made for each tick and kept in the field. removeCallbacks therefore
        // only cancels the most recently posted tick.
        runnable = new Runnable() {
            @Override
            public void run() {
                handleData(time);
            }
        };
        postDelayed(runnable, 950);
    }

    private void handleData(final long startTime){
        long durationTime = System.currentTimeMillis() - startTime;
        // The end needs the elapsed time to be strictly greater than the duration. For example,
        // 3000 ms elapsed out of 8000 disables the button and reports 5000 remaining. Exactly 8000
        // still counts down with 0 remaining and polls one more time.
        if (System.currentTimeMillis() - startTime> mDurationMillisecond){
            this.setEnabled(true);
            // During construction the listener is still null, so the first check notifies no one.
            if (mOnCountDownListener!=null)
                mOnCountDownListener.onCountDownEnds();
        }else {
            this.setEnabled(false);
            if (mOnCountDownListener!=null){
                mOnCountDownListener.onCountingDown(mDurationMillisecond-durationTime);
            }
            polling(startTime);
        }
        this.invalidate();
    }

    public void startCountDown(){
        startTime = System.currentTimeMillis();
        mSp.edit().putLong(KEY_STARTTING_MILLISECOND, startTime).apply();
        // Cancels a pending tick before starting again, so two loops do not run side by side. The
        // button is not disabled here: the first check comes after the 950 ms delay.
        removeCallbacks(runnable);
        polling(startTime);
    }

    public void onDestory(){
        //避免泄漏
        removeCallbacks(runnable);
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.mOnCountDownListener = onCountDownListener;
    }

    public interface OnCountDownListener{
        void onCountDownEnds();
        void onCountingDown(long remainingMillisecond);
    }
}
