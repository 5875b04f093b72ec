package app.nativelib;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a folder of downloaded native libraries first on an app class loader's library path, so
 * System.loadLibrary finds them (Android 7+ DexPathList layout).
 */
public class SoLoader {

    /**
     * Returns false when the class loader does not have the expected fields.
     */
    @SuppressWarnings("unchecked")
    public static boolean installLibraryPath(ClassLoader loader, String dir) {
        try {
            File folder = new File(dir);
            Object pathList = ReflectionUtils.findField(loader, "pathList").get(loader);
            List<File> dirs = (List<File>) ReflectionUtils.findField(pathList, "nativeLibraryDirectories").get(pathList);
            dirs.remove(folder);
            dirs.add(0, folder);
            List<File> all = new ArrayList<>(dirs);
            all.addAll((List<File>) ReflectionUtils.findField(pathList, "systemNativeLibraryDirectories").get(pathList));
            Method make = ReflectionUtils.findMethod(pathList, "makePathElements", List.class);
            ReflectionUtils.findField(pathList, "nativeLibraryPathElements").set(pathList, make.invoke(pathList, all));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
