/*
 * Builds folder paths under one root: a root set through setRootPath wins, otherwise "." plus the
 * package name is used, and getFolderPath appends "/" and the folder name.
 */
package cn.obvomex.common.util;

import android.content.Context;

public class GlobalProperties {

    private static String ROOT_PATH;

    public static String getRootPath(Context context){
        if(ROOT_PATH != null){
            return ROOT_PATH;
        }

        return "." + context.getPackageName();
    }

    public static void setRootPath(String rootPath){
        ROOT_PATH = rootPath;
    }

    public static String getFolderPath(Context context, String folderName){
        return getRootPath(context) + "/" + folderName;
    }

    public static String getDownloadPath(Context context){
        return getFolderPath(context, "download");
    }

}
