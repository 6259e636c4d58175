package com.tencent.qplus.http;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP request (params, post fields, headers, body or file parts) run on its own HttpClient,
 * plus the host table. Every request goes to the host:port its host is mapped to (res/raw/hosts,
 * loaded by load); the Host header keeps the original host name.
 */
@SuppressWarnings("deprecation")
public class HostMapping {

    private static final int TIMEOUT = 20 * 1000;

    /**
     * Context attribute: the Host header for the request a redirect leads to.
     */
    private static final String REDIRECT_HOST = "qplus.redirect.host";

    /**
     * Gives the request a redirect leads to the Host header of its location. Clients that use
     * HttpRedirectHandler add it.
     */
    public static final HttpRequestInterceptor REDIRECT_HOST_INTERCEPTOR = new HttpRequestInterceptor() {
        @Override
        public void process(HttpRequest request, HttpContext context) {
            Object host = context.getAttribute(REDIRECT_HOST);
            if (host != null) {
                request.setHeader("Host", (String) host);
            }
        }
    };

    public static Context appContext;

    /**
     * host -> host:port.
     */
    public static Map<String, String> hostAliases = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * The same table, read by the file downloads.
     */
    public static Map<String, String> hostIpMap = hostAliases;

    private final List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
    private final List<Pair<String, String>> postFields = new ArrayList<Pair<String, String>>();
    private final List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
    private final List<Pair<String, ContentBody>> fileParts = new ArrayList<Pair<String, ContentBody>>();
    private byte[] body;
    private String contentType;
    private String userAgent;
    private DefaultHttpClient client;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Adds every entry (host = host:port) to the host table.
     */
    public static void load(Properties hosts) {
        for (String host : hosts.stringPropertyNames()) {
            hostAliases.put(host.trim(), hosts.getProperty(host).trim());
        }
    }

    /**
     * The url with scheme://host[:port] pointed at the host:port its host is mapped to; path and
     * query stay. A url whose host is not mapped comes back unchanged.
     */
    public static String mapUrl(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = authorityEnd(url, start);
        String mapped = hostAliases.get(hostOf(url.substring(start, end)));
        if (mapped == null) {
            return url;
        }
        return url.substring(0, start) + mapped + url.substring(end);
    }

    private static int authorityEnd(String url, int start) {
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return end;
    }

    private static String hostOf(String authority) {
        int colon = authority.indexOf(':');
        return colon < 0 ? authority : authority.substring(0, colon);
    }

    public void addParam(String key, String value) {
        params.add(Pair.create(key, value));
    }

    public void addPostField(String key, String value) {
        postFields.add(Pair.create(key, value));
    }

    public void addHeader(String key, String value) {
        headers.add(Pair.create(key, value));
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Content type of the body set with setBody; null sends none.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void addFilePart(String name, ContentBody part) {
        fileParts.add(Pair.create(name, part));
    }

    /**
     * The params url-encoded as a query string (a=1&b=2), "" when there are none.
     */
    public String getParamString() {
        StringBuilder query = new StringBuilder();
        for (Pair<String, String> p : params) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(p.first)).append('=').append(encode(p.second));
        }
        return query.toString();
    }

    @SuppressWarnings("unchecked")
    public Pair<String, String>[] getParams() {
        return params.toArray(new Pair[params.size()]);
    }

    /**
     * Value of the named cookie the server set during this request's calls, or null.
     */
    public String getCookie(String name) {
        if (client == null) {
            return null;
        }
        for (Cookie cookie : client.getCookieStore().getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie.getValue();
            }
        }
        return null;
    }

    /**
     * GET with the params as the query string.
     */
    public HttpEntity getForResponse(String url) throws IOException {
        return execute(new HttpGet(), withParams(url));
    }

    public HttpEntity fetch(String url) throws IOException {
        return getForResponse(url);
    }

    public String getForString(String url) throws IOException {
        return toText(getForResponse(url));
    }

    public String executeGet(String url) throws IOException {
        return getForString(url);
    }

    /**
     * POST. With a body set, the body is sent and the params go in the query string; otherwise
     * the params and post fields are sent as form fields.
     */
    public HttpEntity postForResponse(String url) throws IOException {
        HttpPost post = new HttpPost();
        if (body != null) {
            ByteArrayEntity entity = new ByteArrayEntity(body);
            entity.setContentType(contentType);
            post.setEntity(entity);
            return execute(post, withParams(url));
        }
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        for (Pair<String, String> p : params) {
            form.add(new BasicNameValuePair(p.first, p.second));
        }
        for (Pair<String, String> p : postFields) {
            form.add(new BasicNameValuePair(p.first, p.second));
        }
        post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        return execute(post, url);
    }

    public String postForString(String url) throws IOException {
        return toText(postForResponse(url));
    }

    /**
     * multipart/form-data POST of the post fields and file parts; the params go in the query
     * string.
     */
    public String postMultipart(String url) throws IOException {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Pair<String, String> p : postFields) {
            builder.addTextBody(p.first, p.second, ContentType.create("text/plain", Consts.UTF_8));
        }
        for (Pair<String, ContentBody> part : fileParts) {
            builder.addPart(part.first, part.second);
        }
        HttpPost post = new HttpPost();
        post.setEntity(builder.build());
        return toText(execute(post, withParams(url)));
    }

    public String executeMultipart(String url) throws IOException {
        return postMultipart(url);
    }

    /**
     * Releases the client and its connections; read the response before.
     */
    public void close() {
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }

    private HttpEntity execute(HttpRequestBase request, String url) throws IOException {
        String target = mapUrl(url);
        request.setURI(URI.create(target));
        if (!target.equals(url)) {
            int start = url.indexOf("://") + 3;
            String host = hostOf(url.substring(start, authorityEnd(url, start)));
            request.getParams().setParameter(ClientPNames.VIRTUAL_HOST, new HttpHost(host));
        }
        for (Pair<String, String> h : headers) {
            request.addHeader(h.first, h.second);
        }
        if (userAgent != null) {
            request.setHeader("User-Agent", userAgent);
        }
        HttpResponse response = getClient().execute(request);
        int status = response.getStatusLine().getStatusCode();
        if (status < 200 || status >= 300) {
            request.abort();
            throw new HttpResponseException(status, "http status " + status + " url:" + url);
        }
        return response.getEntity();
    }

    private DefaultHttpClient getClient() {
        if (client == null) {
            client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
            HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
            client.setRedirectHandler(new HttpRedirectHandler());
            client.addRequestInterceptor(REDIRECT_HOST_INTERCEPTOR);
        }
        return client;
    }

    private String withParams(String url) {
        String query = getParamString();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private static String toText(HttpEntity entity) throws IOException {
        return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows redirects like HttpClient does, sending a redirect to a mapped host to its
     * host:port.
     */
    public static class HttpRedirectHandler extends DefaultRedirectHandler {

        @Override
        public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
            URI location = super.getLocationURI(response, context);
            context.setAttribute(REDIRECT_HOST, new HttpHost(location.getHost(), location.getPort()).toHostString());
            String url = location.toString();
            String target = mapUrl(url);
            return target.equals(url) ? location : URI.create(target);
        }
    }
}
