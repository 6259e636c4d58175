/*
 * Runs one HTTP request in the background and turns the reply into a result for a parser and
 * callbacks. Callers fill the HostMapping request, then start the task with get, post or
 * postMultipart. doInBackground either hands the request to a TaskCallback or sends it itself. A
 * TextParser receives the body as a string; a StreamParser receives a stream copied through
 * HttpCache, and the cache entry is finalised with a size header after parsing. On success,
 * onPostExecute passes the result to the parser's onResult.
 */
package com.tencent.qplus.http;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.task.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressWarnings("unchecked")
public class HttpTask<V, T> extends AsyncTask2<V, T> {


    public static enum HttpMethod {
        GET,
        POST,
        POST_MULTIPART
    }

    /**
     * A listener of this type takes over the request: doInBackground returns whatever call returns
     * and skips the built-in sending, parsing and parser onResult.
     */
    public static interface TaskCallback<V, T> extends ResultCallback<V, T> {
        public V call(HttpMethod method, HostMapping content, String url) throws Exception;

        /**
         * No-op implementation: call returns null and every callback ignores its argument.
         */
        public static class EmptyTaskCallback<V, T> implements TaskCallback<V, T> {

            @Override
            public V call(HttpMethod method, HostMapping content, String url) throws Exception {
                return null;
            }

            @Override
            public void onStart(AsyncResult<Void> voidAsyncResult) {
            }

            @Override
            public void onCancel(AsyncResult<Void> result) {

            }

            @Override
            public void onError(AsyncResult<Throwable> error) {

            }

            @Override
            public void onFinish(AsyncResult<Void> result) {

            }

            @Override
            public void onInterrupted(AsyncResult<InterruptedException> error) {

            }

            @Override
            public void onProgress(AsyncResult<List<T>> result) {

            }

            @Override
            public void onSuccess(AsyncResult<V> result) {

            }
        }
    }

    /**
     * Collects params, fields, headers and the body before sending; doInBackground closes it when
     * it handles the request itself.
     */
    protected HostMapping request = new HostMapping();
    /**
     * Joined with the cache key to name cache files, so the same URL gets a separate entry for
     * each uin value.
     */
    private String uin;
    protected String url;
    protected ResultListener<V> parser;
    /**
     * Passed to parsers as-is; the shorter constructors leave it null rather than empty.
     */
    private String[] extras;

    private boolean useCache = false;
    private String cacheKey;
    private ResultCallback<V, T> listener;
    private HttpMethod method = HttpMethod.GET;

    public HttpTask(String url) {
        this(url, null, null, null, null);
    }

    public HttpTask(String url, String uin) {
        this(url, uin, null, (ResultListener<V>) null, null);
    }

    public HttpTask(String url, String uin, ResultListener<V> parser, String... extras) {
        this(url, uin, null, parser, extras);
    }

    public HttpTask(String url, String uin, ResultCallback<V, T> listener) {
        this(url, uin, listener, null, null);
    }

    public HttpTask(String url, String uin, TaskCallback<V, T> callback) {
        this(url, uin, callback, null, null);
    }

    /**
     * Every other constructor ends here; a non-null listener is registered with addCallback
     * immediately.
     */
    public HttpTask(String url, String uin, ResultCallback<V, T> listener, ResultListener<V> parser, String... extras) {
        super(null);
        this.url = url;
        this.listener = listener;
        this.parser = parser;
        this.extras = extras;
        this.uin = uin;
        if (listener != null) {
            addCallback(listener);
        }
    }

    public static <V> HttpTask<V, Void> create(String url, String uin, ResultCallback<V, Void> listener,
                                     ResultListener<V> parser, String... extras) {
        HttpTask<V, Void> t = new HttpTask<V, Void>(url, uin, listener, parser, extras);
        t.listener = listener;
        t.parser = parser;
        t.extras = extras;

        if (listener != null) {
            t.addCallback(listener);
        }
        return t;
    }

