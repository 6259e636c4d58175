package com.tencent.qplus.data;

/**
 * An IM call failed. code 1: not logged in or the service died; 2: the service is still binding.
 */
public class ImException extends Exception {
    private static final long serialVersionUID = 1L;

    public int code;

    public ImException() {
    }

    public ImException(String message) {
        super(message);
    }

    public ImException(String message, Throwable cause) {
        super(message, cause);
    }
}
