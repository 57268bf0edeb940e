package com.ixdetec.bqmmsdk;

import android.content.Context;
import android.os.Looper;

import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用：每个测试一个新应用，清掉 SDK 各单例里留着的旧应用与旧数据库，然后经商店入口初始化 SDK
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static Context freshSdk() throws Exception {
        clear(com.ixdetec.baseframe.database.EntityDao.class, "instances");
        clear(com.ixdetec.baseframe.database.table.TableInfo.class, "tables");
        nullify(com.ixdetec.bqmmsdk.cache.CacheDatabase.class, "instance");
        nullify(MelinkSdkHolder.class, "instance");
        nullify(com.ixdetec.bqmmsdk.image2.EmojiPreferences.class, "instance");
        nullify(com.ixdetec.bqmmsdk.download.DownloadManager2.class, "instance");
        com.ixdetec.bqmmsdk.download.TaskObservable.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric 的 StatFs 默认没有空间；给应用目录 400 MB
        org.robolectric.shadows.ShadowStatFs.registerStats(context.getFilesDir(), 100000, 100000, 100000);
        org.robolectric.shadows.ShadowStatFs.registerStats(context.getCacheDir(), 100000, 100000, 100000);
        // 本机的服务器代替代码里的 *.example 主机；SDK 从商店的入口初始化（每个测试的新应用都要重新初始化）
        localserver.LocalServer.start();
        com.valnezo.task.SchedulerReset.clear();
        Field initialized = com.valnezo.sdk2.DTGifKeyboard.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(com.valnezo.sdk2.DTGifKeyboard.INSTANCE, false);
        com.valnezo.store.ValnezoStore.initConfig(context, "ixdetec-test", "ixdetec-secret");
        com.valnezo.store.ValnezoStore.load();
        return context;
    }

    static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    static void nullify(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** 若干帧的 GIF */
    public static byte[] gif(int frames) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("gif").next();
        javax.imageio.stream.ImageOutputStream ios = javax.imageio.ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        writer.prepareWriteSequence(null);
        for (int i = 0; i < frames; i++) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            img.setRGB(i % 8, 0, 0xff0000);
            writer.writeToSequence(new javax.imageio.IIOImage(img, null, null), null);
        }
        writer.endWriteSequence();
        ios.close();
        return out.toByteArray();
    }

    /** 一张 PNG */
    public static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** 跑主线程消息，直到条件成立（后台线程照常运行） */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // 主线程时钟随之前进，延时消息也会跑到
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
