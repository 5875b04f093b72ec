/*
 * Uploads a single image for a community item and returns the server's "images" string on success.
 * The file is taken from a local path or, failing that, from a Uri resolved by UriPathResolver.
 * The request runs on the calling thread. Every call, successful or not, ends with one
 * CommunityLogBean sent to CommunityLogReporter.
 */
package app.community2;

import android.net.Uri;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.CommunityLogBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;

import app.stats.CommunityLogReporter;
import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.stats.UriPathResolver;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import org.json.JSONObject;

public class ImageUploadHelper {

    /**
     * Blocks the calling thread for the full upload and reply. Returns the "images" value when
     * status is 1. Returns null for any other status, an exception, or a body that is not valid
     * JSON.
     */
    public static String uploadImage(String datatype, String mysqlId, String imagePath, String token, String userName, String userType) {
        String url_s = ServerUrls.buildSubdomainUrl("upload") + "/201910/api/v1/community_image_upload.php";
        int status = -8000;
        long duration = -8000;
        String errorMsg = "";
        String images = null;
        // The timer starts before the file is resolved, so duration also covers the path lookup
        // and building the form.
        long l = System.currentTimeMillis();
        try {
            PostFormBuilder postFormBuilder = OkHttpUtils.post();

            // If imagePath is null or empty, or resolves to no existing file, the form is still
            // sent without "imagefile1".
            if (imagePath != null && !"".equals(imagePath)) {
                File file = new File(imagePath);
                if (file.exists()) {
                    postFormBuilder.addFile("imagefile1", file.getName(), file);
                } else {
                    // When no file exists at the literal path, the string is tried as a Uri. Any
                    // failure while resolving it is ignored, so the upload continues without the
                    // file.
                    try {
                        Uri uri = Uri.parse(imagePath);
                        if (uri != null) {
                            String newPath = UriPathResolver.getPath(HappyApplication.getContext(), uri);
                            if (newPath != null && !"".equals(newPath)) {
                                File file1 = new File(newPath);
                                if (file1.exists()) {
                                    postFormBuilder.addFile("imagefile1", file1.getName(), file1);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }


            String result_image = postFormBuilder
                    .url(url_s)
                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                    .addParams("stamp", DeviceUtils.getStamp())
                    .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                    .addParams("country", DeviceUtils.getCountryCode())
                    .addParams("token", token)
                    .addParams("username", userName)
                    .addParams("user_type", userType)
                    .addParams("type", datatype)
                    .addParams("mysql_id", mysqlId)
                    .build().execute().body().string();
            duration = System.currentTimeMillis() - l;
            String result_image_s = app.codec.StringCodec.decodeText(result_image);

            JSONObject jsonObject_image = new JSONObject(result_image_s);
            // optInt gives 0 when "status" is missing, so no exception is raised. Status 0 then
            // counts as a failure and logs a Firebase upload-failure event.
            status = jsonObject_image.optInt("status");
            if (status == 1) {
                // optString returns an empty string when "images" is missing, so a status-1 reply
                // without that key returns "" rather than null.
                images = jsonObject_image.optString("images");
            } else {
                FirebaseEventLogger.logUploadPicFail(datatype);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        }

        //log
        CommunityLogBean communityLogBean = new CommunityLogBean();
        communityLogBean.setmUrlName(url_s);
        communityLogBean.setDuration(duration);
        communityLogBean.setmStatus(status);
        communityLogBean.setmErrorMsg(errorMsg);

        communityLogBean.setAction("upload");
        communityLogBean.setmPageTitle("uploadimage");
        // The image count is logged as 1 even when no file was attached to the form.
        communityLogBean.setImageCount(1);

        communityLogBean.setmDataType("-99");
        communityLogBean.setmPageNum(-99);
        communityLogBean.setIsHit(-99);
        communityLogBean.setOrigin_url_id("-99");
        communityLogBean.setMod_url_id("-99");
        communityLogBean.setHasTag(-99);
        communityLogBean.setHasVideo(-99);
        CommunityLogReporter.getInstance().reportLog(communityLogBean);

        // If an exception was caught, status is still -8000 or a non-1 value, so the result is
        // null.
        if (status == 1) {
            return images;
        } else {
            return null;
        }
    }
}
