/*
 * Three login outcomes reported to a caller: success, failure and cancel.
 */
package cn.obvomex.common.net;

public interface LoginStateCallback {

    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();


}
