package com.evdabex.apk.bean.community;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "communityreportLog")
public class CommunityReportLog {
    /**
     * No getter or setter is declared for this generated key.
     */
    @Column(autoGen = true, isId = true, name = "id", property = "NOT NULL")
    private int id;
    @Column(name = "reportId")
    private int reportId;
    @Column(name = "reporttype")
    private String reporttype;
    /**
     * Stored as a column, so whether an item was reported persists in the table.
     */
    @Column(name = "beReported")
    private boolean beReported;

    public int getReportId() {
        return reportId;
    }

    public String getReporttype() {
        return reporttype;
    }

    public boolean isBeReported() {
        return beReported;
    }

    public void setBeReported(boolean beReported) {
        this.beReported = beReported;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public void setReporttype(String reporttype) {
        this.reporttype = reporttype;
    }
}
