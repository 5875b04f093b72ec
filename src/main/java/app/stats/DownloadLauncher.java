/*
 * Builds a DownloadInfo record for an app package or for a torrent-described file, stores it in
 * DownloadDatabase, and starts the transfer through DownloadManager. Both entry points follow the
 * same order. They derive the target path in the download directory and copy request and source
 * fields onto the record. Then they either save and start a single download, or, for files split
 * into parts, save the parent, bind one part as a ChildBf and start that part. The return value
 * only reports whether the parent record was newly saved. The torrent path also moves the start
 * onto the main looper when it is called from another thread, using the two private helpers as
 * posted targets.
 */
package app.stats;

import android.os.Handler;
import android.os.Looper;

import app.download4.DownloadManager;
import app.util2.TorrentUrlManager;
import app.util3.AppSettings;
import app.util3.FileUtils;
import app.util3.ShareUtils;
import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import downloadstore.DownloadDatabase;

import java.io.File;
import java.util.List;

/**
 * Builds download requests (both APK and torrent-based) and hands them to
 * {@link DownloadManager}.
 */
public class DownloadLauncher {

    // ================= public entry points =================

    public static boolean addApkDownload(int modUpdateTyle, boolean boundle, String download_From,
                                         boolean headFinish, int cacaheTime, boolean cnd, boolean ZTpublisher,boolean userTc,
                                         String apkhappyPath, EvdaBex evdaBex, String downloadType, String downloadUrl,
                                         String fileType, String headstamp, String headPath, boolean subBigFile,
                                         List<String> bigFileUrls, List<String> bigFilePaths,
                                         List<String> BigFile_r, int decideChildIndex, long fullSize, long piece_size,
                                         int all_piece, boolean isOSS,
                                         boolean onlyAddDb,int is_hit,String verify,String typeService,
                                         String bc_position,
                                         String bc_sence) {
        // Returns true only when a new parent record was saved. For a single file that is also the
        // only case that starts a download, so a repeat call that saveIfAbsent rejects starts
        // nothing. With boundle, the passed fileType is replaced by ".bapk" before the path and
        // the subclass are derived from it.
        if (boundle) {
            fileType = ".bapk";
        }
        // The file name is the sanitized concatenation of package name and version plus the
        // extension. For example, package p, version 2 and ".apk" give <download
        // dir>/<toFileName("p2")>.apk. Bundles also get a directory named after the package under
        // the same download dir.
        String directoryStr = AppSettings.getDownloadPath();
        String filePath = new File(directoryStr,
                FileUtils.toFileName(evdaBex.getPackagename() + evdaBex.getVersion()) + fileType)
                .getAbsolutePath();

        DownloadInfo downloadInfo = new DownloadInfo();
        // The flag is true only when download_From equals the hard-coded package string exactly; a
        // null download_From gives false because equals is called on the literal.
        downloadInfo.setovDownloadHm("com.evdabex.apk".equals(download_From));
        downloadInfo.setmodUpdateTyle(modUpdateTyle);
        if (boundle) {
            downloadInfo.setBoundle(true);
            downloadInfo.setBoundleDirectory(directoryStr + File.separator + evdaBex.getPackagename());
        } else {
            downloadInfo.setBoundle(false);
        }
        downloadInfo.setUserTc(userTc);
        downloadInfo.setCnd(cnd);
        downloadInfo.setCacaheTime(cacaheTime);
        downloadInfo.setHeadFinish(headFinish);
        downloadInfo.setApkhappyPath(apkhappyPath);
        downloadInfo.setOnlyone(evdaBex.getOnlyone());
        downloadInfo.setHeadstamp(headstamp);
        downloadInfo.setHeadpath(headPath);

        // These optional strings are set only when non-null and non-empty; otherwise the record
        // keeps the DownloadInfo default.
        if(verify!=null&&!"".equals(verify)){
            downloadInfo.setVerify(verify);
        }
        if(typeService!=null&&!"".equals(typeService)){
            downloadInfo.setTypeService(typeService);
        }

        if(bc_position!=null&&!"".equals(bc_position)){
            downloadInfo.setBc_position(bc_position);
        }

        if(bc_sence!=null&&!"".equals(bc_sence)){
            downloadInfo.setBc_sence(bc_sence);
        }

        String download_path = filePath;

        // The caller's EvdaBex is changed in place: it takes the URL, the path and the big-file
        // lists.
        evdaBex.setDownload_url(downloadUrl);
        evdaBex.setDownload_path(download_path);
        evdaBex.setBigFile(subBigFile);
        evdaBex.setBigFile_urls(bigFileUrls);
        evdaBex.setBigFile_paths(bigFilePaths);
        evdaBex.setBigFile_r(BigFile_r);

        downloadInfo.setPiece_size(piece_size);
        downloadInfo.setFullsize(fullSize);
        downloadInfo.setAll_piece(all_piece);
        downloadInfo.setBigFile(subBigFile);
        // An is_hit of -1 means not given and leaves the field unset.
        if(is_hit!=-1){
            downloadInfo.setIs_hit(is_hit);
        }


        downloadInfo.setPackage_name(evdaBex.getPackagename());
        downloadInfo.setDownload_url(downloadUrl);
        downloadInfo.setTitle(evdaBex.getAppname());
        downloadInfo.setFile_type(fileType);
        downloadInfo.setIcon(evdaBex.getIcon());
        downloadInfo.setFile_path(download_path);
        downloadInfo.setBigFileFileParh(download_path);
        downloadInfo.setType(downloadType);
        downloadInfo.setTitle_id(evdaBex.getAppname_id());
        downloadInfo.setHas_Modlist(evdaBex.getHasModList());
        // This runs after the EvdaBex value is set, so a ZT publisher always ends with
        // Has_Modlist 1.
        if (ZTpublisher){
            downloadInfo.setPublisher("ZT");
            downloadInfo.setHas_Modlist(1);
        }
        downloadInfo.setOrginal_title(evdaBex.getOrginal_title());
        downloadInfo.setOrginal_title_id(evdaBex.getOrginal_title_id());
        downloadInfo.setOrginal_packagename(evdaBex.getOrginal_packagename());
        // Subclass follows the final fileType, so a bundle always becomes zip: ".xapk" or ".bapk"
        // give zip, and ".apk" gives apk.
        if (fileType.contains("xapk") || fileType.contains("bapk")) {
            downloadInfo.setSubclass("zip");
        } else {
            downloadInfo.setSubclass("apk");
        }
        downloadInfo.setVersion(evdaBex.getVersion());
        downloadInfo.setCreate_time(System.currentTimeMillis());

        // firstSave stays false when onlyAddDb is set. In that case no parent is saved here, and a
        // part is only attached to a record found in the database.
        boolean firstSave = false;
        if (subBigFile){
            boolean alreadyExisted = true;
            if(!onlyAddDb){
                // The boolean passed to saveIfAbsent is true on this big-file path and false on
                // the single-file path below.
                alreadyExisted = !DownloadDatabase.getInstance().saveIfAbsent(downloadInfo, true, headFinish);
                firstSave = !alreadyExisted;
            }

            try {
                // The parent is looked up again by package name to get its database id, whether it
                // was just saved or already there; a null result skips the binding.
                DownloadInfo findDownloadInfo = DownloadDatabase.getInstance().findByPackageNameOnly(evdaBex.getPackagename());
                if(findDownloadInfo!=null){
                    ChildBf childBf = new ChildBf();
                    // decideChildIndex picks the same position in all three parallel lists, so
                    // each list must hold more than decideChildIndex entries. An out-of-range
                    // index throws, the catch below prints it, and the method still returns
                    // firstSave.
                    childBf.setBf_ChildUrl(bigFileUrls.get(decideChildIndex));
                    childBf.setBf_ChildPath(bigFilePaths.get(decideChildIndex));
                    childBf.setBf_ChildS(headstamp);
                    childBf.setBf_ChildP(headPath);
                    if(verify!=null&&!"".equals(verify)){
                        childBf.setBf_verify(verify);
                    }
                    childBf.setBf_ChildR(BigFile_r.get(decideChildIndex));
                    childBf.setHasCache(isOSS);
                    childBf.setDownloadinfoId(findDownloadInfo.getId());
                    DownloadDatabase.getInstance().getDbManager().saveBindingId(childBf);
                }

                // The part is started only when it is cached (isOSS) or the head request mode is
                // 1, and never when onlyAddDb is set; otherwise it is only recorded.
                int model = AppSettings.getHeadRequestMode();
                if((isOSS||model==1)&&!onlyAddDb){
                    // The start flag is set and bf_first_download is logged only while the flag is
                    // still false, so the event fires once per parent record.
                    if(findDownloadInfo!=null&&!findDownloadInfo.isBfstartdown()){
                        DownloadDatabase.getInstance().updateBfStartDown(evdaBex.getPackagename(),true);
                        FirebaseEventLogger.logEventNoParams("bf_first_download");
                    }

                    // The last bound part is the one started, which is the part saved just above
                    // when the binding succeeded.
                    List<ChildBf> childBfs = findDownloadInfo.getChildBf(DownloadDatabase.getInstance().getDbManager());
                    ChildBf c = childBfs.get(childBfs.size()-1);
                    // Unlike the torrent path, this start runs on whatever thread called the
                    // method.
                    DownloadManager.getInstance().startChildDownload(findDownloadInfo,c);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return firstSave;
        } else {
            // When saveIfAbsent returns false, nothing is started and false is returned.
            firstSave = DownloadDatabase.getInstance().saveIfAbsent(downloadInfo, false, headFinish);
            if (firstSave) {
                DownloadManager.getInstance().startDownload(downloadInfo);
                return true;
            }
            return false;
        }
    }

    /**
     * Mirrors addApkDownload for a torrent source, where ModTorrentUrlInfo supplies what EvdaBex
     * supplies there. url_id stands in for the package name, and the title fills all title fields.
     * No setters are called on modTorrentUrlInfo, but it is handed to TorrentUrlManager first,
     * before any record is built. modUpdateTyle is never set on this path, and the return value
     * has the same meaning as in addApkDownload.
     */
    public static boolean addTorrentDownload(boolean boundle, String download_From,
                                             boolean headFinish, int cacaheTime, boolean cnd, boolean ZTpublisher,boolean userTc,
                                             String apkhappyPath, ModTorrentUrlInfo modTorrentUrlInfo,
                                             String downloadType, String downloadUrl, String fileType,
                                             String headstamp, String headPath, boolean subBigFile,
                                             List<String> bigFileUrls, List<String> bigFilePaths,
                                             List<String> BigFile_r, int decideChildIndex, long fullSize,
                                             long piece_size, int all_piece, boolean isOSS,
                                             boolean onlyAddDb,int is_hit,String verify,String typeService,
                                             String bc_position,
                                             String bc_sence) {

        TorrentUrlManager.getInstance().saveUrlInfo(modTorrentUrlInfo);

        if (boundle) {
            fileType = ".bapk";
        }
        String directoryStr = AppSettings.getDownloadPath();
        String filePath = new File(directoryStr,
                FileUtils.toFileName(modTorrentUrlInfo.getUrl_id() + modTorrentUrlInfo.getVersion()) + fileType)
                .getAbsolutePath();

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setovDownloadHm("com.evdabex.apk".equals(download_From));
        if (boundle) {
            downloadInfo.setBoundle(true);
            downloadInfo.setBoundleDirectory(directoryStr + File.separator + modTorrentUrlInfo.getUrl_id());
        } else {
            downloadInfo.setBoundle(false);
        }

        // onlyone comes from a digest of title, url_id and version rather than from a value
        // carried by the source.
        String hash = ShareUtils.digest(modTorrentUrlInfo.getTitle(), modTorrentUrlInfo.getUrl_id(), modTorrentUrlInfo.getVersion());
        downloadInfo.setUserTc(userTc);
        downloadInfo.setCnd(cnd);
        downloadInfo.setCacaheTime(cacaheTime);
        downloadInfo.setHeadFinish(headFinish);
        downloadInfo.setApkhappyPath(apkhappyPath);
        downloadInfo.setOnlyone(hash);
        downloadInfo.setHeadstamp(headstamp);
        downloadInfo.setHeadpath(headPath);
        if(verify!=null&&!"".equals(verify)){
            downloadInfo.setVerify(verify);
        }
        if(typeService!=null&&!"".equals(typeService)){
            downloadInfo.setTypeService(typeService);
        }

        if(bc_position!=null&&!"".equals(bc_position)){
            downloadInfo.setBc_position(bc_position);
        }

        if(bc_sence!=null&&!"".equals(bc_sence)){
            downloadInfo.setBc_sence(bc_sence);
        }

        // BTFix is always true on this path and is never set by addApkDownload.
        downloadInfo.setBTFix(true);

        String download_path = filePath;

        downloadInfo.setPiece_size(piece_size);
        downloadInfo.setFullsize(fullSize);
        downloadInfo.setAll_piece(all_piece);
        downloadInfo.setBigFile(subBigFile);
        if(is_hit!=-1){
            downloadInfo.setIs_hit(is_hit);
        }

        downloadInfo.setPackage_name(modTorrentUrlInfo.getUrl_id());
        downloadInfo.setDownload_url(downloadUrl);
        downloadInfo.setTitle(modTorrentUrlInfo.getTitle());
        downloadInfo.setFile_type(fileType);
        downloadInfo.setIcon(modTorrentUrlInfo.getIcon());
        downloadInfo.setFile_path(download_path);
        downloadInfo.setBigFileFileParh(download_path);
        downloadInfo.setType(downloadType);
        downloadInfo.setTitle_id(modTorrentUrlInfo.getTitle());
        // Has_Modlist is fixed at 0 here, with no publisher override.
        downloadInfo.setHas_Modlist(0);

        downloadInfo.setOrginal_title(modTorrentUrlInfo.getTitle());
        downloadInfo.setOrginal_title_id(modTorrentUrlInfo.getTitle());
        downloadInfo.setOrginal_packagename(modTorrentUrlInfo.getOrginalPackageName());
        if (fileType.contains("xapk") || fileType.contains("bapk")) {
            downloadInfo.setSubclass("zip");
        } else {
            downloadInfo.setSubclass("apk");
        }

        downloadInfo.setVersion(modTorrentUrlInfo.getVersion());
        downloadInfo.setCreate_time(System.currentTimeMillis());

        boolean firstSave = false;
        if (subBigFile) {
            // Declared outside the try and assigned once, so it stays effectively final and the
            // lambda posted below can capture it.
            DownloadInfo findDownloadInfo;
            boolean alreadyExisted = true;
            if(!onlyAddDb){
                alreadyExisted = !DownloadDatabase.getInstance().saveIfAbsent(downloadInfo, true, headFinish);
                firstSave = !alreadyExisted;
            }

            try {
                findDownloadInfo = DownloadDatabase.getInstance().findByPackageNameOnly(modTorrentUrlInfo.getUrl_id());
                if(findDownloadInfo!=null){
                    ChildBf childBf = new ChildBf();
                    childBf.setBf_ChildUrl(bigFileUrls.get(decideChildIndex));
                    childBf.setBf_ChildPath(bigFilePaths.get(decideChildIndex));
                    childBf.setBf_ChildS(headstamp);
                    childBf.setBf_ChildP(headPath);
                    if(verify!=null&&!"".equals(verify)){
                        childBf.setBf_verify(verify);
                    }
                    childBf.setBf_ChildR(BigFile_r.get(decideChildIndex));
                    childBf.setHasCache(isOSS);
                    childBf.setDownloadinfoId(findDownloadInfo.getId());
                    DownloadDatabase.getInstance().getDbManager().saveBindingId(childBf);
                }
                // Unlike addApkDownload, starting the part depends only on onlyAddDb, not on isOSS
                // or the head request mode, and no first-download event is logged.
                if(!onlyAddDb){
                    if(findDownloadInfo!=null&&!findDownloadInfo.isBfstartdown())
                        DownloadDatabase.getInstance().updateBfStartDown(modTorrentUrlInfo.getUrl_id(),true);
                    List<ChildBf> childBfs = findDownloadInfo.getChildBf(DownloadDatabase.getInstance().getDbManager());
                    ChildBf c = childBfs.get(childBfs.size()-1);
                    try {
                        // DownloadManager is always called on the main thread: directly when
                        // already on it, otherwise through a Handler on the main looper. In the
                        // second case the method returns before the start runs.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            //The main thread acts normally
                            DownloadManager.getInstance().startChildDownload(findDownloadInfo,c);
                        } else {
                            //Child thread, requires Handler submission
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> startBindingDownload(findDownloadInfo, c));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return firstSave;
        } else {
            // A new record is started on the main thread as above. The method returns true even if
            // starting it throws, because the catch only prints.
            firstSave = DownloadDatabase.getInstance().saveIfAbsent(downloadInfo, false, headFinish);
            if (firstSave) {
                try {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        DownloadManager.getInstance().startDownload(downloadInfo);
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> startDownload(downloadInfo));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    }

    // ================= internal dispatch =================

    private static void startDownload(DownloadInfo downloadInfo) {
        // Posted target for the single-file start; it runs on the main looper.
        DownloadManager.getInstance().startDownload(downloadInfo);
    }

    private static void startBindingDownload(DownloadInfo downloadInfo, ChildBf childBf) {
        // Posted target for starting one bound part on the main looper.
        DownloadManager.getInstance().startChildDownload(downloadInfo, childBf);
    }

}
