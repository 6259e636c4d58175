/*
 * Stream parser whose getSizes longs HttpTask stores as the cache header.
 */
package com.tencent.qplus.http;

public interface LongArrayParser<T> extends StreamParser<T> {
    
    public long [] getSizes(String... extras);
    
}
