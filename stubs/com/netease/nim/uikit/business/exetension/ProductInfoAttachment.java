/*
 * Stand-in for NIM UIKit's ProductInfoAttachment (NetEase IM UIKit, customised): the product card
 * of a custom message. Its JSON is {"type": model type, "data": model}.
 */
package com.netease.nim.uikit.business.exetension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.model.ProductInfoModel;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class ProductInfoAttachment implements MsgAttachment {
    private ProductInfoModel model = new ProductInfoModel();

    public ProductInfoModel getModel() {
        return model;
    }

    /** Takes the model from the "data" part of the JSON. */
    public void fromJson(JSONObject data) {
        model = data.toJavaObject(ProductInfoModel.class);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", model.getType());
        json.put("data", model);
        return json.toJSONString();
    }
}
