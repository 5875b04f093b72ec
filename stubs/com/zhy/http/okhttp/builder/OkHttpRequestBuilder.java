// Stand-in for the okhttputils library: the url, parameters and headers shared by every request builder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return (T) this;
    }

    /** The okhttp3 request for this builder. */
    protected abstract Request buildRequest();

    protected Request.Builder newRequest(okhttp3.HttpUrl httpUrl) {
        Request.Builder b = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            b.addHeader(e.getKey(), e.getValue());
        }
        return b;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Used by RequestCall; an invalid url throws IllegalArgumentException, as okhttp3 does. */
    public Request toRequest() {
        return buildRequest();
    }
}
