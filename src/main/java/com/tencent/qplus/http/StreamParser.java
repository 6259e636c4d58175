/*
 * Parser that builds its result from the response stream, not a string.
 */
package com.tencent.qplus.http;

import java.io.InputStream;

public interface StreamParser<T> extends ResultListener<T> {

    public T parseStream(InputStream content, String... extras) throws Exception;
}
