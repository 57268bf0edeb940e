/*
 * Single-method callback through which printer status snapshots reach the caller as PrintStatus
 * objects.
 */
package com.telrovex.sdk.callback;

import com.telrovex.sdk.bean.PrintStatus;

public interface PrintStatusListener {
    /**
     * 当打印机状态改变时，会通过该接口回调通知
     *
     * @param printStatus 包含打印机状态信息的PrintStatus对象，包含纸张状态、错误信息等
     */
    void onPrintPallback(PrintStatus printStatus);
}
