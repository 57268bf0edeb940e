package com.obvomex.mago;

import android.os.Build;

import com.obvomex.shelian.DartSide;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** "mago" registered as Flutter's tool would, through GeneratedPluginRegistrant. */
@RunWith(RobolectricTestRunner.class)
public class MagoPluginTest {
    @Test
    public void platformVersionAndUnknownMethod() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        DartSide dart = new DartSide(engine);
        assertEquals(Collections.singletonList("Android " + Build.VERSION.RELEASE),
                dart.call("mago", "getPlatformVersion", null));
        assertNull(dart.call("mago", "getplatformversion", null));
    }
}
