package app.platform;

import java.io.File;

/**
 * Chooses the files FileSystem.listFiles returns.
 */
public interface FileMatcher {
    boolean accept(File file);
}
