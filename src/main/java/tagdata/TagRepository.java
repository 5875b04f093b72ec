package tagdata;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.HasTag;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

/**
 * Loads community topic tags: the hot list (GET community/api/hotTags?page) and a keyword search
 * (GET community/api/searchTags?keyword&page). Both answer
 * {status, has_next_page, tag_list[]{id, tag_name, icon_id}}.
 */
public class TagRepository {

    public static void loadHotTags(int page, TagCallback callback) {
        new TagTask("hotTags", null, page, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    public static void searchTags(String keyword, int page, TagCallback callback) {
        new TagTask("searchTags", keyword, page, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class TagTask extends AsyncTask<Void, Void, ArrayList<HasTag>> {
        private final String path;
        private final String keyword;
        private final int page;
        private final TagCallback callback;
        private String error = "";

        TagTask(String path, String keyword, int page, TagCallback callback) {
            this.path = path;
            this.keyword = keyword;
            this.page = page;
            this.callback = callback;
        }

        @Override
        protected ArrayList<HasTag> doInBackground(Void... voids) {
            try {
                com.zhy.http.okhttp.builder.GetBuilder builder = OkHttpUtils.get()
                        .url(ServerUrls.buildSubdomainUrl("community") + "/api/" + path)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("page", page + "");
                if (keyword != null) {
                    builder.addParams("keyword", keyword);
                }
                String body = builder.build().execute().body().string();
                JSONObject json = new JSONObject(StringCodec.decodeText(body));
                if (json.getInt("status") != 1) {
                    error = json.optString("info");
                    return null;
                }
                int hasNext = json.optInt("has_next_page");
                JSONArray array = json.getJSONArray("tag_list");
                ArrayList<HasTag> tags = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    HasTag tag = new HasTag();
                    tag.setId(o.optInt("id"));
                    tag.setTagName(o.getString("tag_name"));
                    tag.setIconId(o.optInt("icon_id", -1));
                    tag.setHasNextPage(hasNext);
                    tags.add(tag);
                }
                // an empty page counts as no result
                return tags.isEmpty() ? null : tags;
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HasTag> tags) {
            if (callback == null) {
                return;
            }
            if (tags != null) {
                callback.onSuccess(tags);
            } else {
                callback.onFailure(error);
            }
        }
    }
}
