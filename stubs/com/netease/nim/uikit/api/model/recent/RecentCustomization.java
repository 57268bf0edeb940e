/*
 * Stand-in for NIM UIKit's RecentCustomization (NetEase IM UIKit): the digest of a recent
 * contact's latest message.
 */
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentCustomization {

    public String getDefaultDigest(RecentContact recent) {
        if (recent.getMsgType() == MsgTypeEnum.text || recent.getMsgType() == MsgTypeEnum.tip) {
            return recent.getContent();
        }
        return "[自定义消息]";
    }
}
