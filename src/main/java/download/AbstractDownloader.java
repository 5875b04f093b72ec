/*
 * Supplies the shared plumbing for downloaders. The public entry points fill in a default user
 * agent, a timeout, and a null referer or post body, then pass the call on to two abstract methods
 * that subclasses implement: one returns bytes and one writes to a file. The notify methods pass
 * start, data and completion events on to the listener stored by setListener.
 */
package download;

import app.util2.Logger;
import util.UserAgents;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public abstract class AbstractDownloader implements Downloader {
	private static final Logger logger = Logger.getLogger(AbstractDownloader.class);
	/**
	 * Computed once when the class loads and shared by every instance.
	 */
	protected final static String userAgent = UserAgents.defaultUserAgent();
	protected DownloadListener listener = null;
	protected boolean cancelled = false;
	
	@Override
    public byte[] downloadBytes(final String url, final int timeout, final String referer) {
    	return fetchBytes(url, timeout, userAgent, referer);
    }

	@Override
	public void downloadToFile(final String url, final File file, final boolean append) throws IOException {
		// Fixes the connect timeout at 10 * 1000 = 10000 and sends no referer.
		downloadToFileWithTimeout(url, file, append, 10 * 1000, userAgent);		
	}
	/**
	 * A null argument does nothing, and an IOException thrown by close is discarded.
	 */
	protected static void closeQuietly(final Closeable c) {
		if(c != null) {
			try {
				c.close();
			} catch(IOException e) {}
		}
	}

	@Override
	public void setListener(final DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * The userAgent parameter shadows the static field, so here the caller chooses the agent
	 * instead of the default.
	 */
	public byte[] fetchBytes(final String url, final int timeout, final String userAgent, final String referer) {
		return fetchBytesWithOptions(url, timeout, userAgent, referer, null);
	}
	
    /* Downloads the contents of the given url as a byte array. */
	public abstract byte[] fetchBytesWithOptions(final String url, final int timeout, final String userAgent, final String referer, final String post);

	public DownloadListener getListener() {
		return listener;
	}

	public void notifyComplete() {
		if(getListener() != null) {
			try {
				getListener().onComplete(this);
			} catch(Exception e) {
				AbstractDownloader.logger.error(e.getMessage(), e);
			}
		}
	}

	public void notifyStart() {
		if(getListener() != null) {
			try {
				getListener().onStart(this);
			} catch(Exception e) {
				AbstractDownloader.logger.error(e.getMessage(), e);
			}
		}
	}

	/* The listener receives the data starting at the given offset. */
	public void notifyData(final byte[] data, final int offset, final int size) {
		if(getListener() != null) {
			// Unlike start and complete, an exception thrown by onProgress is not caught and
			// reaches the caller.
			getListener().onProgress(this, data, offset, size);
		}
	}

    public void downloadToFileWithTimeout(final String url, final File file, final boolean append, final int connectTimeout, final String userAgent) throws IOException {
    	downloadToFileWithOptions(url, file, append, connectTimeout, userAgent, null);
    }
    
    public abstract void downloadToFileWithOptions(final String url, final File file, final boolean append, final int connectTimeout, final String userAgent, final String referer) throws IOException;
}
