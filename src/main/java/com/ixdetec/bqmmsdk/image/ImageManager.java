/*
 * Fetches images by URL into a local cache file and hands the file path to callers through
 * callbacks. requestImage posts a DOWNLOAD_START message to a handler on the background looper,
 * and the handler calls startDownload. Callbacks for the same URL hash are grouped in
 * callbacksByHash, so only the first request starts work and later requests wait for its outcome.
 * A DownloadTask first tries to copy an already stored emoji image, then downloads over HTTP or
 * HTTPS. It then posts NOTIFY_SUCCESS or a delayed DOWNLOAD_FAILED back to the handler, which
 * retries or notifies every waiting callback.
 */
package com.ixdetec.bqmmsdk.image;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixdetec.baseframe.util.UrlUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.ImageRecord;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.image2.BackgroundThread;
import com.ixdetec.bqmmsdk.image2.PathUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

public class ImageManager {
	/**
	 * Holds the handler that every static method and task here posts its messages to.
	 */
	private static final ImageManager instance = new ImageManager();

	/**
	 * Shared pool that runs DownloadTasks ordered by their priority.
	 */
	final static PriorityExecutor executor = new PriorityExecutor(new DownloadThreadFactory());

	/**
	 * Waiting callbacks keyed by URL hash; an entry exists while a request for that URL is in
	 * progress and is removed when success or final failure is dispatched.
	 */
	final static SparseArray<List<ImageCallback>> callbacksByHash = new SparseArray<List<ImageCallback>>();
 	
 	/**
 	 * Bound to the background looper, so message handling, and with it the startDownload and
 	 * callback bookkeeping, runs on that one thread.
 	 */
 	private Handler handler = new ManagerHandler(this, BackgroundThread.getBackgroundLooper());

    /**
     * The path is images/<local dir name>/<local file name> under PathUtils' directory; the file
     * may not exist yet.
     */
    static File getCacheFile(ImageRecord record) {
    	Context context = MelinkSdkHolder.getInstance().getContext();
        final String relativePath = "images" + File.separator + record.getLocalDirName();
        return new File(PathUtils.getDirectory(context, relativePath), record.getLocalFileName());
    }

    /**
     * Reports failure for a single callback that never got a task, such as when its URL was
     * malformed; the handler calls onFailure on it directly.
     */
    static void notifyFailed(ImageCallback callback) {
    	Message msg = new Message();
    	msg.what = ManagerHandler.DOWNLOAD_FAILED;
    	msg.obj = callback;
    	instance.handler.sendMessage(msg);
    }

    public interface ImageCallback {
        void onSuccess(String path);
        void onFailure();
    }

	/**
	 * The same task object is resubmitted for each retry, so its fields persist across attempts.
	 */
	static class DownloadTask implements Callable, PriorityExecutor.Prioritized {
		/**
		 * Starts at -1 so the first call raises it to 0; the handler retries while it is below 3,
		 * giving up to four attempts in all.
		 */
		int retryCount = -1;
		ImageRecord record;
		private int priority;
		/**
		 * Set by startDownload after construction; both guids must be non-null for a GIF to be
		 * passed to ImageStreamSaver.
		 */
		private String emojiGuid;
		private String packageGuid;

		public DownloadTask(ImageRecord record, int priority) {
			this.record = record;
			this.priority = priority;
		}

		@Override
		public int getPriority() {
			return priority;
		}

