/*
 * Debug helper that sends Android log calls, short toasts and timestamped text lines to files, all
 * gated by one static switch. Each static logging family (d, e, w, i, v, log) funnels into a form
 * that checks mDebug and then calls the matching android.util.Log method, using TAG_DEFAULT when
 * no tag is given. Toasts need the single instance from getIns, which owns an application context
 * and a main-thread Handler. logStr builds one line per call and hands it to appendToFile, which
 * is static synchronized, so only one append runs at a time. The instance methods copyFolder and
 * copyFile move plain files between folders.
 */
package cn.obvomex.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.obvomex.common.widget.MyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Dog class to log something for purpose of debug
 */
public class Dog {
    /**
     * False by default, and while it stays false every log call, toast and logStr returns without
     * output, so a caller must set it to true to see anything.
     */
    public static boolean mDebug = false;
    private static final String TAG_DEFAULT = "Baodashi";

    private static Dog mIns;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; a
     * context passed on later calls is ignored.
     */
    public static Dog getIns(Context context){
        if(mIns == null)
            mIns = new Dog(context);
        return mIns;
    }

    protected Dog(Context context){
        // Keeps the application context rather than the given one, so the long-lived instance
        // doesn't hold on to an activity.
        mContext = context.getApplicationContext();
        mHandler = new Handler(mContext.getMainLooper());
    }

    protected Handler mHandler;
    protected Context mContext;
    public void toast(final String str){
        if(!mDebug)
            return;

        // Posting to the main looper's Handler lets toast be called from a background thread while
        // the toast itself is shown on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MyToast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Here and in the other wrappers, "" + turns a null message into the text "null" before it
     * reaches Log.
     */
    public static void d(String sg){
        d(TAG_DEFAULT, "" + sg);
    }

    /**
     * Output needs both done and mDebug to be true; the flag forms of e, w, i and v follow the
     * same rule.
     */
    public static void d(String sg, boolean done){
        if(done){
            d(TAG_DEFAULT, "" + sg);
        }
    }

    public static void d(String tag, String sg){
        if(!mDebug)
            return;

        Log.d("" + tag, "" + sg);
    }

    /**
     * for printing Log.e
     * @param sg : something wrong
     */
    public static void e(String sg){
        e(TAG_DEFAULT, "" + sg);
    }

    public static void e(String sg, boolean flag){
        if(flag){
            e(TAG_DEFAULT, "" + sg);
        }
    }

    /**
     * e(TAG_DEFAULT, sg)
     * @param tag
     * @param sg
     */
    public static void e(String tag, String sg){
        e("" + tag, "" + sg, null);
    }

    /**
     * Every e overload ends here; the two-argument form passes a null tr when there is no
     * throwable.
     */
    public static void e(String tag, String sg, Throwable tr){
        if(!mDebug)
            return;

        Log.e("" + tag, "" + sg, tr);
    }

    /**
     * for printing Log.w
     * @param sg : something wrong
     */
    public static void w(String sg){
        w(TAG_DEFAULT, "" + sg);
    }

    public static void w(String sg, boolean flag){
        if(flag){
            w(TAG_DEFAULT, "" + sg);
        }
    }

    /**
     * w(TAG_DEFAULT, sg)
     * @param tag
     * @param sg
     */
    public static void w(String tag, String sg){
        if(!mDebug)
            return;

        Log.w("" + tag, "" + sg);
    }

    public static void i(String sg){
        i(TAG_DEFAULT, "" + sg);
    }

    public static void i(String sg, boolean done){
        if(done){
            i(TAG_DEFAULT, sg);
        }
    }

    public static void i(String tag, String sg){
        if(!mDebug)
            return;

        Log.i("" + tag, "" + sg);
    }

    /**
     * for printing Log.v
     * @param sg : message
     */
    public static void v(String sg){
        v(TAG_DEFAULT, "" + sg);
    }

    public static void v(String sg, boolean flag){
        if(flag){
            v(TAG_DEFAULT, "" + sg);
        }
    }

    /**
     * v(TAG_DEFAULT, sg)
     * @param tag
     * @param sg
     */
    public static void v(String tag, String sg){
        if(!mDebug)
            return;

        Log.v("" + tag, "" + sg);
    }

    public static void log(String msg){
        log(TAG_DEFAULT, msg);
    }

    public static void log(Object tag, String msg){
        String name = "" + TAG_DEFAULT;
        // A CharSequence is used as the tag text. Any other object gives its simple class name,
        // e.g. "cn.obvomex.common.util.Dog" becomes "Dog". A name without a dot is kept whole,
        // since lastIndexOf gives -1 and the substring starts at 0. Null keeps TAG_DEFAULT.
        if (tag instanceof CharSequence){
            name = tag.toString();
        }else if(tag != null){
            name = "" + tag.getClass().getName();
            name = name.substring(name.lastIndexOf(".") + 1);
        }
        d("" + name, "" + msg);
    }

    /**
     * append content to tail of a file
     * @param targetFile
     * @param content
     * @return
     */
    protected static synchronized boolean appendToFile(File targetFile, String content){
        if(targetFile == null || content == null)
            return false;

        FileWriter fWriter = null;
        boolean overFlag = false;
        try{
            // The second argument true opens in append mode, so earlier lines are kept and the
            // file is created if it is missing.
            fWriter = new FileWriter(targetFile, true);
            fWriter.write(content);
            // overFlag turns true only after write returns, and a failing close resets it, so true
            // means both write and close succeeded.
            overFlag = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                fWriter.close();
            }catch (Exception e){
                e.printStackTrace();
                overFlag = false;
            }
        }

        return overFlag;
    }

