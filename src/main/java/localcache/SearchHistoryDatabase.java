/*
 * Keeps search history in its own xUtils database behind a lazily created singleton.
 * saveSearchHistory adds an entry only for a new search_key, and trimHistory keeps the ten entries
 * with the latest search_time and deletes the rest. getHistory returns entries newest first and
 * clearHistory removes them all. Database errors are printed and swallowed.
 */
package localcache;

import android.database.sqlite.SQLiteFullException;

import com.evdabex.apk.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SearchHistoryDatabase {
    private static SearchHistoryDatabase instance;
    public DbManager db;
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("searchrecom.db")
            .setDbVersion(2)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                }
            });

    public static SearchHistoryDatabase getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDatabase();
        }
        return instance;
    }

    /**
     * An existing row with the same search_key is left as it is, so its search_time is not
     * refreshed.
     */
    public void saveSearchHistory(SearchHistory history) {
        db = x.getDb(daoConfig);
        try {
            List<SearchHistory> sh = db.selector(SearchHistory.class).where("search_key", "=", history.getSearch_key()).findAll();
            if (sh == null || sh.size() == 0) {
                try {
                    db.save(history);
                } catch (SQLiteFullException fe) {
                    // Ignore
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearHistory() {
        db = x.getDb(daoConfig);
        try {
            List<SearchHistory> list = db.selector(SearchHistory.class).findAll();
            if (list != null && list.size() > 0) {
                db.delete(list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes everything after the ten newest rows. With count 14, the query sorts by descending
     * search_time and skips 10 rows; because the limit equals the full count, it returns the
     * remaining 4. With 10 or fewer rows nothing is deleted.
     */
    public void trimHistory() {
        db = x.getDb(daoConfig);
        List<SearchHistory> deletehistory = new ArrayList<>();
        try {
            long count = db.selector(SearchHistory.class)
                    .count();
            if (count > 10) {
                List<SearchHistory> sh = db.selector(SearchHistory.class)
                        .orderBy("search_time", true)
                        .limit((int) count)
                        .offset(10)
                        .findAll();
                db.delete(sh);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Return all search history records.
     */
    public List<SearchHistory> getHistory() {
        // Newest first; the preset empty list is returned only when the query throws, otherwise
        // findAll's result is returned as is.
        db = x.getDb(daoConfig);
        List<SearchHistory> list = new ArrayList<>();
        try {
            list = db.selector(SearchHistory.class)
                    .orderBy("search_time", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
}
