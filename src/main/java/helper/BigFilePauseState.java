package helper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Big files the user paused on the download list, by onlyone id. BigFileDownloader.start clears
 * the mark when the user resumes one.
 */
public class BigFilePauseState {
    private static final Set<String> paused = Collections.synchronizedSet(new HashSet<String>());

    public static void markPaused(String onlyone) {
        paused.add(onlyone);
    }

    public static boolean isPaused(String onlyone) {
        return paused.contains(onlyone);
    }

    public static void clear(String onlyone) {
        paused.remove(onlyone);
    }
}