    public static String getTimeStr(){
        return getTimeStr(System.currentTimeMillis());
    }

    public static String getTimeStr(long milltime){
        return TimeUtils.YYYY_MM_DD_HH_MM_SS(milltime);
    }

    /**
     * write string to sdcard
     * @param folderName : folderPath
     * @param outName : fileName
     * @param str : target string that to be written into file
     * @return : true if the content was appended
     */
    public static boolean logStr(String folderName, String outName, Object str){
        return logStr(folderName, outName, new Object[]{str});
    }

    /**
     * write string to sdcard
     * @param folderName : folderPath
     * @param outName : fileName
     * @param objs : target string that to be written into file
     * @return : true if the content was appended
     */
    public static boolean logStr(String folderName, String outName, Object[] objs){
        if(!mDebug)
            return false;

        if(!isSDCardExist()){
            return false;
        }

        // ".txt" is always appended, so outName "speed" writes to folderName/speed.txt.
        outName = outName + ".txt";
        boolean okFlag = false;
        // The folder and file are created even when objs is empty; failures there are ignored, and
        // a missing file then makes appendToFile return false.
        File mFolder = new File(folderName);
        if(!mFolder.exists()){
            mFolder.mkdirs();
        }

        File outFile = new File(mFolder, outName);

        if(!outFile.exists()){
            try {
                outFile.createNewFile();
            } catch (IOException e) {
            }
        }

        // Null or empty objs returns false after the file has been created, with nothing appended.
        if(objs == null || objs.length == 0)
            return okFlag;

        // Example: objs {3, 1.5f, "x"} gives the time, a tab, "3" padded to 9 characters, a tab,
        // "1.500000" padded to 15, a tab, "x", a tab, then "\n".
        String singleContent = getTimeStr();
        singleContent = singleContent + "\t";
        for(Object obj : objs){
            singleContent = singleContent + getFormatString(obj);
        }

        singleContent = singleContent + "\n";
        okFlag = appendToFile(outFile, singleContent);

        return okFlag;
    }

    /**
     * Left-aligns numbers in fixed-width columns so rows line up: integers to at least 9
     * characters, floats and doubles to 15 with six decimals; anything else, null included, uses
     * its string form.
     */
    private static String getFormatString(Object singleObj){
        String tempStr = new String();
        if(singleObj instanceof Integer){
            tempStr = String.format("%-9d\t", (Integer) singleObj);
        }else if(singleObj instanceof Float){
            tempStr = String.format("%-15f\t", (Float) singleObj);
        }else if(singleObj instanceof Double){
            tempStr = String.format("%-15f\t", (Double) singleObj);
        }else{
            tempStr = singleObj + "\t";
        }

        return tempStr;
    }

    /**
     * if there is sd card in the phone
     * @return : yes or no
     */
    public static boolean isSDCardExist(){
        // Only the mounted state counts; a read-only mount or absent storage gives false.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return false;
        }

        return true;
    }

    /**
     * Moves files: each plain file in srcFolder is copied into targetFolder under the same name,
     * and the source is deleted only when both lengths match. Subfolders are skipped, not recursed
     * into.
     */
    protected void copyFolder(File srcFolder, File targetFolder){
        File[] files = srcFolder.listFiles();
        for(File subFile : files){
            if(subFile.isFile()){
                String targetPath = targetFolder + File.separator + subFile.getName();
                File desFile = new File(targetPath);
                desFile.getParentFile().mkdirs();
                if(!desFile.exists()){
                    try {
                        desFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                copyFile(subFile, desFile);
                if(desFile.length() == subFile.length())
                    subFile.delete();
            }
        }
    }

    /**
     * Copies through file channels; the target is truncated first because FileOutputStream opens
     * without append, and all errors are swallowed.
     */
    protected void copyFile(File srcFile, File targetFile){
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(targetFile);
            FileChannel infc = fis.getChannel();
            FileChannel outfc = fos.getChannel();
            // The byte count is fis.available(), taken before any bytes are read, and the transfer
            // writes from position 0 of the target.
            outfc.transferFrom(infc, 0, fis.available());
            fos.flush();
        }catch (Exception e){
        }finally {
            try {
                if(fos != null)
                    fos.close();
            }catch (Exception e){
            }
            try {
                if(fis != null)
                    fis.close();
            }catch (Exception e){
            }
        }
    }
}
