/*
 * Wraps named Android SharedPreferences files in static getters and setters, so callers read and
 * write app settings through one class and the application Context from HappyApplication. Most
 * methods open the named file on each call and either read one key with a fixed default or write
 * one key and commit it with apply(). Three methods, applyDomainConfig, applyNoCdnConfig and
 * applyPingConfig, copy fields from server JSON into the launch_doman, no_cdn_config and
 * ping_config files, each in one batch. Until the matching apply method has run, getters on those
 * files return their built-in defaults. A getter and its setter must agree on file name and key,
 * because a mismatch quietly yields the default.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import app.stats.IpListHolder;

import com.evdabex.apk.HappyApplication;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class has no fields, so the only shared state is the preference
 * files themselves, which persist across launches and are shared by every caller.
 */
public class AppSettings {

    /**
     * Returns 0 until applyPingConfig has stored download_ad_stage from a reply that carried a
     * log_upload_mode object.
     */
    public static int getDownloadAdStage(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("download_ad_stage", 0);
    }

    /**
     * Stored in the newuserdowncount file beside the new-user counters; getActiveUserItNoAd reads
     * it back from that same file, so the pair stays consistent.
     */
    public static void setActiveUserItNoAd(int item){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("newuserdowncount",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("activeuser_it_noad",item);
        edit.apply();
    }

    /**
     * Filled by applyPingConfig from log_upload_mode; stays 0 when that object was never received.
     */
    public static int getDownloadErrorTwo(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("download_error_two", 0);
    }

    /**
     * isAutoCommentPush treats an unset key as true, so the switch reads as on until this is
     * called with false.
     */
    public static void setAutoCommentPush(boolean isAutoCommentPush){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("Autocommentpush",Context.MODE_MULTI_PROCESS).edit();
        edit.putBoolean("ISAUTOCOMMENTPUSH",isAutoCommentPush);
        edit.apply();
    }

    /**
     * Written only from the log_upload_mode object in applyPingConfig; 0 otherwise.
     */
    public static int getDownloadModAndMeLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("download_modandme_level", 0);
    }

    /**
     * isAutomaticallyInstall reads this key with a default of true, so automatic install counts as
     * enabled until false is stored.
     */
    public static void setAutomaticallyInstall(boolean isAutomaticallyInstall){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("AutomaticallyInstall",Context.MODE_MULTI_PROCESS).edit();
        edit.putBoolean("ISAUTOMATICALLYINSTALL",isAutomaticallyInstall);
        edit.apply();
    }

    /**
     * Builds the fallback directory for getDownloadPath as a fixed subfolder of the public
     * Downloads directory. It only returns a path string and does not create the folder. If
     * resolving the external directory throws, a fixed path under /storage/emulated/0 is returned,
     * so both branches give a non-empty result.
     */
    private static String getDefaultDownloadDir(){
        String path = "";
        try {
            File defaultDownloadDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Joins the Downloads path and the folder name with the platform separator, e.g. a
            // Downloads path of /storage/emulated/0/Download gains one more path segment after a
            // slash.
            path = defaultDownloadDir.getAbsolutePath() + File.separator + "EvdaBex";
        } catch (Exception ex) {
            ex.printStackTrace();
            // Also reached when the public directory comes back null, because getAbsolutePath then
            // throws a NullPointerException that this catch handles.
            path = "/storage/emulated/0/Download/EvdaBex";
        }
        return path;
    }

    /**
     * Overwrites any earlier value; apply() updates the in-memory copy at once and writes to disk
     * in the background, so a read right after this sees the new value.
     */
    public static void setDeviceUid(String deviceUid){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("deviceuid",Context.MODE_MULTI_PROCESS).edit();
        edit.putString("device_uid",deviceUid);
        edit.apply();
    }

    /**
     * Returns 0 when nothing has been stored; setDialogGg saves whatever long the caller passes.
     */
    public static long getDialogGg(){
        return  HappyApplication.getAppContext().getSharedPreferences("dialoggg",Context.MODE_MULTI_PROCESS).getLong("dialog_gg", 0);
    }

    public static void setDialogGg(long time){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("dialoggg",Context.MODE_MULTI_PROCESS).edit();
        edit.putLong("dialog_gg",time);
        edit.apply();
    }

    /**
     * Returns 0 until setLimitTime stores a value.
     */
    public static long getLimitTime(){
        return HappyApplication.getAppContext().getSharedPreferences("downloadlimittime",Context.MODE_MULTI_PROCESS).getLong("limit_time",0);
    }

