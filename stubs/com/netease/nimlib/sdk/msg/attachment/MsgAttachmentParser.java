/*
 * Stand-in for the NIM SDK's MsgAttachmentParser (NetEase IM SDK): makes a custom message's
 * attachment from its JSON.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
