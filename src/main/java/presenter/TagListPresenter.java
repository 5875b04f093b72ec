package presenter;

import com.evdabex.apk.bean.community.CommunityBean;

/**
 * What the tag page asks of its presenter.
 */
public interface TagListPresenter {
    void loadTags(int page, String tagName, String sortType);

    void showLoading(boolean show);

    void deleteComment(CommunityBean comment, int position);

    /** liked is the state before the tap: true takes the like back. */
    void updateZan(boolean liked, CommunityBean comment);

    void reply(CommunityBean comment);

    void release();
}
