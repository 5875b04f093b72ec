/*
 * Callbacks keyed by a string id: entry delivery, progress percentage, removal.
 */
package app.callback;

import app.source.DownloadSource;

public interface TransferListener {
	void onEntry(String id, DownloadSource entry);
	void onProgress(String id, double percentage);
	void onRemoved(String id);
}
