/*
 * Downloads a package zip over HTTP to a given path through one shared instance, resuming from
 * whatever part of the file is already on disk. download first compares the existing file length
 * with the expected size, taken from the parent record or, when that is null, from the child, and
 * reports completion at once on a match. Otherwise it enqueues a request with a Range header. The
 * response handler either streams the body into a new file or writes it at the resume offset, then
 * reports success or failure through the callback. The byte count and the cancel flag are fields
 * of the shared instance, so they describe only the latest download.
 */
package app.garrodor.download;

import android.os.Environment;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.h5.GarroDorChild;
import com.evdabex.apk.bean.h5.GarroDorP;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {
    /**
     * Handle of the latest enqueued request; each download call replaces it.
     */
    private Call call;
    /**
     * Checked before each buffer is written; when set, the response handler closes its streams and
     * returns without calling either callback. Cleared at the start of every network download.
     */
    private boolean cancelled = false;
    /**
     * Bytes of the current target file known to be on disk: seeded from the existing length, grown
     * per buffer, and zeroed when the server ignores the range.
     */
    private long downloadedBytes;

    private FileDownloader() {}

    /**
     * Holder idiom: the instance is built when this class is first loaded, which happens on the
     * first getInstance call.
     */
    private static final class FileDownloaderHolder {
        private static final FileDownloader instance = new FileDownloader();
    }

    public static FileDownloader getInstance() {
        return FileDownloaderHolder.instance;
    }

    /**
     * Resolves the directory that every package zip and unpack folder lives under: a hidden
     * subfolder of the first app-specific external Downloads directory, or of a fixed path under
     * emulated shared storage when the lookup returns no directories.
     */
    public static String getDownloadDir() {
        File[] d = HappyApplication.getAppContext().getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
        if (d != null && d.length > 0) {
            return d[0] + File.separator + ".lrgamenew";
        } else {
            return "/storage/emulated/0/Android/data/com.evdabex.apk/files/Download" + File.separator + ".lrgamenew";
        }
    }

    /**
     * Precondition: garroDorP or garroDorChild is non-null; the non-null one supplies the expected
     * size and is passed back to the callback. The early completion runs on the calling thread,
     * while the other outcomes are reported from OkHttp's callback threads.
     */
    public void download(String url, final String path, final DownloadCallback callback, final GarroDorP garroDorP, final GarroDorChild garroDorChild) {
        // 检查文件是否已存在或部分下载
        File file = new File(path);
        long startOffset = 0;
        if (file.exists()) {
            startOffset = file.length();
            downloadedBytes = file.length();
            long fullsize = 0l;
            if (garroDorP!=null) {
                fullsize = garroDorP.getFullSize();
            }else {
                fullsize = garroDorChild.getChildSize();
            }
            // Example: a 5000-byte file with an expected size of 5000 counts as done and no
            // request is sent; a 3000-byte file resumes from offset 3000.
            if(fullsize == downloadedBytes){
                //如果大小一致，直接认为下载完成
                callback.onDownloadComplete(garroDorP,garroDorChild);
                return;
            }
        }
        // 使用OkHttpClient发送请求
        final long finalStartOffset = startOffset;
        OkHttpClient client = new OkHttpClient();
        // The header asks for bytes from the offset to the end; with offset 0 it reads bytes=0-,
        // so the whole file is requested either way.
        Request request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=" + finalStartOffset + "-")
                .build();
        final String str = path;
        call = client.newCall(request);
        // Reset before enqueueing, so a cancel left from an earlier download does not stop this
        // one.
        cancelled = false;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failure before any reply; the file on disk is left untouched,
                // so a later call resumes from it.
                e.printStackTrace();
                callback.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 处理响应
                Closeable output = null;
                try {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            //直接覆盖下载
                            if (finalStartOffset == 0) {
                                // No file existed, or it was empty, so the body is written from
                                // scratch; FileOutputStream truncates any existing content.
                                FileOutputStream fileOutputStream = new FileOutputStream(str);
                                output = fileOutputStream;
                                BufferedInputStream in = new BufferedInputStream(responseBody.byteStream());
                                byte[] buffer = new byte[1024];
                                int bytesRead;
                                // Reads in 1 KB chunks until read returns -1 at the end of the
                                // stream.
                                while ((bytesRead = in.read(buffer)) != -1) {
                                    if (cancelled) {
                                        in.close();
                                        fileOutputStream.close();
                                        responseBody.close();
                                        System.out.println("文件下载被取消。");
                                        return; // 提前退出循环
                                    }
                                    fileOutputStream.write(buffer, 0, bytesRead); // 写入文件
                                    downloadedBytes += bytesRead; // 更新已下载的字节数
                                }
                                in.close();
                                fileOutputStream.close();
                                responseBody.close();
                                // Completion is reported only after the whole body has been
                                // written and the streams closed.
                                callback.onDownloadComplete(garroDorP,garroDorChild);
                            } else {
                                //断点续传
                                RandomAccessFile randomAccessFile = new RandomAccessFile(path, "rw");
                                output = randomAccessFile;
                                // A 206 reply holds only the requested range, so writing resumes
                                // at the old length. Any other success code, such as a 200 from a
                                // server that ignores Range, carries the whole file, which is
                                // written from offset 0 into a truncated file. Example: with 4000
                                // bytes on disk, a 206 seeks to 4000 and appends the rest, while a
                                // 200 sets the length to 0 and writes every byte from the start.
                                long writeOffset = response.code() == 206 ? finalStartOffset : 0;
                                if (writeOffset == 0) {
                                    randomAccessFile.setLength(0);
                                    downloadedBytes = 0;
                                }
                                randomAccessFile.seek(writeOffset);
                                // 从响应体中读取数据并写入文件
                                InputStream inputStream = responseBody.byteStream();
                                byte[] buffer = new byte[1024];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    if (cancelled) {
                                        randomAccessFile.close();
                                        inputStream.close();
                                        responseBody.close();
                                        System.out.println("文件下载被取消。");
                                        return; // 提前退出循环
                                    }
                                    randomAccessFile.write(buffer, 0, bytesRead);
                                    downloadedBytes += bytesRead; // 更新已下载的字节数
                                }
                                randomAccessFile.close();
                                inputStream.close();
                                responseBody.close();
                                callback.onDownloadComplete(garroDorP,garroDorChild);
                            }
                        } else {
                            // A successful reply without a body is reported as a failure; the file
                            // is kept as it is.
                            callback.onDownloadFailed();
                        }
                    } else {
                        //下载失败，直接删除文件
                        File file = new File(path);
                        // Any non-2xx reply deletes the file, so the next attempt starts from
                        // offset 0. For example, a 416 reply to a range starting at or past the
                        // end of the resource leads to a full download next time.
                        if(file.exists()){
                            file.delete();
                        }
                        callback.onDownloadFailed();
                    }
                } catch (Exception e) {
                   // Errors while writing, such as a connection dropped mid-stream, report failure
                   // but keep the bytes already written, so the next call resumes from them.
                   callback.onDownloadFailed();
                } finally {
                    // Runs on every exit, including the cancel returns and thrown errors, so the
                    // file handle and the response are always released.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }
                    response.close();
                }
            }
        });
    }

}
