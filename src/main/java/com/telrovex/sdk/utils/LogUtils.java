/*
 * Static wrappers around android.util.Log that write a message only while the enabled flag is true
 * and the method's own level is at or above DEFAULT_LEVEL. Each method switches on DEFAULT_LEVEL
 * and lists every level up to its own as fall-through cases, so one fixed threshold decides which
 * calls reach Log.
 */
package com.telrovex.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final int VERBOSE = 1;

    private static final int DEBUG = 2;

    private static final int INFO = 3;

    private static final int WARN = 4;

    private static final int ERROR = 5;

    private static final int ASSERT = 6;

    /**
     * Minimum level that is written; with VERBOSE all five methods log, and with WARN only warn
     * and error would match a case while the rest drop to default.
     */
    private static final int DEFAULT_LEVEL = VERBOSE;

    /**
     * Checked first by every method, so false silences all output whatever DEFAULT_LEVEL is.
     */
    private static boolean enabled = true;

    public static void verbose(String TAG,String msg) {
        if (enabled) {
            // Only a VERBOSE threshold matches here, so verbose messages appear only when
            // everything is being logged.
            switch (DEFAULT_LEVEL) {
                case VERBOSE:
                    Log.v(TAG, msg);
                    break;
                default:
                    break;
            }
        }
    }

    public static void debug(String TAG,String msg) {
        if (enabled) {
            switch (DEFAULT_LEVEL) {
                case VERBOSE:
                case DEBUG:
                    Log.d(TAG, msg);
                    break;
                default:
                    break;
            }
        }
    }

    public static void info(String TAG,String msg) {
        if (enabled) {
            switch (DEFAULT_LEVEL) {
                case VERBOSE:
                case DEBUG:
                case INFO:
                    Log.i(TAG, msg);
                    break;
                default:
                    break;
            }
        }
    }

    public static void warn(String TAG,String msg) {
        if (enabled) {
            switch (DEFAULT_LEVEL) {
                case VERBOSE:
                case DEBUG:
                case INFO:
                case WARN:
                    Log.w(TAG, msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Error has the longest case list, so it logs for every threshold from VERBOSE to ERROR.
     */
    public static void error(String TAG,String msg) {
        if (enabled) {
            switch (DEFAULT_LEVEL) {
                case VERBOSE:
                case DEBUG:
                case INFO:
                case WARN:
                case ERROR:
                    Log.e(TAG, msg);
                    break;
                default:
                    break;
            }
        }
    }

}
