package downloadutil;

/**
 * Ids and temp paths of download tasks: one id per (url, target path) pair, and the partial file
 * that a download writes before it is renamed to its target.
 */
public class TaskIdUtil {

    public static int generateId(String url, String path) {
        return (url + "|" + path).hashCode();
    }

    public static String getTempPath(String path) {
        return path + ".temp";
    }
}
