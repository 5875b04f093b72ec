/*
 * Keeps eight kinds of app log records in one local SQLite database through the xUtils DbManager,
 * with one table per record class. Callers reach the shared object through getInstance. Every
 * method first asks x.getDb for the manager built from the same daoConfig, then runs one select,
 * save or delete. Getters hand back whole tables, save methods add one row, delete methods remove
 * rows the caller already holds, and trim methods cut a table down by a count. Database errors are
 * caught and printed rather than thrown, so a failed call looks like null or no change to the
 * caller.
 */
package app.storage;

import com.evdabex.apk.bean.hmlog.BrisaNor;
import com.evdabex.apk.bean.hmlog.CommunityLog;
import com.evdabex.apk.bean.hmlog.DownloadErrorLog;
import com.evdabex.apk.bean.hmlog.DownloadStatusLog;
import com.evdabex.apk.bean.hmlog.FixDownloadLog;
import com.evdabex.apk.bean.hmlog.ForceUpdateLog;
import com.evdabex.apk.bean.hmlog.HomeFeatureLog;
import com.evdabex.apk.bean.hmlog.MoreFunctionLog;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 描述:log日志数据库
 */

public class LogDatabase {
    /**
     * Created on the first getInstance call and reused after that. The constructor stays public,
     * so other instances can still be made, each with its own config object.
     */
    private static LogDatabase instance;
    public static LogDatabase getInstance() {
        if (instance == null) {
            instance = new LogDatabase();
        }
        return instance;
    }
    /**
     * Describes log.db at schema version 3. Every method passes this same object to x.getDb, so
     * all of them reach the same database file.
     */
    DbManager.DaoConfig daoConfig;

