/*
 * Receives WeChat open SDK callbacks. It creates an IWXAPI with the configured app key and passes
 * the launching intent to it, so that onReq and onResp are called on this activity, and then it
 * finishes without showing any UI. Authorization responses become a map of errCode, errStr, code
 * and state, which is passed to ShareChannelPlugin.sendAuthResponse. Responses of type 19 run a
 * running-task check before finishing. onNewIntent repeats the intent handling when the activity
 * is reused.
 */
package com.obvomex.shelian.wxapi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.util.Dog;

import com.obvomex.shelian.base.constant.LocalConfigs;
import com.obvomex.shelian.plugin.ShareChannelPlugin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    public static String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // mApi must be set here, because onNewIntent uses it without a null check.
        mApi = WXAPIFactory.createWXAPI(AppContext.getAppContext(), LocalConfigs.getWeixinAppkey());

        mApi.handleIntent(getIntent(), this);
        mApi.registerApp(LocalConfigs.getWeixinAppkey());

        // finish only schedules the close, so the callbacks dispatched by handleIntent above still
        // run.
        finish();
    }


    @Override
    public void onResp(BaseResp resp) {
        Dog.e("WXEntry onResp. " + resp.errCode + ", " + resp);

        // A SendAuth response is handled and returns, so the type check below is reached only for
        // other responses.
        if (resp instanceof SendAuth.Resp) {
            handleAuthResp((SendAuth.Resp) resp);
            return;
        }

        //类型19的回调：查询运行中的任务后关闭页面
        if (resp.getType() == 19) {
            getCurrentTask(this);
            finish();
        }

    }

    /**
     * 判断当前应用是否有正在运行的任务
     *
     * @param ctx 上下文
     * @return true 应用的任务在运行, false 未找到
     */
    private boolean getCurrentTask(Context ctx) {
        // Looks at no more than 50 tasks. A task counts when its base or top activity belongs to
        // this app's package.
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(50);
        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (info.baseActivity.getPackageName().equals(ctx.getPackageName()) ||
                    info.topActivity.getPackageName().equals(ctx.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onReq(BaseReq req) {

    }
    private void handleAuthResp(SendAuth.Resp resp){
        Dog.e("handleAuthResp " + resp +", " + resp.state +", "+ resp.errCode + ", " + resp.errStr + ", " + resp.openId);
        // Only these three codes are logged; any other code skips the logging. The result map
        // below is sent in every case.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Dog.d(TAG, "微信授权拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Dog.d(TAG, "微信授权取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Dog.d(TAG, "微信授权成功");
                break;

        }
        //授权结果（成功时带code）交给Flutter
        Map<String, Object> result = new HashMap<>();
        // Fields are copied as received, so errStr, code or state can be null in the map.
        result.put("errCode", resp.errCode);
        result.put("errStr", resp.errStr);
        result.put("code", resp.code);
        result.put("state", resp.state);
        ShareChannelPlugin.sendAuthResponse(result);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return the new intent, not the one that first
        // started the activity.
        setIntent(intent);

        mApi.handleIntent(intent, this);

        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
