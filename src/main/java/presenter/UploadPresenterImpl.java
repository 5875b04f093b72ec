/*
 * check tests the form in a fixed order and returns the code of the first rule that fails. files
 * builds the multipart field map, and both are shared with EditUploadPresenter. upload runs check,
 * posts on the cached pool through RequestClient.run, and reports to the view on the main thread.
 * The codes are 121 when accepted, 125 when refused by the server and 120 when no answer came.
 */
package presenter;

import com.evdabex.apk.bean.community.NineImageBean;
import com.evdabex.apk.hmmvp.request.upload.view.UploadView;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import requests.RequestClient;

/**
 * Checks an upload form and sends it as request/upload (multipart: screenshots imagefile1..,
 * banner "banner"). A form error goes back as its status code before anything is sent.
 */
public class UploadPresenterImpl implements UploadPresenter2 {
    private UploadView view;

    public UploadPresenterImpl(UploadView view) {
        this.view = view;
    }

    /** The first error of the form as a status code, or 0. */
    static int check(int type, NineImageBean banner, List<NineImageBean> images, String apkUrl, String obbUrl,
                     String text, String videoUrl) {
        if (apkUrl == null || !apkUrl.trim().startsWith("http")) {
            return 117;
        }
        // The OBB URL is optional: null or blank passes. Otherwise it must start with "http", or
        // the code is 118.
        if (obbUrl != null && !obbUrl.trim().isEmpty() && !obbUrl.trim().startsWith("http")) {
            return 118;
        }
        int length = text == null ? 0 : text.trim().length();
        // Trimmed lengths are inclusive: 200 to 4000 for type 1 and 20 to 1000 otherwise. A
        // 150-character text gives 119 for type 1 but passes for type 0.
        if (type == 1 ? length < 200 || length > 4000 : length < 20 || length > 1000) {
            return 119;
        }
        // Old pictures count too. A null list, or one whose pictures are all deleted, gives 122.
        boolean anyShot = false;
        if (images != null) {
            for (NineImageBean image : images) {
                anyShot |= !image.isHasDelete();
            }
        }
        if (!anyShot) {
            return 122;
        }
        // Only type 1 needs a banner.
        if (type == 1 && banner == null) {
            return 123;
        }
        // A non-blank video link must contain "youtu", so both youtube.com and youtu.be forms
        // pass. Any other link gives 124.
        if (videoUrl != null && !videoUrl.trim().isEmpty() && !videoUrl.contains("youtu")) {
            return 124;
        }
        return 0;
    }

    /** Form field to local file of the pictures not removed (not yet on the server), and the banner. */
    static Map<String, String> files(List<NineImageBean> images, NineImageBean banner) {
        // LinkedHashMap keeps the fields in picture order. Numbering from size()+1 leaves no gaps:
        // new a, deleted b and new c give imagefile1=a and imagefile2=c. The banner is added last,
        // so it never shifts the numbers.
        Map<String, String> files = new LinkedHashMap<>();
        if (images != null) {
            for (NineImageBean image : images) {
                if (!image.isHasDelete() && !image.isOldPic() && image.getPath() != null) {
                    files.put("imagefile" + (files.size() + 1), image.getPath());
                }
            }
        }
        if (banner != null && !banner.isOldPic()) {
            files.put("banner", banner.getPath());
        }
        return files;
    }

    @Override
    public void upload(final int type, final NineImageBean banner, final List<NineImageBean> images, final String packageName,
                       final String apkUrl, final String obbUrl, final String text, final String videoUrl) {
        int error = check(type, banner, images, apkUrl, obbUrl, text, videoUrl);
        if (error != 0) {
            view.uploadStatus(error);
            return;
        }
        view.showHideProg(true);
        RequestClient.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // check has proved apkUrl and text non-null, so they can be trimmed here. obbUrl
                // and videoUrl go as given, and RequestClient sends null as "".
                return RequestClient.post("upload", files(images, banner), "type", String.valueOf(type),
                        "package", packageName, "apk_url", apkUrl.trim(), "obb_url", obbUrl, "text", text.trim(),
                        "youtube_video", videoUrl);
            }
        }, new RequestClient.Result<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                // After detach the answer is dropped and the progress is not hidden.
                if (view == null) {
                    return;
                }
                view.showHideProg(false);
                // A null json means the request threw (120). A status other than 1 gives 125, and
                // status 1 gives 121.
                view.uploadStatus(json == null ? 120 : RequestClient.ok(json) ? 121 : 125);
            }
        });
    }

    @Override
    public void detach() {
        view = null;
    }
}
