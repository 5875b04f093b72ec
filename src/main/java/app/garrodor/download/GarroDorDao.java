/*
 * Keeps the parent and child package records in a local xUtils database and offers lookups and
 * flag updates on them. Every method first obtains the database from the shared config and stores
 * it in the public db field before querying. Most updates read the first parent row matching a
 * gameid, change one or more fields and write the row back, doing nothing when no row matches.
 * Database errors are printed and swallowed, so callers never see an exception here, and a failed
 * lookup returns null. The config turns on write-ahead logging when the database opens and, on a
 * version change, re-saves the parent rows into a re-created table.
 */
package app.garrodor.download;

import com.evdabex.apk.bean.h5.GarroDorChild;
import com.evdabex.apk.bean.h5.GarroDorP;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class GarroDorDao {
  /**
   * Created lazily on the first getInstance call, without locking.
   */
  private static GarroDorDao instance;

  DbManager.DaoConfig config = new DbManager.DaoConfig()
      .setDbName("garrodor.db")
      .setDbVersion(1)
      .setDbOpenListener(new DbManager.DbOpenListener() {
        @Override
        public void onDbOpened(DbManager db) {
          // Write-ahead logging lets readers proceed while a writer is active on the same
          // database.
          db.getDatabase().enableWriteAheadLogging();
        }
      })
      .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
        @Override
        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
          // Copies every parent row out, drops the table and saves the rows back, so the table is
          // rebuilt from the current GarroDorP mapping while keeping its data; the child table is
          // left as it is.
          if (oldVersion != newVersion) {
            try {
              List<GarroDorP> gameList = db.selector(GarroDorP.class).findAll();
              db.dropTable(GarroDorP.class);
              if (gameList != null) {
                db.save(gameList);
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
        }
      });

  /**
   * Set by each method before it queries; getDb fetches a handle from the same config without
   * touching this field.
   */
  public DbManager db;

  public static GarroDorDao getInstance(){
    if (instance==null){
      instance = new GarroDorDao();
    }
    return instance;
  }

  /**
   * Deletes every parent row; child rows are not touched here.
   */
  public void clearAll(){
    db = x.getDb(config);
    try {
      List<GarroDorP> list = db.selector(GarroDorP.class).findAll();
      if (list!=null && list.size()>0){
        db.delete(list);
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the children that the parent's getChilds returns for this database; the updater calls
   * this before binding a new version's children to the same parent id.
   */
  public void deleteChilds(GarroDorP garroDorP){
    db = x.getDb(config);
    try {
      List<GarroDorChild> childs = garroDorP.getChilds(GarroDorDao.getInstance().getDb());
      if (childs!=null && childs.size()>0){
        db.delete(childs);
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null for both an empty table and a failed query, never an empty list, so callers test
   * only for null.
   */
  public List<GarroDorP> findAllGames() {
    db = x.getDb(config);
    try {
      List<GarroDorP> gameList = db.selector(GarroDorP.class).findAll();
      if (gameList != null && gameList.size() > 0) {
       return gameList;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public DbManager getDb(){
    return x.getDb(config);
  }

  /**
   * A null game is ignored. The updater reads the saved row back through findGameById to learn its
   * id before binding children to it.
   */
  public void saveGame(GarroDorP game) {
    db = x.getDb(config);
    if (game != null) {
      try {
        db.save(game);
      } catch (DbException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the first row whose gameid column equals the argument, or null when none matches or
   * the query fails.
   */
  public GarroDorP findGameById(String gameid) {
    db = x.getDb(config);
    try {
      GarroDorP fristGame = db.selector(GarroDorP.class)
          .where("gameid", "=", gameid)
          .findFirst();
      if (fristGame != null) {
        return fristGame;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Matches on the downloadUrl column, and only the first child with that URL is flagged.
   */
  public void markChildDownloaded(String downlaodUrl) {
    db = x.getDb(config);
    try {
      GarroDorChild child = db.selector(GarroDorChild.class)
          .where("downloadUrl", "=", downlaodUrl)
          .findFirst();
      if (child != null) {
        child.setChildDownloadSuccess(true);
        db.update(child);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void markChildNotDownloaded(String downlaodUrl) {
    db = x.getDb(config);
    try {
      GarroDorChild child = db.selector(GarroDorChild.class)
          .where("downloadUrl", "=", downlaodUrl)
          .findFirst();
      if (child != null) {
        child.setChildDownloadSuccess(false);
        db.update(child);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resets a parent for a fresh full download of version v: the new-package flag is raised, the
   * download flag lowered, and both part counters set to partPosition. With equal counters the
   * state check finds no patch pending, so only the full package is fetched and unpacked. Example:
   * partPosition 3 sets both the latest and the applied count to 3.
   */
  public void markGameHasNewVersion(String gameid,String full_downloadurl,String v,int partPosition,int fullSize,String zipPath){
    db = x.getDb(config);
    try {
      GarroDorP child = db.selector(GarroDorP.class)
              .where("gameid", "=", gameid)
              .findFirst();
      if (child != null) {
        child.setParentHaveNew(true);
        child.setDownloadUrl(full_downloadurl);
        child.setDownloadSuccess(false);
        child.setVersion(v);
        child.setUpdatedPartVersion(partPosition);
        child.setPartLatestVersion(partPosition);
        child.setFullSize(fullSize);
        child.setZipFilePath(zipPath);
        db.update(child);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Flags the full zip as on disk, so the next state check unpacks it instead of downloading it
   * again.
   */
  public void markGameDownloaded(String gameid) {
    db = x.getDb(config);
    try {
      GarroDorP child = db.selector(GarroDorP.class)
          .where("gameid", "=", gameid)
          .findFirst();
      if (child != null) {
        child.setDownloadSuccess(true);
        db.update(child);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void markGameNotDownloaded(String gameid) {
    db = x.getDb(config);
    try {
      GarroDorP child = db.selector(GarroDorP.class)
          .where("gameid", "=", gameid)
          .findFirst();
      if (child != null) {
        child.setDownloadSuccess(false);
        db.update(child);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lowering this flag after a full unpack lets the state check move on to this game's patches or
   * to other games.
   */
  public void clearParentNewFlag(String gameid) {
    db = x.getDb(config);
    try {
      GarroDorP child = db.selector(GarroDorP.class)
          .where("gameid", "=", gameid)
          .findFirst();
      if (child != null) {
        child.setParentHaveNew(false);
        db.update(child);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Raises the count of known patches; the state check compares it with the applied count to find
   * pending patches.
   */
  public void setPartLatestVersion(String gameid, int version) {
    db = x.getDb(config);
    try {
      GarroDorP child = db.selector(GarroDorP.class)
          .where("gameid", "=", gameid)
          .findFirst();
      if (child != null) {
        child.setPartLatestVersion(version);
        db.update(child);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Records how many patches are applied; after patch N unpacks it is set to N, which makes list
   * index N the next child to handle.
   */
  public void setUpdatedPartVersion(String gameid, int version) {
    db = x.getDb(config);
    try {
      GarroDorP child = db.selector(GarroDorP.class)
          .where("gameid", "=", gameid)
          .findFirst();
      if (child != null) {
        child.setUpdatedPartVersion(version);
        db.update(child);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
