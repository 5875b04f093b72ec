package util;

import java.util.Locale;

/**
 * Screen helpers shared by the lists.
 */
public class ActivityUtils {

    /**
     * The tag id for a tag name shown on an H5 game row (its related_tags entry), e.g. " Arcade" ->
     * "arcade", as the tag list's url_id.
     */
    public static String getTagId(String tagName) {
        return tagName == null ? "" : tagName.trim().toLowerCase(Locale.ROOT);
    }
}
