/*
 * Observer that passes only DownloadTask arguments on to notifyUpdate; any other argument is
 * dropped.
 */
package com.ixdetec.bqmmsdk.download;

import java.util.Observable;
import java.util.Observer;

/**
 * task watcher, do something that be notified.
 */
public interface TaskObserver extends Observer {

    void notifyUpdate(DownloadTask downloadTask);

    @Override
    default void update(Observable o, Object arg) {
        if (arg instanceof DownloadTask) {
            notifyUpdate((DownloadTask) arg);
        }
    }

}
