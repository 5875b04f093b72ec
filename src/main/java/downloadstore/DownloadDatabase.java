/*
 * Persists DownloadInfo records in an SQLite database through xUtils, behind a lazily created
 * singleton. Each query method first fetches the DbManager for the shared daoConfig into the
 * public db field. It then selects rows by file_path, onlyone or package_name, and most methods
 * change the first match and write it back with update. Exceptions are printed and swallowed, so
 * callers see false, null or an empty list instead of an error. Status values written here (2 on
 * insert, 1 from the mark methods) are the ones the list queries read back (1, or 2 and 5).
 */
package downloadstore;

import android.util.Log;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadDatabase {
    /**
     * Kept in a static field, so one instance serves the whole process once getInstance has
     * created it.
     */
    private static DownloadDatabase instance;
    /**
     * Every query method overwrites this before use, so it holds the manager fetched by the most
     * recent call; getDbManager does not set it.
     */
    public DbManager db;
    /**
     * Raising this version makes xUtils run the upgrade listener below for databases built with an
     * older version.
     */
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("downloading.db")
            .setDbVersion(16)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // Write-ahead logging lets readers proceed while a write is in progress.
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    if (oldVersion != newVersion) {
                        // Rows are read into memory before the table is dropped, and the following
                        // save builds the table again from the current DownloadInfo definition.
                        // Old rows come back with default values for any new columns.
                        try {
                            //备份
                            List<DownloadInfo> downloadInfoList = db.selector(DownloadInfo.class).findAll();
                            //删除
                            db.dropTable(DownloadInfo.class);
                            //插入
                            if (downloadInfoList != null) {
                                db.save(downloadInfoList);
                            }
                            // ChildBf gets the same copy, drop and re-save, but only if the
                            // DownloadInfo step above did not throw, since both share one try
                            // block.
                            List<ChildBf> childBfList = db.selector(ChildBf.class).findAll();
                            db.dropTable(ChildBf.class);
                            if (childBfList != null) {
                                db.save(childBfList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            })
            .setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                    Log.i("JAVA", "onTableCreated：" + table.getName());
                }
            });

    public static DownloadDatabase getInstance() {
        if (instance == null) {
            instance = new DownloadDatabase();
        }
        return instance;
    }

    /**
     * Inserts only when no row has this file_path. It sets download_status to 2 on the caller's
     * object and saves it; saveBindingId also writes the generated id back into downloadInfo.
     * Returns true only for that insert. If a row exists and both flags are true, the first
     * matching row gets headFinish set and is updated, yet the result stays false.
     */
    public boolean saveIfAbsent(DownloadInfo downloadInfo, boolean bindingId, boolean isHeadfinish) {
        db = x.getDb(daoConfig);
        boolean isok = false;
        try {
            List<DownloadInfo> infos = db.selector(DownloadInfo.class).where("file_path", "=", downloadInfo.getFile_path()).findAll();
            if (!(infos != null && infos.size() != 0)) {
                downloadInfo.setDownload_status(2);
                if (bindingId) {
                    db.saveBindingId(downloadInfo);
                } else {
                    db.save(downloadInfo);
                }
                isok = true;
            } else if (bindingId && isHeadfinish) {
                infos.get(0).setHeadFinish(true);
                db.update(infos.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isok;
    }

    /**
     * Deletes every row with this file_path, duplicates included; nothing happens when none match.
     */
    public void deleteByFilePath(String file_path) {
        db = x.getDb(daoConfig);
        try {
            List<DownloadInfo> infos = db.selector(DownloadInfo.class).where("file_path", "=", file_path).findAll();
            if (infos != null && infos.size() > 0) {
                db.delete(infos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as deleteByFilePath, keyed on the onlyone column.
     */
    public void deleteByOnlyone(String onlyone) {
        db = x.getDb(daoConfig);
        try {
            List<DownloadInfo> infos = db.selector(DownloadInfo.class).where("onlyone", "=", onlyone).findAll();
            if (infos != null && infos.size() > 0) {
                db.delete(infos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a manager for the same config without storing it in db.
     */
    public DbManager getDbManager() {
        return x.getDb(daoConfig);
    }

    /**
     * Matches the name against either package_name or orginal_packagename and returns the first
     * hit; null when nothing matches or the query throws.
     */
    public DownloadInfo findByPackageOrOriginal(String package_name) {
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class).where("package_name", "=", package_name).or("orginal_packagename", "=", package_name).findFirst();
            if (info != null) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First row whose onlyone equals the argument, or null; findOnlyoneInfo runs the identical
     * query.
     */
    public DownloadInfo findByOnlyone(String onlyone) {
        db = x.getDb(daoConfig);
        try {
            DownloadInfo downloadInfo = db.selector(DownloadInfo.class)
                    .where("onlyone", "=", onlyone)
                    .findFirst();
            if (downloadInfo != null) {
                return downloadInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads every matching row only to test whether the list is non-empty; a query error reports
     * false.
     */
    public boolean existsByPackageName(String package_name) {
        db = x.getDb(daoConfig);
        boolean exists = false;
        try {
            List<DownloadInfo> infos = db.selector(DownloadInfo.class)
                    .where("package_name", "=", package_name)
                    .findAll();
            if (infos != null && infos.size() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    /**
     * Unlike findByPackageOrOriginal, only package_name is checked.
     */
    public DownloadInfo findByPackageNameOnly(String packageName) {
        db = x.getDb(daoConfig);
        try {
            DownloadInfo downloadInfo = db.selector(DownloadInfo.class)
                    .where("package_name", "=", packageName)
                    .findFirst();
            if (downloadInfo != null) {
                return downloadInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public DownloadInfo findOnlyoneInfo(String only_one) {
        db = x.getDb(daoConfig);
        try {
            DownloadInfo downloadInfo = db.selector(DownloadInfo.class)
                    .where("onlyone", "=", only_one)
                    .findFirst();
            if (downloadInfo != null) {
                return downloadInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public DownloadInfo findByFilePath(String filePath) {
        db = x.getDb(daoConfig);
        try {
            DownloadInfo downloadInfo = db.selector(DownloadInfo.class)
                    .where("file_path", "=", filePath)
                    .findFirst();
            if (downloadInfo != null) {
                return downloadInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rows with download_status 1, minus those whose package_name equals the literal below. They
     * come newest create_time first, since true in xUtils' orderBy means descending.
     */
    public List<DownloadInfo> getDownloadingList() {
        db = x.getDb(daoConfig);
        List<DownloadInfo> downloadndlist = new ArrayList<>();
        try {
            // The query result replaces the preset empty list, so callers get whatever findAll
            // returns, null included. The empty list survives only when a DbException is thrown,
            // the only exception caught here.
            downloadndlist = db.selector(DownloadInfo.class)
                    .where("download_status", "=", 1)
                    .and("package_name", "!=", "com.evdabex.apk")
                    .orderBy("create_time", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadndlist;
    }

    /**
     * Rows with status 2 or 5, newest create_time first, copied into a fresh list so the result is
     * never null even when findAll returns null or throws.
     */
    public List<DownloadInfo> getPendingAndPausedList() {
        List<DownloadInfo> downloadList = new ArrayList<>();
        try {
            db = x.getDb(daoConfig);
            List<DownloadInfo> downloadinfos = db.selector(DownloadInfo.class)
                    .where("download_status", "=", 2)
                    .or("download_status", "=", 5)
                    .orderBy("create_time", true)
                    .findAll();
            if (downloadinfos != null) {
                downloadList.addAll(downloadinfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadList;
    }

    /**
     * No matching row means no change and no signal to the caller.
     */
    public void updateBfStartDown(String packagename, boolean bfstartdown) {
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("package_name", "=", packagename)
                    .findFirst();
            if (info != null) {
                info.setBfstartdown(bfstartdown);
                db.update(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a row was found and update did not throw; the status is written as given,
     * with no range check.
     */
    public boolean updateDownloadStatus(String packagename, int status) {
        boolean isupdate = false;
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("package_name", "=", packagename)
                    .findFirst();
            if (info != null) {
                info.setDownload_status(status);
                db.update(info);
                isupdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isupdate;
    }

    /**
     * Writes six fields from the arguments to the first row with this onlyone and forces userTc to
     * true in the same update; updateUserTc is the way to clear it.
     */
    public void updateHeadInfo(String onlyone, String headstamp, String headpath, String verify, String typeService, String bc_position, String bc_sence) {
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("onlyone", "=", onlyone)
                    .findFirst();
            if (info != null) {
                info.setHeadstamp(headstamp);
                info.setHeadpath(headpath);
                info.setVerify(verify);
                info.setUserTc(true);
                info.setTypeService(typeService);
                info.setBc_position(bc_position);
                info.setBc_sence(bc_sence);
                db.update(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status 1 and stores modjson in one update; markReadyByFilePath does the same without
     * touching modjson.
     */
    public boolean markDownloadedWithModJson(String file_path, String modjson) {
        boolean issuccess = false;
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("file_path", "=", file_path)
                    .findFirst();
            if (info != null) {
                info.setDownload_status(1);
                info.setModjson(modjson);
                db.update(info);
                issuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return issuccess;
    }

    public void updateUserTc(String onlyone, boolean userTc) {
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("onlyone", "=", onlyone)
                    .findFirst();
            if (info != null) {
                info.setUserTc(userTc);
                db.update(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加总修复数
     */
    public void incrementTotalFixNum(String onlyone) {
        // Read, add one, write back: a stored 3 is saved as 4; no row means nothing changes.
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("onlyone", "=", onlyone)
                    .findFirst();
            if (info != null) {
                int num = info.getTotalFixNum();
                num++;
                info.setTotalFixNum(num);
                db.update(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据filepath将下载状态设为1
     */
    public boolean markReadyByFilePath(String file_path) {
        boolean updated = false;
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("file_path", "=", file_path)
                    .findFirst();
            if (info != null) {
                info.setDownload_status(1);
                db.update(info);
                updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * 记录一分片下载进度（当前分片/已下载容量），返回更新后的 DownloadInfo
     */
    public DownloadInfo recordPieceProgress(String packagename, long size) {
        // Each call advances current_piece by one and adds size to stagedDownloadSize; e.g. piece
        // 2 with 4096 staged and size 1024 becomes piece 3 with 5120. Returns the updated record,
        // or null when there is no row or a step fails.
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("package_name", "=", packagename)
                    .findFirst();
            if (info != null) {
                info.setCurrent_piece(info.getCurrent_piece() + 1);
                info.setStagedDownloadSize(info.getStagedDownloadSize() + size);
                db.update(info);
                // The application-wide maps, keyed by package name, are refreshed only after
                // update succeeds, so they never run ahead of the stored values.
                HappyApplication.getInstance().currentPieceMap.put(packagename, info.getCurrent_piece());
                HappyApplication.getInstance().downloadSizeMap.put(packagename, info.getStagedDownloadSize());
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 标记已评分（IsRate=true）
     */
    public boolean markRated(String packagename) {
        // Returns true only when a matching row was found and updated.
        boolean updated = false;
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("package_name", "=", packagename)
                    .findFirst();
            if (info != null) {
                info.setIsrate(true);
                db.update(info);
                updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * waitinqueen_size + 1
     */
    public boolean incrementWaitingQueueSize(String packagename) {
        // Adds one to the stored counter, e.g. 0 becomes 1; true only when a matching row was
        // found and updated.
        boolean updated = false;
        db = x.getDb(daoConfig);
        try {
            DownloadInfo info = db.selector(DownloadInfo.class)
                    .where("package_name", "=", packagename)
                    .findFirst();
            if (info != null) {
                info.setWaitinqueen_size(info.getWaitinqueen_size() + 1);
                db.update(info);
                updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }
}
