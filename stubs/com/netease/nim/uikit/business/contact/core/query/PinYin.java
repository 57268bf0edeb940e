/*
 * Stand-in for NIM UIKit's PinYin (NetEase IM UIKit): the kit loads its pinyin table for contact
 * search here. The stand-in has no contact search, so there is no table to load.
 */
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** 表已就绪 */
    public static boolean validate() {
        return context != null;
    }
}
