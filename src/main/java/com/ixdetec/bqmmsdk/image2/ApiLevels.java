package com.ixdetec.bqmmsdk.image2;

import android.os.Build;

/**
 * 按系统版本判断的能力
 */
class ApiLevels {

    /** BitmapFactory.Options.inBitmap 可复用同尺寸位图（API 11） */
    static boolean supportsBitmapReuse() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Bitmap.getAllocationByteCount 可用（API 19） */
    static boolean supportsAllocationByteCount() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
