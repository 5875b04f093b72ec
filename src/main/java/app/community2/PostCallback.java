package app.community2;

import com.evdabex.apk.bean.community.CommentBean;

/**
 * Result callback shared by all post tasks in {@link CommunityPostHelper}.
 */
public interface PostCallback {
    /**
     * newComment is non-null only when success is true. On failure it is always null.
     */
    void onResult(boolean success, CommentBean newComment);
}
