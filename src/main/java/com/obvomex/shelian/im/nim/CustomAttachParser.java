package com.obvomex.shelian.im.nim;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.exetension.ProductInfoAttachment;
import com.netease.nim.uikit.business.exetension.WarningAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析：{"type": 7 商品卡片 / 8 提醒, "data": {...}}
 */
public class CustomAttachParser implements MsgAttachmentParser {
    public static final int TYPE_PRODUCT = 7;
    public static final int TYPE_WARNING = 8;

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSONObject.parseObject(json);
            int type = object.getIntValue("type");
            JSONObject data = object.getJSONObject("data");
            if (type == TYPE_PRODUCT) {
                ProductInfoAttachment attachment = new ProductInfoAttachment();
                attachment.fromJson(data);
                return attachment;
            } else if (type == TYPE_WARNING) {
                WarningAttachment attachment = new WarningAttachment();
                attachment.fromJson(data);
                return attachment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
