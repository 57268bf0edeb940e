package com.valnezo.sdk.image2;

import android.content.Context;

/**
 * SDK 用到的宿主资源 id（加载中、加载失败、返回、视频进度条），按名字在宿主的 res 中查找。
 */
public class DrawableIds {
    private static DrawableIds instance;

    public final int loadingId;
    public final int loadFailureId;
    public final int backId;
    public final int videoProgressId;

    private DrawableIds(Context context) {
        loadingId = find(context, "valnezo_loading");
        loadFailureId = find(context, "valnezo_load_fail");
        backId = find(context, "valnezo_back");
        videoProgressId = find(context, "valnezo_video_progress");
    }

    private static int find(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void init(Context context) {
        instance = new DrawableIds(context.getApplicationContext());
    }

    public static DrawableIds getInstance() {
        return instance;
    }
}
