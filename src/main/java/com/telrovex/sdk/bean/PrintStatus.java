/*
 * Plain mutable holder for one printer status snapshot, the object handed to
 * PrintStatusListener.onPrintPallback. Every field is public, with no accessors, validation or
 * synchronization, so whoever fills it sets each flag directly and readers see whatever was
 * written last. A fresh instance has printType -1, every boolean false, the int counters 0,
 * electricQuantity 1.0 and the three String fields empty rather than null. toString renders most
 * of the fields for logging.
 */
package com.telrovex.sdk.bean;

/**
 * Defines no equals or hashCode, so two snapshots with the same values still compare by reference
 * only. Because the String defaults are empty, a fresh instance lets callers concatenate or
 * compare rfidContent, labelType and labelUID without a null check, unless something later assigns
 * null.
 */
public class PrintStatus {

    /**
     * 当前类型
     */
    public int printType = -1;

    /**
     * 悬停状态
     */
    public boolean isPaperWalkingType = false;

    /**
     * 暂停状态（TRUE为已暂停，FALSE为已恢复）
     */
    public boolean isSuspend = false;

    /**
     * 纸张状态（TRUE为有纸，FALSE为无纸）
     */
    public boolean isPaper = false;

    /**
     * 打印机运动状态（TRUE为运动/故障，FALSE为停止运动）
     */
    public boolean isMovementType = false;

    /**
     * 打印头状态（TRUE为已打开，FALSE为已合上）
     */
    public boolean isPrintHeadType = false;

    /**
     * 充电状态（TRUE为正在充电，FALSE为停止充电）
     */
    public boolean isChargeType = false;

    /**
     * 蓝牙是否连接（TRUE为连接，FALSE为未连接）
     */
    public boolean isBluetoothConnectivityType = false;

    /**
     * USB是否连接（TRUE为连接，FALSE为未连接）
     */
    public boolean isUSBConnectionType = false;

    /**
     * 电量
     */
    public double electricQuantity = 1;

    /**
     * 缓存队列剩余量
     */
    public int cacheSize = 0;


    /**
     * 当前打印页编号
     */
    public int currentPrintingNumber = 0;

    /**
     * RFID溢出
     */
    public boolean isRFIDOverflow = false;

    /**
     * RFID内容
     */
    public String rfidContent = "";

    /**
     * 未接天线
     */
    public boolean isToTheAntennaFailure = false;

    /**
     * RFID写入失败
     */
    public boolean isWriteFailure = false;

    /**
     * 是否获得标签数据
     */
    public boolean isGetLabelData = false;

    /**
     * 检测不到隔纸
     */
    public boolean isNoGapDetected = false;

    /**
     * 上盖打开
     */
    public boolean isUpperCoverOpen = false;

    /**
     * 打印头过热
     */
    public boolean isPrintHeadOverheating = false;

    /**
     * 未识别碳带
     */
    public boolean isUnrecognizedCarbonTape = false;

    /**
     * 碳带用完
     */
    public boolean isOutOfCarbonTape = false;


    /**
     * 标签内容有误
     */
    public boolean incorrectContentFormat = false;

    /**
     * 取消打印
     */
    public boolean isCancelPrinting = false;

    /**
     * 切刀故障
     */
    public boolean isCutterError = false;

    /**
     * 卡纸故障
     */
    public boolean isStallError = false;

    /**
     * 低电量
     */
    public boolean isLowBattery = false;

    /**
     * 超时
     */
    public boolean isTimeout = false;

    /**
     * 未知异常
     */
    public boolean isUnknownError = false;

    /**
     * 标签高度
     */
    public int labelHeight = 0;

    /**
     * 标签类型
     */
    public String labelType = "";

    /**
     * 标签uid：唯一码
     */
    public String labelUID = "";


    /**
     * Builds one line of the form PrintStatus{name=value, ...}, with the String fields wrapped in
     * single quotes; a fresh instance shows printType=-1 and rfidContent=''.
     */
    @Override
    public String toString() {
        // Only the fields listed here appear in the text. labelHeight, isCutterError,
        // isStallError, isLowBattery, isTimeout and isUnknownError are not printed, so a status
        // with one of those flags set logs the same as one without it.
        return "PrintStatus{" +
                "printType=" + printType +
                ", isPaperWalkingType=" + isPaperWalkingType +
                ", isSuspend=" + isSuspend +
                ", isPaper=" + isPaper +
                ", isMovementType=" + isMovementType +
                ", isPrintHeadType=" + isPrintHeadType +
                ", isChargeType=" + isChargeType +
                ", isBluetoothConnectivityType=" + isBluetoothConnectivityType +
                ", isUSBConnectionType=" + isUSBConnectionType +
                ", electricQuantity=" + electricQuantity +
                ", cacheSize=" + cacheSize +
                ", currentPrintingNumber=" + currentPrintingNumber +
                ", isRFIDOverflow=" + isRFIDOverflow +
                ", rfidContent='" + rfidContent + '\'' +
                ", isToTheAntennaFailure=" + isToTheAntennaFailure +
                ", isWriteFailure=" + isWriteFailure +
                ", isGetLabelData=" + isGetLabelData +
                ", isNoGapDetected=" + isNoGapDetected +
                ", isUpperCoverOpen=" + isUpperCoverOpen +
                ", isPrintHeadOverheating=" + isPrintHeadOverheating +
                ", isUnrecognizedCarbonTape=" + isUnrecognizedCarbonTape +
                ", isOutOfCarbonTape=" + isOutOfCarbonTape +
                ", incorrectContentFormat=" + incorrectContentFormat +
                ", isCancelPrinting=" + isCancelPrinting +
                ", labelType='" + labelType + '\'' +
                ", labelUID='" + labelUID + '\'' +
                '}';
    }
}
