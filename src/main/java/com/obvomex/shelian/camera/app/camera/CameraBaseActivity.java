package com.obvomex.shelian.camera.app.camera;

import android.app.Activity;
import android.os.Bundle;

/**
 * 图片选择各页面的基类：登记到 CameraManager，选择结束时由 CameraManager.close() 一起关闭
 */
public class CameraBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.getInst().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        CameraManager.getInst().removeActivity(this);
        super.onDestroy();
    }
}
