/*
 * Exception whose code is chosen at construction from current network availability, 21 when
 * NetUtil reports no network and 22 otherwise, then logged through Dog.d.
 */
package cn.obvomex.common.exception;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.net.NetUtil;
import cn.obvomex.common.util.Dog;

public class HttpException extends CustomException {
    public HttpException(String msg) {
        super(msg);

        init();
    }

    public HttpException(String msg, Throwable throwable) {
        super(msg, throwable);

        init();
    }

    private void init() {
        // 根据当前网络状态设置错误码
        if (!NetUtil.isNetworkAvailable(AppContext.getAppContext())) {
            setCode(21);
        } else {
            setCode(22);
        }
        Dog.d("init: " + getCode());
    }
}
