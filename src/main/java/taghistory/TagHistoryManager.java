package taghistory;

import com.evdabex.apk.bean.community.HasTag;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags the user picked before, kept in the xUtils table tbhastag, newest first. The tag
 * screen shows at most four of them.
 */
public class TagHistoryManager {
    private static final int MAX_TAGS = 4;
    private static TagHistoryManager instance;
    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("taghistory.db")
            .setDbVersion(1);

    public static TagHistoryManager getInstance() {
        if (instance == null) {
            instance = new TagHistoryManager();
        }
        return instance;
    }

    public List<HasTag> getHistoryTags() {
        List<HasTag> list = null;
        try {
            list = x.getDb(daoConfig).selector(HasTag.class).orderBy("searchTime", true).limit(MAX_TAGS).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<HasTag>() : list;
    }

    public void clearHistoryTags() {
        try {
            x.getDb(daoConfig).delete(HasTag.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Saves the tag, replacing an older entry of the same name, and keeps the newest four. */
    public void saveHistoryTag(HasTag tag) {
        try {
            DbManager db = x.getDb(daoConfig);
            List<HasTag> same = db.selector(HasTag.class).where("tagName", "=", tag.getTagName()).findAll();
            if (same != null && !same.isEmpty()) {
                db.delete(same);
            }
            db.save(tag);
            List<HasTag> old = db.selector(HasTag.class).orderBy("searchTime", true).limit(Integer.MAX_VALUE).offset(MAX_TAGS).findAll();
            if (old != null && !old.isEmpty()) {
                db.delete(old);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