    public static void setLimitTime(long time){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("downloadlimittime",Context.MODE_MULTI_PROCESS).edit();
        edit.putLong("limit_time",time);
        edit.apply();
    }

    /**
     * Returns the first entry of d_domain_ip that applyDomainConfig saved, or a built-in http
     * address with a port when none has been saved.
     */
    public static String getNoCdnIp(){
        return HappyApplication.getAppContext().getSharedPreferences("launch_doman",Context.MODE_MULTI_PROCESS).getString("d_no_cdn_ip","http://203.0.113.10:82");
    }

    /**
     * The stored path overrides getDefaultDownloadDir. Passing null removes the key on Android,
     * and getDownloadPath then falls back to the default directory again.
     */
    public static void setDownloadPath(String downloadPath){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("downloadpath",Context.MODE_MULTI_PROCESS).edit();
        edit.putString("DOWNLOADPATH",downloadPath);
        edit.apply();
    }

    public static String getDownloadPath(){
        // The default directory is built on every call, even when a path is stored, because Java
        // evaluates the argument before getString runs.
        return HappyApplication.getAppContext().getSharedPreferences("downloadpath",Context.MODE_MULTI_PROCESS).getString("DOWNLOADPATH",getDefaultDownloadDir());
    }

    /**
     * getHexFirstEnter treats an unset key as 1, so storing 1 and never storing anything read back
     * the same.
     */
    public static void setHexFirstEnter(int stage){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("ada_game_data",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("hex_first_enter",stage);
        edit.apply();
    }

    /**
     * Backed by the key downloadstage_slow_l, which applyPingConfig fills from the JSON field
     * downloadstage_log_level, not from a field of the same name.
     */
    public static int getDownloadStageSlowLevel(){
        return  HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("downloadstage_slow_l", 0);
    }

    /**
     * Shares the hm_user_time file with setCloseDowngrade and setHmVCode; each editor writes only
     * its own key, so the other entries are left as they were.
     */
    public static void setGarroDorDel(boolean isDel){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("hm_user_time",Context.MODE_MULTI_PROCESS).edit();
        edit.putBoolean("garrodor_del",isDel);
        edit.apply();
    }

    public static int getDownloadStatusLevel(){
        // Defaults to 10 when unset. applyPingConfig overwrites it from download_stage_level, and
        // a reply without that field stores 0, not 10, because optInt falls back to 0.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("download_status_level", 10);
    }

    /**
     * Copies the server's domain settings into launch_doman with one editor. For config_doman,
     * logconfig_doman, logcdn_doman, logbt_doman and app_boundle_download, an empty or absent
     * field stores a built-in default, so an earlier server value is replaced. For adsos_doman and
     * d_no_cdn_ip, an empty field leaves the earlier stored value untouched. Nothing is written
     * until the single apply() at the end, so an exception before it drops every edit from this
     * call.
     */
    public static void applyDomainConfig(JSONObject json){
        try {
            SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("launch_doman",Context.MODE_MULTI_PROCESS).edit();
            String configDomain = json.optString("app_domain");
            // optString yields an empty string for a missing key, and the empty check turns that
            // into the default; e.g. {"app_domain":""} stores the built-in domain, while a
            // non-empty value is stored as given.
            edit.putString("config_doman", (configDomain == null||"".equals(configDomain)) ? "https://app.service.example" : configDomain);
            String addsosDomain = json.optString("ads_os_domain");
            // Unlike the other domains, an empty ads_os_domain writes nothing, so getAdsOsDomain
            // keeps returning the last stored value or its own default.
            if(addsosDomain != null && !"".equals(addsosDomain)){
                edit.putString("adsos_doman", addsosDomain);
            }
            String logConfigDomain = json.optString("log_domain");
            edit.putString("logconfig_doman", (logConfigDomain == null||"".equals(logConfigDomain)) ? "https://log.stats.example" : logConfigDomain);
            String logCdnDomain = json.optString("cdn_log_domain");
            edit.putString("logcdn_doman", (logCdnDomain == null||"".equals(logCdnDomain)) ? "https://log1.stats.example" : logCdnDomain);
            String logBtDomain = json.optString("bt_log_domain");
            edit.putString("logbt_doman", (logBtDomain == null||"".equals(logBtDomain)) ? "https://log.stats.example" : logBtDomain);
            String appDoundleDownload = json.optString("ads_domain");
            // An absent ads_domain stores the one-character string "=" rather than a domain.
            edit.putString("app_boundle_download", (appDoundleDownload == null||"".equals(appDoundleDownload)) ? "=" : appDoundleDownload);
            // Passes the raw app_domain_ip string to IpListHolder before the editor is applied, so
            // an exception thrown here also discards all the domain edits above.
            IpListHolder.loadIpList(json.optString("app_domain_ip"));
            try {
                // Keeps only the text before the first comma, e.g. "a,b" gives "a". A missing
                // field gives "", split returns [""], so nothing is stored and d_no_cdn_ip keeps
                // its previous value.
                String dNoCdnIp = json.optString("d_domain_ip").split(",")[0];
                if(!dNoCdnIp.equals("")){
                    edit.putString("d_no_cdn_ip",dNoCdnIp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Other readers see these edits only from this apply(), so all the domain edits take
            // effect together.
            edit.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Filled by applyPingConfig from expected_origin_time; 0 when unset or when the reply lacks
     * the field.
     */
    public static long getExpectedOriginTime(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getLong("expected_origin_time", 0);
    }

    /**
     * Kept in its own messagenum file; getMessageNum returns 0 until this has run.
     */
    public static void setMessageNum(int messageNum){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("messagenum",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("message_num",messageNum);
        edit.apply();
    }

    /**
     * Written only from the log_upload_mode object in applyPingConfig.
     */
    public static int getFixDownloadTwo(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("fix_download_two", 0);
    }

    /**
     * getMessageTime returns 0 until a time has been stored here.
     */
    public static void setMessageTime(long messageTime){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("messagetime",Context.MODE_MULTI_PROCESS).edit();
        edit.putLong("message_time",messageTime);
        edit.apply();
    }

    public static int getForceUpdateTwo(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("force_update_two", 0);
    }

    /**
     * isMobileNetworkAlert treats an unset key as true, so the alert stays on until false is
     * stored.
     */
    public static void setMobileNetworkAlert(boolean isMobileNetworkAlert){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("MobileNetworkAlert",Context.MODE_MULTI_PROCESS).edit();
        edit.putBoolean("MOBILENETWORKALERT",isMobileNetworkAlert);
        edit.apply();
    }

    /**
     * Returns 1 when nothing has been stored.
     */
    public static int getHexFirstEnter(){
        return  HappyApplication.getAppContext().getSharedPreferences("ada_game_data",Context.MODE_MULTI_PROCESS).getInt("hex_first_enter",1);
    }

    /**
     * getNewUserDownCount defaults to 1 when unset, while the other counters in this file default
     * to 0.
     */
    public static void setNewUserDownCount(int item){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("newuserdowncount",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("newuserdown_count",item);
        edit.apply();
    }

    public static int getFixDownloadLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("fix_download_level", 0);
    }

    /**
     * Stored as a long in hm_user_time; getCloseDowngrade returns 0 until this has run.
     */
    public static void setCloseDowngrade(long closeDowngrade){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("hm_user_time",Context.MODE_MULTI_PROCESS).edit();
        edit.putLong("close_downgrade",closeDowngrade);
        edit.apply();
    }

    /**
     * Defaults to 1 when unset, but applyPingConfig stores 0 if its speed_mode field is absent,
     * because optInt falls back to 0.
     */
    public static int getFixSpeedMode(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("fix_speed_mode", 1);
    }

    /**
     * Shares the newuserdowncount file with the other new-user counters; only this key changes.
     */
    public static void setNewUserNoD(int newUserNoD){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("newuserdowncount",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("newuser_no_d",newUserNoD);
        edit.apply();
    }

    public static int getForceUpdateLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("force_update_level", 0);
    }

    public static void setNewUserItNoAd(int item){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("newuserdowncount",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("newuser_it_noad",item);
        edit.apply();
    }

    public static int getH5LogLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("h5_log_level", 0);
    }

    /**
     * Uses its own newusern file, separate from newuserdowncount; getNewUserN returns 0 until set.
     */
    public static void setNewUserN(int n){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("newusern",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("newuser_n",n);
        edit.apply();
    }

    public static int getHomeFeatureLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("homefeature_level", 0);
    }

    /**
     * Copies four fields into no_cdn_config. A missing field is stored as an empty string, not
     * skipped, so afterwards getNoCdnDomain, getOfficialWebsite and getWebsiteDomain return ""
     * instead of their built-in defaults for any field the JSON lacked. The JSON key official_web
     * is saved under official_website.
     */
    public static void  applyNoCdnConfig(JSONObject jsonObject){
        try {
            SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("no_cdn_config",Context.MODE_MULTI_PROCESS).edit();
            edit.putString("no_cdn_domain",jsonObject.optString("no_cdn_domain"));
            edit.putString("hpt_log_domain",jsonObject.optString("hpt_log_domain"));
            edit.putString("static_page_domain",jsonObject.optString("static_page_domain"));
            edit.putString("official_website",jsonObject.optString("official_web"));
            edit.apply();
        } catch (Exception e) {
        }
    }

    public static int getHeadRequestMode(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("head_request_mode", 0);
    }

    /**
     * Reads the required config object and the optional log_upload_mode object from a server reply
     * and writes their fields into ping_config with one editor. getJSONObject throws when config
     * is missing, and the exception reaches the catch before any edit exists, so nothing changes.
     * Every field read with optInt or optLong falls back to 0 when absent, so one reply replaces
     * getter defaults such as 5 for total_fix_limit or 3000 for connect_test_time_out with 0.
     */
    public static void applyPingConfig(JSONObject jsonObject){
        try {
            JSONObject configJson = jsonObject.getJSONObject("config");
            int uploadLogLevel = configJson.optInt("upload_log_level");
            int netTestLevel = configJson.optInt("net_test_level");
            int downloadstage_slow_l = configJson.optInt("downloadstage_log_level");
            int uploadTestLevel = configJson.optInt("upload_test_log_level");
            int is_only_wifi = configJson.optInt("is_only_wifi");
            configJson.optLong("expected_connect_time");
            long expectedDownloadTime = configJson.optLong("expected_download_time");
            long connectTestTimeOut = configJson.optLong("connect_test_time_out");
            long downloadTestTimeOut = configJson.optLong("download_test_time_out");
            long expectedOriginTime = configJson.optLong("expected_origin_time");
            // Read as net_test_country but stored under the key download_test_country.
            String netTestCountry = configJson.optString("net_test_country");
            String downloadStopSize = configJson.optString("download_stop_size");
            int fixSpeedMode = configJson.optInt("speed_mode");
            int fixDownloadLevel = configJson.optInt("fix_download_level");
            int forceUpdateLevel = configJson.optInt("force_update_level");
            int communityLogLevel = configJson.optInt("community_log_level");
            // The JSON field download_stage_level feeds the key download_status_level, which
            // getDownloadStatusLevel reads.
            int downloadStatusLevel = configJson.optInt("download_stage_level");
            int headRequestMode = configJson.optInt("head_request_mode");
            int totalFixLimit = configJson.optInt("total_fix_limit");
            int pieceFixLimit = configJson.optInt("piece_fix_limit");
            long btFixSinceDuration = configJson.optLong("bt_fix_since_duration");
            int btFixCountLimit = configJson.optInt("bt_fix_count_limit");
            // Read with optInt and widened to long, then stored with putLong, because
            // getBtFixMaxSpeed reads the key with getLong.
            long btFixMaxSpeed = configJson.optInt("bt_fix_max_speed");
            long btAutoFixDuration = configJson.optLong("bt_auto_fix_duration");
            long btBfAutoFixDuration = configJson.optLong("bt_bf_auto_fix_duration");
            configJson.optInt("url_cdn_test");
            // Each key's put type must match its getter: SharedPreferences throws
            // ClassCastException when getLong reads a key stored as an int.
            SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).edit();
            edit.putInt("upload_log_level",uploadLogLevel);
            edit.putInt("net_test_level",netTestLevel);
            edit.putInt("downloadstage_slow_l",downloadstage_slow_l);
            edit.putInt("upload_test_log_level",uploadTestLevel);
            edit.putInt("is_only_wifi",is_only_wifi);
            edit.putLong("expected_download_time",expectedDownloadTime);
            edit.putLong("connect_test_time_out",connectTestTimeOut);
            edit.putLong("download_test_time_out",downloadTestTimeOut);
            edit.putLong("expected_origin_time",expectedOriginTime);
            edit.putString("download_test_country",netTestCountry);
            edit.putString("download_stop_size",downloadStopSize);
            edit.putInt("fix_speed_mode",fixSpeedMode);
            edit.putInt("fix_download_level",fixDownloadLevel);
            edit.putInt("force_update_level",forceUpdateLevel);
            // community_log_level from config is stored as log_community, which getLogCommunity
            // reads; the log_upload_mode object below writes the separate key community_log_level.
            edit.putInt("log_community",communityLogLevel);
            edit.putInt("download_status_level",downloadStatusLevel);
            edit.putInt("head_request_mode",headRequestMode);
            edit.putInt("total_fix_limit",totalFixLimit);
            edit.putInt("piece_fix_limit",pieceFixLimit);
            edit.putLong("bt_fix_since_duration",btFixSinceDuration);
            edit.putLong("bt_fix_max_speed",btFixMaxSpeed);
            edit.putInt("bt_fix_count_limit",btFixCountLimit);
            edit.putLong("bt_auto_fix_duration",btAutoFixDuration);
            edit.putLong("bt_bf_auto_fix_duration",btBfAutoFixDuration);
            // getIsUrlCdnFirst defaults to 1, but a reply without is_url_cdn_first stores 0 here.
            edit.putInt("is_url_cdn_first",configJson.optInt("is_url_cdn_first"));
            // The is_use_default_domain field is kept under the key no_niternet_switch.
            edit.putInt("no_niternet_switch",configJson.optInt("is_use_default_domain"));
            JSONArray noNetworkDomainList = configJson.optJSONArray("no_network_domain_list");
            // The domain list is saved as its JSON text, and only when it has entries, so an empty
            // or missing list keeps the earlier stored list.
            if(noNetworkDomainList != null && noNetworkDomainList.length() > 0){
                edit.putString("no_niternet_domains",noNetworkDomainList.toString());
            }
            edit.putInt("url_cdn_log_level",configJson.optInt("url_cdn_log_level"));
            // log_upload_mode sits beside config at the top level of the reply, not inside it;
            // when it is absent, none of the keys in this block are touched.
            JSONObject logUploadModeJson = jsonObject.optJSONObject("log_upload_mode");
            if(logUploadModeJson != null){
                edit.putInt("download_modandme_level",logUploadModeJson.optInt("download_modandme_level"));
                edit.putInt("download_ad_stage",logUploadModeJson.optInt("download_ad_stage"));
                edit.putInt("h5_log_level",logUploadModeJson.optInt("h5_log_level"));
                edit.putInt("fix_download_two",logUploadModeJson.optInt("fix_download_two"));
                edit.putInt("force_update_two",logUploadModeJson.optInt("force_update_two"));
                edit.putInt("download_error_two",logUploadModeJson.optInt("download_error_two"));
                edit.putInt("community_log_level",logUploadModeJson.optInt("community_log_level"));
                logUploadModeJson.optInt("home_log_level");
                edit.putInt("modlist_log_level",logUploadModeJson.optInt("modlist_log_level"));
                edit.putInt("search_log_level",logUploadModeJson.optInt("search_log_level"));
                edit.putInt("checkinfolog_level",logUploadModeJson.optInt("checkinfo_log_level"));
                edit.putInt("homefeature_level",logUploadModeJson.optInt("homefeature_level"));
                edit.putInt("bt_download_stage_level",logUploadModeJson.optInt("bt_download_stage_level"));
                // Both 0 and a missing field become 5, matching getUploadMaxNum's default; e.g. 0
                // gives 5 and 8 gives 8, while a negative value is stored as sent.
                edit.putInt("upload_max_num",(logUploadModeJson.optInt("upload_max_num") == 0) ? 5 : logUploadModeJson.optInt("upload_max_num"));
                edit.putInt("list_url_cdn_error",logUploadModeJson.optInt("list_url_cdn_error"));
            }
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to 1 when unset, but applyPingConfig stores 0 when log_upload_mode lacks
     * list_url_cdn_error.
     */
    public static int getListUrlCdnError(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("list_url_cdn_error", 1);
    }

    /**
     * Records the current wall-clock time in milliseconds rather than a value from the caller.
     */
    public static void saveGgReportTime(){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("report_gg",Context.MODE_MULTI_PROCESS).edit();
        edit.putLong("gg_report",System.currentTimeMillis());
        edit.apply();
    }

    /**
     * Returns 1 until applyPingConfig has stored the server value.
     */
    public static int getIsUrlCdnFirst(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("is_url_cdn_first", 1);
    }

    /**
     * getUuid returns null, not "", until a value has been stored here.
     */
    public static void setUuid(String uuid){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("save_data",Context.MODE_MULTI_PROCESS).edit();
        edit.putString("uuid",uuid);
        edit.apply();
    }

    public static int getLogCommunity(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("log_community", 0);
    }

    /**
     * getHmVCode returns null until this has stored a code.
     */
    public static void setHmVCode(String hm_v_code){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("hm_user_time",Context.MODE_MULTI_PROCESS).edit();
        edit.putString("hm_v_code",hm_v_code);
        edit.apply();
    }

    public static String getLogConfigDomain(){
        // The default matches the fallback that applyDomainConfig writes for an empty log_domain,
        // so the result is the same before and after an empty reply.
        return  HappyApplication.getAppContext().getSharedPreferences("launch_doman", Context.MODE_MULTI_PROCESS).getString("logconfig_doman","https://log.stats.example");
    }

    public static void setCommentPush(long commentPushTime){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("CommentPush",Context.MODE_MULTI_PROCESS).edit();
        edit.putLong("COMMENTPUSH",commentPushTime);
        edit.apply();
    }

    /**
     * Returns false when unset.
     */
    public static boolean getGarroDorDel(){
        return HappyApplication.getAppContext().getSharedPreferences("hm_user_time",Context.MODE_MULTI_PROCESS).getBoolean("garrodor_del",false);
    }

    /**
     * hasServerTimestamp tells a stored 0 apart from a value that was never stored, which
     * getServerTimestamp alone cannot do.
     */
    public static void setServerTimestamp(long serverTimestamp){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("ServerTimestamp",Context.MODE_MULTI_PROCESS).edit();
        edit.putLong("SERVERTIMESTAMP",serverTimestamp);
        edit.apply();
    }

    public static int getModlistLogLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("modlist_log_level", 0);
    }

    public static void saveServerTimestampDate(){
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.ENGLISH keeps the yyyy-MM-dd digits ASCII whatever the user's language, and the
        // date comes from the device clock in its default time zone.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("ServerTimestampSaveDate",Context.MODE_MULTI_PROCESS).edit();
        edit.putString("SERVERTIMESTAMPSAVEDATE",sdf.format(new Date(System.currentTimeMillis())));
        edit.apply();
    }

    public static String getMessageId(){
        // Returns "" when no message id has been stored.
        return HappyApplication.getAppContext().getSharedPreferences("messageid",Context.MODE_MULTI_PROCESS).getString("message_id","");
    }

    public static int getMessageNum(){
        return HappyApplication.getAppContext().getSharedPreferences("messagenum",Context.MODE_MULTI_PROCESS).getInt("message_num",0);
    }

    /**
     * Uses the caller's Context rather than HappyApplication's; returns "en" when no language has
     * been chosen.
     */
    public static String getSwitchLanguage(Context context){
        SharedPreferences sharedPreferences= context.getSharedPreferences("slanguage",Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString("switchl","en");
    }

    public static long getMessageTime(){
        return HappyApplication.getAppContext().getSharedPreferences("messagetime",Context.MODE_MULTI_PROCESS).getLong("message_time",0);
    }

    public static boolean isFirstLanguage(Context context){
        // Uses MODE_PRIVATE, unlike the rest of the class; returns true until setFirstLanguage
        // stores false.
        SharedPreferences sharedPreferences = context.getSharedPreferences("firstlanguage",Context.MODE_PRIVATE);
        return  sharedPreferences.getBoolean("first_language",true);
    }

    public static int getNewUserDownCount(){
        // Returns 1 when unset.
        return HappyApplication.getAppContext().getSharedPreferences("newuserdowncount",Context.MODE_MULTI_PROCESS).getInt("newuserdown_count",1);
    }

    public static int getDowngradeAllGameL(){
        return HappyApplication.getAppContext().getSharedPreferences("downgradeallgamel",Context.MODE_MULTI_PROCESS).getInt("downgrade_allgamel",0);
    }

    public static long getCloseDowngrade(){
        return HappyApplication.getAppContext().getSharedPreferences("hm_user_time",Context.MODE_MULTI_PROCESS).getLong("close_downgrade",0);
    }

    /**
     * The default is a plain host without a scheme; after applyNoCdnConfig runs on a reply lacking
     * no_cdn_domain, this returns "".
     */
    public static String getNoCdnDomain(){
        return HappyApplication.getAppContext().getSharedPreferences("no_cdn_config",Context.MODE_MULTI_PROCESS).getString("no_cdn_domain","files.example");
    }

    public static int getNewUserNoD(){
        return HappyApplication.getAppContext().getSharedPreferences("newuserdowncount",Context.MODE_MULTI_PROCESS).getInt("newuser_no_d",0);
    }

    public static String getOfficialWebsite(){
        // Reads official_website, the key applyNoCdnConfig fills from the JSON field official_web.
        return HappyApplication.getAppContext().getSharedPreferences("no_cdn_config",Context.MODE_MULTI_PROCESS).getString("official_website","https://www.site.example");
    }

    /**
     * Domain of the static mod pages that shared links point to; stored by applyNoCdnConfig.
     */
    public static String getWebsiteDomain(){
        return HappyApplication.getAppContext().getSharedPreferences("no_cdn_config",Context.MODE_MULTI_PROCESS).getString("static_page_domain","site.example");
    }

    public static int getNewUserItNoAd(){
        // Returns 0 when unset.
        return HappyApplication.getAppContext().getSharedPreferences("newuserdowncount",Context.MODE_MULTI_PROCESS).getInt("newuser_it_noad",0);
    }

    public static void setMessageId(String messageId){
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("messageid",Context.MODE_MULTI_PROCESS).edit();
        edit.putString("message_id",messageId);
        edit.apply();
    }

    public static int getNewUserN(){
        return HappyApplication.getAppContext().getSharedPreferences("newusern",Context.MODE_MULTI_PROCESS).getInt("newuser_n",0);
    }

    public static void setSwitchLanguage(Context context,String language){
        // Writes the file that getSwitchLanguage reads, through the caller's Context.
        SharedPreferences sharedPreferences=context.getSharedPreferences("slanguage",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit= sharedPreferences.edit();
        edit.putString("switchl",language);
        edit.apply();
    }

    public static int getPieceFixLimit(){
        // Defaults to 1, but applyPingConfig stores 0 when piece_fix_limit is absent.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("piece_fix_limit", 1);
    }

    public static void setFirstLanguage(Context context,boolean firstLanguage){
        // Same MODE_PRIVATE file and key as isFirstLanguage.
        SharedPreferences sharedPreferences = context.getSharedPreferences("firstlanguage",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_language",firstLanguage);
        editor.apply();
    }

    public static String getUuid(){
        // Null when unset, so callers must handle a missing uuid.
        return HappyApplication.getAppContext().getSharedPreferences("save_data",Context.MODE_MULTI_PROCESS).getString("uuid",null);
    }

    public static void setDowngradeAllGameL(int value){
        // getDowngradeAllGameL returns 0 until this stores a value.
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("downgradeallgamel",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("downgrade_allgamel",value);
        edit.apply();
    }

    public static int getSearchLogLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("search_log_level", 0);
    }

    public static int getActiveUserDownCount(){
        // Defaults to 1 when unset, like getNewUserDownCount.
        return HappyApplication.getAppContext().getSharedPreferences("activeuserdowncount",Context.MODE_MULTI_PROCESS).getInt("activeuserdown_count",1);
    }

    public static String getHmVCode(){
        // Null when unset.
        return  HappyApplication.getAppContext().getSharedPreferences("hm_user_time",Context.MODE_MULTI_PROCESS).getString("hm_v_code",null);
    }

    public static int getActiveUserNoAd(){
        return HappyApplication.getAppContext().getSharedPreferences("activeuserdowncount",Context.MODE_MULTI_PROCESS).getInt("activeuser_noad",0);
    }

    public static int getUrlBrisaNorLevel(){
        // Reads url_cdn_log_level with a default of 2; applyPingConfig stores 0 when the field is
        // absent.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("url_cdn_log_level", 2);
    }

    public static int getActiveUserItNoAd(){
        // Reads the newuserdowncount file, the same file setActiveUserItNoAd writes, not
        // activeuserdowncount.
        return HappyApplication.getAppContext().getSharedPreferences("newuserdowncount",Context.MODE_MULTI_PROCESS).getInt("activeuser_it_noad",0);
    }

    public static long getDownloadTestTimeOut(){
        // Defaults to 10000 when unset; a reply without download_test_time_out stores 0.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getLong("download_test_time_out",10000L);
    }

    public static long getBtAutoFixDuration(){
        // Defaults to 15000 when unset; a reply without the field stores 0.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getLong("bt_auto_fix_duration",15000L);
    }

    public static long getCommentPush(){
        return  HappyApplication.getAppContext().getSharedPreferences("CommentPush",Context.MODE_MULTI_PROCESS).getLong("COMMENTPUSH",0);
    }

    public static long getBtBfAutoFixDuration(){
        // Same 15000 default as getBtAutoFixDuration.
        return  HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getLong("bt_bf_auto_fix_duration",15000L);
    }

    public static long getServerTimestamp(){
        // Returns 0 both when unset and when 0 was stored; use hasServerTimestamp to tell these
        // apart.
        return  HappyApplication.getAppContext().getSharedPreferences("ServerTimestamp",Context.MODE_MULTI_PROCESS).getLong("SERVERTIMESTAMP",0);
    }

    public static int getBtFixCountLimit(){
        // Defaults to 3 when unset.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getInt("bt_fix_count_limit",3);
    }

    public static String getServerTimestampSaveDate(){
        // Returns "" until saveServerTimestampDate has run.
        return HappyApplication.getAppContext().getSharedPreferences("ServerTimestampSaveDate",Context.MODE_MULTI_PROCESS).getString("SERVERTIMESTAMPSAVEDATE","");
    }

    public static long getBtFixMaxSpeed(){
        // Defaults to 204800 when unset; the stored value comes from an int read in
        // applyPingConfig.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getLong("bt_fix_max_speed",204800L);
    }

    public static int getTotalFixLimit(){
        // Defaults to 5 when unset; a reply without total_fix_limit stores 0.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("total_fix_limit", 5);
    }

    public static long getBtFixSinceDuration(){
        // Defaults to 10000 when unset.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getLong("bt_fix_since_duration",10000);
    }

    public static int getUploadLogLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("upload_log_level", 0);
    }

    public static String getLogBtDomain(){
        // Same default as getLogConfigDomain; applyDomainConfig writes that default for an empty
        // bt_log_domain.
        return HappyApplication.getAppContext().getSharedPreferences("launch_doman",Context.MODE_MULTI_PROCESS).getString("logbt_doman","https://log.stats.example");
    }

    public static int getUploadMaxNum(){
        // Defaults to 5; applyPingConfig never stores 0 here, because it maps 0 to 5.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("upload_max_num", 5);
    }

    public static int getBtDownloadStageLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("bt_download_stage_level", 0);
    }

    public static int getUploadTestLogLevel(){
        return HappyApplication.getAppContext().getSharedPreferences("ping_config", Context.MODE_MULTI_PROCESS).getInt("upload_test_log_level", 0);
    }

    public static String getLogCdnDomain(){
        // The default matches what applyDomainConfig writes for an empty cdn_log_domain.
        return HappyApplication.getAppContext().getSharedPreferences("launch_doman",Context.MODE_MULTI_PROCESS).getString("logcdn_doman","https://log1.stats.example");
    }

    public static boolean isAutoCommentPush(){
        // True when unset.
        return HappyApplication.getAppContext().getSharedPreferences("Autocommentpush",Context.MODE_MULTI_PROCESS).getBoolean("ISAUTOCOMMENTPUSH",true);
    }

    public static int getCommunityLogLevel(){
        // Filled only from log_upload_mode; the config object's community level goes to
        // log_community instead.
        return HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getInt("community_log_level",0);
    }

   public static  boolean isAutomaticallyInstall(){
       // True when unset.
       return HappyApplication.getAppContext().getSharedPreferences("AutomaticallyInstall",Context.MODE_MULTI_PROCESS).getBoolean("ISAUTOMATICALLYINSTALL",true);
   }

   public static String getConfigDomain(){
       // The default matches what applyDomainConfig writes for an empty app_domain.
       return HappyApplication.getAppContext().getSharedPreferences("launch_doman",Context.MODE_MULTI_PROCESS).getString("config_doman","https://app.service.example");
   }

   public static boolean hasServerTimestamp(){
       // Checks only whether the key exists, whatever its value, so a stored 0 still counts as
       // present.
       return HappyApplication.getAppContext().getSharedPreferences("ServerTimestamp",Context.MODE_MULTI_PROCESS).contains("SERVERTIMESTAMP");
   }

   public static int getCheckInfoLogLevel(){
       // Reads checkinfolog_level, which applyPingConfig fills from the JSON field
       // checkinfo_log_level.
       return HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getInt("checkinfolog_level",0);
   }

    public static boolean isMobileNetworkAlert(){
       // True when unset.
       return HappyApplication.getAppContext().getSharedPreferences("MobileNetworkAlert",Context.MODE_MULTI_PROCESS).getBoolean("MOBILENETWORKALERT",true);
    }

    public static long getConnectTestTimeOut(){
       // Defaults to 3000 when unset; a reply without connect_test_time_out stores 0.
       return HappyApplication.getAppContext().getSharedPreferences("ping_config",Context.MODE_MULTI_PROCESS).getLong("connect_test_time_out",3000);
    }

    public static void setActiveUserDownCount(int item){
        // Writes the activeuserdowncount file, which getActiveUserDownCount reads with a default
        // of 1.
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("activeuserdowncount",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("activeuserdown_count",item);
        edit.apply();
    }

    public static String getAdsOsDomain(){
        // applyDomainConfig writes this key only for a non-empty ads_os_domain, so the default
        // holds until such a reply arrives.
        return HappyApplication.getAppContext().getSharedPreferences("launch_doman",Context.MODE_MULTI_PROCESS).getString("adsos_doman","https://ads-server.example/init");
    }

    public static void setActiveUserNoAd(int item){
        // Stored in activeuserdowncount beside the active-user download count.
        SharedPreferences.Editor edit= HappyApplication.getAppContext().getSharedPreferences("activeuserdowncount",Context.MODE_MULTI_PROCESS).edit();
        edit.putInt("activeuser_noad",item);
        edit.apply();
    }

}
