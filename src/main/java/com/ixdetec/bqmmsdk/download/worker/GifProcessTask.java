package com.ixdetec.bqmmsdk.download.worker;

import android.content.Context;

import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.image.GifInfo;
import com.ixdetec.bqmmsdk.image.ImageStreamSaver;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 把下载好的 IMAGE_&lt;guid&gt;.gif 拆成逐帧 PNG（bqmm_gif/&lt;包&gt;/&lt;guid&gt;&lt;n&gt;.png），帧信息存入偏好；
 * 网络表情另记一条 WebGifInfo，供缓存裁剪
 */
public class GifProcessTask implements Runnable {

    private final String guid;
    private final String packageGuid;
    private final boolean isWeb;

    public GifProcessTask(String guid, String packageGuid) {
        this(guid, packageGuid, false);
    }

    public GifProcessTask(String guid, String packageGuid, boolean isWeb) {
        this.guid = guid;
        this.packageGuid = packageGuid;
        this.isWeb = isWeb;
    }

    @Override
    public void run() {
        Context context = MelinkSdkHolder.getInstance().getContext();
        File gif = new File(FileUtils2.buildEmojiCachePath(context, packageGuid, guid, 2));
        if (!gif.exists()) {
            return;
        }
        try {
            new ImageStreamSaver(context).decode(new FileInputStream(gif), guid, packageGuid);
        } catch (IOException e) {
            return;
        }
        if (isWeb) {
            GifInfo info = (GifInfo) EmojiPreferences.getInstance().getGifValue(packageGuid, guid);
            if (info != null) {
                WebGifInfo record = new WebGifInfo();
                record.setGifGuid(guid);
                record.setPackageGuid(packageGuid);
                record.setGifFrameCount(info.getFrameCount());
                CacheDatabase.getInstance().saveWebGif(record);
            }
        }
    }
}
