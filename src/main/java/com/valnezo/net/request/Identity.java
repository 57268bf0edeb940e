package com.valnezo.net.request;

import com.valnezo.sdk.callback2.Checkable;

/**
 * 请求所需的身份信息，可通过isReady()检查是否可用。
 *
 */
public interface Identity extends Checkable {

}
