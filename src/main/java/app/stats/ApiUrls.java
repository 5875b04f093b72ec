/*
 * Builds logging endpoint URLs from domains stored in AppSettings, falling back to a built-in
 * domain when the stored value is null or empty.
 */
package app.stats;

import app.util3.AppSettings;

public class ApiUrls {

    public static String buildLogtUrl(String path) {

        String domainName = AppSettings.getLogBtDomain();
        if (domainName == null || "".equals(domainName)) {
            domainName = "https://logt.stats.example"; // 默认地址
        }
       // The path is appended as given, with no separator added, so callers pass it with a leading
       // slash.
       return domainName + path;
    }

    public static String cacheStatisticsUrl() {
        String domainName = AppSettings.getLogCdnDomain();
        if (domainName == null || "".equals(domainName)) {
            domainName = "https://log1.stats.example"; // 默认地址
        }
        return domainName + "/api/cache_statistics.php";
    }

    public static String buildLogUrl(String path) {

        String domain = AppSettings.getLogConfigDomain();
        if (domain == null || "".equals(domain)) {
            domain = "https://log.stats.example"; // 默认地址
        }
        return domain + path;
    }
}
