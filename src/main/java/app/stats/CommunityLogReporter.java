/*
 * Reports community-page log records to the log server, either right away as a single-record POST
 * or by saving them in LogDatabase for a later batched upload. reportLog applies the settings
 * gates and picks UploadLogTask or SaveLogTask by the community log level; reportCachedLogs starts
 * UploadCachedLogsTask only when that level is 2, the same value that routes records into the
 * database. All three tasks are submitted to the executor from SingleExecutor. Every request sends
 * a JSON array encoded with StringCodec and reads a decoded JSON reply in which status 1 means
 * accepted.
 */
package app.stats;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.community.CommunityLogBean;
import com.evdabex.apk.bean.hmlog.CommunityLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.storage.LogDatabase;
import app.user.UserDatabase;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

public class CommunityLogReporter {

    /**
     * Created eagerly; only reportLog needs the instance, while the other entry point is static.
     */
    private static final CommunityLogReporter instance = new CommunityLogReporter();

    private CommunityLogReporter() {
    }

    // ========== 上报数据库中缓存的日志 ==========
    public static void reportCachedLogs() {
        // Both gates must pass: community logging switched on (1) and level 2, the caching mode.
        if (AppSettings.getLogCommunity() != 1) return;
        if (AppSettings.getCommunityLogLevel() != 2) return;
        // An empty String array satisfies the varargs parameter; the task ignores its arguments.
        new UploadCachedLogsTask().executeOnExecutor(SingleExecutor.getSingleThreadPool(), new String[0]);
    }

    public static CommunityLogReporter getInstance() {
        return instance;
    }

    public void reportLog(CommunityLogBean info) {
        // Records whose status is 1 are never reported.
        if (info != null && info.getmStatus() == 1) {
            return;
        }
        // Reporting also requires an upload log level of exactly 10.
        if (AppSettings.getUploadLogLevel() != 10) {
            return;
        }
        if (AppSettings.getLogCommunity() != 1) {
            return;
        }

        // Level 2 stores the record for reportCachedLogs; any other level posts it immediately.
        if (AppSettings.getCommunityLogLevel() != 2) {
            // 0或者其他，直接上传
            new UploadLogTask(info).executeOnExecutor(SingleExecutor.getSingleThreadPool(), new String[0]);
        } else {
            // 全部数据写入数据库，保存日志
            new SaveLogTask(info).executeOnExecutor(SingleExecutor.getSingleThreadPool(), new String[0]);
        }
    }

    // 写入数据库
    private static class SaveLogTask extends AsyncTask<String, Void, Void> {
        /**
         * Values are copied from the bean on the calling thread, so later changes to the bean do
         * not affect what the background step saves.
         */
        private final String mPageTitle;
        private final String mUrlName;
        private final int mStatus;
        private final int mPageNum;
        private final String mDataType;
        private final String mAction;
        private final String mOriginUrlId;
        private final String mModUrlId;
        private final int isHit;
        private final int hasTag;
        private final int hasVideo;
        private final int imageCount;
        private final long duration;
        private final String mErrorMsg;

