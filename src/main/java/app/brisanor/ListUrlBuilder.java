/*
 * Builds the base path for list requests, starting from a host and adding "/clist/" or "/nclist/".
 * The host comes from IpListHolder.ipListSource when that is set; otherwise it is the configured
 * domain, or a fixed default when that is empty.
 */
package app.brisanor;

import app.stats.IpListHolder;
import app.util3.AppSettings;

public class ListUrlBuilder {

    public static String getListUrl(boolean changeListUrl) {
        String listPath = "";
        String url = AppSettings.getConfigDomain();
        if (null == url || "".equals(url))
            url = "https://www.listhost.example";
        String ipListSource = IpListHolder.ipListSource;
        // Any non-empty ipListSource replaces the domain found above.
        if (ipListSource != null && !"".equals(ipListSource)) {
            url = IpListHolder.ipListSource;
        }
        // A caller asking for a different list always gets "/nclist/". Otherwise the CDN-first
        // setting picks: 1 gives host + "/clist/", and any other value gives host + "/nclist/".
        if (changeListUrl){
            listPath = url + "/nclist/";
        }else {
            if (AppSettings.getIsUrlCdnFirst() == 1){
                listPath = url + "/clist/";
            }else {
                listPath = url + "/nclist/";
            }
        }
        return listPath;
    }
}
