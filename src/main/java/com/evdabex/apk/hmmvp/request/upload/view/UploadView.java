package com.evdabex.apk.hmmvp.request.upload.view;

/**
 * The add and edit upload screens as their presenters drive them. Status codes: 117 apk link,
 * 118 obb link, 119 text length, 122 screenshots, 123 banner, 124 YouTube link (each an error
 * label), 120 request failed, 125 refused by the server, 121 done.
 */
public interface UploadView {
    void showHideProg(boolean show);

    void uploadStatus(int status);
}
