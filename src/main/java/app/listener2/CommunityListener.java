/*
 * Callback interface for receiving a loaded comment list or a loaded community bean.
 */
package app.listener2;

import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityBean;

import java.util.List;

public interface CommunityListener {
    void onCommentsLoaded(List<CommentBean> commentBeanList);
    void onCommunityLoaded(CommunityBean communityBean);
}
