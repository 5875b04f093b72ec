/*
 * Stores torrent URL records (ModTorrentUrlInfo) in an xUtils SQLite database, and looks them up,
 * inserts and updates them by file path, info hash or URL id. Every method first reassigns the
 * shared db field from x.getDb(daoConfig), then runs a single select, save, update or delete. Most
 * failures are printed and swallowed: queries return an empty list, null or -1, and the boolean
 * methods return false. A download_status of 0 marks rows still waiting to download; insertIfNew
 * sets it on new rows and listPending selects them.
 */
package app.torrent;

import android.util.Log;

import btdownload.model.ModTorrentUrlInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class TorrentUrlStore {

    private static TorrentUrlStore instance = null;
    /**
     * Lazily created on the first call; later calls return the same stored instance.
     */
    public static TorrentUrlStore getInstance() {
        if (instance == null) {
            instance = new TorrentUrlStore();
        }
        return instance;
    }
    
    /* 数据库配置 */
    public DbManager db = null;
    /**
     * Config shared by every method: database file name, schema version 3, and listeners for open,
     * upgrade and table creation.
     */
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("bitdownload.db")
            .setDbVersion(3)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                // Write-ahead logging is enabled each time the database is opened.
                @Override
                public void onDbOpened(DbManager db) {
                    //配置WAL
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            // 不同版本之间的升级动作
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    // On any version change the existing rows are read, the table is dropped, and
                    // the saved list is written back. A failure partway through only prints the
                    // stack trace.
                    if(oldVersion !=newVersion){
                        try {
                            List<ModTorrentUrlInfo> mods = db.selector(ModTorrentUrlInfo.class).findAll();
                            db.dropTable(ModTorrentUrlInfo.class);
                            // Skips the write-back when the read produced null.
                            if(mods!=null) db.save(mods);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            })
            // 创建表的监听
            .setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                    Log.i("JAVA", "onTableCreated：" + table.getName());
                }
            });


    // 将torrent加入到数据库中, 标注为未下载
    // 如果存在了, 则不进行处理, 只返回true
    public boolean insertIfNew(ModTorrentUrlInfo infoModel) {
        // Here getDb runs outside the try, so an exception from it reaches the caller instead of
        // returning false. Duplicates are matched by file_path, and the status is set to 0 on the
        // passed object only when no row matches.
        db = x.getDb(daoConfig);
        try {
            List<ModTorrentUrlInfo> mods = db.selector(ModTorrentUrlInfo.class)
                    .where("file_path", "=", infoModel.getFilePath())
                    .findAll();

            if (mods == null || mods.size() == 0) {
                infoModel.setDownloadStatus(0);
                db.save(infoModel);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception in the lookup or save gives false.
            return false;
        }
        return true;
    }

    // 删除这条记录
    public void deleteByHash(String infoHash){
        try {
            db = x.getDb(daoConfig);
            // Deletes every row with this info_hash, not only the first.
            WhereBuilder deleteWhere  = WhereBuilder.b("info_hash", "=", infoHash);
            db.delete(ModTorrentUrlInfo.class,deleteWhere);
        }catch (DbException e){
            e.printStackTrace();
        }

    }

    // 列出所有记录, 倒序排列
    public List<ModTorrentUrlInfo> listAll(){
        // If the query throws, this empty list is returned instead.
        List<ModTorrentUrlInfo> infoModels = new ArrayList<>();
        try {
            db = x.getDb(daoConfig);
                // The true flag requests descending create_time.
                infoModels = db.selector(ModTorrentUrlInfo.class).orderBy("create_time", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoModels;
    }

    // 根据info_hash获取下载状态, 找不到时返回-1
    public int getStatusByHash(String infohash){
        try {
            db = x.getDb(daoConfig);
            ModTorrentUrlInfo infoModel = db.selector(ModTorrentUrlInfo.class)
                    .where("info_hash", "=", infohash)
                    .findFirst();
            // -1 covers both no match and a failed query, so callers cannot tell those two cases
            // apart.
            if(infoModel!= null){
                return infoModel.getDownloadStatus();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 列出需要下载的记录(即 download_status=0)
    public List<ModTorrentUrlInfo> listPending(){
        // Same fallback as listAll: an empty list when the query throws.
        List<ModTorrentUrlInfo> infoModels = new ArrayList<>();
        try {
            db = x.getDb(daoConfig);
            infoModels = db.selector(ModTorrentUrlInfo.class)
                    .where("download_status", "=", 0)
                    .orderBy("create_time", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoModels;
    }

    //查找下载记录
    public ModTorrentUrlInfo findByHash(String infohash){
        ModTorrentUrlInfo info = null;
        try {
            db = x.getDb(daoConfig);
            // When several rows share the hash, descending create_time makes the newest one the
            // result.
            info  =  db.selector(ModTorrentUrlInfo.class).where( "info_hash", "=", infohash).orderBy("create_time", true).findFirst();
        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    // 通过urlid查找下载记录
    public ModTorrentUrlInfo findByUrlId(String urlId){
        ModTorrentUrlInfo info = null;
        try {
            db = x.getDb(daoConfig);
            // No ordering is given, so when url_id values repeat, the database decides which row
            // comes first.
            info  =  db.selector(ModTorrentUrlInfo.class).where( "url_id", "=", urlId).findFirst();

        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    // 根据文件路径查找种子记录
    public ModTorrentUrlInfo findByFilePath(String filePath) {
        // getDb is called outside the try, so an exception from it propagates to the caller rather
        // than yielding null.
        db = x.getDb(daoConfig);
        try {
            ModTorrentUrlInfo infoModel = db.selector(ModTorrentUrlInfo.class)
                    .where("file_path", "=", filePath)
                    .findFirst();
            if(infoModel!= null){
                return infoModel;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 通用字段更新：只修改某个字段
    public void updateField(String infoHash, String key, Object value) {
        // key is used as the column name, and every row with this info_hash gets the value.
        try {
            db = x.getDb(daoConfig);
            db.update(
                    ModTorrentUrlInfo.class,
                    WhereBuilder.b("info_hash", "=", infoHash),
                    new KeyValue(key, value)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 把 download_status 改为新的值
    public void updateStatus(String infohash, int newStatus) {
        try {
            db = x.getDb(daoConfig);
            // Same as updateField with the key download_status.
            db.update(
                    ModTorrentUrlInfo.class,
                    WhereBuilder.b("info_hash", "=", infohash),
                    new KeyValue("download_status", newStatus)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 标记为已评分
    public boolean markRated(String urlId) {
        // getDb is outside the try here as well. The row is loaded, marked rated, and written back
        // as a whole entity. The result is false when no row matches or the update throws.
        db = x.getDb(daoConfig);
        try {
            ModTorrentUrlInfo infoModel = db.selector(ModTorrentUrlInfo.class)
                    .where("url_id", "=", urlId)
                    .findFirst();
            if (infoModel != null) {
                infoModel.setRated(true);
                db.update(infoModel);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
