package com.ixdetec.bqmmsdk.cache;

/**
 * 宿主提供的图片来源；MelinkSdkHolder.initProvider 未设置时用默认实现
 */
public interface ImageProvider {
}
