/*
 * Runs one APIRequest as a single-step background job and adds UI feedback around it. The
 * constructor registers inner success and failure actions with the base class, runs send on a
 * heavy scheduler and delivers callbacks on the main thread. Caller actions passed to
 * whenCompleted or whenError are only stored and are invoked from those inner actions. Toasts and
 * dialogs go through a weakly held UI, and when none is registered, execute attaches a standalone
 * UI until the reply arrives. Toast types 0, 1 and 2 mark start, cancel and success. On failure
 * the error code picks the toast, and codes 1055 or 1060 register the job for login callbacks so a
 * successful login runs it again.
 */
package cn.obvomex.common.net.api;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.exception.APIException;
import cn.obvomex.common.exception.HttpException;
import cn.obvomex.common.net.LoginManager;
import cn.obvomex.common.net.LoginStateCallback;
import cn.obvomex.common.rx.SingleStepJob;
import cn.obvomex.common.rx.inner.schedulers.AndroidSchedulers;
import cn.obvomex.common.rx.ui.IJobOperableUI;
import cn.obvomex.common.rx.ui.IJobUIConfig;
import cn.obvomex.common.rx.ui.IVisibleJob;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.widget.IndepentUI;

import java.lang.ref.WeakReference;

import rx.Scheduler;
import rx.functions.Action1;

public class APIJob<T> extends SingleStepJob<T> implements LoginStateCallback,IVisibleJob{

    private static final String TAG = "APIJob";

    protected APIRequest mRequest;
    private Action1<T> mOuterSuccessAction;

    private int mErrorCode;
    private Action1<Throwable> mOuterFailAction;

    private WeakReference<IJobOperableUI> mUI;
    // 自己注册的独立界面，运行期间由任务持有，以免回复前被回收
    private IndepentUI mIndepentUI;
    private IJobUIConfig mUIConfig;

    public APIJob(APIRequest request) {
        mRequest = request;
        mUIConfig = new APIUIConfig();
        // The base class receives the inner actions here, and the overrides below only store the
        // caller's actions, so the inner ones stay in place.
        super.whenCompleted(mInnerSuccessAction);
        super.whenError(mInnerFailAction);
        super.executeOn(AndroidSchedulers.heavy());
        super.callbackOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected T doJob() throws Throwable {
        // Runs on the heavy scheduler, and any Throwable thrown here reaches mInnerFailAction.
        return mRequest.send();
    }

    @Override
    public APIJob<T> whenCompleted(Action1<T> action) {
        mOuterSuccessAction = action;
        return this;
    }

    @Override
    public APIJob<T> whenError(Action1<Throwable> action) {
        mOuterFailAction = action;
        return this;
    }

    /**
     * 定义默认执行方式
     */
    @Override
    public void execute() {
        //没有界面时注册一个独立界面
        if(mUI == null || mUI.get() == null){
            mIndepentUI = new IndepentUI(AppContext.getAppContext());
            mIndepentUI.registerJob(this);
        }
        // Type 0 is the start toast, shown together with the dialog before the job is handed to
        // super.execute.
        showToast(0);
        showDialog();
        super.execute();
    }

    @Override
    public APIJob<T> executeOn(Scheduler scheduler) {
        return (APIJob<T>) super.executeOn(scheduler);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Stops both the job and the in-flight request, then closes the dialog and shows toast
        // type 1.
        mRequest.cancel();

        dismissDialog();
        showToast(1);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public void registerUI(IJobOperableUI ui) {
        // Held weakly so the job does not keep the UI alive, and each UI helper rechecks get() for
        // null.
        mUI = new WeakReference<IJobOperableUI>(ui);
    }

    @Override
    public void setUIConfig(IJobUIConfig config) {
        // A null config is ignored, so mUIConfig is never null and the toast and dialog helpers
        // can use it directly.
        if (config != null) {
            mUIConfig = config;
        }
    }

    @Override
    public IJobUIConfig getUIConfig() {
        return mUIConfig;
    }

    public void enableToast(boolean enable) {
        mUIConfig.enableToast(enable);
    }

    public void enableDialog(boolean enable) {
        mUIConfig.enableDialog(enable);
    }

    public void setToast(int type,String msg) {
        mUIConfig.setToastMsg(type,msg,true);
    }


    private Action1<T> mInnerSuccessAction = new Action1<T>() {
        @Override
        public void call(T o) {
            dismissDialog();
            // Type 2 is the success toast, and the standalone UI is released only after it is
            // shown.
            showToast(2);
            mIndepentUI = null;
            if (mOuterSuccessAction != null) {
                mOuterSuccessAction.call(o);
            }
        }
    };

    private Action1<Throwable> mInnerFailAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleFailure(throwable);
        }

        public void handleFailure(Throwable throwable) {
            Dog.e(TAG, "API操作异常: " + mRequest.request().url(), throwable);
            dismissDialog();
            // 3 is the fallback code for throwables that are neither APIException nor
            // HttpException.
            mErrorCode = 3;
            if (throwable instanceof APIException) {
                mErrorCode = ((APIException)throwable).getError().code;
                // Can replace the toast text for this code with the service's detail before
                // showToast(mErrorCode) reads it below.
                preProcessCodeMsg(((APIException)throwable));
            } else if (throwable instanceof HttpException) {
                mErrorCode = ((HttpException)throwable).getCode();
            }

            if (mOuterFailAction != null) {
                mOuterFailAction.call(throwable);
            }
            // Instead of a toast, these codes make this job the login callback so onLoginSuccess
            // can re-run it.
            if (mErrorCode == 1055 || mErrorCode == 1060) {
				LoginManager.getInstance().setStateCallback(APIJob.this);
            } else if (mErrorCode == 2004 || mErrorCode == 2002) {
                // 这两种错误码不弹出提示
            } else {
                showToast(mErrorCode);
            }
            mIndepentUI = null;
        }
    };

