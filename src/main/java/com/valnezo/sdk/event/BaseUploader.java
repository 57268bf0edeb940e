/*
 * Base for uploaders that queue records. enqueue posts each record to the scheduler's background
 * handler as a PostTask, which later calls handleRecord on that thread, so subclasses store
 * records off the caller's thread. key holds the subclass's upload credentials and is set through
 * setKey.
 */
package com.valnezo.sdk.event;

import android.content.Context;

import com.valnezo.data.PreferenceStore;
import com.valnezo.task.TaskScheduler;

public abstract class BaseUploader<E, K> {

    public K key;
    private PreferenceStore prefs;

    public void init(Context context) {
        // Repeated init calls keep the first preference store.
        if (prefs == null) {
            prefs = new PreferenceStore(context);
        }
    }

    public void setKey(K key) {
        this.key = key;
    }

    public void enqueue(E record) {
        TaskScheduler.backgroundHandler.post(new PostTask(this, record));
    }

    protected abstract int pendingCount();

    public abstract void handleRecord(Object record);
}
