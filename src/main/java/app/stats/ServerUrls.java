/*
 * Holds request paths for the app's API calls and builds an HTTPS base address on a subdomain of
 * the no-CDN domain from AppSettings. The paths are public static and not final, so any code can
 * reassign them.
 */
package app.stats;

import app.util3.AppSettings;

/**
 * 服务器URL路径
 */
public class ServerUrls {
    /**
     * 获取服务器时间
     */
    public static String serverTimePath = "/202010/api/server_time.php";

    /**
     * 获取服务器时间
     */
    public static String serverTimeBackupPath = "/202010/api/server_time.php";

    /**
     * 用户应用检查
     */
    public static String userAppCheckPath = "/202010/api/user_app_check.php";
    /**
     * 获取新应用信息
     */
    public static String newAppInfoPath = "/202010/api/get_new_app_info.php";
    /**
     * 获取新应用信息
     */
    public static String newAppInfoBackupPath = "/202010/api/get_new_app_info.php";
    /**
     * 获取OBB下载链接
     */
    public static String obbDownloadPath = "/202010/api/get_obb_download.php";
    /**
     * 网络启动应用V2信息
     */
    public static String webStartAppInfoPath = "/202010/api/web_start_app_v2_info.php";
    /**
     * 搜索列表
     */
    public static String searchListPath = "/202010/api/search_list.php";

    /**
     * 评论
     */
    public static String reviewsPath = "/api/reviews";
    /**
     * 按包名获取产品信息 (the_pdt)
     */
    public static String productInfoPath = "/202010/api/get_pdt_info.php";


    /**
     * Joins the scheme, sub, a dot and AppSettings.getNoCdnDomain() with no trailing slash; the
     * domain is read on every call, so a changed setting applies at once, and each path above
     * begins with a slash.
     */
    public static String buildSubdomainUrl(String sub) {
        return "https://" + sub + "." + AppSettings.getNoCdnDomain();
    }


}
