/*
 * Mutable bean for one RFID check outcome: a pass/fail flag, the label model, the RFID text and
 * the raw tag bytes. Each is reached through a plain getter and setter pair, though the
 * package-private fields are also open to classes in the same package.
 */
package com.telrovex.sdk.bean;

/**
 * 验证结果
 */
public class VerificationResults {

    /**
     * RFID校验结果：true表示通过，false表示不通过
     */
    boolean results;

    /**
     * 标签型号
     */
    String labelModel;

    /**
     * RFID内容
     */
    String rfidContent;

    /**
     * 标签数据
     */
    byte[] rfidBytes;


    public boolean isResults() {
        return results;
    }

    public void setResults(boolean results) {
        this.results = results;
    }

    public String getLabelModel() {
        return labelModel;
    }

    public void setLabelModel(String labelModel) {
        this.labelModel = labelModel;
    }

    public String getRfidContent() {
        return rfidContent;
    }

    public void setRfidContent(String rfidContent) {
        this.rfidContent = rfidContent;
    }

    /**
     * Returns the stored array itself, so the caller's changes to it show up in this object.
     */
    public byte[] getRfidBytes() {
        return rfidBytes;
    }

    /**
     * Keeps the caller's array reference instead of a copy; null is accepted.
     */
    public void setRfidBytes(byte[] rfidBytes) {
        this.rfidBytes = rfidBytes;
    }
}
