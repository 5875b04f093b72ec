/*
 * Declares the download contract: fetch a URL into memory or into a file, with an optional
 * listener for lifecycle callbacks. It also declares the exception types used for general
 * failures, HTTP status codes and cancellation.
 */
package download;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface Downloader {
	public interface DownloadListener {
		void onStart(final Downloader caller);
		void onHeaders(final Downloader caller, final Map<String, List<String>> headers);
		void onProgress(final Downloader caller, final byte[] data, final int offset, final int length);
		void onError(final Downloader caller, final Throwable error);
		void onComplete(final Downloader caller);
	};

	/**
	 * Only onComplete gets an empty body, so concrete subclasses must still implement the other
	 * four callbacks.
	 */
	abstract class DownloadListenerAdapter implements DownloadListener {
		@Override
		public void onComplete(final Downloader caller) {}
	}

    byte[] downloadBytes(final String url, final int timeout, final String referer);
    
	void downloadToFile(final String url, final File file, final boolean append) throws IOException;

    	class DownloadException extends IOException {
		private static final long serialVersionUID = 1891038288667531894L;

		DownloadException(final String message) {
			super(message);
		}
	};

	final class HttpStatusException extends IOException {
		private final int statusCode;
		HttpStatusException(final int statusCode) {
			this.statusCode = statusCode;
		}
	};
	
	/**
	 * Because it extends DownloadException, and through it IOException, handlers for either of
	 * those types also catch it.
	 */
	final class DownloadCancelledException extends DownloadException {
		private static final long serialVersionUID = -3356618211960630147L;

		DownloadCancelledException(final String message) {super(message);}
	}
	
	void setListener(final DownloadListener listener);
}
