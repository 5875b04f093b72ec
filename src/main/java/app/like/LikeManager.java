/*
 * Keeps a local record of likes in an xUtils SQLite database, with one table per bean type. A
 * subject or comment counts as liked when at least one matching row exists. Adding checks first,
 * so repeating a like leaves a single row. Every database call catches DbException and only logs
 * it, so a failed write is silent and a failed read reports "not liked".
 */
package app.like;

import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityBean;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The likes this device gave, so lists can show them before the server counts them: subjects in
 * the xUtils table communitysubject, comments and replies in communitycomment.
 */
public class LikeManager {
    /**
     * Created lazily by the synchronized getInstance; it holds only the database config.
     */
    private static LikeManager instance;
    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("communitylike.db")
            .setDbVersion(1);

    public static synchronized LikeManager getInstance() {
        if (instance == null) {
            instance = new LikeManager();
        }
        return instance;
    }

    public void addCommunityLike(CommunityBean bean) {
        // Rows are matched on datatype plus id, so the same id under another datatype counts as a
        // separate like.
        if (!isSubjectLiked(bean.getDatatype(), bean.getSubject_id())) {
            save(bean);
        }
    }

    public void addCommentLike(CommentBean bean) {
        if (!isCommentLiked(bean.getdataType(), bean.getCommentReplyId())) {
            save(bean);
        }
    }

    public void removeCommunityLike(String datatype, int subjectId) {
        // The column names used here and below (datatype and subjectId; dataType and
        // commentReplyId) must match the beans' xUtils columns. A mismatch would show up only as a
        // logged DbException.
        delete(CommunityBean.class, WhereBuilder.b("datatype", "=", datatype).and("subjectId", "=", subjectId));
    }

    public void removeCommentLike(String datatype, int commentId) {
        delete(CommentBean.class, WhereBuilder.b("dataType", "=", datatype).and("commentReplyId", "=", commentId));
    }

    public boolean isSubjectLiked(String datatype, int subjectId) {
        return count(CommunityBean.class, WhereBuilder.b("datatype", "=", datatype).and("subjectId", "=", subjectId)) > 0;
    }

    public boolean isCommentLiked(String datatype, int commentId) {
        return count(CommentBean.class, WhereBuilder.b("dataType", "=", datatype).and("commentReplyId", "=", commentId)) > 0;
    }

    /** A review is a subject. */
    public boolean isLiked(String datatype, int subjectId) {
        // Reviews therefore share the communitysubject rows with subjects.
        return isSubjectLiked(datatype, subjectId);
    }

    private void save(Object bean) {
        try {
            x.getDb(daoConfig).save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void delete(Class<?> type, WhereBuilder where) {
        try {
            x.getDb(daoConfig).delete(type, where);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private long count(Class<?> type, WhereBuilder where) {
        try {
            return x.getDb(daoConfig).selector(type).where(where).count();
        } catch (DbException e) {
            e.printStackTrace();
            // An error count of zero cannot be told apart from having no matching row.
            return 0;
        }
    }
}
