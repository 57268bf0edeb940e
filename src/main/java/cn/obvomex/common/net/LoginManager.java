/*
 * Holds a single lazily created instance for the process, which keeps the login state callback
 * through a SoftReference. Under memory pressure the callback can be reclaimed, and
 * getStateCallback then returns null. setStateCallback and toJumpLogin both replace the held
 * reference.
 */
package cn.obvomex.common.net;

import java.lang.ref.SoftReference;

public class LoginManager {


    private SoftReference<LoginStateCallback> mStateCallback;

    /**
     * volatile together with the double-checked lock below creates the instance once, even when
     * threads race.
     */
    private static volatile LoginManager mLoginManager;


    private LoginManager() {
        // Wrapping null here means mStateCallback is never null, so getStateCallback never throws.
        setStateCallback(null);
    }

  public LoginStateCallback getStateCallback() {
    return mStateCallback.get();
  }

  public void setStateCallback(LoginStateCallback stateCallback) {
    mStateCallback = new SoftReference<>(stateCallback);
  }

  public static LoginManager getInstance() {
        if (mLoginManager == null) {
            synchronized (LoginManager.class) {
                if (mLoginManager == null) {
                    mLoginManager = new LoginManager();
                }
            }
        }
        return mLoginManager;
    }

    /**
     * @param stateCallback 登录状态回调
     */
    public void toJumpLogin(LoginStateCallback stateCallback){
        mStateCallback=new SoftReference<>(stateCallback);
    }


}
