/*
 * Joins a download result callback and a Sink in one type.
 */
package app.listener;

import app.sink.Sink;

public interface SinkListener<T> extends DownloadResultCallback<T>, Sink {
}
