/*
 * Joins a download result callback and an Observer in one type.
 */
package app.listener;

import app.observer.Observer;

public interface ObservableSource<T> extends DownloadResultCallback<T>, Observer {
}
