package com.obvomex.shelian.im.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 会话相关初始化
 */
public class SessionHelper {

    public static void init() {
        // 注册自定义消息（商品卡片、提醒）的解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }
}
