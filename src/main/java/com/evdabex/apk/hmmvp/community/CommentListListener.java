package com.evdabex.apk.hmmvp.community;

import com.evdabex.apk.bean.community.CommentBean;

import java.util.List;

/**
 * Receives one page of comments or replies, or null when there is none.
 */
public interface CommentListListener {
    void onCommentsLoaded(List<CommentBean> commentBeanList);
}
