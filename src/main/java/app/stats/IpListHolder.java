/*
 * Turns a comma-separated address string into a static list of IPBean entries, one per piece, with
 * no trimming of spaces.
 */
package app.stats;

import com.evdabex.apk.bean.IPBean;

import java.util.ArrayList;

// 把逗号分隔的 ip 字符串转成 ArrayList
public class IpListHolder {

    public static ArrayList<IPBean> ipList;
    public static String ipListSource;

    public static void loadIpList(String ips) {
        if (ips == null || "".equals(ips)) {
            return;
        }
        try {
            // The list is filled only while it is null or empty, so a later call with a different
            // string changes nothing once the list holds entries.
            if (ipList == null || ipList.size() == 0) {
                if (ipList == null) {
                    ipList = new ArrayList<>();
                }
                String[] ip = ips.split(",");
                for (int i = 0; i < ip.length; i++) {
                    IPBean bean = new IPBean();
                    bean.setIpName(ip[i]);
                    ipList.add(bean);
                }
            }
        } catch (Exception e) {

        }
    }
}
