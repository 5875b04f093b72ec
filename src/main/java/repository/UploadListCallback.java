package repository;

import com.evdabex.apk.bean.MyUploadMod;

import java.util.List;

/**
 * One page of the user's uploaded mods, or null.
 */
public interface UploadListCallback {
    void onResult(List<MyUploadMod> uploadMods);
}
