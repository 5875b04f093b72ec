package app.callback;

import com.evdabex.apk.bean.h5.H5Tag;

import java.util.ArrayList;

/**
 * Receives the H5 game tags, or null when loading failed.
 */
public interface TagListCallback {
    void onResult(ArrayList<H5Tag> tags);
}
