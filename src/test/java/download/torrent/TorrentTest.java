/*
 * Follows a torrent download as far as the session. A UrlFetchTask asks the server for the mod's
 * torrent answer on the cached thread pool and hands it back through UrlCallback into an
 * AtomicReference that the test thread polls. The answer then goes to TorrentGetActivity under
 * TORRENT_ACTION, which fetches the .torrent and stores a pending entry whose file, type, target
 * path and info hash are checked.
 */
package download.torrent;

import static com.evdabex.apk.DownloadHarness.D;
import static com.evdabex.apk.DownloadHarness.fetch;
import static com.evdabex.apk.DownloadHarness.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.evdabex.apk.DownloadHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import actions.IntentActions;
import app.stats.CachedExecutor;
import app.torrent.TorrentUrlStore;
import btdownload.gui.view.TorrentGetActivity;
import btdownload.model.ModTorrentUrlInfo;

/**
 * A torrent up to the session (jlibtorrent's native library is not served for the JVM): the get_hpt=1 answer
 * (TorrentUrlFetcher), then TorrentGetActivity fetches the .torrent and TorrentDownloads stores the torrent.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentTest {

    @Test
    public void torrentIsFetchedAndStoredUpToTheSession() throws Exception {
        DownloadHarness.start(1L << 32);
        // The callback runs on a pool thread, so an AtomicReference carries the answer across to
        // the test thread.
        AtomicReference<ModTorrentUrlInfo> answer = new AtomicReference<>();
        new TorrentUrlFetcher.UrlFetchTask(false, DownloadHarness.mod("com.road.racer.mod", "Road Racer", "2.4.1"), new UrlCallback() {
            public void onUrlInfo(ModTorrentUrlInfo urlInfo) { answer.set(urlInfo); }
            // Error statuses are ignored; a failure shows up as the 10-unit wait timing out.
            public void onStatusError(int status) { }
        }).executeOnExecutor(CachedExecutor.getCachedThreadPool());
        until("the torrent answer", () -> answer.get() != null, 10);
        ModTorrentUrlInfo info = answer.get();
        assertEquals("Road Racer", info.getTitle());
        // The total size must equal the length of the apk the server serves for this mod.
        assertEquals(fetch(D + "/files/com.road.racer.mod.apk").length, info.getTotalSize());

        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(TorrentGetActivity.class, new Intent(app, TorrentGetActivity.class)
                .setAction(IntentActions.TORRENT_ACTION).putExtra("data", info)).setup();
        until("the stored torrent", () -> TorrentUrlStore.getInstance().listPending() != null    // null until its table exists
                && !TorrentUrlStore.getInstance().listPending().isEmpty(), 10);
        List<ModTorrentUrlInfo> stored = TorrentUrlStore.getInstance().listPending();
        ModTorrentUrlInfo torrent = stored.get(0);
        File file = new File(torrent.getTorrentPath());
        // Torrents are saved in a "torrents" folder under the app's files directory.
        assertEquals(new File(app.getFilesDir(), "torrents"), file.getParentFile());
        // The saved file must be byte for byte the .torrent served at the answer's URL.
        assertArrayEquals(fetch(info.getUrl()), Files.readAllBytes(file.toPath()));
        assertEquals("apk", torrent.getFileType());
        assertTrue(torrent.getFilePath().endsWith("/com.road.racer.mod.apk"));
        // The info hash must be 40 lowercase hex characters, the hex length of a SHA-1 digest.
        assertTrue(torrent.getInfoHash().matches("[0-9a-f]{40}"));
    }
}
