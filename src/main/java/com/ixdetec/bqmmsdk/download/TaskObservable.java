/*
 * Shared observable that hands each changed DownloadTask to its observers.
 */
package com.ixdetec.bqmmsdk.download;

import java.util.Observable;

/**observe task, once changed notify watcher.*/
public class TaskObservable extends Observable {

    public static TaskObservable instance;

    public synchronized static TaskObservable getInstance() {
        if (instance == null) {
            instance = new TaskObservable();
        }
        return instance;
    }

    public void notifyTaskChanged(DownloadTask downloadTask) {
        // Observable notifies nobody unless the changed flag is set first.
        setChanged();
        notifyObservers(downloadTask);
    }

}
