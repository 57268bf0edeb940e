/*
 * Runs on the background looper and drives each request: DOWNLOAD_START begins it, NOTIFY_SUCCESS
 * hands the cache path to every waiting callback and saves the record, and DOWNLOAD_FAILED either
 * resubmits the task or reports failure.
 */
package com.ixdetec.bqmmsdk.image;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.ImageRecord;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;

class ManagerHandler extends Handler {
	final ImageManager outer;

	public static final int DOWNLOAD_FAILED = 101;
	public static final int DOWNLOAD_START = 110;
	public static final int NOTIFY_SUCCESS = 111;

	ManagerHandler(ImageManager outer, Looper looper) {
		super(looper);
        this.outer = outer;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case NOTIFY_SUCCESS: {
			ImageRecord record = (ImageRecord)msg.obj;
	    	List<ImageManager.ImageCallback> list = ImageManager.callbacksByHash.get(record.getUrlHash());
	    	// The entry is removed before callbacks run, so a request made from inside a callback
	    	// starts afresh instead of joining this finished one.
	    	ImageManager.callbacksByHash.delete(record.getUrlHash());
	    	for (ImageManager.ImageCallback c : list)
	    		c.onSuccess(ImageManager.getCacheFile(record).getAbsolutePath());
	    	// The record is stamped and saved after the callbacks run, so the database lookup in
	    	// startDownload can find it next time.
	    	record.setAccessTime(new Date());
	    	CacheDatabase.getInstance().saveImageRecord(record);
			break;
		}
			
		case DOWNLOAD_START: {
			ImageManager.ImageCallback callback = (ImageManager.ImageCallback)msg.obj;
			try {
				Bundle data = msg.getData();
				ImageManager.startDownload(data.getString("url"), msg.arg1, data.getString("stance"), callback, data.getString("emojiGuid"), data.getString("packageGuid"));
			} catch (MalformedURLException e) {
				ImageManager.notifyFailed(callback);
			}
			break;
		}
			
		case DOWNLOAD_FAILED: {
			// A task object means a download attempt failed; a bare callback comes from
			// notifyFailed.
			if (msg.obj instanceof ImageManager.DownloadTask) {
		        ImageManager.DownloadTask task = (ImageManager.DownloadTask) msg.obj;
		        // retryCount is 0 after the first attempt, so this allows three retries before
		        // callbacks see onFailure.
		        if (task.retryCount < 3) {
			        ImageManager.executor.execute(ImageManager.executor.newTaskFor(task));
		        }
		        else {
			    	List<ImageManager.ImageCallback> list = ImageManager.callbacksByHash.get(task.record.getUrlHash());
			    	ImageManager.callbacksByHash.delete(task.record.getUrlHash());
			    	for (ImageManager.ImageCallback c : list)
			    		c.onFailure();
		        }
			} else {
				ImageManager.ImageCallback cb = (ImageManager.ImageCallback) msg.obj;
				cb.onFailure();
			}
			break;
		}
		
		default:
			break;
		}
	}
}
