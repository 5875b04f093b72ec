/*
 * Receives the map of cached game resources keyed by URL, or null.
 */
package app.gamecache;

import com.evdabex.apk.bean.h5.GameResource;

import java.util.HashMap;

public interface CacheCallback {
    void onLoaded(HashMap<String, GameResource> sources);
}
