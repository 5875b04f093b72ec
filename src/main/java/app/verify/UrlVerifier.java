package app.verify;

import android.os.Handler;
import android.os.Looper;

import btdownload.model.ModTorrentUrlInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks off the main thread that a torrent-sourced mod's URL answers, and reports the result on
 * the main thread.
 */
public class UrlVerifier {

    public interface ResultCallback {
        void onResponse(boolean ok);
    }

    /**
     * withHeaders sends the s, p and v header values of the info along, as the download does.
     */
    public static void verify(final ModTorrentUrlInfo info, final boolean withHeaders, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Request.Builder builder = new Request.Builder().url(info.getUrl()).head();
                    if (withHeaders) {
                        builder.header("s", String.valueOf(info.getStamp())).header("p", String.valueOf(info.getPath())).header("v", String.valueOf(info.getVerify()));
                    }
                    Response response = new OkHttpClient().newCall(builder.build()).execute();
                    ok = response.isSuccessful();
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        }).start();
    }
}
