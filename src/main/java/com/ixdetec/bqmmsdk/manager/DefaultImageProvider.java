package com.ixdetec.bqmmsdk.manager;

import com.ixdetec.bqmmsdk.cache.ImageProvider;

/**
 * 默认的图片来源：不提供额外图片
 */
public class DefaultImageProvider implements ImageProvider {
}