    /**
     * Reassigned at the start of every method, so it holds the manager fetched by the latest call.
     * It is null until the first method runs.
     */
    public DbManager db;
    /**
     * Builds only the configuration. No database is opened here; that happens on the first x.getDb
     * call made by one of the methods.
     */
    public LogDatabase() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName("log.db")
                .setDbVersion(3)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Runs each time the database is opened, so write-ahead logging is on before
                    // any query and reads can proceed while a write is in progress.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    // Does nothing after a table is created, so each table's layout comes only
                    // from the mapping of its record class.
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                });
    }
    /**
     * Reads every BrisaNor row. An empty table and a failed query both give null rather than an
     * empty list, so callers must null-check before looping.
     */
    public List<BrisaNor> getCdnLogs() {
        db = x.getDb(daoConfig);
        try {
            // There is no where or order clause, so the list holds the whole table in the order
            // the database returns it.
            List<BrisaNor> list = db.selector(BrisaNor.class).findAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same contract as getCdnLogs, for CommunityLog rows: all rows, or null when there are none or
     * the query fails.
     */
    public List<CommunityLog> getCommunityLogs() {
        db = x.getDb(daoConfig);
        try {
            List<CommunityLog> list = db.selector(CommunityLog.class).findAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same contract as getCdnLogs, for DownloadErrorLog rows: null stands for both empty and
     * failed.
     */
    public List<DownloadErrorLog> getDownloadErrorLogs() {
        db = x.getDb(daoConfig);
        try {
            List<DownloadErrorLog> list = db.selector(DownloadErrorLog.class).findAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public List<FixDownloadLog> getFixDownloadLogs() {
        db = x.getDb(daoConfig);
        try {
            List<FixDownloadLog> list = db.selector(FixDownloadLog.class).findAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same contract as getCdnLogs, for ForceUpdateLog rows.
     */
    public List<ForceUpdateLog> getForceUpdateLogs() {
        db = x.getDb(daoConfig);
        try {
            List<ForceUpdateLog> list = db.selector(ForceUpdateLog.class).findAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public List<HomeFeatureLog> getHomeFeatureLogs() {
        db = x.getDb(daoConfig);
        try {
            List<HomeFeatureLog> list = db.selector(HomeFeatureLog.class).findAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same contract as getCdnLogs, for MoreFunctionLog rows.
     */
    public List<MoreFunctionLog> getMoreFunctionLogs() {
        db = x.getDb(daoConfig);
        try {
            List<MoreFunctionLog> list = db.selector(MoreFunctionLog.class).findAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds one row. A null log is skipped without touching the database, and a DbException is
     * printed and dropped, so the caller cannot tell a failed save from a success.
     */
    public void saveBrisaNor(BrisaNor log) {
        db = x.getDb(daoConfig);
        if (log != null) {
            try {
                db.save(log);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public void saveCommunityLog(CommunityLog log) {
        db = x.getDb(daoConfig);
        // Null is ignored and failures are only printed, as in saveBrisaNor.
        if (log != null) {
            try {
                db.save(log);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public void saveDownloadErrorLog(DownloadErrorLog log) {
        db = x.getDb(daoConfig);
        // Null is ignored and failures are only printed, as in saveBrisaNor.
        if (log != null) {
            try {
                db.save(log);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public void saveDownloadStatusLog(DownloadStatusLog log) {
        db = x.getDb(daoConfig);
        // Null is ignored and failures are only printed, as in saveBrisaNor.
        if (log != null) {
            try {
                db.save(log);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Removes exactly the rows passed in, such as a list returned by getDownloadStatusLogs. Null
     * and empty lists are skipped before delete is called. This catch takes any Exception, so
     * runtime errors are swallowed too, not only DbException.
     */
    public void deleteDownloadStatusLogs(List<DownloadStatusLog> list) {
        db = x.getDb(daoConfig);
        if (list != null) {
            try {
                if (list.size() > 0) {
                    db.delete(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Takes rows such as those returned by getCdnLogs. Null and empty lists are both skipped, and
     * only DbException is caught here.
     */
    public void deleteCdnLogs(List<BrisaNor> list) {
        db = x.getDb(daoConfig);
        if (list != null) {
            try {
                if (list.size() > 0) {
                    db.delete(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Like deleteDownloadStatusLogs, this catches any Exception rather than only DbException.
     */
    public void deleteCommunityLogs(List<CommunityLog> list) {
        db = x.getDb(daoConfig);
        if (list != null) {
            try {
                if (list.size() > 0) {
                    db.delete(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void deleteDownloadErrorLogs(List<DownloadErrorLog> list) {
        db = x.getDb(daoConfig);
        if (list != null) {
            try {
                if (list.size() > 0) {
                    db.delete(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same null and empty checks as deleteCdnLogs. Only DbException is caught.
     */
    public void deleteFixDownloadLogs(List<FixDownloadLog> list) {
        db = x.getDb(daoConfig);
        if (list != null) {
            try {
                if (list.size() > 0) {
                    db.delete(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public void deleteForceUpdateLogs(List<ForceUpdateLog> list) {
        db = x.getDb(daoConfig);
        if (list != null) {
            try {
                if (list.size() > 0) {
                    db.delete(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public void deleteHomeFeatureLogs(List<HomeFeatureLog> list) {
        db = x.getDb(daoConfig);
        if (list != null) {
            try {
                if (list.size() > 0) {
                    db.delete(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same null and empty checks as deleteCdnLogs, applied to MoreFunctionLog rows.
     */
    public void deleteMoreFunctionLogs(List<MoreFunctionLog> list) {
        db = x.getDb(daoConfig);
        if (list != null) {
            try {
                if (list.size() > 0) {
                    db.delete(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The same save rule holds for every save method in this class.
     */
    public void saveFixDownloadLog(FixDownloadLog log) {
        db = x.getDb(daoConfig);
        // Null is ignored and failures are only printed, as in saveBrisaNor.
        if (log != null) {
            try {
                db.save(log);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public void saveForceUpdateLog(ForceUpdateLog log) {
        db = x.getDb(daoConfig);
        // Null is ignored and failures are only printed, as in saveBrisaNor.
        if (log != null) {
            try {
                db.save(log);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public void saveHomeFeatureLog(HomeFeatureLog log) {
        db = x.getDb(daoConfig);
        // Null is ignored and failures are only printed, as in saveBrisaNor.
        if (log != null) {
            try {
                db.save(log);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public void saveMoreFunctionLog(MoreFunctionLog log) {
        db = x.getDb(daoConfig);
        // Null is ignored and failures are only printed, as in saveBrisaNor.
        if (log != null) {
            try {
                db.save(log);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 删除最前面的maxSize条记录(总数不足maxSize时不删除)
     *
     * @param maxSize 要删除的条数
     */
    public void trimCdnLogs(int maxSize) {
        // Loads the table once to count it. Example: with 10 rows and maxSize 4, 10 > 4, so the
        // first 4 rows in findAll order are deleted and 6 remain. With exactly 4 rows, all 4 are
        // deleted. With 3 rows, nothing is deleted.
        db = x.getDb(daoConfig);
        try {
            List<BrisaNor> list = db.selector(BrisaNor.class).findAll();
            if (list != null && list.size() > 0) {
                if (list.size() > maxSize) {
                    // The table is read a second time and cut with subList(0, maxSize). A negative
                    // maxSize makes subList throw, and the catch below prints that error.
                    List<BrisaNor> tList = db.selector(BrisaNor.class).findAll().subList(0, maxSize);
                    db.delete(tList);
                } else if (list.size() == maxSize) {
                    db.delete(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除最前面的maxSize条记录(总数不足maxSize时不删除)
     *
     * @param maxSize 要删除的条数
     */
    public void trimCommunityLogs(int maxSize) {
        // Same trimming rule as trimCdnLogs, applied to CommunityLog rows.
        db = x.getDb(daoConfig);
        try {
            List<CommunityLog> list = db.selector(CommunityLog.class).findAll();
            if (list != null && list.size() > 0) {
                if (list.size() > maxSize) {
                    List<CommunityLog> tList = db.selector(CommunityLog.class).findAll().subList(0, maxSize);
                    db.delete(tList);
                } else if (list.size() == maxSize) {
                    db.delete(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除最前面的maxSize条记录(总数不足maxSize时不删除)
     *
     * @param maxSize 要删除的条数
     */
    public void trimDownloadErrorLogs(int maxSize) {
        // Same trimming rule as trimCdnLogs, applied to DownloadErrorLog rows.
        db = x.getDb(daoConfig);
        try {
            List<DownloadErrorLog> list = db.selector(DownloadErrorLog.class).findAll();
            if (list != null && list.size() > 0) {
                if (list.size() > maxSize) {
                    List<DownloadErrorLog> tList = db.selector(DownloadErrorLog.class).findAll().subList(0, maxSize);
                    db.delete(tList);
                } else if (list.size() == maxSize) {
                    db.delete(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除最前面的maxSize条记录(总数不足maxSize时不删除)
     *
     * @param maxSize 要删除的条数
     */
    public void trimFixDownloadLogs(int maxSize) {
        // Same trimming rule as trimCdnLogs: a count above maxSize deletes maxSize rows, an equal
        // count deletes all rows, and a smaller count deletes none.
        db = x.getDb(daoConfig);
        try {
            List<FixDownloadLog> list = db.selector(FixDownloadLog.class).findAll();
            if (list != null && list.size() > 0) {
                if (list.size() > maxSize) {
                    List<FixDownloadLog> tList = db.selector(FixDownloadLog.class).findAll().subList(0, maxSize);
                    db.delete(tList);
                } else if (list.size() == maxSize) {
                    db.delete(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除最前面的maxSize条记录(总数不足maxSize时不删除)
     *
     * @param maxSize 要删除的条数
     */
    public void trimForceUpdateLogs(int maxSize) {
        // Same trimming rule as trimCdnLogs, applied to ForceUpdateLog rows.
        db = x.getDb(daoConfig);
        try {
            List<ForceUpdateLog> list = db.selector(ForceUpdateLog.class).findAll();
            if (list != null && list.size() > 0) {
                if (list.size() > maxSize) {
                    List<ForceUpdateLog> tList = db.selector(ForceUpdateLog.class).findAll().subList(0, maxSize);
                    db.delete(tList);
                } else if (list.size() == maxSize) {
                    db.delete(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除最前面的maxSize条记录(总数不足maxSize时不删除)
     *
     * @param maxSize 要删除的条数
     */
    public void trimHomeFeatureLogs(int maxSize) {
        // Same trimming rule as trimCdnLogs, applied to HomeFeatureLog rows.
        db = x.getDb(daoConfig);
        try {
            List<HomeFeatureLog> list = db.selector(HomeFeatureLog.class).findAll();
            if (list != null && list.size() > 0) {
                if (list.size() > maxSize) {
                    List<HomeFeatureLog> tList = db.selector(HomeFeatureLog.class).findAll().subList(0, maxSize);
                    db.delete(tList);
                } else if (list.size() == maxSize) {
                    db.delete(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除最前面的maxSize条记录(总数不足maxSize时不删除)
     *
     * @param maxSize 要删除的条数
     */
    public void trimDownloadStatusLogs(int maxSize) {
        // Same trimming rule as trimCdnLogs, applied to DownloadStatusLog rows. Example: with 5
        // rows and maxSize 5, the equal-count branch deletes all five.
        db = x.getDb(daoConfig);
        try {
            List<DownloadStatusLog> list = db.selector(DownloadStatusLog.class).findAll();
            if (list != null && list.size() > 0) {
                if (list.size() > maxSize) {
                    List<DownloadStatusLog> tList = db.selector(DownloadStatusLog.class).findAll().subList(0, maxSize);
                    db.delete(tList);
                } else if (list.size() == maxSize) {
                    db.delete(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除最前面的maxSize条记录(总数不足maxSize时不删除)
     *
     * @param maxSize 要删除的条数
     */
    public void trimMoreFunctionLogs(int maxSize) {
        // Same trimming rule as trimCdnLogs, applied to MoreFunctionLog rows.
        db = x.getDb(daoConfig);
        try {
            List<MoreFunctionLog> list = db.selector(MoreFunctionLog.class).findAll();
            if (list != null && list.size() > 0) {
                if (list.size() > maxSize) {
                    List<MoreFunctionLog> tList = db.selector(MoreFunctionLog.class).findAll().subList(0, maxSize);
                    db.delete(tList);
                } else if (list.size() == maxSize) {
                    db.delete(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Gives null for both an empty table and a failed query. A non-null result can be passed
     * straight to deleteDownloadStatusLogs.
     */
    public List<DownloadStatusLog> getDownloadStatusLogs() {
        db = x.getDb(daoConfig);
        try {
            List<DownloadStatusLog> list = db.selector(DownloadStatusLog.class).findAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