    @Override
    public V doInBackground() throws Exception {
        // The request is handed over unclosed; the close in the finally below applies only to the
        // other branch.
        if (listener instanceof TaskCallback) {
            return ((TaskCallback<V, T>) listener).call(method, request, url);
        } else {
            try {
                String body = null;
                InputStream in = null;

                boolean fromCache = false; // if from cache
                // Only StreamParser requests under GET or POST touch the cache; every other case
                // reads the reply straight into body.
                switch (method) {
                case GET:
                case POST:
                    // cache
                    if (parser instanceof StreamParser) {
                        if (useCache) {
                            // A key that was never cached yields an empty file and an
                            // EOFException, which is caught here, so in stays null and the network
                            // is used.
                            try {
                                in = HttpCache.openCached(uin, getCacheKey());
                                fromCache = true;
                            } catch (IOException ignore) {
                            }
                        }
                        if (in == null) {
                            // Even when useCache is false, the whole response is copied into the
                            // temporary cache file, parsed from there and later saved as the final
                            // entry.
                            try {
                                in = (method == HttpMethod.POST ? request
                                        .postForResponse(url) : request
                                        .getForResponse(url)).getContent();
                                in = HttpCache.cacheStream(in, uin, getCacheKey());
                            } catch (Exception e) {
                                if (in != null) {
                                    in.close();
                                }

                                // With useCache set, a failed fetch stores a one-byte body under
                                // header {-1}, which readLongs then reports for this key, and
                                // rethrows the error.
                                if (useCache) {
                                    HttpCache.cacheStream(
                                            new ByteArrayInputStream(new byte[1]),
                                            uin,
                                            getCacheKey()).close();
                                    HttpCache.writeLongs(new long[]{-1}, uin, getCacheKey());
                                    throw e;
                                }
                                // Without useCache, a failed fetch falls back to any earlier final
                                // entry; if none can be opened, the original error is rethrown.
                                try {
                                    in = HttpCache.openCached(uin, getCacheKey());
                                    fromCache = true;
                                } catch (Exception ex) {
                                    throw e;
                                }
                            }
                        }
                    } else {
                        // Covers a TextParser, no parser or any other type: the reply is read
                        // whole as a string.
                        body = (method == HttpMethod.POST ? request.postForString(url) : request
                                .getForString(url));
                    }
                    break;
                case POST_MULTIPART:
                    body = request.postMultipart(url);
                    break;
                // All three enum values are handled above, so this fires only if HttpMethod gains
                // a value.
                default:
                    throw new Exception("url = " + url + " use requestType "
                            + method.toString());
                }
                if (parser != null) {
                    // Each parser kind needs its matching input. A parser that is only a
                    // StreamParser, used with postMultipart, gets no stream and reaches the
                    // exception below.
                    if (parser instanceof TextParser && body != null) {
                        return ((TextParser<V>) parser).parse2(body, extras);
                    } else if (parser instanceof StreamParser && in != null) {
                        long[] sizes = null;
                        V t=null;
                        try {
                            // A LongArrayParser supplies the header longs after parsing; a plain
                            // StreamParser gets header {0}. On a cache hit the file is left as it
                            // is.
                            if (parser instanceof LongArrayParser) {
                                t = ((LongArrayParser<V>) parser).parseStream(in, extras);
                                sizes = ((LongArrayParser<V>) parser).getSizes(extras);
                                if (!fromCache) {
                                    HttpCache.writeLongs(sizes, uin, getCacheKey());
                                }
                            } else {
                                t = ((StreamParser<V>) parser).parseStream(in, extras);
                                if (!fromCache) {
                                    HttpCache.writeLongs(new long[1], uin, getCacheKey());
                                }
                            }
                        } finally {
                            // Runs even when parsing throws. In that case writeLongs is skipped,
                            // so the download stays in the temporary file and no final entry is
                            // written.
                            if (in != null) {
                                in.close();
                            }
                        }
                        return t;
                    } else {
                        throw new Exception("url = " + url + " use parser "
                                + parser.toString());
                    }
                }
                // With no parser, the reply is fetched and dropped, and the result is null.
                return null;
            } finally {
                request.close();
            }
        }
    }

    @Override
    protected void onPostExecute(V t) {

        // TaskCallback results skip the parser here, just as doInBackground skips it on that path.
        if (parser != null && !(listener instanceof TaskCallback)) {
            parser.onResult(t, extras);
        }
    }

    @Override
    protected void onException(Throwable e) {
        Logger2.e("Task", "error: url:" + url);
        Logger2.logException("Task", e);
        super.onException(e);
    }

    /**
     * get, post and postMultipart each set method and then call execute, so the request must be
     * fully configured before any of them is called.
     */
    public void get() {
        this.method = HttpMethod.GET;
        execute();
    }

    public void post() {
        this.method = HttpMethod.POST;
        execute();
    }

    public void postMultipart() {
        this.method = HttpMethod.POST_MULTIPART;
        execute();
    }

    public void addParam(String key, String value) {
        request.addParam(key, value);
    }

    public void addPostField(String key, String value) {
        request.addPostField(key, value);
    }

    public void addHeader(String key, String value) {
        request.addHeader(key, value);
    }

    public void setBody(byte[] b) {
        request.setBody(b);
    }

    public void addFilePart(String name, org.apache.http.entity.mime.content.ContentBody part) {
        request.addFilePart(name, part);
    }

    public void setContentType(String contentType) {
        request.setContentType(contentType);
    }

    public HostMapping getRequest() {
        return request;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Built once from url plus the request's param string. The first call happens in
     * doInBackground, so params added after that are not part of the key.
     */
    public String getCacheKey() {
        if (cacheKey == null) {
            cacheKey = url + request.getParamString();
        }
        return cacheKey;
    }

    public void setUserAgent(String ua) {
        request.setUserAgent(ua);
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * When true, a StreamParser request reads an earlier cache entry before trying the network. It
     * is false by default.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