    //把service返回的错误代码和信息设置为对应的提示
    private void preProcessCodeMsg(APIException throwable) {
        int code = throwable.getError().code;
        // For example, codes 999, 1050 and 9999 pass, while 1049 and 10000 keep the configured
        // message.
        if (throwable != null && ((code >= 1050 && code <= 9999) || code == 999)) {
            Dog.d(TAG,"preProcessCodeMsg: 1 " + code);
            mUIConfig.setToastMsg(throwable.getError().code, throwable.getError().detail, true);
        }
    }

    private void showToast(int type) {
        // Does nothing when the UI is gone or toasts are disabled, and the type selects which
        // configured message is shown.
        if (mUI != null && mUI.get() != null && mUIConfig.isToastEnabled()) {
            mUI.get().showToast(mUIConfig.getToastMsg(type), true);
            Dog.d(TAG,"showToast: 1 " + type + " " + mUIConfig.isToastEnabled() + " " + mUI + " " + mUIConfig.getToastMsg(type));
        }
    }

    private void showDialog() {
        if (mUI != null && mUI.get() != null && mUIConfig.isDialogEnabled()) {
            mUI.get().showDialog(mUIConfig.getDialog(), true);
        }
    }

    private void dismissDialog() {
        if (mUI != null && mUI.get() != null && mUIConfig.isDialogEnabled()) {
            mUI.get().dismissDialog();
        }
    }

    @Override
    public void onLoginSuccess() {
        Dog.d(TAG, "onLoginSuccess: ");
        // Re-runs the same job, which also shows the start toast and dialog again, then clears the
        // callback so later logins do not trigger it.
        execute();
		LoginManager.getInstance().setStateCallback(null);
    }

    @Override
    public void onLoginFail() {
        Dog.d(TAG, "onLoginFail: ");
		// The job is not re-run here, and its failure action already ran when the login error came
		// back.
		LoginManager.getInstance().setStateCallback(null);
    }

    @Override
    public void onLoginCancel() {
        Dog.d(TAG, "onLoginFail: ");
		LoginManager.getInstance().setStateCallback(null);
    }
}
