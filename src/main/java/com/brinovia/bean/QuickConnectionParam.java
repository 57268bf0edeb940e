package com.brinovia.bean;

/**
 * 快速连接参数（DeviceManager.connectQuick 使用）
 */
public class QuickConnectionParam {
}
