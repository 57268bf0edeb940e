package cn.obvomex.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.R;
import cn.obvomex.common.Waits;
import cn.obvomex.common.util.BitmapUtils;
import cn.obvomex.common.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void asyncImageViewLoadsUrlIntoItsImageLayout() throws Exception {
        File file = new File(activity.getCacheDir(), "async.jpg");
        BitmapUtils.saveToFile(file.getPath(), Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        AsyncImageView view = new AsyncImageView(activity);
        activity.setContentView(view);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ImageView image = view.findViewById(R.id.async_image);
        view.setImageUrlAndLoad(file.getPath());
        Waits.until(() -> image.getDrawable() != null);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
    }

    @Test
    public void maxHeightScrollViewStopsAtHalfTheScreen() {
        MaxHeightScrollView scroll = new MaxHeightScrollView(activity);
        View tall = new View(activity);
        tall.setMinimumHeight(DisplayUtils.getScreenHeight(activity) * 2);
        scroll.addView(tall);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(DisplayUtils.getScreenHeight(activity) / 2, scroll.getMeasuredHeight());
    }

    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void compatScrollViewTellsTapsFromDrags() {
        CompatScrollView2 scroll = new CompatScrollView2(activity);
        final List<View> clicks = new ArrayList<>();
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        float slop = ViewConfiguration.get(activity).getScaledTouchSlop();

        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 11, 11));
        assertEquals(1, clicks.size());

        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, 10 + slop * 3));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10 + slop * 3));
        assertEquals(1, clicks.size());

        // two-finger tap: the second finger lifts first, then the tracked one
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                10, 10, 60, 60));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                10, 10, 60, 60));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
        assertEquals(2, clicks.size());
        assertNotNull(clicks.get(1));
        assertTrue(clicks.get(1) == scroll);
    }
}
