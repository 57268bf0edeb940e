package cn.obvomex.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.R;
import cn.obvomex.common.ui.dialog.CommonDialog;
import cn.obvomex.common.ui.swipeback.app.SwipeBackPreferenceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void commonDialogShowsItsTextsAndButtons() {
        final List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog().setTitle("提示").setTextDec("确定删除吗？")
                .setConfirmText("删除").setCancelText("取消")
                .setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("confirm");
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "confirm");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("提示", ((TextView) dialog.mView.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("确定删除吗？", ((TextView) dialog.mView.findViewById(R.id.tv_dialog_text)).getText().toString());
        assertEquals(View.GONE, dialog.mView.findViewById(R.id.iv_image).getVisibility());

        dialog.mView.findViewById(R.id.tv_confirm).performClick();
        assertEquals("[confirm]", clicks.toString());
        dialog.mView.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void loadingDialogShowsMessage() {
        LoadingDialog loading = new LoadingDialog(activity);
        loading.setLoadingMessage("加载中");
        loading.showLoading();
        assertTrue(loading.isShowing());
        assertEquals("加载中", ((TextView) loading.findViewById(R.id.dialog_load_message)).getText().toString());
        loading.dissMissLoading();
        assertFalse(loading.isShowing());
    }

    @Test
    public void picCodeInputShowsDeleteIconWhileItHasText() {
        PicVerifyCodeView view = new PicVerifyCodeView(activity);
        EditText input = view.findViewById(R.id.check_code_input_identifying);
        View delete = view.findViewById(R.id.img_delete_check_code_identifying);
        assertEquals(activity.getString(R.string.picture_code_hint), input.getHint().toString());
        input.setText("ab12");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void countdownButtonTicksOncePerSecondAndEnds() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong(CountdownButton.KEY_STARTTING_MILLISECOND, System.currentTimeMillis()).commit();
        CountdownButton button = new CountdownButton(activity);
        activity.setContentView(button);
        final List<String> events = new ArrayList<>();
        button.setOnCountDownListener(new CountdownButton.OnCountDownListener() {
            @Override
            public void onCountDownEnds() {
                events.add("end");
            }

            @Override
            public void onCountingDown(long remainingMillisecond) {
                events.add("tick");
            }
        });
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(950, TimeUnit.MILLISECONDS);
        assertEquals("[tick]", events.toString());
        button.setDurationMillisecond(0);
        ShadowLooper.idleMainLooper(950, TimeUnit.MILLISECONDS);
        assertEquals("[tick, end]", events.toString());
        assertTrue(button.isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, events.size());
    }

    @Test
    public void smsButtonCountsDownAndReports() {
        RegistCodeButton button = new RegistCodeButton(activity);
        final List<Integer> finished = new ArrayList<>();
        button.setCountDownListener(new RegistCodeButton.CountDownListener() {
            @Override
            public void countDownFinished(int frequency) {
                finished.add(frequency);
            }

            @Override
            public void countDownTwentyFinished(int frequency) {
            }
        });
        button.setTime(3);
        button.startCount();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("3s 后重发", button.getText().toString());
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("重新发送", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(1, finished.size());
    }

    @Test
    public void swipeBackActivityWrapsContentAndFinishes() {
        SwipeBackPreferenceActivity swipe = Robolectric.buildActivity(SwipeBackPreferenceActivity.class).setup().get();
        assertNotNull(swipe.getSwipeBackLayout());
        assertSame(swipe.getWindow().getDecorView(), swipe.getSwipeBackLayout().getParent());
        assertSame(swipe.getSwipeBackLayout(), findAncestor(swipe.findViewById(android.R.id.content)));
        swipe.scrollToFinishActivity();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(swipe.isFinishing());
    }

    private static Object findAncestor(View view) {
        Object p = view.getParent();
        while (p instanceof View && !(p instanceof cn.obvomex.common.ui.swipeback.SwipeBackLayout)) {
            p = ((View) p).getParent();
        }
        return p;
    }
}
