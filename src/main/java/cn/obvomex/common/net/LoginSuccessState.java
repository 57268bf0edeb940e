/*
 * Implements every login callback as a no-op, for places that need a callback but no reaction.
 */
package cn.obvomex.common.net;

public class LoginSuccessState implements LoginStateCallback {
    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFail() {

    }

    @Override
    public void onLoginCancel() {

    }
}
