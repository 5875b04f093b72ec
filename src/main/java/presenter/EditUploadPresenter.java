/*
 * Validates the edited form with the same check a new upload uses, then gathers the paths of
 * screenshots already on the server that the user kept. It sends everything through RequestClient
 * on the cached pool, and the status comes back to the view on the main thread. detachView nulls
 * the view so that a late answer is ignored.
 */
package presenter;

import com.evdabex.apk.bean.MyUploadMod;
import com.evdabex.apk.bean.community.NineImageBean;
import com.evdabex.apk.hmmvp.request.upload.view.UploadView;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.Callable;

import requests.RequestClient;

/**
 * Checks an edited upload like a new one and sends request/edit_upload: the new texts, the
 * screenshots still on the server ("old_screenshots", comma-joined), the new pictures and banner
 * as files, and which of the two picture sets changed.
 */
public class EditUploadPresenter implements UploadPresenter {
    private UploadView view;

    public EditUploadPresenter(UploadView view) {
        this.view = view;
    }

    @Override
    public void editUpload(final String packageName, final boolean screenChanged, final boolean bannerChanged, final int type,
                           final MyUploadMod mod, final List<NineImageBean> images, final NineImageBean banner) {
        // Type 1 reads the description and any other type reads the mod info. The same text is
        // both checked and sent.
        final String text = type == 1 ? mod.getDescription() : mod.getMod_info();
        int error = UploadPresenterImpl.check(type, banner, images, mod.getApk_file_url(), mod.getObb_file_url(),
                text, mod.getVideoUrl());
        // A nonzero code from check goes straight to the view, and no request is made.
        if (error != 0) {
            view.uploadStatus(error);
            return;
        }
        // Old pictures a.jpg and b.jpg, a deleted old c.jpg and a new d.jpg give "a.jpg,b.jpg".
        // New pictures travel as files instead.
        final StringBuilder oldShots = new StringBuilder();
        if (images != null) {
            for (NineImageBean image : images) {
                if (image.isOldPic() && !image.isHasDelete()) {
                    oldShots.append(oldShots.length() > 0 ? "," : "").append(image.getPath());
                }
            }
        }
        view.showHideProg(true);
        RequestClient.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // files() takes only new, non-deleted pictures and a new banner. An old banner is
                // named by its path in old_banner, otherwise "" is sent.
                return RequestClient.post("edit_upload", UploadPresenterImpl.files(images, banner), "type", String.valueOf(type),
                        "package", packageName, "apk_url", mod.getApk_file_url(), "obb_url", mod.getObb_file_url(),
                        "text", text, "youtube_video", mod.getVideoUrl(), "screen_changed", screenChanged ? "1" : "0",
                        "banner_changed", bannerChanged ? "1" : "0", "old_screenshots", oldShots.toString(),
                        "old_banner", banner != null && banner.isOldPic() ? banner.getPath() : "");
            }
        }, new RequestClient.Result<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                // The view is null after detachView. The answer is dropped and the progress is not
                // hidden.
                if (view == null) {
                    return;
                }
                view.showHideProg(false);
                // 120 covers both a request that threw (json null) and a status other than 1. New
                // uploads tell these two apart.
                view.uploadStatus(RequestClient.ok(json) ? 121 : 120);
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }
}
