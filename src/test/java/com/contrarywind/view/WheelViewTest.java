package com.contrarywind.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static WheelView fling(float velocity, boolean loop) throws InterruptedException {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setItemsCount(5);
        wheel.setItemHeight(50f);
        wheel.setInitPosition(0);
        wheel.setLoop(loop);
        wheel.scrollBy(velocity);
        // the fling clears its task when it ends
        for (int i = 0; i < 1000 && ReflectionHelpers.getField(wheel, "future") != null; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return wheel;
    }

    @Test
    public void flingBouncesAtTheEndsAndSettlesOnAnItem() throws InterruptedException {
        WheelView down = fling(2000f, false);
        assertEquals(0, down.getCurrentItem());
        assertEquals(0f, down.getTotalScrollY(), 0.01f);
        WheelView up = fling(-2000f, false);
        assertEquals(4, up.getCurrentItem());
        assertEquals(200f, up.getTotalScrollY(), 0.01f);
        // looping, the same fling runs on past the last item and wraps round
        WheelView looping = fling(-2000f, true);
        assertTrue(looping.getTotalScrollY() > 900f);
        assertEquals(Math.round(looping.getTotalScrollY() / 50f) % 5, looping.getCurrentItem());
    }
}
