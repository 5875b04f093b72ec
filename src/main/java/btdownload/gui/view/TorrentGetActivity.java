/*
 * Fetches a mod's .torrent file off the main thread and writes it to a temp file. It then reads
 * the info hash, file name and file type straight out of the bencoded bytes into the
 * ModTorrentUrlInfo, using describe, which relies on valueOf and skip. Back on the main thread it
 * hands that filled-in info to TorrentDownloads.startDownload. Every path ends in done, which
 * shows a toast and finishes the activity.
 */
package btdownload.gui.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.evdabex.apk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import actions.IntentActions;
import app.download7.TorrentDownloads;
import app.util3.AppSettings;
import btdownload.model.ModTorrentUrlInfo;

/**
 * Started with IntentActions.TORRENT_ACTION and the mod's ModTorrentUrlInfo in "data": fetches the
 * .torrent file, starts the torrent download and closes; the user is told either way.
 */
public class TorrentGetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ModTorrentUrlInfo info = (ModTorrentUrlInfo) getIntent().getSerializableExtra("data");
        // A wrong action or a missing info closes the activity at once, with no toast.
        if (!IntentActions.TORRENT_ACTION.equals(getIntent().getAction()) || info == null) {
            finish();
            return;
        }
        // The thread pool keeps this fetch from waiting behind other AsyncTasks on the default
        // serial executor.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    byte[] bytes = TorrentDownloads.fetchTorrentBytes(getApplicationContext(), info);
                    if (bytes == null) {
                        return false;
                    }
                    File file = TorrentDownloads.createTempTorrentFile(".torrent");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    }
                    // The path is set before describe runs, so a parse failure still leaves it on
                    // the info even though the result is false.
                    info.setTorrentPath(file.getAbsolutePath());
                    describe(info, bytes);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean fetched) {
                if (!fetched) {
                    done(R.string.check_connection_str);
                    return;
                }
                // This runs only after describe has filled in the hash and file path that the
                // download relies on.
                TorrentDownloads.startDownload(info, new TorrentDownloads.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        done(R.string.start_bt_text);
                    }

                    @Override
                    public void onFailure() {
                        done(R.string.check_connection_str);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * What the session will fetch, read from the .torrent itself: the info hash (SHA-1 of the
     * bencoded info dictionary), the file it saves into the download folder and that file's type
     * (its extension, e.g. "xapk").
     */
    static void describe(ModTorrentUrlInfo info, byte[] torrent) throws Exception {
        // The whole file must be a dictionary starting at byte 0; the result is where the info
        // dictionary's value starts.
        int dict = valueOf(torrent, 0, "info");
        // The digest covers exactly the encoded bytes from the info dictionary's 'd' to just past
        // its closing 'e'; %040x keeps leading zeros so the hash is always 40 hex digits.
        info.setInfoHash(String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(torrent, dict, skip(torrent, dict))))));
        int name = valueOf(torrent, dict, "name"), colon = name;
        while (torrent[colon] != ':') colon++;
        // For a name value "9:game.xapk" at n, colon is n+1 and skip gives n+11, so 9 bytes are
        // decoded.
        String fileName = new String(torrent, colon + 1, skip(torrent, name) - colon - 1, "UTF-8");
        info.setFilePath(new File(AppSettings.getDownloadPath(), fileName).getAbsolutePath());
        // A name with no dot gives lastIndexOf -1, so the whole name becomes the type.
        info.setFileType(fileName.substring(fileName.lastIndexOf('.') + 1));
    }

    // start of the value of key in the bencoded dictionary that starts at dict
    private static int valueOf(byte[] b, int dict, String key) {
        // Walks the key/value pairs until the dictionary's closing 'e'; each key is a
        // length-prefixed byte string.
        for (int i = dict + 1; b[i] != 'e'; ) {
            int colon = i;
            while (b[colon] != ':') colon++;
            int end = skip(b, i);
            // On a match, end (just past the key) is where the value starts.
            if (key.equals(new String(b, colon + 1, end - colon - 1))) return end;
            // Skips over the value to reach the next key.
            i = skip(b, end);
        }
        // Thrown when the dictionary ends without the key.
        throw new IllegalArgumentException("no " + key + " in the torrent");
    }

    // end of the bencoded value that starts at i
    private static int skip(byte[] b, int i) {
        // An integer such as "i42e" ends just past its 'e'.
        if (b[i] == 'i') {
            while (b[i] != 'e') i++;
            return i + 1;
        }
        if (b[i] == 'l' || b[i] == 'd') {
            // Lists and dictionaries skip element after element until their own 'e'; a
            // dictionary's keys and values are skipped alike.
            for (i++; b[i] != 'e'; ) i = skip(b, i);
            return i + 1;
        }
        int colon = i;
        while (b[colon] != ':') colon++;
        // A string "4:spam" starting at i returns i+6, the index just past "spam".
        return colon + 1 + Integer.parseInt(new String(b, i, colon - i));
    }

    private void done(int message) {
        // The application context is used because the activity is finishing.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
