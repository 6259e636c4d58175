/*
 * Unchecked exception that also keeps its message in detail, which getDetail returns unchanged.
 */
package com.tencent.qplus.http;

public class HttpException2 extends RuntimeException {

    private String detail;

    public HttpException2(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.detail = detailMessage;
    }

    public HttpException2(String detailMessage) {
        super(detailMessage);
        this.detail = detailMessage;
    }

    public String getDetail() {
        return detail;
    }
}
