package com.obvomex.shelian.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obvomex.shelian.DartSide;
import com.obvomex.shelian.plugin.ShareChannelPlugin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's callback: WXEntryActivity started as WeChat starts it, the auth result reaching Dart. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Application app;
    private List<MethodCall> toDart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(host);
        engine.getPlugins().add(new ShareChannelPlugin(host));
        toDart = new DartSide(engine).receive("share_channel_plugin");
    }

    /** What WeChat sends back: the response in an intent made by the SDK's own channel. */
    private WXEntryActivity startWithResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's own mark on what it sends
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void authCodeReachesDart() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "071abcCODE";
        resp.state = "shelian_login";
        WXEntryActivity activity = startWithResp(resp);
        assertTrue(activity.isFinishing());
        assertEquals(1, toDart.size());
        assertEquals("onAuthResponse", toDart.get(0).method);
        Map<?, ?> result = (Map<?, ?>) toDart.get(0).arguments;
        assertEquals(0, result.get("errCode"));
        assertEquals("071abcCODE", result.get("code"));
        assertEquals("shelian_login", result.get("state"));
    }

    @Test
    public void deniedAuthCarriesNoCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.state = "shelian_login";
        startWithResp(resp);
        Map<?, ?> result = (Map<?, ?>) toDart.get(0).arguments;
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, result.get("errCode"));
        assertNull(result.get("code"));
    }

    @Test
    public void intentNotFromWeChatIsIgnored() {
        Intent intent = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 1);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertTrue(toDart.isEmpty());
    }
}
