/*
 * Keeps the game packages in the download directory in step with a server list, one step at a
 * time. checkForUpdates fetches the list in the background, writes each game's full zip and
 * numbered patch zips into the database, then starts the state check. The state check picks the
 * first game with work and downloads or unpacks either its full zip or its next patch. A finished
 * download is flagged and unpacked on the main thread, and a finished unpack updates the flags and
 * runs the state check again. The chain stops when no game has work or when a download fails,
 * since the failure callback does nothing until the next check.
 */
package app.garrodor.download;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.h5.GarroDorChild;
import com.evdabex.apk.bean.h5.GarroDorP;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.codec.StringCodec;
import apkfile.ApkFileUtils;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import java.util.zip.ZipException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GarroDorUpdater {
    /**
     * Shared by every download started here. A parent without a child means the full zip finished,
     * and a child without a parent means a patch finished. In each case the database flag is set
     * first, so if unpacking never happens, the next state check unpacks the zip rather than
     * downloading it again.
     */
    private DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onDownloadFailed() {
        }
        @Override
        public void onDownloadComplete(final GarroDorP garroDorP, final GarroDorChild garroDorChild) {
            if (garroDorP!=null && garroDorChild ==null) {
                Log.e("garrodor","全量下载完成去解压");
                GarroDorDao.getInstance().markGameDownloaded(garroDorP.getGameid());
                //去主线程解压最新包
                Handler handler = new Handler(Looper.getMainLooper());
                // The callback may run on an OkHttp worker thread, and unzipGame builds its
                // Handler on the current thread's looper, so the unpack is posted to the main
                // looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        unzipGame(true,garroDorP,null);
                    }
                });
            } else
            if (garroDorP==null && garroDorChild !=null){
                Log.e("garrodor","增量下载完成去解压");
                GarroDorDao.getInstance().markChildDownloaded(garroDorChild.getDownlaodUrl());
                //去主线程解压增量补丁包
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        unzipGame(false,null,garroDorChild);
                    }
                });
            }
        }
    };

    private GarroDorUpdater() {
    }

    /**
     * Unpacks either the parent's full zip or the child's patch zip into the game's folder under
     * the download directory. The handler treats message 2 as finished and 3 as failed, and
     * ignores any other message. A ZipException thrown synchronously is handled like a failed
     * unpack.
     */
    private void unzipGame(final boolean isFullUpdate, final GarroDorP parentGame, final GarroDorChild childGame) {
        try {
            File unzipfile = null;
            String unzippath = null;
            if (isFullUpdate){
                unzipfile = new File(parentGame.getZipFilePath());
                unzippath = parentGame.getUnzippath();
            }else {
                unzipfile = new File(childGame.getZipFilePath());
                unzippath = childGame.getUnzippath();
            }
            // The Handler gets no explicit looper, so it binds to the calling thread, which is the
            // main thread on each path that reaches here.
            ApkFileUtils.unzip(unzipfile, unzippath, null, "UTF-8", new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.what == 2){
                        //解压完成，更新数据库中的状态
                        if (isFullUpdate){
                            // Clearing the flag ends the full update for this game; the following
                            // state check then looks at its patches or at the next game.
                            GarroDorDao.getInstance().clearParentNewFlag(parentGame.getGameid());
                            Log.e("garrodor","全量解压完");
                            FirebaseEventLogger.logEventWithValue("lr_game_full", "gameID", parentGame.getGameid());
                            checkPendingUpdate();
                        }else {
                            Log.e("garrodor","增量解压完");
                            // Advancing the applied count to this patch's number makes the next
                            // child in the list the pending one. Example: after patch 2 unpacks,
                            // the applied count becomes 2 and the child at index 2, patch 3, comes
                            // next.
                            GarroDorDao.getInstance().setUpdatedPartVersion(childGame.getGameid(),childGame.getPositionVersion());
                            FirebaseEventLogger.logEventWithValue("lr_game_part", "gameID", childGame.getGameid());
                            checkPendingUpdate();
                        }
                    } else if (message.what == 3){
                        // A failed unpack deletes the zip and lowers its download flag, so the
                        // next state check fetches it again.
                        clearDownloaded(isFullUpdate, parentGame, childGame);
                    }
                    return false;
                }
            }),true);
        } catch (ZipException e) {
            e.printStackTrace();
            clearDownloaded(isFullUpdate, parentGame, childGame);
        }
    }

    // A zip that is missing or does not unpack is deleted and marked not downloaded, so the next
    // check downloads it again from the start.
    private void clearDownloaded(boolean isFullUpdate, GarroDorP parentGame, GarroDorChild childGame) {
        if (isFullUpdate){
            new File(parentGame.getZipFilePath()).delete();
            GarroDorDao.getInstance().markGameNotDownloaded(parentGame.getGameid());
        }else {
            new File(childGame.getZipFilePath()).delete();
            GarroDorDao.getInstance().markChildNotDownloaded(childGame.getDownlaodUrl());
        }
    }

    public static GarroDorUpdater getInstance() {
        return GarroDorUpdaterHolder.instance;
    }

    /**
     * True only when the name, resolved against the download directory and canonicalised, lands
     * strictly inside that directory. Examples: "game" passes; "../game" and "" resolve to the
     * parent or to the base itself and fail. The separator in the prefix test also rejects a
     * sibling such as "../.lrgamenewX".
     */
    private static boolean isInDownloadDir(String name) throws IOException {
        String base = new File(FileDownloader.getDownloadDir()).getCanonicalPath();
        String target = new File(base, name).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Runs a new state check on the cached thread pool; this is how the chain continues after each
     * unpack and after every list fetch.
     */
    private void checkPendingUpdate() {
        new UpdateStateTask().executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Entry point: fetches the server list on the cached thread pool and, whatever the outcome,
     * ends by running the state check.
     */
    public void checkForUpdates() {
        new CheckUpdateTask().executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static final class GarroDorUpdaterHolder {
        private static final GarroDorUpdater instance = new GarroDorUpdater();
    }

    private class CheckUpdateTask extends AsyncTask<String, Void, ArrayList<GarroDorP>> {
        /**
         * Patch records of the list entry being processed; set back to null for each entry, so one
         * game's patches never carry over to a game that has none.
         */
        private List<GarroDorChild> childs;
        @Override
        protected ArrayList<GarroDorP> doInBackground(String... strings) {
            try {
                String country = DeviceUtils.getCountryCode();
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/ad_speed_list.php";
                // A blocking post of device and locale details, which is allowed here because
                // doInBackground runs on a worker thread.
                Response response = OkHttpUtils.post().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp()).addParams("country", country)
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("page", "1").addParams("build_version", Build.VERSION.RELEASE)
                        .build().execute();

                // The body is decoded with StringCodec before JSON parsing; status 1 carries a
                // game list, and status 2 asks for a full local wipe.
                String str = StringCodec.decodeText(response.body().string());
                JSONObject json = new JSONObject(str);
                int status = json.getInt("status");

                if (status == 1) {
                    JSONArray jsonArray = json.getJSONArray("list");
                    if (jsonArray.length() > 0) {
                        List<GarroDorP> allGames = GarroDorDao.getInstance().findAllGames();
                        // One-time wipe: when a non-empty list arrives while local records exist
                        // and the setting is not yet raised, the setting is raised so later checks
                        // skip this. The parent rows and a garrodor folder under the app's
                        // download path are then removed, and the task pauses eight seconds before
                        // rebuilding.
                        if (allGames != null && !AppSettings.getGarroDorDel()) {
                            AppSettings.setGarroDorDel(true);
                            //移除本地数据
                            GarroDorDao.getInstance().clearAll();
                            File file = new File(AppSettings.getDownloadPath() + File.separator + "garrodor");
                            if (file.exists()){
                                FileUtils.deleteDir(file);
                            }
                            Thread.sleep(8000);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            GarroDorP garroDorP = new GarroDorP();
                            //得到游戏包名作为文件名，其他无用
                            String filename = jsonObject.getString("bundle_id_format").trim().replaceAll(" ","");
                            String gameid = jsonObject.getString("bundle_id");
                            String v = jsonObject.getString("version");
                            // Entries whose folder name or full zip name would resolve outside the
                            // download directory are skipped entirely.
                            if (!isInDownloadDir(filename) || !isInDownloadDir(filename + v + ".zip")) {
                                continue;
                            }
                            String gameurl = jsonObject.getString("game_url");
                            String full_downloadurl = jsonObject.getString("full_downloadurl");
                            //全量更新包大小
                            int fullsize = jsonObject.getInt("full_size");
                            //增量的信息，得到了大小和下载地址
                            JSONArray increase_info = jsonObject.getJSONArray("increase_info");
                            // partPosition becomes the number of patches the server lists, 0 when
                            // there are none, and doubles as the newest patch number.
                            int partPosition = 0;
                            childs = null;
                            if (increase_info.length() > 0) {
                                //增量版本编号，取增量数量为最新增量编号，从 1-N
                                partPosition = increase_info.length();
                                childs = new ArrayList<>();
                                // Example: name game, version 5 and three patches give game51.zip,
                                // game52.zip and game53.zip, all unpacking into the same game
                                // folder that the full game5.zip uses.
                                for (int x = 0; x < increase_info.length(); x++) {
                                    JSONObject jsonObject1 = increase_info.getJSONObject(x);
                                    GarroDorChild garroDorChild = new GarroDorChild();
                                    garroDorChild.setGameid(gameid);
                                    //表0开始，加1得到编号从1-N
                                    garroDorChild.setPositionVersion(x + 1);
                                    garroDorChild.setDownlaodUrl(jsonObject1.getString("download_url"));
                                    garroDorChild.setChildSize(jsonObject1.getInt("size"));
                                    /**
                                     * 命名：      名字        主版本          增量编号
                                     * 全量ZIP： filename + version + .zip
                                     * 增量ZIP： filename + version + 编号 + .zip
                                     */
                                    File file = new File(FileDownloader.getDownloadDir(),
                                            filename+v+(x+1)+".zip");
                                    garroDorChild.setZipFilePath(file.getAbsolutePath());
                                    garroDorChild.setUnzippath(FileDownloader.getDownloadDir() + File.separator + filename);
                                    childs.add(garroDorChild);
                                }
                            }
                            garroDorP.setFullSize(fullsize);
                            garroDorP.setFileName(filename);
                            garroDorP.setGameid(gameid);
                            garroDorP.setVersion(v);
                            //填充最新增量数量号，算出下标，做增量判定
                            garroDorP.setPartLatestVersion(partPosition);
                            garroDorP.setGameurl(gameurl);
                            garroDorP.setDownloadUrl(full_downloadurl);

                            File file = new File(FileDownloader.getDownloadDir(),
                                    filename+v+".zip");
                            garroDorP.setZipFilePath(file.getAbsolutePath());
                            garroDorP.setUnzippath(FileDownloader.getDownloadDir() + File.separator + filename);

                            //在主数据库中获得和服务最新那条记录一样的游戏
                            GarroDorP gameByid = GarroDorDao.getInstance().findGameById(gameid);
                            // A new game starts with the applied count equal to the latest, so
                            // only its full zip is fetched and its listed patches are stored
                            // without being pending. Example: three listed patches set both
                            // counters to 3.
                            if (gameByid == null) {
                                //命中情况1：游戏本体不存在于本地数据库，所有新增内容存入数据库
                                Log.e("garrodor","情况1");
                                garroDorP.setUpdatedPartVersion(partPosition);
                                garroDorP.setParentHaveNew(true);
                                GarroDorDao.getInstance().saveGame(garroDorP);
                                //主数据存入后，存入子数据，并绑定主数据的id
                                if (childs!=null){
                                    // The row is read back after saving to get the id the database
                                    // assigned, and every child is bound to that id through
                                    // setChildID.
                                    GarroDorP gameByid1 = GarroDorDao.getInstance().findGameById(gameid);
                                    if (gameByid1!=null){
                                        for (int k = 0; k < childs.size(); k++) {
                                            GarroDorChild bean = childs.get(k);
                                            bean.setChildID(gameByid1.getId());
                                            GarroDorDao.getInstance().getDb().saveBindingId(bean);
                                        }
                                    }
                                }
                            } else {
                                //检查重置条件
                                if (!v.equals(gameByid.getVersion())) {
                                    //命中情况2：版本号不一致，需要从头做全量主版本更新，删除本地所有增量记录，也把之前的主解压目录删除，直接写入最新状态
                                    Log.e("garrodor","情况2");
                                    // Resets the existing row to the new version with the flag
                                    // raised and both counters at the new patch count, then
                                    // replaces its children with the new list bound to the same
                                    // id; file here is the new version's full zip path.
                                    GarroDorDao.getInstance().markGameHasNewVersion(gameByid.getGameid(),full_downloadurl,v,partPosition,fullsize,file.getAbsolutePath());
                                    GarroDorDao.getInstance().deleteChilds(gameByid);

                                    if (childs!=null){
                                        for (int k = 0; k < childs.size(); k++) {
                                            GarroDorChild bean = childs.get(k);
                                            bean.setChildID(gameByid.getId());
                                            GarroDorDao.getInstance().getDb().saveBindingId(bean);
                                        }
                                    }
                                    // The old unpacked content is emptied, so the new full zip
                                    // unpacks into a clean folder.
                                    File console = new File(FileDownloader.getDownloadDir() + File.separator + filename);
                                    if (console.exists()){
                                        FileUtils.clearDir(console);
                                    }
                                } else {
                                    //命中情况3：版本号一致，本体不需要处理，有新增量则叠加
                                    Log.e("garrodor","情况3");
                                    int linPartLatestVersion = gameByid.getPartLatestVersion();
                                    // Only patches beyond the stored count are added. Example: a
                                    // stored latest of 2 and four listed patches save list indexes
                                    // 2 and 3, which are patches 3 and 4. The applied count is
                                    // left alone, so the state check then fetches patch 3 onward.
                                    // A count above the stored one implies the list was non-empty,
                                    // so childs is set here.
                                    if(partPosition > linPartLatestVersion){
                                        GarroDorDao.getInstance().setPartLatestVersion(gameByid.getGameid(),partPosition);
                                        for (int k = linPartLatestVersion; k < childs.size(); k++) {
                                            GarroDorChild bean = childs.get(k);
                                            bean.setChildID(gameByid.getId());
                                            GarroDorDao.getInstance().getDb().saveBindingId(bean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (status == 2){
                    //状态2：清空所有本地记录和下载目录
                    GarroDorDao.getInstance().clearAll();
                    File file = new File(FileDownloader.getDownloadDir());
                    if (file.exists()){
                        FileUtils.clearDir(file);
                    }
                }
            } catch (Exception e) {
                // Any network, decode or JSON error ends the pass quietly; records already written
                // stay in place.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(ArrayList<GarroDorP> garroDorCategories) {
            super.onPostExecute(garroDorCategories);
            // Runs even when the fetch failed or returned no games, so work already recorded
            // locally still proceeds.
            checkPendingUpdate();
        }
    }

    /**
     * Chooses the single next step: scans parents in stored order and returns at the first one
     * with work, giving a code from 1 to 4, or -1000 when none has any. A parent with a pending
     * full package is handled before any of its patches.
     */
    private class UpdateStateTask extends AsyncTask<String, Void, Integer> {
        /**
         * These fields carry the chosen parent or child from doInBackground to onPostExecute on
         * the main thread.
         */
        private GarroDorP parentGame;
        private GarroDorChild pendingChild;
        @Override
        protected Integer doInBackground(String... strings) {
            try {
                List<GarroDorP> allGames = GarroDorDao.getInstance().findAllGames();
                if (allGames!=null && allGames.size()>0){
                    //做本地目录的预检查
                    File file = new File(FileDownloader.getDownloadDir());
                    // Created up front so that downloads can open their target files inside it.
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    for (int i = 0; i < allGames.size(); i++) {
                        parentGame = allGames.get(i);
                        if (parentGame.getParentHaveNew()){
                            //命中情况1：本对象需要更新全量主版本：两种状态
                            if (parentGame.getDownloadSuccess()){
                                //状态1：下载完成，需要启动解压步骤
                                return 1;
                            }else {
                                //状态2：下载未完成或者未开始，以及特殊情况
                               return 2;
                            }
                        }else {
                            // Errors while reading one game's patches are swallowed, so the scan
                            // continues with the next game.
                            try {
                                int latestVersion = parentGame.getPartLatestVersion();
                                int currentVersion = parentGame.getUpdatedPartVersion();
                                if (latestVersion > currentVersion){
                                    //命中情况2：有新的增量需要处理
                                    List<GarroDorChild> childsList = parentGame.getChilds(GarroDorDao.getInstance().getDb());
                                    if (childsList!=null && childsList.size()>0){
                                        // The applied count doubles as the 0-based index of the
                                        // next patch. Example: an applied count of 1 and a latest
                                        // of 3 pick list index 1, which is patch 2. When the index
                                        // reaches the list size, or the list is empty, nothing is
                                        // returned for this game and the scan moves on.
                                        int position = parentGame.getUpdatedPartVersion();
                                        if (position < childsList.size()){
                                            pendingChild = childsList.get(position);
                                            if (pendingChild.getChildDownloadSuccess()){
                                                //状态3：下载完成，需要启动解压步骤
                                                return 3;
                                            }else {
                                                //状态4：下载未完成或未开始
                                                return 4;
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no game has pending work or the scan itself failed.
            return -1000;
        }
        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Runs on the main thread and acts on the record the background pass saved: 1 unpacks
            // the full zip, 2 downloads it, 3 unpacks the pending patch and 4 downloads it. A
            // download resumes from a partial zip already on disk, and its completion callback
            // leads to the unpack and then to the next check.
            switch (status){
                case 1:
                    Log.e("garrodor","全量解压  主线程");
                    unzipGame(true,parentGame,null);
                    break;
                case 2:
                    Log.e("garrodor","全量下载 主线程 : ");
                    FirebaseEventLogger.logEventWithValue("lr_game_full_d", "gameID",parentGame.getGameid());
                    FileDownloader.getInstance().download(parentGame.getDownloadUrl(), parentGame.getZipFilePath(), downloadListener, parentGame,null);
                    break;
                case 3:
                    Log.e("garrodor","增量解压 主线程");
                    unzipGame(false,null,pendingChild);
                    break;
                case 4:
                    Log.e("garrodor","增量下载 主线程");
                    FirebaseEventLogger.logEventWithValue("lr_game_part_d", "gameID",pendingChild.getGameid());
                    FileDownloader.getInstance().download(pendingChild.getDownlaodUrl(),pendingChild.getZipFilePath(),downloadListener,null,pendingChild);
                    break;
                default:
                    Log.e("garrodor","无动作");
                    break;
            }
        }
    }
}
