/*
 * Stores TimeControl records in their own controltime.db file through xUtils, with WAL turned on
 * when the database is opened. Each method fetches the manager from the shared daoConfig. It then
 * saves a record only if its onlyid is not yet used, reads or deletes records by onlyid, clears
 * the whole table, or rewrites one record's cachetime.
 */
package app.storage;

import com.evdabex.apk.bean.TimeControl;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class TimeControlDatabase {
    private static TimeControlDatabase instance;
    DbManager.DaoConfig daoConfig;
    public DbManager db;
    public static TimeControlDatabase getInstance() {
        if (instance == null) {
            instance = new TimeControlDatabase();
        }
        return instance;
    }

    public TimeControlDatabase() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName("controltime.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                });
    }

    public boolean saveTimeControl(TimeControl tc) {
        db = x.getDb(daoConfig);
        try {
            // tc must not be null, because getOnlyid is called before any check and only
            // DbException is caught. When a row with the same onlyid already exists, nothing is
            // written and the method returns false, so true means a new row was added.
            List<TimeControl> list = db.selector(TimeControl.class).where("onlyid", "=", tc.getOnlyid()).findAll();
            if (list == null || list.size() == 0) {
                db.save(tc);
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
    public void deleteAllTimeControls() {
        db = x.getDb(daoConfig);
        try {
            List<TimeControl> list = db.selector(TimeControl.class).findAll();
            if (list != null && list.size() > 0) {
                db.delete(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void deleteTimeControl(String onlyid) {
        db = x.getDb(daoConfig);
        try {
            List<TimeControl> list = db.selector(TimeControl.class).where("onlyid", "=", onlyid).findAll();
            if (list != null && list.size() > 0) {
                db.delete(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public TimeControl getTimeControl(String onlyid) {
        db = x.getDb(daoConfig);
        try {
            // findFirst yields one record or null. If several rows share the same onlyid, only the
            // first is returned.
            TimeControl list = db.selector(TimeControl.class).where("onlyid", "=", onlyid).findFirst();
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void updateCachetime(String onlyid, int cachetime) {
        db = x.getDb(daoConfig);
        try {
            // Reads the current row, changes only cachetime and writes the row back with update.
            // An onlyid with no matching row leaves the table untouched.
            TimeControl list = db.selector(TimeControl.class).where("onlyid", "=", onlyid).findFirst();
            if (list != null) {
                list.setCachetime(cachetime);
                db.update(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