		/**
		 * The return value is always null; the outcome reaches callers only through messages to
		 * the handler.
		 */
		public Void call() {
	        ++retryCount;

	        final String url = record.getUrl();
	        
	        //如果有可拷贝的表情，直接复制；否则进行下载
	        List<Emoji> availableEmoji = CacheDatabase.getInstance().findEmojisByImage(url);
	        // Only the first matching emoji is used, and only if the URL equals its thumbnail or
	        // main image; otherwise control falls through to the network download.
	        if (availableEmoji != null && availableEmoji.size() > 0) {
	        	Emoji copyedEmoji  =  availableEmoji.get(0);
	        	String copyedPath = null;
	        	if (TextUtils.equals(url, copyedEmoji.getThumbail())) {
	        		copyedPath = copyedEmoji.getPathofThumb();
	        	}
	        	else if (TextUtils.equals(url, copyedEmoji.getMainImage())) {
	        		copyedPath = copyedEmoji.getPathofImage();
	        	}
	        	
	        	if (null != copyedPath) {
	        		FileChannel inChannel = null;
	        		FileChannel outChannel = null;
	        		FileInputStream fis = null;
	        		FileOutputStream fos = null;
	        		try {
	        			fis = new FileInputStream(copyedPath);
	        			// Copies the stored image's bytes into this record's cache file through
	        			// file channels.
	        			fos = new FileOutputStream(getCacheFile(record));
						inChannel = fis.getChannel();
						outChannel = fos.getChannel();
						inChannel.transferTo(0, inChannel.size(), outChannel);
						Message msg = new Message();
						msg.what = ManagerHandler.NOTIFY_SUCCESS;
						msg.obj = record;
						instance.handler.sendMessage(msg);
						return null;
					} catch (IOException e) {
						// A copy error is not reported; the code goes on to try the network
						// download below.
						e.printStackTrace();
					}
	        		finally {
	        			if (fis != null) {
	        				try {
	        					fis.close();
	        				} catch (IOException e) {
	        					e.printStackTrace();
	        				}
	        			}
	        			
	        			if (fos != null) {
	        				try {
	        					fos.close();
	        				} catch (IOException e) {
	        					e.printStackTrace();
	        				}
	        			}
	        		}
	        	}
	        }
	        
			try {
				//本地已经没有可拷贝的emoji，只能进行网络请求
				URL u = new URL(UrlUtils.encodeUrl(record.getUrl()));
		        // Only http and https are fetched; any other protocol skips to the failure message
		        // at the end.
		        if (TextUtils.equals(u.getProtocol(), "http") || TextUtils.equals(u.getProtocol(), "https")) {
					InputStream input = null;
					OutputStream output = null;
					InputStream imis = null;
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) u.openConnection();
						// Values are milliseconds: 10 s per read and 20 s to connect.
						conn.setReadTimeout(10000);
						conn.setConnectTimeout(20000);
						conn.setRequestMethod("GET");
						conn.setInstanceFollowRedirects(true);
						conn.connect();
						// A non-200 response falls through to the delayed failure message, and so
						// to a retry.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// getContentLength is -1 when the length is unknown, and then any
							// amount read is accepted; a header of 5000 with only 4096 bytes read
							// fails the check and goes to retry.
							int contentLength = conn.getContentLength();
							input = new BufferedInputStream(conn.getInputStream());
							output = new FileOutputStream(getCacheFile(record));

							int total = 0;
							byte[] data = new byte[4096];
							int count;
							while ((count = input.read(data)) != -1) {
								total += count;
								output.write(data, 0, count);
							}
							//内容不完整时不通知成功，稍后重试
							if (contentLength < 0 || total == contentLength) {
								//GIF 且带有表情与包的 guid 时另行保存
								if(record.getType() == 2 && this.emojiGuid != null && this.packageGuid != null){
									imis = new FileInputStream(getCacheFile(record)); 
									ImageStreamSaver forAlbum = new ImageStreamSaver(MelinkSdkHolder.getInstance().getContext());
									forAlbum.decode(imis, emojiGuid, packageGuid);
								}
								Message msg = new Message();
								msg.what = ManagerHandler.NOTIFY_SUCCESS;
								msg.obj = record;
								instance.handler.sendMessage(msg);
								// The finally block still runs after this return, closing the
								// streams and disconnecting.
								return null;
							}
						}
					}
					catch (IOException e){
						e.printStackTrace();
					}
					finally {
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (output != null) {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (imis != null) {
							try {
								imis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// Reached on every unsuccessful path; the handler decides between a retry and final
			// failure.
			Message msg = new Message();
			msg.what = ManagerHandler.DOWNLOAD_FAILED;
			msg.obj = this;
			// The delay is 50 to 149 ms, because nextInt(100) yields 0 to 99.
			instance.handler.sendMessageDelayed(msg, (new Random().nextInt(100) + 50));
			return null;
		}

	}

    /**
     * Uses java.net.URL.hashCode as the key for both callbacksByHash and the cache database; a
     * malformed URL throws before any state changes.
     */
    static void startDownload(String url, int priority, String stance, ImageCallback callback, String emojiGuid, String packageGuid) throws MalformedURLException {
    	final int hash = new URL(url).hashCode();
    	// If a request for the same hash is in flight, the callback joins it and no second task is
    	// started.
    	if (callbacksByHash.get(hash) != null) {
    		callbacksByHash.get(hash).add(callback);
    		return;
    	} else {
    		List<ImageCallback> callbacks = new ArrayList<ImageCallback>();
    		callbacks.add(callback);
    		callbacksByHash.put(hash, callbacks);
    	}

		List<ImageRecord> records = CacheDatabase.getInstance().findImageRecords(hash);
		boolean existsRecord = records != null && records.size() > 0;
		if (existsRecord) {
	        // When several records share the hash, the last one is used.
	        final ImageRecord record = records.get(records.size() - 1);
	        // An existing cache file is reported at once; a record whose file is gone is reused
	        // for a new download.
	        if (getCacheFile(record).exists()) {
	        	// Only CACHE or STORAGE overwrite the record's stance; any other value, null
	        	// included, leaves it unchanged.
	        	if (TextUtils.equals(stance, "CACHE") || TextUtils.equals(stance, "STORAGE"))
	        		record.setStance(stance);
	        	instance.handler.obtainMessage(ManagerHandler.NOTIFY_SUCCESS, record).sendToTarget();
				return;
	        }
		}
		ImageRecord record = existsRecord ? records.get(records.size() - 1) : new ImageRecord();
		record.setUrl(url);
		record.setUrlHash(hash);
		// PNG maps to type 1 and GIF to type 2; other endings keep the record's existing type.
		if (url.endsWith(".png"))
			record.setType(1);
		else if (url.endsWith(".gif"))
			record.setType(2);
    	if (TextUtils.equals(stance, "CACHE") || TextUtils.equals(stance, "STORAGE"))
    		record.setStance(stance);
    	final DownloadTask task = new DownloadTask(record, priority);
    	task.emojiGuid = emojiGuid;
    	task.packageGuid = packageGuid;
    	executor.execute(executor.newTaskFor(task));
    }

	/**
	 * The bundle carries no emojiGuid or packageGuid, so the handler passes null for both and
	 * DownloadTask skips the GIF save step.
	 */
	public static void requestImage(String url, String stance, int priority, ImageCallback callback) {
		Bundle data = new Bundle();
	    data.putString("url", url);
	    data.putString("stance", stance);
	    Message msg = new Message();
	    msg.what = ManagerHandler.DOWNLOAD_START;
	    msg.obj = callback;
	    msg.arg1 = priority;
	    msg.setData(data);
	    instance.handler.sendMessage(msg);
	}
}
