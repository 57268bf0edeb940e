package com.brinovia.bean;

/**
 * DFU升级文件的解析结果（DeviceManager.parseDfuFile 返回）
 */
public class DfuFileInfo {
}
