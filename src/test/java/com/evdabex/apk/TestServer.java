package com.evdabex.apk;

import app.garrodor.download.GarroDorDao;
import app.torrent.TorrentUrlStore;
import app.user.UserDatabase;
import app.util3.AppSettings;
import btdownload.model.ModTorrentUrlInfo;
import downloadstore.DownloadDatabase;

import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.bean.h5.GarroDorChild;
import com.evdabex.apk.bean.h5.GarroDorP;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

import java.net.Socket;
import java.security.Security;

/**
 * Starts the servers' stand-in (stubs/server, its own JVM process) once per test run and points the app's
 * domain settings at it through their setters. The test JVM maps its host names to 127.0.0.1 (pom.xml argLine).
 */
final class TestServer {
    static final String DOMAIN = "store.test:18443";

    private TestServer() {
    }

    static void start() throws Exception {
        // a task cancelled with cancel(true) while it reads the hosts file fails its lookup: later tests must not get that failure
        Security.setProperty("networkaddress.cache.negative.ttl", "0");
        if (!listening()) {
            Process process = new ProcessBuilder("sh", "stubs/server/server.sh", "start").inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IllegalStateException("the server stand-in did not start");
            }
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    new ProcessBuilder("sh", "stubs/server/server.sh", "stop").start().waitFor();
                } catch (Exception ignored) {
                }
            }));
        }
        // the session is static and xUtils keeps its tables open across the tests of a run: each test starts logged out,
        // with no likes given (LikeManager), no downloads and no torrents (the downloading list shows both), no offline H5 games
        UserDatabase.getInstance().clearUsers();
        HappyApplication.currentUser = null;
        DbManager likes = x.getDb(new DbManager.DaoConfig().setDbName("communitylike.db").setDbVersion(1));
        likes.delete(CommunityBean.class);
        likes.delete(CommentBean.class);
        DownloadDatabase.getInstance().getDbManager().delete(DownloadInfo.class);
        DownloadDatabase.getInstance().getDbManager().delete(ChildBf.class);
        TorrentUrlStore.getInstance().listAll();   // opens its database
        TorrentUrlStore.getInstance().db.delete(ModTorrentUrlInfo.class);
        GarroDorDao.getInstance().getDb().delete(GarroDorP.class);
        GarroDorDao.getInstance().getDb().delete(GarroDorChild.class);
        // LaunchActivity makes CrashHandler the JVM's handler, which would end the run at a later test's stray thread exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        AppSettings.applyDomainConfig(new JSONObject()
                .put("app_domain", "https://app." + DOMAIN)
                .put("log_domain", "https://log." + DOMAIN)
                .put("cdn_log_domain", "https://log." + DOMAIN)
                .put("bt_log_domain", "https://log." + DOMAIN)
                .put("ads_domain", "https://d." + DOMAIN));
        AppSettings.applyNoCdnConfig(new JSONObject()
                .put("no_cdn_domain", DOMAIN)
                .put("official_web", "https://www." + DOMAIN)
                .put("static_page_domain", "https://www." + DOMAIN)
                .put("hpt_log_domain", "https://log." + DOMAIN));
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 18443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
