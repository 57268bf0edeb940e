/*
 * Stand-in for the NIM SDK's MsgServiceObserve (NetEase IM SDK): observers of the recent contacts.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {
    /** The observer gets the changed recent contacts after each change (register=false removes it). */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
