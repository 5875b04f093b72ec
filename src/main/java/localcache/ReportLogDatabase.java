/*
 * Remembers which community items were reported, in its own xUtils database keyed by report type
 * and id, behind a lazily created singleton. saveReport inserts a row flagged as reported and
 * isReported reads that flag back; errors are printed and swallowed.
 */
package localcache;

import com.evdabex.apk.bean.community.CommunityReportLog;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class ReportLogDatabase {
    private static ReportLogDatabase instance;
    public DbManager db;
    /**
     * Version 1 with no upgrade listener, so nothing here migrates stored rows if the version
     * changes.
     */
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("originalapptag.db")
            .setDbVersion(1)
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

    public static ReportLogDatabase getInstance() {
        if (instance == null) {
            instance = new ReportLogDatabase();
        }
        return instance;
    }

    /**
     * Returns the flag of the first row matching both type and id; no row or a query error gives
     * false.
     */
    public boolean isReported(String reportType, int reportId) {
        db = x.getDb(daoConfig);
        try {
            CommunityReportLog reportLog = db.selector(CommunityReportLog.class)
                    .where("reporttype", "=", reportType)
                    .and("reportId", "=", reportId)
                    .findFirst();
            if (reportLog != null) {
                return reportLog.isBeReported();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts without checking for an existing row, so repeated calls add duplicates, of which
     * isReported reads only the first.
     */
    public void saveReport(String reportType, int reportId) {
        db = x.getDb(daoConfig);
        try {
            CommunityReportLog reportLog = new CommunityReportLog();
            reportLog.setReporttype(reportType);
            reportLog.setReportId(reportId);
            reportLog.setBeReported(true);
            db.save(reportLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
