/*
 * Carries an ErrorResp alongside the exception's code and message. The error-response and message
 * constructors fill it at once, while the Throwable constructors leave it for getError() to build
 * on first request.
 */
package cn.obvomex.common.exception;

import cn.obvomex.common.util.StringUtils;

/**
 * 封装API异常信息
 */
public class APIException extends CustomException {

    private static final long serialVersionUID = 1L;

    private ErrorResp         mError;

    private final static int MAX_MSG_SIZE = 256;

    public APIException(ErrorResp mError) {
        // A null argument throws NullPointerException here, since its fields are read first.
        super(mError.code, mError.error);
        this.mError = mError;
    }

    public APIException(String message) {
        // Only the superclass message goes through StringUtils.resize with MAX_MSG_SIZE; the
        // ErrorResp keeps the full message, with code -1.
        super(StringUtils.resize(message, MAX_MSG_SIZE));
        mError = new ErrorResp();
        mError.setCode(-1);
        mError.setError(message);
    }

    public APIException(String message, int code) {
        super(code, StringUtils.resize(message, MAX_MSG_SIZE));
        mError = new ErrorResp();
        mError.setCode(code);
        mError.setError(message);
    }

    public APIException(Throwable t) {
        super(t);
    }

    public APIException(String message, Throwable t) {
        super(message, t);
    }

    public final ErrorResp getError() {
        // Built once and cached, using the inherited code and message for both error and detail.
        if (mError == null) {
            mError = new ErrorResp();
            mError.setCode(getCode());
            mError.setDetail(getMessage());
            mError.setError(getMessage());
        }
        return mError;
    }
}
