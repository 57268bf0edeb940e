/*
 * Stand-in for AndPermission's Permission (com.yanzhenjie:permission, not served by Maven Central
 * here): the permission groups.
 */
package com.yanzhenjie.permission.runtime;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] CAMERA = new String[]{Manifest.permission.CAMERA};

        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
