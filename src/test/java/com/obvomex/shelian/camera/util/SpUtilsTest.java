package com.obvomex.shelian.camera.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void savedValuesComeBackByTypeAndClearEmptiesThem() {
        Context ctx = RuntimeEnvironment.getApplication();
        SpUtils sp = SpUtils.getInstance(ctx);
        sp.saveData("accid", "user1");
        sp.saveData("count", 3);
        assertEquals("user1", sp.getData("accid", ""));
        assertEquals(3, sp.getData("count", 0));
        sp.clearSpData(ctx);
        assertEquals("", sp.getData("accid", ""));
    }
}
