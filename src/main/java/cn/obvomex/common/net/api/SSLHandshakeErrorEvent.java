/*
 * Empty event posted on EventBus by APIRequest.send when an SSL handshake fails.
 */
package cn.obvomex.common.net.api;

public class SSLHandshakeErrorEvent {
}
