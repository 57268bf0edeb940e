package com.obvomex.shelian.plugin;

import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvomex.shelian.DartSide;
import com.obvomex.shelian.R;
import com.obvomex.shelian.payment.PaymentChannelManager;
import com.obvomex.shelian.plugin.toast.BDFlutterToastPlugin;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** "device_info_plugin", "bd_flutter_toast" and the payment channel. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPluginTest {
    private FlutterEngine engine;
    private DartSide dart;

    @Before
    public void setUp() {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new DeviceInfoPlugin());
        engine.getPlugins().add(new BDFlutterToastPlugin());
        dart = new DartSide(engine);
    }

    @Test
    public void deviceInfo() {
        Map<?, ?> info = (Map<?, ?>) ((List<?>) dart.call("device_info_plugin", "getDeviceInfo", null)).get(0);
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals(Build.VERSION.RELEASE, info.get("system_version"));
        assertEquals("1.0.0", info.get("app_version"));
        assertEquals("official", info.get("channel"));
        assertNull(dart.call("device_info_plugin", "getBatteryLevel", null));
    }

    @Test
    public void toastShowsMyToast() {
        Map<String, Object> args = new HashMap<>();
        args.put("msg", "已复制");
        args.put("length", "long");
        assertEquals(Collections.singletonList(true), dart.call("bd_flutter_toast", "showToast", args));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        View view = toast.getView();
        assertEquals("已复制", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void toastWithoutMessageIsAnError() {
        List<?> reply = (List<?>) dart.call("bd_flutter_toast", "showToast", new HashMap<String, Object>());
        assertEquals("INVALID_ARGUMENT", reply.get(0));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void paymentChannelNamesNoMethod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentChannelManager.getInstance().registerChannel(activity, engine.getDartExecutor(), "com.obvomex.bvlgari/payment");
        assertNull(dart.call("com.obvomex.bvlgari/payment", "pay", null));
    }
}
