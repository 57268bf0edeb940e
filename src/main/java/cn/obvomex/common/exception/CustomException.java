package cn.obvomex.common.exception;

/**
 * 带错误码的受检异常，APIException和HttpException的基类
 */
public class CustomException extends Exception {

    private static final long serialVersionUID = 1L;

    private int mCode;

    public CustomException(String message) {
        super(message);
    }

    public CustomException(int code, String message) {
        super(message);
        mCode = code;
    }

    public CustomException(Throwable t) {
        super(t);
    }

    public CustomException(String message, Throwable t) {
        super(message, t);
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }
}
