package com.obvomex.umeng.core.model;

/**
 * Lists the targets that the share and auth interfaces accept.
 */
public enum  Platform {
    WEIXIN ,SINA , WEIXIN_CIRCLE;
}
