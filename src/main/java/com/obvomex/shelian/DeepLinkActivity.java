/*
 * Short-lived activity that turns a push click or a deep-link intent into a landing URL, passes it
 * on, and closes at once. jump takes the URL from the push click result's JSON custom content, or
 * failing that from the intent data's landing_url query parameter. If the app already has a
 * running task and MainActivity is tracked, the URL goes to PushStreamHandler. Otherwise
 * MainActivity is started with the URL as its intent data. finish() runs right after jump, so this
 * activity never stays in the back stack.
 */
package com.obvomex.shelian;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.JsonUtils;

import com.obvomex.shelian.base.ActivityControlUtil;
import com.obvomex.shelian.push.CustomContent;
import com.obvomex.shelian.push.PushStreamHandler;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import io.flutter.embedding.android.FlutterFragmentActivity;

import java.util.List;

public class DeepLinkActivity extends FlutterFragmentActivity {
    public static String TAG = "DeepLinkActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XGPushManager.onActivityStarted(this);
        jump();
        finish();
    }

    private void jump() {
        // A non-null click result means the launch came from a tapped push, and its custom content
        // decides the URL. A null result falls back to the launching intent.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        String url = "";
        if(click != null){
            CustomContent raws = JsonUtils.fromJson(click.getCustomContent(), CustomContent.class);
            url = raws != null ? raws.getLanding_url() : null;
        }else{
            if (getIntent() != null && getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                url = uri.getQueryParameter("landing_url");
            }
        }
        // Both conditions must hold to reuse the running app: a task of this package must be
        // found, and ActivityControlUtil must still hold a MainActivity. If either fails,
        // MainActivity is launched instead.
        if(getCurrentTask(this) && ActivityControlUtil.getInstance().findActivity(MainActivity.class)){
            Dog.d(TAG, "执行了DeepLinkActivity的跳转，应用处于已启动，push_id为：" + url);
            PushStreamHandler.getInstance().sendUrl(url);
        }else{
            Dog.d(TAG, "执行了DeepLinkActivity的跳转，应用处于未启动，pushID为：" + url);
            //拉起手机应用
            Intent intent = new Intent(DeepLinkActivity.this,MainActivity.class);
            if (!TextUtils.isEmpty(url)) {
                intent.setData(Uri.parse(url));
            }
            startActivity(intent);
        }
    }

    /**
     * Looks at up to 50 running tasks and returns true on the first whose base or top activity
     * belongs to this package. If none matches, it returns false.
     */
    private boolean getCurrentTask(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(50);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            if (taskInfo.baseActivity.getPackageName().equals(context.getPackageName()) || taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Pairs with the onActivityStarted call made in onCreate.
        super.onPause();
        //停止统计页面
        XGPushManager.onActivityStoped(this);
    }
}
