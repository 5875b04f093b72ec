/*
 * Holds the file name of the all-versions page.
 */
package app.brisanor;

public class ModPageConstants {
    /**
     * 所有版本页文件名
     */
    public static String allVersionsPageName = "pdt_mod_all_versions_v3.html";
}
