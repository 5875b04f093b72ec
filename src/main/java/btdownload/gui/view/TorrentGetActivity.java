package btdownload.gui.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.evdabex.apk.R;

import java.io.File;
import java.io.FileOutputStream;

import actions.IntentActions;
import app.download7.TorrentDownloads;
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
        if (!IntentActions.TORRENT_ACTION.equals(getIntent().getAction()) || info == null) {
            finish();
            return;
        }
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
                    info.setTorrentPath(file.getAbsolutePath());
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

    private void done(int message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
