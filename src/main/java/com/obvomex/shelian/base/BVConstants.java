package com.obvomex.shelian.base;

/**
 * 常量
 */
public class BVConstants {
    /**
     * 跳转链接的域名，如 https://app.shelian.example/jump/{目标地址}（清单中MainActivity的intent-filter与之一致）
     */
    public static final String JUMP_HOST = "app.shelian.example";
    /**
     * 跳转链接路径中目标地址前的部分（split按正则使用，不含正则特殊字符）
     */
    public static final String JUMP_PATH = "/jump/";
}
