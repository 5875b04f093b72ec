// Stand-in for the okhttputils library: runs a built request through okhttp3, blocking or with a callback
// delivered on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequestBuilder<?> builder;
    private long connTimeOut;
    private long readTimeOut;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** Connect timeout in milliseconds for this call only. */
    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    /** Read timeout in milliseconds for this call only. */
    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    private OkHttpClient client() {
        OkHttpClient client = OkHttpUtils.getClient();
        // If only one timeout is set here, the other keeps the shared client's 30 s. okhttputils
        // instead gives every unset timeout its 10 s default as soon as any one is set.
        if (connTimeOut <= 0 && readTimeOut <= 0) {
            return client;
        }
        OkHttpClient.Builder b = client.newBuilder();
        if (connTimeOut > 0) {
            b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        if (readTimeOut > 0) {
            b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        return b.build();
    }

    /** Blocking call; the caller reads and closes the response. */
    public Response execute() throws IOException {
        return client().newCall(builder.toRequest()).execute();
    }

    /** Asynchronous call; a non-2xx status counts as an error. */
    public <T> void execute(final Callback<T> callback) {
        // This always passes 0 to the callback. okhttputils passes the builder's id, which is 0
        // unless set, and also brackets delivery with onBefore and onAfter.
        final int id = 0;
        final Call call;
        try {
            call = client().newCall(builder.toRequest());
        } catch (final RuntimeException e) {
            OkHttpUtils.runOnMain(() -> callback.onError(null, e, id));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkHttpUtils.runOnMain(() -> callback.onError(c, e, id));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("HTTP " + response.code());
                        OkHttpUtils.runOnMain(() -> callback.onError(c, e, id));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMain(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    OkHttpUtils.runOnMain(() -> callback.onError(c, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
