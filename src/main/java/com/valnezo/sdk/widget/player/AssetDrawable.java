package com.valnezo.sdk.widget.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从宿主 assets 中读取的图片。
 */
public class AssetDrawable extends BitmapDrawable {

    public AssetDrawable(Resources resources, String asset) throws IOException {
        super(resources, decode(resources, asset));
    }

    private static Bitmap decode(Resources resources, String asset) throws IOException {
        InputStream in = resources.getAssets().open(asset);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + asset);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * 读取失败时返回null。
     */
    public static AssetDrawable fromAsset(Context context, String asset) {
        try {
            return new AssetDrawable(context.getResources(), asset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AssetDrawable load(Context context, String asset) {
        return fromAsset(context, asset);
    }
}
