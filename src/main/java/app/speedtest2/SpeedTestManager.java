/*
 * Runs a staged source selection for a torrent identified by its info hash, then hands the chosen
 * source to a download. ServerListTask fetches candidate servers, and probeServers times a
 * download from each with SpeedProbeTask, one at a time. dispatchServers orders the results and
 * DownloadSpeedListTask sends them back to receive real URLs, from which ParallelUrlTask or
 * SequentialUrlTask picks one; onUrlReady then reports it and verifyUrl starts the download. The
 * taskInfos map is the shared state, and most stages check hasTask before going on, so removing
 * the hash stops a run at its next check. Progress climbs from 0.1 to 1 across the stages and goes
 * to one DownloadCallback for a single run, or to every TransferListener for multi-task runs.
 */
package app.speedtest2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.download2.FixReporter;

import btdownload.model.ModTorrentUrlInfo;

import app.listener.DownloadCallback;
import app.download2.ProbeCallback;

import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback.TransferListener;
import app.download6.DownloadScheduler;
import app.stats.DownloadHelper;
import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.codec.StringCodec;
import app.torrent.TorrentUrlStore;

import app.source.DownloadSource;
import app.download5.ServerEntry;


import app.verify.UrlVerifier;

import app.config.DownloadSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util3.AppSettings;
import app.net.NetworkUtils;
import app.util3.DeviceUtils;
import app.util3.NetworkUtil;

/**
 * Eager singleton; the static nested tasks reach the shared task map and progress routing through
 * getInstance().
 */
public class SpeedTestManager {

    private static  final  SpeedTestManager instance=new SpeedTestManager();

    /**
     * Single-thread executor of the latest single-task probe round, kept so cancelAll can call
     * shutdownNow on it and interrupt the probe in flight.
     */
    private ExecutorService executor=null;

    /**
     * Callback for the current single-task run; multi-task runs report through progressListeners
     * instead, and cancelAll nulls this so late results reach no one.
     */
    private DownloadCallback listener;

    /**
     * This and the next three handles are stored only when the run's settings are not multi-task,
     * so cancelAll can cancel whichever stage of the latest single run is still going; multi-task
     * stages are never stored here.
     */
    private ServerListTask serverListTask;

    private DownloadSpeedListTask downloadListTask;

    private ParallelUrlTask parallelTask;

    private SequentialUrlTask sequentialTask;

   /**
    * Listeners for multi-task runs; every notification loops over a clone so the list can change
    * during a callback without breaking the loop.
    */
   final private ArrayList<TransferListener> progressListeners = new ArrayList<TransferListener>();

    private SpeedTestManager(){ }

    /**
     * Per-run settings keyed by info hash. The presence of a key is what hasTask tests, so it
     * doubles as the flag that a run is still alive; all access goes through synchronized methods
     * on the singleton.
     */
    private HashMap<String, DownloadSettings> taskInfos=new HashMap<String, DownloadSettings>();



    /**
     * Probes the servers in list order. When the list is empty or the hash has no settings, the
     * run is ended through finishTask. Each probe's result arrives on the main thread in onResult,
     * which counts completions; when the count reaches the list size, dispatchServers takes the
     * list, whose entries the probes have updated in place.
     */
    private void probeServers(ModTorrentUrlInfo modTorrentUrlInfo, ArrayList<ServerEntry>  servers){
        if (servers == null||servers.size()==0){
          finishTask( modTorrentUrlInfo.getInfoHash() );
            return;
        }
        final   DownloadSettings settings = getInstance().getTaskInfo(modTorrentUrlInfo.getInfoHash());
        if (settings==null) {
            finishTask( modTorrentUrlInfo.getInfoHash() );
            return;
        }
        // A single-thread executor means only one probe downloads at a time, so each timing is
        // taken without the others running.
        ExecutorService es= Executors.newSingleThreadExecutor();
        // One-element array so the anonymous callback can increment it; increments happen in
        // onPostExecute on the main thread.
        final int[] serverCount = {0};
        long    connectTimeOut=AppSettings.getConnectTestTimeOut();
        long    downloadTimeOut=AppSettings.getDownloadTestTimeOut();
        for (int i=0;i<servers.size();i++){
            // Rechecked before each probe is queued; once the hash is removed, no more probes are
            // queued and the executor is shut down.
            if (!hasTask(modTorrentUrlInfo.getInfoHash())){
                es.shutdown();
                return;
            }
            final ServerEntry    e =servers.get(i);

            SpeedProbeTask    task=new SpeedProbeTask(e, connectTimeOut, downloadTimeOut,new ProbeCallback() {
                @Override
                public void onResult(ServerEntry entry) {
                    serverCount[0]++;
                    if (settings!=null) {
                        // The level flag is reported as 1 for "lv6" and 0 for anything else.
                        boolean   is6=settings.getWhatLevel().equals("lv6");
                        FixReporter.reportFixStage(FixReporter.testSpeedEvent, settings.getPkg() , settings.getVersion(), entry.getUrl(), -1,is6?1:0, "", 0,-1L,-1L ,modTorrentUrlInfo.getOrginalPackageName() ,modTorrentUrlInfo.getUrl_id(), entry.getType(), entry.getIsConnected(), entry.getConnectTime()   );
                    }
                    // Share of completed probes, mapped into 0.1–0.6: with 4 servers, after 2
                    // results 2/4 = 0.5 gives 0.5*0.5+0.1 = 0.35.
                    double   progress=(double)(1 * serverCount[0])/ servers.size();

                    notifyProgress(settings.getInfoHash(),0.5*progress+0.1, true);
                    try {

                        // Only the last result triggers the finish report, progress 0.6 and the
                        // hand-off to dispatchServers.
                        if (serverCount[0] ==servers.size()){
                            if (settings!=null) {
                                boolean   is6=settings.getWhatLevel().equals("lv6");
                                FixReporter.reportFixStage(FixReporter.testFinishEvent, settings.getPkg() , settings.getVersion(), modTorrentUrlInfo.getInfoHash(), -1,is6?1:0, "", -1,-1L,-1L,modTorrentUrlInfo.getOrginalPackageName(), modTorrentUrlInfo.getUrl_id(), "", -1,-1L  );
                                FirebaseEventLogger.logEventNoParams("bt_fix_test_finish");
                            }
                            notifyProgress(settings.getInfoHash(),0.6, true);
                            dispatchServers(servers, modTorrentUrlInfo);
                        }
                    }catch (Exception  exception){
                        exception.printStackTrace();
                    }
                }
                @Override
                public void onProgress(double progress_size) {
                    // Adds the running probe's partial progress to the finished count: 4 servers,
                    // 1 done, current at 0.4 gives (0.4+1)/4 = 0.35, shown as 0.275. This runs on
                    // the probe's Timer thread, so it posts to the main looper rather than calling
                    // listeners directly.
                    double  progress= ( progress_size + 1*serverCount[0])/ servers.size()*1.0;
                    notifyProgress(settings.getInfoHash(),0.5*progress+0.1, false);
                }
            });
            // Queued; the single-thread executor runs the probes strictly one after another.
            task.executeOnExecutor(es);

            if (!settings.isMultiTask()) {
                executor=es;
            }
        }
        // shutdown accepts no new work but lets queued probes run to completion; only the
        // shutdownNow in cancelAll aborts them.
        es.shutdown();

    }



