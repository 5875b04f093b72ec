package presenter;

import android.content.Intent;
import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.hmmvp.community.CommunityDataLoader;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.hmmvp.community.taglist.view.TagListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringCodec;
import app.community2.CommunityActions;
import app.community2.DeleteCallback;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

/**
 * Loads the posts under one tag (GET community/api/tagList?hashtag&order_by&page, answering
 * {status, pdt_count, pdt_list[]}) and carries out the tag page's actions through
 * CommunityActions. Results are dropped once the view is released.
 */
public class TagListPresenterImpl implements TagListPresenter {
    private TagListView view;

    public TagListPresenterImpl(TagListView view) {
        this.view = view;
    }

    @Override
    public void loadTags(final int page, final String tagName, final String sortType) {
        new AsyncTask<Void, Void, List<CommunityBean>>() {
            @Override
            protected List<CommunityBean> doInBackground(Void... voids) {
                try {
                    String body = OkHttpUtils.get()
                            .url(ServerUrls.buildSubdomainUrl("community") + "/api/tagList")
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                            .addParams("country", DeviceUtils.getCountryCode())
                            .addParams("hashtag", tagName == null ? "" : tagName.replace("#", ""))
                            .addParams("order_by", sortType)
                            .addParams("page", String.valueOf(page))
                            .build().execute().body().string();
                    JSONObject json = new JSONObject(StringCodec.decodeText(body));
                    if (json.getInt("status") != 1) {
                        return null;
                    }
                    TagListView v = view;
                    if (v != null) {
                        v.getAllDataCount(json.optInt("pdt_count"));
                    }
                    JSONArray array = json.getJSONArray("pdt_list");
                    List<CommunityBean> posts = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        posts.add(CommunityDataLoader.parse(array.getJSONObject(i)));
                    }
                    return posts;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<CommunityBean> posts) {
                if (view != null) {
                    view.getData(posts);
                }
            }
        }.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    @Override
    public void showLoading(boolean show) {
        if (view != null) {
            view.progressShow(show);
        }
    }

    @Override
    public void deleteComment(final CommunityBean comment, final int position) {
        CommunityActions.delete(comment.getDatatype(), comment.getSubject_id(), new DeleteCallback() {
            @Override
            public void onResult(boolean success) {
                if (view != null) {
                    view.deleteResult(success, comment, position);
                }
            }
        });
    }

    @Override
    public void updateZan(boolean liked, CommunityBean comment) {
        if (liked) {
            CommunityActions.dislike(true, comment.getDatatype(), comment.getSubject_id());
        } else {
            CommunityActions.like(true, comment.getDatatype(), comment.getSubject_id());
        }
    }

    @Override
    public void reply(CommunityBean comment) {
        Intent intent = new Intent(HappyApplication.getAppContext(), SubjectPdtActivity.class);
        intent.putExtra("p_community_bean", comment);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HappyApplication.getAppContext().startActivity(intent);
    }

    @Override
    public void release() {
        view = null;
    }
}
