/*
 * Checked exception offering the usual message and cause constructor forms.
 */
package cn.obvomex.common.rx.exception;

public class NotPerformedException extends Exception {
    public NotPerformedException() {
    }

    public NotPerformedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Takes the cause's message, so a null cause throws NullPointerException here.
     */
    public NotPerformedException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public NotPerformedException(String detailMessage) {
        super(detailMessage);
    }
}
