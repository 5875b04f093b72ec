package com.evdabex.apk.hmmvp.community.taglist.view;

import com.evdabex.apk.bean.community.CommunityBean;

import java.util.List;

/**
 * The tag page as TagListPresenterImpl drives it.
 */
public interface TagListView {
    /** One page of posts, or null. */
    void getData(List<CommunityBean> commentList);

    /** All posts under the tag; may be called off the main thread. */
    void getAllDataCount(int count);

    void progressShow(boolean show);

    /** 1 reported, 2 already reported, 0 failed. */
    void reportResult(int tag);

    void deleteResult(boolean update, CommunityBean comment, int updatePosition);
}
