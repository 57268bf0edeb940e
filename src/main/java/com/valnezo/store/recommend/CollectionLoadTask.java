/*
 * Runs one queued collection action once the collection can be served, sharing all its state with
 * its DelayedAction. The action joins the pending queue. Pending actions are run and the queue is
 * cleared when the open id matches the one loaded in memory, or else when it matches the open id
 * in the preference cache. Separately, a server request is started when the collection is not
 * marked loaded and no request is in flight.
 */
package com.valnezo.store.recommend;

import android.text.TextUtils;

import com.valnezo.sdk.OnSuccessCallback;
import com.valnezo.ads.core.PlatformApi;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.PendingRequest;
import com.valnezo.task.AsyncCallback;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.store.model2.EmojiList;

import java.util.HashMap;

import org.json.JSONArray;

class CollectionLoadTask extends PendingRequest<DelayedAction.QueuedAction> {
    final DelayedAction manager;

    CollectionLoadTask(DelayedAction delayedAction, DelayedAction.QueuedAction currentRequest) {
        super(currentRequest);
        this.manager = delayedAction;
    }

    @Override
    protected void doDispatch(Identity identity, DelayedAction.QueuedAction queuedAction) {
        if (queuedAction != null) {
            manager.pendingCallbacks.add(queuedAction);
        }
        // The identity must be a PlatformApi.OpenIdToken, or this cast throws.
        String openId = ((PlatformApi.OpenIdToken) identity).openId;
        if (TextUtils.equals(openId, manager.openId)) {
            // 同一用户。
            if (manager.collection != null) {
                for (OnSuccessCallback onSuccessCallback : manager.pendingCallbacks) {
                    onSuccessCallback.onSuccess();
                }
                manager.pendingCallbacks.clear();
            } else {
              // 内存中无收藏列表，需要获取
                manager.loaded = false;
            }
        } else {
            // A different open id marks the collection as needing a server load, but the old list
            // stays in memory until it is replaced.
            manager.loaded = false;
        }

        // 从缓存读取收藏列表
        if (!manager.pendingCallbacks.isEmpty()) {
            String cachedOpenId = manager.preferences.getString2(
                    DelayedAction.CollectionKey.OPEN_ID, null);
            if (TextUtils.equals(openId, cachedOpenId)) {
                String listJson = manager.preferences.getString2(
                        DelayedAction.CollectionKey.LIST, null);
                if (listJson != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(listJson);
                        manager.collection = new EmojiList(jsonArray);
                        manager.openId = cachedOpenId;
                        for (OnSuccessCallback onSuccessCallback : manager.pendingCallbacks) {
                            onSuccessCallback.onSuccess();
                        }
                        manager.pendingCallbacks.clear();
                    } catch (Exception e) {
                        // A parse failure is only printed, and the collection, the open id and the
                        // pending actions stay as they were.
                        e.printStackTrace();
                    }
                }
            }
        }

        // A cache hit does not set loaded, so the server is still asked. The requesting flag
        // blocks a second request while one is in flight.
        if (!manager.loaded && !manager.requesting) {
            manager.requesting = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("third_key", DTGifKeyboard.getSessionId());
            params.put("ssl_res", "true");
            DTGifKeyboard.getRequestQueue().request("/user/collect/list", params,
                    new CollectionListCallback(this, AsyncCallback.ExecType.Current, openId));
        }
    }
}
