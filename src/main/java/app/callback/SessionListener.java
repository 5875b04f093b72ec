/*
 * Callbacks for a session: connection, entry change, error and close.
 */
package app.callback;

import app.source.DownloadSource;

public interface SessionListener {
	void onConnected();
	void onChanged(DownloadSource entry);
	void onError(String message);
	void onClosed();
}
