package cn.obvomex.common.exception;

/**
 * 服务端返回的错误信息，由Gson解析
 */
public class ErrorResp {

    public int code;
    public String error;
    public String detail;

    public ErrorResp() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
