package presenter;

import com.evdabex.apk.bean.MyUploadMod;
import com.evdabex.apk.bean.community.NineImageBean;

import java.util.List;

/**
 * Sends the changes of an uploaded mod for the edit-upload screen.
 */
public interface UploadPresenter {
    void editUpload(String packageName, boolean screenChanged, boolean bannerChanged, int type, MyUploadMod mod,
                    List<NineImageBean> images, NineImageBean banner);

    void detachView();
}
