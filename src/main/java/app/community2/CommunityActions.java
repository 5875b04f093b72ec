/*
 * Runs four community actions (like, dislike, delete and report) in the background. Each one posts
 * a form request to the community subdomain, decodes the body with StringCodec and reads an
 * integer "status" from the JSON. After the task finishes it sends one CommunityLogBean to
 * CommunityLogReporter on the main thread. Each task keeps status, duration, url_s and errorMsg as
 * fields: doInBackground sets them, and onPostExecute reads them. A status of 1 is the only
 * success case. On success, like and dislike update LikeManager, and report records the item in
 * ReportLogDatabase. Delete and report also hand a result to a caller-supplied callback.
 */
package app.community2;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.bean.community.CommunityLogBean;
import com.zhy.http.okhttp.OkHttpUtils;

import app.stats.CachedExecutor;
import app.stats.CommunityLogReporter;
import app.stats.ServerUrls;
import app.user.UserDatabase;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import localcache.ReportLogDatabase;
import app.like.LikeManager;

import org.json.JSONObject;

public class CommunityActions {

    /**
     * Returns as soon as the task is queued on the shared cached thread pool, and no result comes
     * back to the caller. A successful like shows up only as a new LikeManager entry and in the
     * log.
     */
    public static void like(boolean isCommunity,String datatype, int subjectId){
        new LikeTask(isCommunity,datatype,subjectId).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Same fire-and-forget pattern as like. A confirmed dislike removes the matching LikeManager
     * entry.
     */
    public static void dislike(boolean isCommunity,String datatype, int subjectId){
        new DislikeTask(isCommunity,datatype,subjectId).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * The callback receives true only when the server answers status 1. A missing stored user, any
     * other status or an exception all give false. The callback is invoked without a null check,
     * so callers must pass one.
     */
    public static void delete(String datatype, int id, DeleteCallback callback){
        new DeleteTask(datatype,id,callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * The callback receives the raw task code: 2 if this datatype and id were already reported on
     * this device, 1 if the server accepted the report, and 0 otherwise.
     */
    public static void report(String datatype, int id, ReportCallback callback){
        new ReportTask(datatype,id,callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * The status parameter names the server outcome, and the task's Integer result only collapses
     * it to 1 (confirmed) or 0.
     */
    private static class LikeTask extends AsyncTask<String,Void,Integer> {
        /**
         * Keeps -8000 when no request finishes with a readable status: there is neither a user nor
         * a visitor, the call throws, or getInt finds no integer "status". The log then reports
         * -8000 rather than a server code.
         */
        private int status = -8000;
        /**
         * Keeps -8000 unless the response body was read, so failed requests are logged with that
         * duration.
         */
        private long duration = -8000;
        /**
         * Assigned first in doInBackground, so even attempts that fail before sending log the
         * target URL.
         */
        private String url_s = "";
        private String errorMsg = "";
        private final String datatype;
        private final int subjectId;
        private final boolean isCommunity;

        LikeTask(boolean isCommunity,String datatype, int subjectId){
            this.datatype = datatype;
            this.subjectId = subjectId;
            this.isCommunity = isCommunity;
        }


        @Override
        protected Integer doInBackground(String... strings) {
            url_s = ServerUrls.buildSubdomainUrl("community") + "/api/like";
            try {
                // With neither a logged-in user nor a visitor, no request is sent and the task
                // returns 0. Status and duration stay at -8000.
                if (HappyApplication.currentUser != null||HappyApplication.currentVisitor != null) {
                    String username = "";
                    String token = "";
                    String userType = "";
                    // A logged-in user takes precedence over a visitor. A visitor sends an empty
                    // token and user_type "0", while a user sends "1".
                    if (HappyApplication.currentUser != null) {
                        username = HappyApplication.currentUser.getUsername();
                        token = HappyApplication.currentUser.getToken();
                        userType = "1";
                    } else {
                        username = HappyApplication.currentVisitor.getVisitorname();
                        userType = "0";
                    }
                    // The timer starts after the credentials are chosen and right before the
                    // request. Duration covers the request, the server's reply and reading the
                    // body.
                    long l = System.currentTimeMillis();

                    // OkHttpUtils execute() is synchronous, so this blocks the pool thread until
                    // the whole body has been read as a string.
                    String result = OkHttpUtils.post()
                            .url(url_s)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                            .addParams("country", DeviceUtils.getCountryCode())
                            .addParams("data_type", datatype)
                            .addParams("id", "" + subjectId)
                            .addParams("username", username)
                            .addParams("token", token)
                            .addParams("user_type", userType)
                            .build().execute().body().string();

                    duration = System.currentTimeMillis() - l;
                    String result_s = app.codec.StringCodec.decodeText(result);
                    JSONObject jsonObject = new JSONObject(result_s);
                    // getInt throws JSONException when "status" is missing or is not a number. The
                    // catch below then handles it, and status keeps -8000.
                    status = jsonObject.getInt("status");
                    // Only status 1 changes local like state. Any other server status returns 0
                    // and leaves LikeManager untouched.
                    if (status == 1) {

                        // isCommunity picks the bean type. Posts are stored by subject_id and
                        // comments by commentReplyId, each tagged with the datatype.
                        if (isCommunity) {
                            CommunityBean communityBean = new CommunityBean();
                            communityBean.setSubject_id(subjectId);
                            communityBean.setDatatype(datatype);
                            LikeManager.getInstance().addCommunityLike(communityBean);
                        } else {
                            CommentBean commentBean = new CommentBean();
                            commentBean.setCommentReplyId(subjectId);
                            commentBean.setdataType(datatype);
                            LikeManager.getInstance().addCommentLike(commentBean);
                        }
                        return 1;
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
                // The message can be null for some exceptions, and it is passed to the log as-is.
                errorMsg = e.getMessage();
            }
            return 0;
        }

        /**
         * Runs on the main thread after doInBackground. It logs the attempt whatever the result,
         * and the integer result itself is not logged.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            //log
            CommunityLogBean communityLogBean = new CommunityLogBean();
            communityLogBean.setmUrlName(url_s);
            communityLogBean.setDuration(duration);
            communityLogBean.setmStatus(status);
            communityLogBean.setmErrorMsg(errorMsg);

            communityLogBean.setAction("clickgood");
            communityLogBean.setmPageTitle("clickgood");
            communityLogBean.setmDataType(datatype);

            // The -99 values fill log fields that have no meaning for this action.
            communityLogBean.setmPageNum(-99);
            communityLogBean.setIsHit(-99);
            communityLogBean.setOrigin_url_id("-99");
            communityLogBean.setMod_url_id("-99");
            communityLogBean.setHasTag(-99);
            communityLogBean.setHasVideo(-99);
            communityLogBean.setImageCount(-99);
            CommunityLogReporter.getInstance().reportLog(communityLogBean);
        }
    }


    /**
     * Same request, credential rules and status handling as LikeTask, sent to /api/dislike. On
     * success it removes the like by datatype and id instead of adding a bean.
     */
    private static class DislikeTask extends AsyncTask<String,Void,Integer> {
        private int status = -8000;
        private long duration = -8000;
        private String url_s = "";
        private String errorMsg = "";
        private final String datatype;
        private final int subjectId;
        private final boolean isCommunity;

        DislikeTask(boolean isCommunity,String datatype, int subjectId){
            this.datatype = datatype;
            this.subjectId = subjectId;
            this.isCommunity = isCommunity;
        }


        @Override
        protected Integer doInBackground(String... strings) {
            url_s = ServerUrls.buildSubdomainUrl("community") + "/api/dislike";
            try {
                if (HappyApplication.currentUser != null||HappyApplication.currentVisitor != null) {
                    String username = "";
                    String token = "";
                    String userType = "";
                    if (HappyApplication.currentUser != null) {
                        username = HappyApplication.currentUser.getUsername();
                        token = HappyApplication.currentUser.getToken();
                        userType = "1";
                    } else {
                        username = HappyApplication.currentVisitor.getVisitorname();
                        userType = "0";
                    }
                    long l = System.currentTimeMillis();

                    String result = OkHttpUtils.post()
                            .url(url_s)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                            .addParams("country", DeviceUtils.getCountryCode())
                            .addParams("data_type", datatype)
                            .addParams("id", "" + subjectId)
                            .addParams("username", username)
                            .addParams("token", token)
                            .addParams("user_type", userType)
                            .build().execute().body().string();

                    duration = System.currentTimeMillis() - l;
                    String result_s = app.codec.StringCodec.decodeText(result);
                    JSONObject jsonObject = new JSONObject(result_s);
                    status = jsonObject.getInt("status");
                    // As with likes, only status 1 touches LikeManager. A server rejection leaves
                    // any local like in place.
                    if (status == 1) {

                        if (isCommunity) {
                            LikeManager.getInstance().removeCommunityLike(datatype, subjectId);
                        } else {
                            LikeManager.getInstance().removeCommentLike(datatype, subjectId);
                        }
                        return 1;
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            //log
            CommunityLogBean communityLogBean = new CommunityLogBean();
            communityLogBean.setmUrlName(url_s);
            communityLogBean.setDuration(duration);
            communityLogBean.setmStatus(status);
            communityLogBean.setmErrorMsg(errorMsg);

            // "noclickgood" marks dislikes in the log, as opposed to "clickgood" for likes.
            communityLogBean.setAction("noclickgood");
            communityLogBean.setmPageTitle("noclickgood");
            communityLogBean.setmDataType(datatype);

            communityLogBean.setmPageNum(-99);
            communityLogBean.setIsHit(-99);
            communityLogBean.setOrigin_url_id("-99");
            communityLogBean.setMod_url_id("-99");
            communityLogBean.setHasTag(-99);
            communityLogBean.setHasVideo(-99);
            communityLogBean.setImageCount(-99);
            CommunityLogReporter.getInstance().reportLog(communityLogBean);
        }
    }


    /**
     * Unlike like and dislike, this task takes credentials from the user stored in UserDatabase,
     * not from HappyApplication. There is no visitor path, so only a stored user can send a
     * delete.
     */
    private static class DeleteTask extends AsyncTask<String,Void,Integer> {
        private int status = -8000;
        private long duration = -8000;
        private String url_s = "";
        private String errorMsg = "";

        private final String datatype;
        private final int id;

        private final DeleteCallback callback;

        DeleteTask(String datatype, int id, DeleteCallback callback){
            this.datatype = datatype;
            this.id = id;
            this.callback = callback;
        }


        @Override
        protected Integer doInBackground(String... voids) {
            url_s = ServerUrls.buildSubdomainUrl("community") + "/api/delete";
            try {
                User user = UserDatabase.getInstance().getUser();
                // Without a stored user, nothing is sent and the callback receives false.
                if (user != null) {
                    long l = System.currentTimeMillis();
                    String result = OkHttpUtils.post()
                            .url(url_s)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                            .addParams("country", DeviceUtils.getCountryCode())
                            .addParams("data_type", datatype)
                            .addParams("id", id + "")
                            .addParams("token", user.getToken())
                            .addParams("username", user.getUsername())
                            .build()
                            .execute()
                            .body()
                            .string();
                    duration = System.currentTimeMillis() - l;
                    String result2 = app.codec.StringCodec.decodeText(result);
                    JSONObject jsonObject = new JSONObject(result2);
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        return 1;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The callback runs before the log is built. If the callback throws, this attempt is
            // never reported to CommunityLogReporter.
            callback.onResult(integer==1);

            CommunityLogBean communityLogBean = new CommunityLogBean();
            communityLogBean.setmUrlName(url_s);
            communityLogBean.setDuration(duration);
            communityLogBean.setmStatus(status);
            communityLogBean.setmErrorMsg(errorMsg);

            communityLogBean.setAction("delete");
            communityLogBean.setmPageTitle("delete");
            communityLogBean.setmDataType(datatype);

            communityLogBean.setmPageNum(-99);
            communityLogBean.setIsHit(-99);
            communityLogBean.setOrigin_url_id("-99");
            communityLogBean.setMod_url_id("-99");
            communityLogBean.setHasTag(-99);
            communityLogBean.setHasVideo(-99);
            communityLogBean.setImageCount(-99);
            CommunityLogReporter.getInstance().reportLog(communityLogBean);
        }
    }


    /**
     * Sends no username or token, only device fields, datatype and id. Duplicate reports are
     * blocked per device through ReportLogDatabase.
     */
    private static class ReportTask extends AsyncTask<String,Void,Integer> {
        private int status = -8000;
        private long duration = -8000;
        private String url_s = "";
        private String errorMsg = "";

        private final String datatype;
        private final int id;
        private final ReportCallback callback;

        ReportTask(String datatype, int id, ReportCallback callback){
            this.datatype = datatype;
            this.id = id;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(String... voids) {
            url_s = ServerUrls.buildSubdomainUrl("community") + "/api/report";
            try {
                // An item already reported returns 2 without any network call. Its log entry keeps
                // status and duration at -8000 and an empty errorMsg.
                if (ReportLogDatabase.getInstance().isReported(datatype, id)) {
                    return 2;
                }
                long l = System.currentTimeMillis();
                String result = OkHttpUtils.post()
                        .url(url_s)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("data_type", datatype)
                        .addParams("id", id + "")
                        .build().execute().body().string();
                duration = System.currentTimeMillis() - l;
                String result2 = app.codec.StringCodec.decodeText(result);
                JSONObject jsonObject = new JSONObject(result2);
                status = jsonObject.getInt("status");
                if (status == 1) {

                    // The item is saved only after the server confirms with status 1, so rejected
                    // or failed reports can be sent again later.
                    ReportLogDatabase.getInstance().saveReport(datatype, id);
                    return 1;
                }
            }catch(Exception e){
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Unlike DeleteTask, the callback receives the integer code rather than a boolean. It
            // is called before the log, on the main thread.
            callback.onResult(integer);
            CommunityLogBean communityLogBean = new CommunityLogBean();
            communityLogBean.setmUrlName(url_s);
            communityLogBean.setDuration(duration);
            communityLogBean.setmStatus(status);
            communityLogBean.setmErrorMsg(errorMsg);

            communityLogBean.setAction("report");
            communityLogBean.setmPageTitle("report");
            communityLogBean.setmDataType(datatype);

            communityLogBean.setmPageNum(-99);
            communityLogBean.setIsHit(-99);
            communityLogBean.setOrigin_url_id("-99");
            communityLogBean.setMod_url_id("-99");
            communityLogBean.setHasTag(-99);
            communityLogBean.setHasVideo(-99);
            communityLogBean.setImageCount(-99);
            CommunityLogReporter.getInstance().reportLog(communityLogBean);
        }
    }
}
