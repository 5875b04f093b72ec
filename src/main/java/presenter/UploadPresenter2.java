package presenter;

import com.evdabex.apk.bean.community.NineImageBean;

import java.util.List;

/**
 * Sends a new mod upload for the add-upload screen.
 */
public interface UploadPresenter2 {
    /** type 0: a mod of packageName with its mod info; type 1: an exclusive app with a banner and description. */
    void upload(int type, NineImageBean banner, List<NineImageBean> images, String packageName, String apkUrl,
                String obbUrl, String text, String videoUrl);

    void detach();
}
