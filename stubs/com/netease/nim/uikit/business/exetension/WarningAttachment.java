/*
 * Stand-in for NIM UIKit's WarningAttachment (NetEase IM UIKit, customised): the warning shown at
 * the start of a chat, as a custom message. Its JSON is {"type": model type, "data": model}.
 */
package com.netease.nim.uikit.business.exetension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.model.WarningModel;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class WarningAttachment implements MsgAttachment {
    private WarningModel model = new WarningModel();

    public WarningModel getModel() {
        return model;
    }

    /** Takes the model from the "data" part of the JSON. */
    public void fromJson(JSONObject data) {
        model = data.toJavaObject(WarningModel.class);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", model.getType());
        json.put("data", model);
        return json.toJSONString();
    }
}