        SaveLogTask(CommunityLogBean bean) {
            mPageTitle = bean.getmPageTitle();
            isHit = bean.getIsHit();
            mUrlName = bean.getmUrlName();
            mStatus = bean.getmStatus();
            mPageNum = bean.getmPageNum();
            mDataType = bean.getmDataType();
            mAction = bean.getAction();
            mOriginUrlId = bean.getOrigin_url_id();
            mModUrlId = bean.getMod_url_id();
            hasTag = bean.getHasTag();
            hasVideo = bean.getHasVideo();
            imageCount = bean.getImageCount();
            duration = bean.getDuration();
            mErrorMsg = bean.getmErrorMsg();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                final CommunityLog info = new CommunityLog();
                info.setPage_title(mPageTitle);
                info.setUrl_name(mUrlName);
                info.setStatus(mStatus);
                info.setError_msg(mErrorMsg);
                info.setPage_num(mPageNum);
                info.setData_type(mDataType);
                info.setAction(mAction);
                info.setOrigin_url_id(mOriginUrlId);
                info.setMod_url_id(mModUrlId);
                info.setIs_hit(isHit);
                info.setHas_tag(hasTag);
                info.setHas_video(hasVideo);
                info.setImage_count(imageCount);
                info.setDuration(duration);

                // Device and network details are captured at save time, so a batch uploaded later
                // reports the conditions when each record was logged, not when it is sent.
                info.setOs_version(DeviceUtils.getSystemVersion());
                info.setCountry(DeviceUtils.getCountryCode());
                info.setDevice(DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                info.setNetwork(DeviceUtils.getNetworkType2(HappyApplication.f()));

                User userBean = UserDatabase.getInstance().getUser();
                if (userBean != null) {
                    info.setUsername(userBean.getUsername());
                } else {
                    // An empty username is stored when no user is signed in.
                    info.setUsername("");
                }
                // Only stored records carry user_time; UploadLogTask sends no such key.
                info.setUser_time(AdFetcher.getTimeOffsetSeconds());
                LogDatabase.getInstance().saveCommunityLog(info);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Nothing is done on the main thread after saving.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    // 直接进行上报
    private static class UploadLogTask extends AsyncTask<String, Void, Void> {
        private final String mPageTitle;
        private final String mUrlName;
        private final int mStatus;
        private final int mPageNum;
        private final String mDataType;
        private final String mAction;
        private final String mOriginUrlId;
        private final String mModUrlId;
        private final int isHit;
        private final int hasTag;
        private final int hasVideo;
        private final int imageCount;
        private final long duration;
        private final String mErrorMsg;
        /**
         * Set in doInBackground to the server status or the exception message; -8000 and the empty
         * string remain if neither point is reached.
         */
        private int mStatus1 = -8000;
        private String errorMsg = "";

        UploadLogTask(CommunityLogBean bean) {
            mPageTitle = bean.getmPageTitle();
            isHit = bean.getIsHit();
            mUrlName = bean.getmUrlName();
            mStatus = bean.getmStatus();
            mPageNum = bean.getmPageNum();
            mDataType = bean.getmDataType();
            mAction = bean.getAction();
            mOriginUrlId = bean.getOrigin_url_id();
            mModUrlId = bean.getMod_url_id();
            hasTag = bean.getHasTag();
            hasVideo = bean.getHasVideo();
            imageCount = bean.getImageCount();
            duration = bean.getDuration();
            mErrorMsg = bean.getmErrorMsg();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                final JSONObject object = new JSONObject();
                object.put("page_title", mPageTitle);
                object.put("url_name", mUrlName);
                object.put("status", mStatus);
                object.put("error_msg", mErrorMsg);
                object.put("page_num", mPageNum);
                object.put("data_type", mDataType);
                object.put("action", mAction);
                object.put("origin_url_id", mOriginUrlId);
                object.put("mod_url_id", mModUrlId);
                object.put("is_hit", isHit);
                object.put("has_tag", hasTag);
                object.put("has_video", hasVideo);
                object.put("image_count", imageCount);
                object.put("duration", duration);

                object.put("os_version", DeviceUtils.getSystemVersion());
                object.put("country", DeviceUtils.getCountryCode());
                object.put("device", DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                // The network type is read with the application context at send time.
                object.put("network", DeviceUtils.getNetworkType2(HappyApplication.f()));

                User userBean = UserDatabase.getInstance().getUser();
                if (userBean != null) {
                    object.put("username", userBean.getUsername());
                } else {
                    object.put("username", "");
                }

                JSONArray array = new JSONArray();
                array.put(object);

                // The device id goes both in the query string and in the uid form field; content
                // is the StringCodec-encoded array text.
                String result = OkHttpUtils.post()
                        .url(ApiUrls.buildLogUrl("/api/v2/community_statistics.php?uid=") + DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("content", StringCodec.encodeText(array.toString()))
                        .build()
                        .execute()
                        .body()
                        .string();
                // The reply is decoded with the same codec before parsing; a missing status key or
                // an unparsable body throws and lands in the catch below.
                result = StringCodec.decodeText(result);

                JSONObject data = new JSONObject(result);
                // The status is only stored; a record whose status is not 1 is neither retried nor
                // saved.
                int status = data.getInt("status");
                mStatus1 = status;

            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                errorMsg = msg;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    // 上传之前缓存起来的数据
    private static class UploadCachedLogsTask extends AsyncTask<String, Void, Void> {


        UploadCachedLogsTask() {

        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                List<CommunityLog> dataList = LogDatabase.getInstance().getCommunityLogs();
                // With uploadMaxNum 0, the modulo below throws ArithmeticException, which the
                // outer catch absorbs, so nothing is sent.
                int uploadMaxNum = AppSettings.getUploadMaxNum();
                JSONArray array = null;
                // An empty or missing cache ends the task without a request.
                if (dataList == null || dataList.size() <= 0) {
                    return null;
                }
                // Example with uploadMaxNum 3 and 7 records: at i=2 records 0–2 are sent and
                // subList(0,3) is deleted, at i=5 records 3–5 are sent and subList(3,6) is
                // deleted, and at i=6 the last array holds record 6 alone, which the final-record
                // branch sends and deletes as subList(6,7).
                if (dataList.size() > uploadMaxNum) {
                    //大于 uploadMaxNum，按 uploadMaxNum 条分批上传
                    for (int i = 0; i < dataList.size(); i++) {
                        CommunityLog info = dataList.get(i);
                        if (i == 0) {
                            array = new JSONArray();
                        } else {
                            // A fresh array starts at each multiple of uploadMaxNum, so each array
                            // holds exactly one chunk.
                            if (i % uploadMaxNum == 0) {
                                array = new JSONArray();
                            }
                        }
                        JSONObject object = toJson(info);
                        array.put(object);

                        // 上传数据并删除数据
                        if ((i + 1) % uploadMaxNum == 0) {
                            // An exception here, such as a network failure, leaves the loop, so
                            // later chunks wait for the next run while earlier accepted chunks
                            // stay deleted.
                            String result = OkHttpUtils.post()
                                    .url(ApiUrls.buildLogUrl("/api/v2/community_statistics.php?uid=") + DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                    .addParams("stamp", DeviceUtils.getStamp())
                                    .addParams("content", StringCodec.encodeText(array.toString()))
                                    .build()
                                    .execute()
                                    .body()
                                    .string();
                            result = StringCodec.decodeText(result);
                            JSONObject data = new JSONObject(result);
                            int status = data.getInt("status");
                            if (status == 1) {
                                // subList(i + 1 - uploadMaxNum, i + 1) covers exactly the records
                                // in the array just sent.
                                LogDatabase.getInstance().deleteCommunityLogs(dataList.subList(i + 1 - uploadMaxNum, i + 1));
                            }
                        } else if (i + 1 == dataList.size()) {
                            String result = OkHttpUtils.post()
                                    .url(ApiUrls.buildLogUrl("/api/v2/community_statistics.php?uid=") + DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                    .addParams("stamp", DeviceUtils.getStamp())
                                    .addParams("content", StringCodec.encodeText(array.toString()))
                                    .build()
                                    .execute()
                                    .body()
                                    .string();
                            result = StringCodec.decodeText(result);
                            JSONObject data = new JSONObject(result);
                            int status = data.getInt("status");
                            if (status == 1) {
                                // The partial chunk is the last array.length records of the list.
                                LogDatabase.getInstance().deleteCommunityLogs(dataList.subList(dataList.size() - array.length(), dataList.size()));
                            }
                        }

                    }

                } else {
                    // 不大于 uploadMaxNum，一次上传
                    array = new JSONArray();
                    // A count not above uploadMaxNum goes out in a single request and is deleted
                    // all at once on status 1.
                    for (int i = 0; i < dataList.size(); i++) {
                        JSONObject object = toJson(dataList.get(i));
                        array.put(object);
                    }
                    String result = OkHttpUtils.post()
                            .url(ApiUrls.buildLogUrl("/api/v2/community_statistics.php?uid=") + DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("content", StringCodec.encodeText(array.toString()))
                            .build()
                            .execute()
                            .body()
                            .string();
                    result = StringCodec.decodeText(result);
                    JSONObject data = new JSONObject(result);
                    int status = data.getInt("status");
                    if (status == 1) {
                        // Deletes the list read at the start; records saved after that read are
                        // not part of it.
                        LogDatabase.getInstance().deleteCommunityLogs(dataList);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Rebuilds the upload JSON for a stored record, using the device and user fields saved with it
     * and adding user_time; returns null if a put fails.
     */
    private static JSONObject toJson(CommunityLog log) {
        try {
            final JSONObject object = new JSONObject();
            object.put("page_title", log.getPage_title());
            object.put("url_name", log.getUrl_name());
            object.put("status", log.getStatus());
            object.put("error_msg", log.getError_msg());
            object.put("page_num", log.getPage_num());
            object.put("data_type", log.getData_type());
            object.put("action", log.getAction());
            object.put("origin_url_id", log.getOrigin_url_id());
            object.put("mod_url_id", log.getMod_url_id());
            object.put("is_hit", log.getIs_hit());
            object.put("has_tag", log.getHas_tag());
            object.put("has_video", log.getHas_video());
            object.put("image_count", log.getImage_count());
            object.put("duration", log.getDuration());

            object.put("os_version", log.getOs_version());
            object.put("country", log.getCountry());
            object.put("device", log.getDevice());
            object.put("network", log.getNetwork());

            object.put("username", log.getUsername());
            object.put("user_time", log.getUser_time());

            return object;

        } catch (Exception e) {
            return null;
        }
    }
}
