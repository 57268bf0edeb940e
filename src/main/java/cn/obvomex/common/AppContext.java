package cn.obvomex.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局的Application Context和主线程Handler，由BaseAppInitializer.onCreate设置
 */
public class AppContext {

    private static Context sContext;
    private static Handler sHandler;

    public static Context getAppContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * 未设置时使用主线程Looper创建
     */
    public static Handler getMainHandler() {
        if (sHandler == null) {
            synchronized (AppContext.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }

    public static void setHandler(Handler handler) {
        sHandler = handler;
    }
}
