/*
 * Looks up a YouTube video's title and thumbnail URL through the public oEmbed endpoint, and
 * checks whether a string starts with a YouTube watch or short link. fetchYoutubeInfo rejects an
 * empty URL, then runs an OembedTask on a newly created cached thread pool. The task's background
 * step makes a blocking GET with a mobile browser User-Agent from getUserAgent and parses the JSON
 * into a map. onPostExecute then hands the result to the Callback2 as onSuccess, or calls
 * onFailure when the map is null.
 */
package app.util3;

import android.os.AsyncTask;
import android.os.Build;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.json.JSONObject;

public class YoutubeTitleFetcher {

    /**
     * onSuccess receives the title first and the thumbnail URL second; onFailure covers any HTTP
     * status other than 200 and every exception.
     */
    public interface Callback2 {
        void onSuccess(String paramString1, String paramString2);
        void onFailure();
    }

    /**
     * The video URL comes through the constructor, so the varargs passed to executeOnExecutor are
     * ignored.
     */
    private static class OembedTask extends AsyncTask<String, Void, HashMap<String, String>> {
        private final Callback2 callback;
        private final String url;

        public OembedTask(String url, Callback2 callback)
        {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            try
            {
                String userAgent = YoutubeTitleFetcher.getUserAgent();
                // The video URL is appended to the query exactly as given, with no encoding, and
                // execute() blocks this worker thread until the response arrives.
                Response localResponse = OkHttpUtils.get().url("https://www.youtube.com/oembed?url=" + url).addHeader("User-Agent", userAgent).build().execute();

                if (localResponse.code() == 200)
                {
                    String response = localResponse.body().string();
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns "" for a missing key, so a 200 response without a title
                    // still reaches onSuccess, with empty strings.
                    String title = jsonObject.optString("title");
                    String thumbnailUrl = jsonObject.optString("thumbnail_url");
                    HashMap<String, String> result = new HashMap<>();
                    result.put("title", title);
                    result.put("thumbnail_url", thumbnailUrl);
                    return result;

                }
                else
                {
                    // A non-200 body is closed so the connection is released, and control falls
                    // through to return null, which leads to onFailure.
                    localResponse.body().close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            return null;

        }

        @Override
        protected void onPostExecute(HashMap<String, String> paramHashMap) {
            super.onPostExecute(paramHashMap);
            // A null callback is allowed; the result is then dropped without notifying anyone.
            if (callback != null)
            {
                if (paramHashMap != null)
                {
                    String title = (String)paramHashMap.get("title");
                    String imageUrl = (String)paramHashMap.get("thumbnail_url");
                    callback.onSuccess(title, imageUrl);
                }
                else
                {
                    callback.onFailure();
                }
            }
        }
    }

    public static void fetchYoutubeInfo(String paramString, Callback2 callback2)
    {
        // Null or empty input throws IllegalArgumentException on the caller's thread, before any
        // task is created.
        boolean isInvalid = (paramString == null) || (paramString.equals(""));
        if (isInvalid)
            throw new IllegalArgumentException("youtube url cannot be empty");

        // Each call creates its own executor, and the task runs on one of that pool's threads
        // instead of AsyncTask's shared executor.
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        new YoutubeTitleFetcher.OembedTask(paramString, callback2).executeOnExecutor(cachedThreadPool, new String[0]);
    }

    /**
     * Builds a mobile Chrome-style User-Agent from the device's release string and model; the
     * fixed string below is used only if building it throws.
     */
    private static String getUserAgent()
    {
        try
        {
            return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.116 Mobile Safari/537.36";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "Mozilla/5.0 (Linux; Android 8.1.0; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
    }

    public static boolean isYoutubeUrl(String paramString)
    {
        boolean isCategory = (paramString == null) || (paramString.equals(""));
        if (isCategory)
        {
            return false;
        }
        String youtubeStr = "http://www.youtube.com/watch?";
        return (paramString.startsWith(youtubeStr)) || (paramString.startsWith("https://www.youtube.com/watch?")) || (paramString.startsWith("https://youtu.be/")) || (paramString.startsWith("http://youtu.be/")) || (paramString.startsWith("http://m.youtube.com/watch?")) || (paramString.startsWith("https://m.youtube.com/watch?"));
    }

}
