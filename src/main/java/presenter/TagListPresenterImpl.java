/*
 * Each loadTags call starts its own AsyncTask on the cached pool and sends the tag without '#'.
 * The total count is passed to the view from the background thread. The post list, or null on any
 * failure or a status other than 1, goes to the view on the main thread. Delete, like and reply go
 * through CommunityActions or an activity start. Every callback checks the view, which release
 * sets to null.
 */
package presenter;

import android.content.Intent;
import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.hmmvp.community.CommunityDataLoader;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.hmmvp.community.taglist.view.TagListView;

import org.json.JSONObject;

import java.util.List;

import app.community2.CommunityActions;
import app.community2.DeleteCallback;
import app.stats.CachedExecutor;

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
                    // "#mod" is sent as "mod", and a null tag as "". sortType and page are passed
                    // unchanged.
                    JSONObject json = CommunityDataLoader.get("tagList", "hashtag", tagName == null ? "" : tagName.replace("#", ""),
                            "order_by", sortType, "page", String.valueOf(page));
                    if (json.getInt("status") != 1) {
                        return null;
                    }
                    // The field is read once into a local, since release can null it at any time.
                    // getAllDataCount is called here on the background thread, not the main one.
                    TagListView v = view;
                    if (v != null) {
                        v.getAllDataCount(json.optInt("pdt_count"));
                    }
                    return CommunityDataLoader.posts(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<CommunityBean> posts) {
                // posts is null after a failure or a status other than 1, so the view must accept
                // null.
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
        // The position is passed back unchanged with the post, so the view can remove that row
        // when success is true.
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
        // No result comes back from either call, so the view must update its own like state.
        if (liked) {
            CommunityActions.dislike(true, comment.getDatatype(), comment.getSubject_id());
        } else {
            CommunityActions.like(true, comment.getDatatype(), comment.getSubject_id());
        }
    }

    @Override
    public void reply(CommunityBean comment) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than an activity. The post travels as the "p_community_bean" extra.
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