    /**
     * Routes a progress value by run mode: for multi-task runs every TransferListener gets it
     * tagged with the hash, otherwise only the single listener gets it. Runs whose hash was
     * removed get nothing.
     */
    private void updateProgress(String infohash, double progress){
        DownloadSettings settings = getInstance().getTaskInfo(infohash);
        if (settings == null) {
            return;
        }
        if (settings.isMultiTask()) {
            for (TransferListener l: (ArrayList<TransferListener>) progressListeners.clone()) {
                l.onProgress(settings.getInfoHash(), progress);
            }
        } else {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    /**
     * With sync true the value is delivered on the caller's thread, which is used from main-thread
     * callbacks. With false it is posted to the main looper, so calls from worker or Timer threads
     * still reach listeners on the UI thread. Any exception is printed and swallowed.
     */
    private void notifyProgress(final String infohash, final double progress, boolean sync){
        try {
            if (sync) {
                updateProgress(infohash, progress);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        updateProgress(infohash, progress);
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Starts parallel-mode selection on a fresh cached pool. The task's result comes back on the
     * main thread: a chosen source sets progress to 1 and goes to onUrlReady, and no source ends
     * the run through finishTask.
     */
    private void startParallelTask(ModTorrentUrlInfo modTorrentUrlInfo, ArrayList<DownloadSource>  urls){
        ExecutorService   es= Executors.newCachedThreadPool();
        // executeOnExecutor returns the task itself, hence the cast back to ParallelUrlTask.
        ParallelUrlTask    task=  (ParallelUrlTask) new ParallelUrlTask(modTorrentUrlInfo,urls, new UrlCallback() {
            @Override
            public void onNoUrl() {
                finishTask( modTorrentUrlInfo.getInfoHash() );
                onAllDone();
            }

            @Override
            public void onUrlSelected(DownloadSource url) {
                notifyProgress(modTorrentUrlInfo.getInfoHash(),1, true);
                onUrlReady(modTorrentUrlInfo ,url);
                onAllDone();
            }
        }).executeOnExecutor(es);
        DownloadSettings settings = getInstance().getTaskInfo(modTorrentUrlInfo.getInfoHash());
        if (settings!=null && !settings.isMultiTask()) {
            parallelTask=task;
        }
    }

    /**
     * Same wiring as startParallelTask, but with SequentialUrlTask, which tests the sources one by
     * one.
     */
    private void startSequentialTask(ModTorrentUrlInfo modTorrentUrlInfo, ArrayList<DownloadSource>  urls){

        ExecutorService   es= Executors.newCachedThreadPool();
        SequentialUrlTask   task= (SequentialUrlTask) new SequentialUrlTask(modTorrentUrlInfo,urls, new UrlCallback() {
            @Override
            public void onNoUrl() {
                finishTask( modTorrentUrlInfo.getInfoHash() );
                onAllDone();
            }

            @Override
            public void onUrlSelected(DownloadSource url) {
                notifyProgress(modTorrentUrlInfo.getInfoHash(),1, true);
                onUrlReady(modTorrentUrlInfo,url);
                onAllDone();
            }
        }).executeOnExecutor(es);
        DownloadSettings settings = getInstance().getTaskInfo(modTorrentUrlInfo.getInfoHash());
        if (settings!=null && !settings.isMultiTask()) {
            sequentialTask=task;
        }
    }

    private void onAllDone(){

    }


    /**
     * Outcome of URL selection: onPostExecute calls exactly one method, onNoUrl when the task
     * returned null.
     */
    private interface UrlCallback{
        void onUrlSelected(DownloadSource url);
        void onNoUrl();
    }


    /**
     * onRealUrlsEmpty covers a null or empty list, which includes a failed request, a bad response
     * and a status other than 1.
     */
    private interface RealUrlCallback{
        void onRealUrlsLoaded(ArrayList<DownloadSource> urls);
        void onRealUrlsEmpty();
    }

    /**
     * onEmpty likewise covers a failed request or an empty server list, and the run then ends
     * through finishTask.
     */
    private interface ServerListCallback{
        void onLoaded(ArrayList<ServerEntry> servers);
        void onEmpty();
    }


    /**
     * Each call makes its own cached pool; the task handle is kept only for single runs so
     * cancelAll can reach it.
     */
    private void startServerListTask(ModTorrentUrlInfo modTorrentUrlInfo, DownloadSettings settings, ServerListCallback callback){
        final ExecutorService threadPool = Executors.newCachedThreadPool();
        ServerListTask    task=(ServerListTask) new ServerListTask(modTorrentUrlInfo,callback).executeOnExecutor(threadPool);
        if (settings!=null && !settings.isMultiTask()) {
            serverListTask=task;
        }
    }

    public static SpeedTestManager getInstance(){
        return   instance;
    }

    /**
     * Sends the probe results for the hash and receives real download URLs; only single runs keep
     * the handle for cancelAll.
     */
    private void startDownloadSpeedListTask(String infohash  ,DownloadSettings settings, ArrayList<ServerEntry>   servers, RealUrlCallback    realUrlCallback){
        final     ExecutorService downloadExecutorService= Executors.newCachedThreadPool();
        DownloadSpeedListTask    task=(DownloadSpeedListTask)new DownloadSpeedListTask( infohash ,servers,realUrlCallback).executeOnExecutor(downloadExecutorService);
        if (settings!=null && !settings.isMultiTask()) {
            downloadListTask=task;
        }
    }

    /**
     * Ends a run. Every TransferListener gets onRemoved whatever the mode, and the single listener
     * gets onFinished only for single runs. Settings are read first because removeTask, done last,
     * makes later lookups return null and stops pending stages at their next hasTask check.
     */
    private void finishTask(String infohash) {
        DownloadSettings settings = getInstance().getTaskInfo(infohash);
        for (TransferListener l: (ArrayList<TransferListener>) progressListeners.clone()) {
            l.onRemoved(infohash);
        }
        if (settings != null && !settings.isMultiTask()) {
            if (listener != null) {
                listener.onFinished();
            }
        }
        getInstance().removeTask(infohash);
    }

    /**
     * Reports the chosen source, hands it to the single listener or to every TransferListener,
     * then moves on to verifyUrl. Nothing happens when the hash has no settings. A listener
     * exception is printed and does not stop verification.
     */
    private void onUrlReady(ModTorrentUrlInfo modTorrentUrlInfo, DownloadSource entry) {
        DownloadSettings settings = getInstance().getTaskInfo(modTorrentUrlInfo.getInfoHash());
        if (settings != null) {
            boolean is6=settings.getWhatLevel().equals("lv6");
            FixReporter.reportFixStage(FixReporter.getUrlEvent  ,settings.getPkg() ,settings.getVersion(), entry.getUrl(), -1,is6?1:0,"", -1,modTorrentUrlInfo.getTotalSize(),-1L, modTorrentUrlInfo.getOrginalPackageName() ,modTorrentUrlInfo.getUrl_id(), entry.getTypeService(), -1,-1L);

            FirebaseEventLogger.logEventNoParams("bt_fix_stage_get_url");
            try {
                if (!settings.isMultiTask()) {
                    if (listener != null) {
                        listener.onSuccess(entry);
                    }
                } else {
                    for (TransferListener l: (ArrayList<TransferListener>) progressListeners.clone()) {
                        l.onEntry(modTorrentUrlInfo.getInfoHash(), entry);
                    }
                }
            } catch (Exception  e) {
                e.printStackTrace();
            }
            verifyUrl(modTorrentUrlInfo  , entry ,settings);
        }
    }

    /**
     * Calls UrlVerifier for the torrent and, once it answers, starts the download through
     * DownloadScheduler with the chosen source and the run's settings.
     */
    private void verifyUrl(final ModTorrentUrlInfo modTorrentUrlInfo,final DownloadSource entry,final DownloadSettings settings) {
        if (!hasTask(modTorrentUrlInfo.getInfoHash())){
            return;
        }
        UrlVerifier.verify(modTorrentUrlInfo,true, new UrlVerifier.ResultCallback() {
            @Override
            public void onResponse(boolean ok) {
                // Checked again because verification answers later, and the run may have been
                // removed in the meantime.
                if (!hasTask(modTorrentUrlInfo.getInfoHash())){
                    return;
                }
                DownloadScheduler.startDownload(entry,modTorrentUrlInfo, settings,new app.callback.DownloadCallback() {
                    @Override
                    public void onComplete(boolean ok) {
                        if (settings.getWhatLevel().equals("lv6")) {
                            DownloadHelper.removeTaskByUrl(modTorrentUrlInfo.getUrl_id());
                        }
                        getInstance().removeTask( modTorrentUrlInfo.getInfoHash());

                    }
                });
            }
        });
    }


    /**
     * Drops the single-run handles without cancelling them, so stages of an earlier run keep going
     * but can no longer be reached by cancelAll.
     */
    private void resetListeners() {
        listener = null;
        executor = null;
        serverListTask = null;
        downloadListTask = null;
        parallelTask = null;
        sequentialTask = null;
    }

    /**
     * Splits the probed servers into connected and failed. If none connected, the first failure's
     * message is reported and the run ends. Otherwise the connected ones are ordered fastest
     * first, the failed ones are appended, and the whole ordered list goes to
     * DownloadSpeedListTask.
     */
    private void dispatchServers(ArrayList<ServerEntry>servers , ModTorrentUrlInfo modTorrentUrlInfo) {
        if (!hasTask(modTorrentUrlInfo.getInfoHash())){
            return;
        }
        ArrayList<ServerEntry>    failServers=new ArrayList();
        ArrayList<ServerEntry>    successServers=new ArrayList();
        DownloadSettings settings = getTaskInfo(modTorrentUrlInfo.getInfoHash());
            for (int i=0;i<servers.size();i++){
                ServerEntry   entry=servers.get(i);
                // SpeedProbeTask sets 1 only when its test download finished before its deadline.
                if (entry.getIsConnected()==1){
                    successServers.add(entry);
                }else{
                    failServers.add(entry);
                }
            }

            // failReason stays empty unless the first failed server carries an error message.
            if (successServers.size()==0){
                String failReason="";
                if (failServers.size() > 0) {
                    ServerEntry entry = failServers.get(0);
                    if (entry.getErrorMessage() != null) {
                        failReason = entry.getErrorMessage();
                    }
                }

                if (settings != null) {
                    boolean   is6=settings.getWhatLevel().equals("lv6");
                    FixReporter.reportFixStage(FixReporter.testAllFailedEvent, settings.getPkg() , settings.getVersion(), modTorrentUrlInfo.getInfoHash(), -1,is6?1:0, failReason, -1,-1L,-1L ,modTorrentUrlInfo.getOrginalPackageName() ,modTorrentUrlInfo.getUrl_id(), "", -1,-1L  );
                }
                finishTask( modTorrentUrlInfo.getInfoHash() );
                return;
            }else if (successServers.size()>1){
                // Ascending connect time: for A connected in 300 ms, B failed and C connected in
                // 120 ms, the connected list becomes [C, A].
                Collections.sort(successServers , new Comparator<ServerEntry>() {
                    @Override
                    public int compare(ServerEntry o1, ServerEntry o2) {
                        if (o1.getConnectTime() > o2.getConnectTime()){
                            return 1;
                        }else if (o1.getConnectTime() == o2.getConnectTime()){
                            return 0;
                        }
                        return -1;
                    }
                });
            }
            // Failed servers go after the connected ones, so the example above is sent as [C, A,
            // B]; the server receives every probe result, not only the successes.
            successServers.addAll(failServers);


            if (!hasTask(modTorrentUrlInfo.getInfoHash())){
                return;
            }
            startDownloadSpeedListTask(modTorrentUrlInfo.getInfoHash(),settings,successServers, new RealUrlCallback() {
                @Override
                public void onRealUrlsLoaded(ArrayList<DownloadSource> urls) {
                    if (urls != null&&urls.size()>0) {
                        if (settings != null) {
                            boolean   is6=settings.getWhatLevel().equals("lv6");
                            FixReporter.reportFixStage(FixReporter.getRealUrlsEvent, settings.getPkg() , settings.getVersion(), modTorrentUrlInfo.getInfoHash(), -1,is6?1:0, "", -1,-1L,-1L , modTorrentUrlInfo.getOrginalPackageName() ,modTorrentUrlInfo.getUrl_id(), "", -1,-1L  );
                            FirebaseEventLogger.logEventNoParams("bt_fix_get_real_urls");
                        }
                    }
                    // Progress 0.7 is reported even for an empty list, before the hash is
                    // rechecked.
                    notifyProgress(modTorrentUrlInfo.getInfoHash(),0.7, true);
                    if (!hasTask(modTorrentUrlInfo.getInfoHash())){
                        return;
                    }
                    // Mode 2 selects sequential testing; any other value selects parallel.
                    if (AppSettings.getFixSpeedMode() == 2) {
                        startSequentialTask(modTorrentUrlInfo  ,urls);
                    } else {
                        startParallelTask(modTorrentUrlInfo, urls);
                    }
                }

                @Override
                public void onRealUrlsEmpty() {
                 finishTask( modTorrentUrlInfo.getInfoHash() );
                }
            });

    }

    /**
     * Stops the latest single run: it interrupts the probe executor, drops the listener and
     * cancels every stored stage that has not finished. Entries in taskInfos stay registered; only
     * finishTask or removeTask clear them, so multi-task runs are stopped by removing their hash.
     */
    public void cancelAll() {
        if (executor!=null){
            executor.shutdownNow();
            executor=null;
        }
        listener = null;
        if (serverListTask!=null && serverListTask.getStatus() != AsyncTask.Status.FINISHED) {
            serverListTask.cancel(true);
            serverListTask = null;
        }
        if (downloadListTask!=null && downloadListTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadListTask.cancel(true);
            downloadListTask = null;
        }
        if (parallelTask!=null &&  parallelTask.getStatus() != AsyncTask.Status.FINISHED ) {
            parallelTask.cancel(true);
            parallelTask = null;
        }
        if (sequentialTask!=null && sequentialTask.getStatus() != AsyncTask.Status.FINISHED ) {
            sequentialTask.cancel(true);
            sequentialTask = null;
        }
        onAllDone();
    }

    /**
     * Unlike putTask this never creates the map, and it ignores null keys or values;
     * DownloadSpeedListTask uses it to store updated settings.
     */
    public synchronized void registerTask(String infohash, DownloadSettings value) {
        if (taskInfos!=null && infohash !=null && value!=null){
            taskInfos.put(infohash,value);
        }
    }

    /**
     * Creates the map on first use, then stores the settings, replacing any earlier entry for the
     * same hash; null keys or values are ignored.
     */
    public synchronized void putTask(String infohash, DownloadSettings value) {
        if (taskInfos==null) {
            taskInfos = new HashMap();
        }

        if (infohash !=null && value!=null){
            taskInfos.put(infohash,value);
        }
    }

    /**
     * Returns null for a null hash, an unknown hash or any lookup exception, so callers must
     * handle a missing run.
     */
    public synchronized DownloadSettings    getTaskInfo(String infohash) {
        try {
            if (taskInfos != null && infohash != null) {
                return taskInfos.get(infohash);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * A null or empty hash is never treated as a live run.
     */
    public synchronized boolean    hasTask(String infohash) {
        if (null==infohash){
            return  false;
        }
        if (infohash.equals("")){
            return false;
        }
        if (taskInfos!=null){
            return  taskInfos.containsKey(infohash);
        }
        return   false;
    }

    public synchronized  void removeTask(String infohash) {
        if (taskInfos!=null && infohash !=null ){
            taskInfos.remove(infohash);
        }
    }

    /**
     * Single-run entry point: clears the handles of the previous single run, then starts a run
     * that is not multi-task.
     */
    public  void    startTest(final String pkg, final String version , final ModTorrentUrlInfo modTorrentUrlInfo, final String url_id, final String infohash, final String whatLevel, DownloadCallback callback) {
        resetListeners();
        startTestTask(false,pkg,version,modTorrentUrlInfo,url_id,infohash,whatLevel,callback);
    }

    /**
     * Builds the run's settings and registers them under the hash before anything starts, so
     * hasTask is true for every stage. It then fetches the server list. Note that the callback is
     * stored in listener even for multi-task runs, replacing whatever was there.
     */
    public  void    startTestTask( boolean  multiTask ,final String pkg, final String version ,final ModTorrentUrlInfo modTorrentUrlInfo, final String url_id, final String infohash, final String whatLevel, DownloadCallback callback) {
        listener=callback;
        final DownloadSettings settings=new DownloadSettings();
        settings.setMultiTask(multiTask);
        settings.setUrlId(url_id);
        settings.setVersion(version);
        settings.setPkg(pkg);
        settings.setInfoHash(infohash);
        settings.setWhatLevel(whatLevel);
        settings.setFullSize(modTorrentUrlInfo.getTotalSize());
        putTask(infohash,settings);

        startServerListTask(modTorrentUrlInfo, settings, new ServerListCallback() {
            @Override
            public void onLoaded(ArrayList<ServerEntry> servers) {
                if (servers != null&&servers.size()>0) {
                    boolean   is6=whatLevel.equals("lv6");
                    FixReporter.reportFixStage(FixReporter.getTestUrlsEvent, pkg , version, infohash, -1,is6?1:0, "", -1,modTorrentUrlInfo.getTotalSize(),-1L , modTorrentUrlInfo.getOrginalPackageName() ,url_id, "", -1,-1L  );
                    FirebaseEventLogger.logEventNoParams("bt_fix_get_test_urls");
                }
                // First progress step: 0.1 once the server list is in, before any probe.
                notifyProgress(settings.getInfoHash(),0.1, true);
                // Probing starts only when the device reports a network and the run has not been
                // removed; otherwise the run stops here without finishTask.
                if (DeviceUtils.isNetworkAvailable(HappyApplication.getAppContext()) && hasTask(settings.getInfoHash())){
                    probeServers(modTorrentUrlInfo, servers);
                }

            }

            @Override
            public void onEmpty() {
                finishTask( modTorrentUrlInfo.getInfoHash() );
            }
        });
    }


    /**
     * Posts the ordered probe results for one hash and gets back real download URLs, along with
     * values that overwrite the run's settings.
     */
    public  static  class DownloadSpeedListTask extends AsyncTask<String, Void,ArrayList<DownloadSource>>{
        final private    ArrayList<ServerEntry> servers;
        final private    RealUrlCallback callback;
        final private     String     infohash;
        public DownloadSpeedListTask(String infohash ,ArrayList<ServerEntry> servers, RealUrlCallback callback) {
            this.servers=servers;
            this.callback=callback;
            this.infohash=infohash;

        }

        @Override
        protected ArrayList<DownloadSource> doInBackground(String... params) {
            try {
                String country =     DeviceUtils.getCountryCode();

                String network_type  = DeviceUtils.getNetworkType2(HappyApplication.getAppContext());

                String  version=DeviceUtils.getVersionName(HappyApplication.getAppContext());
                String  uid=DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
                String  content="";
                // With no servers the content parameter stays empty and the request is still sent.
                if (servers!=null && servers.size()!=0){
                    JSONArray  jsonArray=new JSONArray();
                    for (int i=0;i<servers.size();i++){
                        ServerEntry entry=servers.get(i);
                        JSONObject   c=new JSONObject();
                        c.put("server", entry.getUrl()  );
                        c.put("server_key", entry.getServerKey() );
                        c.put("connect_time", entry.getConnectTime() );
                        c.put("is_connected", entry.getIsConnected() );
                        c.put("type", entry.getType() );
                        jsonArray.put(c);
                    }
                    // The JSON array of probe results is sent through StringCodec rather than as
                    // plain text.
                    content= StringCodec.encodeText(jsonArray.toString()) ;
                }
    DownloadSettings settings = SpeedTestManager.getInstance().getTaskInfo(infohash);
                String formatUrl = ServerUrls.buildSubdomainUrl("d")+"/202101/api/get_bt_download_speed_list.php";
                String response = null;
                try {
                    response = OkHttpUtils.post()
                            .url(formatUrl)
                            .addParams("version", version)
                            .addParams("uid", uid)
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("info_hash", infohash)
                            .addParams("url_id", settings.getUrlId())
                            .addParams("country", country)
                            .addParams("network_type",network_type)
                            .addParams("content",content)
                            .build()
                            .execute()
                            .body()
                            .string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If the first host throws IOException or returns an empty body, it waits 500 ms
                // and repeats the same request against the no-CDN address. An exception from this
                // second try goes to the outer catch, and the task returns null.
                if (response == null || response.equals("")) {
                    Thread.sleep(500);
                    formatUrl = AppSettings.getNoCdnIp()+"/202101/api/get_bt_download_speed_list.php";
                    response = OkHttpUtils.post()
                            .url(formatUrl)
                            .addParams("version", version)
                            .addParams("uid", uid)
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("info_hash", infohash)
                            .addParams("url_id", settings.getUrlId())
                            .addParams("country", country)
                            .addParams("network_type",network_type)
                            .addParams("content",content)
                            .build()
                            .execute()
                            .body()
                            .string();
                }
                // Responses are decoded before JSON parsing; a status other than 1 falls through
                // to the final return of null.
                final String json = StringCodec.decodeText(response);
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getInt("status") == 1) {
                    // The server's values replace those set at start; what_level in particular
                    // replaces the level given to startTestTask, so later lv6 checks follow the
                    // server.
                    settings.setCacheTime(jsonObject.optLong("cache_time"));
                    settings.setWhatLevel(jsonObject.optString("what_level"));
                    settings.setPieceSize(jsonObject.optLong("piece_size"));
                    settings.setPatchTime(jsonObject.optLong("patch_time"));
                    settings.setFullSize(jsonObject.optLong("full_size"));
                    ArrayList list=new ArrayList<DownloadSource> ();
                    if (jsonObject.has("urls")) {
                        JSONArray urlsArray = jsonObject.optJSONArray("urls");
                        // Sources are parsed with the run's url id; at most the first 10 are kept.
                        ArrayList<DownloadSource> urlEntries = NetworkUtils.parseDownloadSources(urlsArray, settings.getUrlId());
                        list.addAll(urlEntries);
                    }
                    if (list.size()>10){
                        list=new ArrayList(list.subList(0,10)) ;
                    }
                    String ap=jsonObject.optString("apk_path");
                    settings.setApkPath(ap);
                    // Locks the singleton, the same monitor as hasTask and registerTask, so the
                    // check and the write happen together and a run removed meanwhile is not added
                    // back.
                    synchronized (getInstance()) {
                        if (getInstance().hasTask(infohash)) {
                            getInstance().registerTask(infohash,settings);
                        }
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<DownloadSource> entries) {
            super.onPostExecute(entries);
            if (callback != null) {
                if (entries == null || entries.size() == 0) {
                    callback.onRealUrlsEmpty();
                } else {
                    callback.onRealUrlsLoaded(entries);
                }
            }
        }
    }






    /**
     * Picks a source from the real URLs by testing at most two "normal_apk_server_list" entries,
     * with an "original_apk_server_list" entry as a preferred fallback.
     */
    public  static  class  ParallelUrlTask extends AsyncTask<String, Void, DownloadSource>{

  final private ArrayList<DownloadSource> urls;
  final private UrlCallback callback;
   final private ModTorrentUrlInfo taskInfo;



  public ParallelUrlTask(ModTorrentUrlInfo info, ArrayList<DownloadSource>  urls, UrlCallback callback) {
      this.urls=urls;
      this.callback=callback;
      this.taskInfo=info;
  }

    @Override
    protected DownloadSource doInBackground(String... params) {
         try{
             final    DownloadSettings settings= SpeedTestManager.getInstance().getTaskInfo(taskInfo.getInfoHash());
             if  (settings==null){
                 return  null;
             }
             long   expectedOriginTime= AppSettings.getExpectedOriginTime();
             boolean   is6=settings.getWhatLevel().equals("lv6");

             DownloadSource  entry=null;

             DownloadSource  firstEntry=null;



             DownloadSource  secondEntry=null;
             // One pass collects the first two normal entries and at most one original entry,
             // checking between items that the run is still alive.
             for (int i=0;i<urls.size();i++){
                 if (!SpeedTestManager.getInstance().hasTask(this.taskInfo.getInfoHash())){
                     return null;
                 }
                 DownloadSource  item=urls.get(i);
                 // Stops scanning as soon as all three slots are filled.
                 if (firstEntry!=null&&entry!=null && secondEntry!=null){
                     break;
                 }
                 if (item.getTypeService().equals("normal_apk_server_list")){
                     if (firstEntry==null){
                         firstEntry=item;
                     }else{
                         if (secondEntry==null){
                             secondEntry=item;
                         }
                     }

                 }else if (item.getTypeService().equals("original_apk_server_list")){
                   // An original entry counts only at index 0 or 1 and when its connect time is
                   // within the expected origin time: with urls [normal, original at 800 ms,
                   // normal] and a limit of 1000, the original at index 1 is kept.
                   if (entry==null && i<2 && item.getConnectTime()<=expectedOriginTime){
                     entry=item;
                   }

                 }
             }

        // Without any normal entry no probe runs; the result is the original entry or null.
        if (firstEntry==null){
            //此时entry已经为null或者 entry在第2名以内
            return      entry;
        }
        //第1个普包和第2个普包
             long    rangeStart=0;
             long    rangeSize= settings.getFullSize();
             int     testStart=0;
             String    testRange="";
             // For lv6 the probe starts at the cached offset and asks for one piece: a piece size
             // of 4194304 gives "bytes=0-4194303", and the URLs are rewritten with a piece size of
             // 4 in MiB.
             if (is6){
                 rangeStart= settings.getCacheTime();
                 long  testSize= settings.getPieceSize() * 1;
                 testRange="bytes=0"+"-"+ (testSize-1);
                 firstEntry.setUrl(DownloadHelper.buildPieceUrl(firstEntry.getUrl(),testStart,settings.getPieceSize()/1024/1024));
                 if (secondEntry!=null){
                     secondEntry.setUrl(DownloadHelper.buildPieceUrl(secondEntry.getUrl(),testStart,settings.getPieceSize()/1024/1024));
                 }
             }
   // The first normal entry is tested first, with its progress mapped into 0.70–0.85.
   boolean   flag=NetworkUtils.probeSource(firstEntry, rangeStart, 0, testRange,settings.getWhatLevel(), new NetworkUtils.ProgressListener() {
       @Override
       public void onProgress(double progress) {
           double    progress_is=0.70+0.15*progress;
           SpeedTestManager.getInstance().notifyProgress(taskInfo.getInfoHash(), progress_is, false);
       }
   });
   // After a cancel the result is discarded and onNoUrl follows.
   if (isCancelled()){
       return   null;
   }
             SpeedTestManager.getInstance().notifyProgress(taskInfo.getInfoHash(),0.85, false);
             // A passing first entry wins outright; a failure is reported and testing moves on.
             if (flag){
                 return firstEntry;
             }else{
                 FixReporter.reportFixStage(FixReporter.headTwiceFailedEvent, settings.getPkg(), settings.getVersion(), firstEntry.getUrl(), -1, -1, "", -1, 0, -1, taskInfo.getOrginalPackageName(), taskInfo.getUrl_id(), firstEntry.getTypeService(), 0, -1);
             }
             //firstEntry  速度不行
             if (!SpeedTestManager.getInstance().hasTask(this.taskInfo.getInfoHash())){
                 return null;
             }
             if (secondEntry!=null){
                 // The second normal entry's progress is mapped into 0.85–1.0.
                 boolean second =  NetworkUtils.probeSource(secondEntry, rangeStart, 0, testRange,settings.getWhatLevel(), new NetworkUtils.ProgressListener() {
                     @Override
                     public void onProgress(double progress) {
                         double    progress_is=0.85+0.15*progress;
                         SpeedTestManager.getInstance().notifyProgress(taskInfo.getInfoHash(), progress_is, false);
                     }
                 });
                 if (second){
                     return  secondEntry;
                 }else{
                     // Both normal entries failed: the original entry is returned if one was kept,
                     // otherwise the first normal entry, so a source is still returned.
                     if (entry!=null){
                         FixReporter.reportFixStage(FixReporter.headTwiceFailedEvent  , settings.getPkg() , settings.getVersion(), secondEntry.getUrl() , -1,is6?1:0,"", -1, 0 ,-1L ,taskInfo.getOrginalPackageName() , taskInfo.getUrl_id(), secondEntry.getTypeService(), -1,-1L );
                         return  entry;
                     }else{
                         FixReporter.reportFixStage(FixReporter.headTwiceFailedEvent  , settings.getPkg() , settings.getVersion(), secondEntry.getUrl() , -1,is6?1:0,"", -1, 0 ,-1L ,taskInfo.getOrginalPackageName() , taskInfo.getUrl_id(), secondEntry.getTypeService(), -1,-1L );
                         return  firstEntry;
                     }
                 }
             }else{
                 // Only one normal entry and it failed: again the original entry is preferred,
                 // then the normal one.
                 if (entry!=null){
                     return  entry;
                 }
                 return  firstEntry;
             }
         }catch (Exception e){
             e.printStackTrace();
         }
        return  null;
    }

    @Override
    protected void onPostExecute(DownloadSource entry) {
        super.onPostExecute(entry);
       if (callback!=null){
           if (null!=entry){
               callback.onUrlSelected(entry);
           }else{
               callback.onNoUrl();
           }
       }
    }
}








/**
 * Walks the real URLs in order and returns the first usable one: an original entry within the
 * expected origin time, the first normal entry that passes its probe, or the second normal entry
 * if the first two both fail.
 */
public  static  class  SequentialUrlTask extends AsyncTask<String, Void, DownloadSource>{

     final private ArrayList<DownloadSource> urls;
     final private UrlCallback callback;
     final private ModTorrentUrlInfo taskInfo;

    public SequentialUrlTask(ModTorrentUrlInfo info, ArrayList<DownloadSource>  urls, UrlCallback callback) {
        this.urls=urls;
        this.callback=callback;
        this.taskInfo=info;
    }

    @Override
    protected DownloadSource doInBackground(String... params) {
        try{
     final    DownloadSettings settings= SpeedTestManager.getInstance().getTaskInfo(taskInfo.getInfoHash());
      if  (settings==null){
          return  null;
      }
     long   expectedOriginTime= AppSettings.getExpectedOriginTime();
            long    rangeStart=0;
            long    rangeSize= settings.getFullSize();
            int     testStart=0;
            String    testRange="";

            boolean   is6=settings.getWhatLevel().equals("lv6");
            int        normalCount=0;
            for (int i=0;i<urls.size();i++) {
         if (!SpeedTestManager.getInstance().hasTask(this.taskInfo.getInfoHash())){
        return null;
         }
     DownloadSource  item=urls.get(i);
     if (item.getTypeService().equals("original_apk_server_list")){
     // Original entries slower than the limit are skipped without a probe; with a limit of 3000,
     // one at 5000 ms is passed over.
     if (item.getConnectTime()<=expectedOriginTime) {
         //      优先原始包
         return item;
     }
     }else if (item.getTypeService().equals("normal_apk_server_list")){
         // lv6 setup runs again for each normal item, rewriting that item's URL for a one-piece
         // range test.
         if (is6) {
             rangeStart = settings.getCacheTime();
             long   testSize=settings.getPieceSize() * 1;
             testRange="bytes=0"+"-"+ (testSize-1);
             item.setUrl(DownloadHelper.buildPieceUrl(item.getUrl(),testStart,settings.getPieceSize()/1024/1024));
         }
         if (isCancelled()){
             return   null;
         }
         // Copied because normalCount changes later, while the listener below needs a fixed value;
         // index 0 maps progress to 0.70–0.85 and index 1 to 0.85–1.0.
         int index = normalCount;
         boolean   flag=NetworkUtils.probeSource(item, rangeStart, 0, testRange,settings.getWhatLevel(), new NetworkUtils.ProgressListener() {
             @Override
             public void onProgress(double progress) {
                 double    progress_is=0.7;
                 if (index == 0) {
                     progress_is = 0.70 + 0.15 * progress;
                 } else if (index == 1) {
                     progress_is = 0.85 + 0.15 * progress;
                 }
                 SpeedTestManager.getInstance().notifyProgress(taskInfo.getInfoHash(), progress_is, false);
             }
         });
         if (isCancelled()){
             return   null;
         }
         if (flag){
             //            下载速度快可以用
             return    item;
         }else{
                   FixReporter.reportFixStage(FixReporter.headTwiceFailedEvent  , settings.getPkg() , settings.getVersion(), item.getUrl() , -1,is6?1:0,"", -1,settings.getFullSize(),-1L,taskInfo.getOrginalPackageName() , taskInfo.getUrl_id(), item.getTypeService(), 0,-1L  );
         }
         normalCount++;
         // After the first failed normal entry, progress jumps to 0.85.
         if (normalCount == 1) {
             SpeedTestManager.getInstance().notifyProgress(taskInfo.getInfoHash(),0.85, false);
         }
         //        前2个普包都不行，返回第2个
         if (normalCount ==2){
             return  item;
         }
     }
 }
        }catch (Exception  e){
            e.printStackTrace();
        }
        return  null;
    }

    @Override
    protected void onPostExecute(DownloadSource entry) {
        super.onPostExecute(entry);
        if (callback!=null){
            if (null!=entry){
                callback.onUrlSelected(entry);
            }else{
                callback.onNoUrl();
            }
        }
    }
}



   /**
    * Fetches the candidate server list for a torrent from the speed-list endpoint, falling back to
    * the no-CDN address once.
    */
   public static class ServerListTask extends AsyncTask<String, Void, ArrayList<ServerEntry>>{

     final private ServerListCallback    callback;
     final private ModTorrentUrlInfo taskInfo;

        public ServerListTask(ModTorrentUrlInfo info, ServerListCallback callback ) {
            this.callback=callback;
            this.taskInfo=info;
        }

        @Override
        protected   ArrayList<ServerEntry> doInBackground(String... params) {
            try {
                // The fix counter is raised before the request, so a run counts even when the
                // request fails.
                TorrentUrlStore.getInstance().updateField(taskInfo.getInfoHash(),"total_fix_count",taskInfo.getTotalFixCount() + 1);
                String country = DeviceUtils.getCountryCode();
                if (country.isEmpty()) {
                    country = "";
                }
                String network_type = DeviceUtils.getNetworkType2(HappyApplication.getAppContext());
                String version = DeviceUtils.getVersionName(HappyApplication.getAppContext());
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
                String formatUrl = ServerUrls.buildSubdomainUrl("d") + "/202101/api/get_bt_speed_list.php";
                String response = null;

                try {
                    response = OkHttpUtils.post()
                            .url(formatUrl).addParams("version", version)
                            .addParams("uid", uid)
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("info_hash", taskInfo.getInfoHash())
                            .addParams("url_id", taskInfo.getUrl_id())
                            .addParams("country", country)
                            .addParams("network_type", network_type)
                            .build().execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Same retry rule as the download list: 500 ms pause, then one try against the
                // no-CDN address; failures there end in null and onEmpty.
                if (response == null || response.equals("")) {
                    Thread.sleep(500);
                    formatUrl = AppSettings.getNoCdnIp() + "/202101/api/get_bt_speed_list.php";
                    response = OkHttpUtils.post()
                            .url(formatUrl)
                            .addParams("version", version)
                            .addParams("uid", uid)
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("info_hash", taskInfo.getInfoHash())
                            .addParams("url_id", taskInfo.getUrl_id())
                            .addParams("country", country)
                            .addParams("network_type", network_type)
                            .build().execute().body().string();
                }
                final String json = StringCodec.decodeText(response);
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getInt("status") == 1) {
                    ArrayList list = new ArrayList<ServerEntry>();
                    // Normal servers are listed before original ones, so the cap of 10 trims
                    // originals first: 8 normal and 4 original give 8 normal and 2 original.
                    if (jsonObject.has("urls")) {
                        JSONObject urlObject = jsonObject.optJSONObject("urls");
                        ArrayList<ServerEntry> normalServers = NetworkUtils.parseServerList(urlObject, "normal_apk_server_list");
                        list.addAll(normalServers);
                        ArrayList<ServerEntry> originalServers = NetworkUtils.parseServerList(urlObject, "original_apk_server_list");
                        list.addAll(originalServers);
                    }
                    if (list.size() > 10) {
                        list = new ArrayList(list.subList(0, 10));
                    }
                   return list;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
           return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ServerEntry> servers) {
            super.onPostExecute(servers);
            if(callback!=null){
                if (servers == null || servers.size() == 0) {
                    callback.onEmpty();
                } else {
                    callback.onLoaded(servers);
                }
            }
        }
    }





    /**
     * Times a full GET of one server's test file, stopping at a deadline, and writes the outcome
     * back into the same ServerEntry.
     */
    public  static  class   SpeedProbeTask extends AsyncTask<String, Void, ServerEntry> {

         /**
          * Ticks once a second on its own thread; total_time counts ticks, and finish is set by
          * the tick that reaches the deadline and read by the download loop.
          */
         Timer     timer = null;
         TimerTask timerTask = null;
         int       total_time = 0;
        ServerEntry server;
        ProbeCallback    callback;
        /**
         * Connect timeout; socketTimeOut is used as the read timeout.
         */
        long     timeOut;
        long     socketTimeOut;
        long     maxTime;
        boolean     finish;
        public   SpeedProbeTask(ServerEntry server,long timeOut, long    socketTimeOut,ProbeCallback    callback){
            this.server=server;
            this.callback=callback;
            this.timeOut = timeOut;
            this.socketTimeOut = socketTimeOut;
        }

        @Override
        protected ServerEntry doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            long startTime =System.currentTimeMillis();
            String savePath="";
            HttpURLConnection conn = null;
            try {
                // The deadline in milliseconds is the expected origin time, or 10000 when that
                // setting is 0.
                maxTime = AppSettings.getExpectedOriginTime();
                if (maxTime == 0) {
                    maxTime = 10000;
                }
                 timer  = new Timer();
                 timerTask  = new TimerTask() {
                    @Override
                    public void run() {
                        total_time ++;
                        // With maxTime 10000, the third tick reports 3*1000/10000 = 0.3, and the
                        // tenth reaches the deadline.
                        double progress = (total_time * 1.0 * 1000) / maxTime;
                        if(callback!=null){
                            callback.onProgress(progress);
                        }
                        if (total_time * 1000 >= maxTime){
                            finish = true;
                            if (timer != null){
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                        }
                    }
                };
                // The first tick comes after one second, so a probe shorter than that reports no
                // partial progress.
                timer.schedule(timerTask, 1000, 1000);

                String  url=server.getUrl();
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                conn = (HttpURLConnection) (new URL(url)).openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout((int) this.socketTimeOut);
                conn.setConnectTimeout((int) this.timeOut);
                conn.connect();

                is = conn.getInputStream();

                // A missing or non-positive content length is treated as a failure through the
                // catch below.
                int fileSize = conn.getContentLength();

                if (fileSize <= 0) {
                    throw new RuntimeException("can't get file size  ");
                } else if (is == null) {
                    throw new RuntimeException("stream  is  null");
                } else {
                    // The body goes to a temporary file named after the URL's last path segment in
                    // the external cache's speedtest folder; the finally block deletes it.
                    String dir = HappyApplication.getAppContext().getExternalCacheDir().toString() + "/speedtest";
                    File saveDir = new File(dir);
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    savePath = dir+ File.separator + fileName;
                    fos = new FileOutputStream(savePath);
                    byte[] mData = new byte[1024];
                    int hasRead = 0;
                    // Reads in 1 KiB chunks and stops early once the timer has set finish.
                    while ((hasRead = is.read(mData)) != -1) {
                        fos.write(mData, 0, hasRead);
                        if (finish){
                            break;
                        }
                    }
                    long endTime=System.currentTimeMillis();
                    // A download cut off by the deadline counts as not connected; one that reached
                    // end of stream in time counts as connected.
                    if (finish){
                        server.setIsConnected(0);
                    }else{
                        server.setIsConnected(1);
                    }
                    // The recorded time is the whole elapsed time, including connect and full
                    // download, which is what dispatchServers sorts on.
                    server.setConnectTime(endTime-startTime);
                }

            } catch (Exception e) {
                // Any failure marks the server not connected and keeps its elapsed time and
                // message; the message supplies the fail reason if every server fails.
                e.printStackTrace();
                long endTime=System.currentTimeMillis();
                server.setIsConnected(0);
                server.setConnectTime(endTime-startTime);
                server.setErrorMessage(e.getMessage());
            } finally {
                try {
                    // Cleanup runs in every case: the timer stops, the connection and streams
                    // close, and the temp file is deleted if one was named.
                    if (timer != null){
                        timer.cancel();
                    }
                    if (timerTask != null){
                        timerTask.cancel();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (!savePath.isEmpty()) {
                        File saveFile=new File(savePath);
                        if (saveFile!=null&&saveFile.exists()){
                            saveFile.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The same ServerEntry object that came from the caller's list is returned, so the
            // probe results are already in that list.
            return server;
        }

        @Override
        protected void onPostExecute(ServerEntry entry) {
            super.onPostExecute(entry);
            // Runs on the main thread, which is where probeServers counts completions.
            if (callback!=null){
                callback.onResult(entry);
            }
        }
    }

}
