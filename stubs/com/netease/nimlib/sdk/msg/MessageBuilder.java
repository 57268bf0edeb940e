/*
 * Stand-in for the NIM SDK's MessageBuilder (NetEase IM SDK): new messages from the logged-in account.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return new IMMessage(UUID.randomUUID().toString(), sessionId, sessionType, LocalIm.get().getAccount(),
                MsgTypeEnum.custom, null, attachment, System.currentTimeMillis(), true);
    }

    /** A message that is never sent, used as the anchor (its time) of a history query. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new IMMessage(null, sessionId, sessionType, null, MsgTypeEnum.text, null, null, time, true);
    }
}
