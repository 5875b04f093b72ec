/*
 * Holds one picture entry as a path and a Uri plus the flags hasDelete and oldPic, with plain
 * accessors; nothing here keeps path and uri consistent, and both flags start false.
 */
package com.evdabex.apk.bean.community;

import android.net.Uri;

public class NineImageBean {
    private String path;
    private Uri uri;
    private boolean hasDelete;
    private boolean oldPic;

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isHasDelete() {
        return hasDelete;
    }

    public boolean isOldPic() {
        return oldPic;
    }

    public void setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
    }

    public void setOldPic(boolean oldPic) {
        this.oldPic = oldPic;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
