/*
 * Fetches one page of community topic tags off the main thread and hands the result to a
 * TagCallback on the main thread. Both public entry points build a TagTask that differs only in
 * path and keyword and run it on the shared cached pool, so several loads can be in flight at
 * once. The task turns the JSON answer into HasTag objects, each carrying the page's has_next_page
 * flag, and keeps an error text for the failure path.
 */
package tagdata;

import android.os.AsyncTask;

import com.evdabex.apk.bean.community.HasTag;
import com.evdabex.apk.hmmvp.community.CommunityDataLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.stats.CachedExecutor;

/**
 * Loads community topic tags: the hot list (GET community/api/hotTags?page) and a keyword search
 * (GET community/api/searchTags?keyword&page). Both answer
 * {status, has_next_page, tag_list[]{id, tag_name, icon_id}}.
 */
public class TagRepository {

    /**
     * The keyword is null here, so doInBackground sends only the page parameter.
     */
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
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs in that order. A
         * page whose tag_list is empty leaves this as "", so onFailure then receives an empty
         * string.
         */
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
                JSONObject json = keyword == null ? CommunityDataLoader.get(path, "page", page + "")
                        : CommunityDataLoader.get(path, "page", page + "", "keyword", keyword);
                // Any status other than 1 fails with the server's info text; optString gives ""
                // when info is absent.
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
                    // A row without icon_id gets -1, while a missing id becomes 0 through optInt.
                    tag.setIconId(o.optInt("icon_id", -1));
                    tag.setHasNextPage(hasNext);
                    tags.add(tag);
                }
                // an empty page counts as no result
                return tags.isEmpty() ? null : tags;
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null", so onFailure
                // never receives null.
                error = String.valueOf(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HasTag> tags) {
            // Without a callback the loaded page is simply dropped.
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
