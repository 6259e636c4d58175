/*
 * Parser that builds its result from the whole response body as a string.
 */
package com.tencent.qplus.http;

public interface TextParser<T> extends ResultListener<T> {

    public T parse2(String content, String... extras) throws Exception;
    
}
