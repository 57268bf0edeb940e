/*
 * Serializes requests on a background looper and sends them only once an Identity is ready.
 * Callers post a task message; handleMessage queues it, dispatches the whole queue if the current
 * Identity is ready, and otherwise starts at most one identity request through a fresh
 * IdentityDispatcher. The dispatcher's runnables later release or time out the queue, and
 * dropIdentity() cuts off stale results by replacing the current dispatcher.
 */
package com.valnezo.net.request;

import android.os.Handler;
import android.os.Message;

import com.valnezo.task.TaskScheduler;

import java.util.LinkedList;
import java.util.Map;

/**
 * 请求处理器，负责获取Identity，并根据Identity发送用户请求。
 * 子类继承需实现的内容：
 * 1.根据传入的URL，与baseUrl拼接，获取最终地址；
 * 2.根据Identity生成请求参数；
 * 3.实现requestIdentity()，用于获取Identity。
 *
 */
public abstract class RequestHandler extends Handler implements Dispatcher {

    final LinkedList<PendingRequest> pendingRequests = new LinkedList<>();
    Identity identity;
    boolean identityRequested = false;
    // 当前Identity请求的接收者；dropIdentity()之后，旧请求的结果不再采用
    IdentityDispatcher identityDispatcher;

    public RequestHandler() {
        super(TaskScheduler.backgroundHandler.getLooper());
    }

    // 对外提供GET与POST方法

    public void get(String url, HttpRequest.Callback<String> callback) {
        request(url, null, callback);
    }

    public void request(String url, Map<String, String> params, HttpRequest.Callback<String> callback) {
        Message.obtain(
            this,
            0,
            new GetTask(this, callback, url, params)
        )
        .sendToTarget();
    }

    public void post(String url, Map<String, String> params, byte[] body, HttpRequest.Callback<String> callback) {
        Message.obtain(
            this,
            0,
            new PostTask(this, callback, url, params, body)
        )
        .sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // A null obj marks a retry or re-check that queues nothing.
        if (msg.obj != null) {
            pendingRequests.add((PendingRequest) msg.obj);
        }
        if (identity != null) {
            // An Identity that is no longer ready is dropped, so control falls through to request
            // a new one.
            if (!identity.isReady()) {
                identity = null;
            } else {
                for (PendingRequest request : pendingRequests) {
                    request.dispatch(identity);
                }
                pendingRequests.clear();
                return;
            }
        }

        // The flag prevents duplicate identity requests while one is outstanding; further requests
        // just join the queue.
        if (!identityRequested) {
            identityRequested = true;
            identityDispatcher = new IdentityDispatcher(this);
            requestIdentity(identityDispatcher);
        }
    }

    /**
     * 用户变化时调用：丢弃为前一个用户取得的Identity（以及仍在进行中的Identity请求的结果），
     * 下一个请求重新获取Identity。须在本Handler的线程上调用。
     */
    protected void dropIdentity() {
        identity = null;
        identityDispatcher = null;
        if (identityRequested) {
            identityRequested = false;
            // 仍在等待的请求改为等待新用户的Identity
            sendEmptyMessage(0);
        }
    }
}
