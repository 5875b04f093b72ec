package com.evdabex.apk.bean.hmlog;

import org.xutils.db.annotation.Table;

/**
 * One stored more-function request log entry, uploaded later by LogUploader. Same columns as a
 * HomeFeatureLog, in its own table.
 */
@Table(name = "morefunctionlog")
public class MoreFunctionLog extends HomeFeatureLog {
}
