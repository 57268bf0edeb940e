/*
 * Wraps the platform DownloadManager so that one instance drives one download, reusing an earlier
 * download of the same URL whose id was stored in preferences under that URL. enqueue looks up the
 * stored id and checks whether that download already finished or is still running; only otherwise
 * does it enqueue a new request and save the new id. Completion broadcasts and changes under the
 * downloads content URI both lead to queryDownloadStatus, which reads the row for the current id
 * and reports progress. On success or failure it notifies the listener once, drops the listeners
 * and moves the status on. mStatus goes from New to Started and then to Canceled, Success or Fail.
 */
package cn.obvomex.common.net;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.obvomex.common.pref.PrefHelper;
import cn.obvomex.common.pref.PrefManager;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.StringUtils;

import java.io.File;

/**
 * description：通过系统下载。
 */

public class Download {
    public static final String TAG = "Download";

    /**
     * Each callback fires from a status query, after which the listener is unregistered, so later
     * queries do not reach it again.
     */
    public interface DownloadListener {
        void onSuccess(String localFilename, String localUri, String uri);

        void onFail(int reason, String localUri, String uri);
    }

    /**
     * Called on every query triggered by the content observer or completion receiver, but not on
     * the check made inside enqueue.
     */
    public interface DownloadProgressListener {
        void onDownloading(int downloadSoFar, int totalBytes);
    }

    /**
     * Preferences file in which each URL key maps to the DownloadManager id last enqueued for it.
     */
    private static final String DOWNLOAD_PREFS_FILE = "download_prefs";

    /**
     * Only New allows enqueue; cancel acts in New or Started; Success and Fail each guard their
     * own handler against running twice.
     */
    enum DownloadStatus {
        New, Started, Canceled, Fail, Success
    }

    private DownloadManager mDownloadManager;
    private BroadcastReceiver mBroadcastReceiver;
    private ContentObserver mContentObserver;
    private Context mContext;

    private DownloadListener mDownloadListener;
    private DownloadProgressListener mDownloadProgressListener;

    private DownloadStatus mStatus = DownloadStatus.New;

    /**
     * Stays -1 until enqueue reads a stored id or enqueues a new one; every status query filters
     * on this id.
     */
    private long mDownloadId = -1;

    /**
     * Keeps the application context, so the receiver and observer registered later do not hold the
     * context passed in.
     */
    public Download(Context context) {
        mContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void enqueue(String url) {
        enqueue(url, false);
    }

    /**
     * Visible mode shows a notification during and after the download; otherwise the request is
     * hidden.
     */
    public void enqueue(String url, boolean notificationVisibility) {
        Request mRequest = new Request(Uri.parse(url));
        if (notificationVisibility) {
            mRequest.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            mRequest.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
        }
        enqueue(mRequest);
    }

    public void enqueue(Request request) {
        // A second call on the same instance throws, even after cancel or failure.
        if (mStatus != DownloadStatus.New) {
            throw new IllegalStateException(Download.this + "已经执行过，不能重复调用enqueue方法，如要开始另外的下载任务，请new一个Download实例处理");
        }
        // Runs before the PrefHelper read and write below, which both use the URL as their key.
        PrefManager.registerKey(request.url, DOWNLOAD_PREFS_FILE);
        // -1 when this URL has no stored id.
        mDownloadId = PrefHelper.getLong(request.getUrl(), -1L);
        // The block is skipped only when forcing is off, an id is stored, and that download
        // already succeeded with its file present; queryDownloadStatus(true) has then set mStatus
        // to Success and fired onSuccess if a listener was registered beforehand.
        if (request.isForceDownloadIfExisted() || mDownloadId < 0 || !queryDownloadStatus(true)) {
            // A stored download that is still pending, running or paused is adopted instead of
            // enqueuing a duplicate; the listeners then follow that existing id.
            if (!request.isForceDownloadIfExisted() && mDownloadId >= 0 && isDownloadActive()) {
                mStatus = DownloadStatus.Started;
                return;
            }
            // A stored id whose row is gone, whose download failed, or whose file is missing ends
            // up here and is replaced by the new id.
            mDownloadId = mDownloadManager.enqueue(request);
            mStatus = DownloadStatus.Started;
            PrefHelper.put(request.getUrl(), mDownloadId);
        }
    }

    /**
     * Listeners are unregistered before remove, so the change caused by removing the entry does
     * not reach them.
     */
    public void cancel() {
        if (mStatus == DownloadStatus.New || mStatus == DownloadStatus.Started) {
            mStatus = DownloadStatus.Canceled;
            unregisterListener(mDownloadListener);
            unregisterListener(mDownloadProgressListener);
            mDownloadManager.remove(mDownloadId);
        }
    }

    /**
     * The receiver reacts only to completion broadcasts that carry the current mDownloadId.
     * Registering before enqueue also lets the enqueue-time check deliver onSuccess for a download
     * that already finished.
     */
    public Download registerListener(DownloadListener listener) {
        mDownloadListener = listener;
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (downloadId == mDownloadId) {
                    queryDownloadStatus(false);
                }
            }
        };
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return this;
    }

    /**
     * The argument is ignored, and the held listener and receiver are cleared; a second call finds
     * mBroadcastReceiver null and only clears the field.
     */
    public Download unregisterListener(DownloadListener listener) {
        mDownloadListener = null;
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        return this;
    }

    /**
     * Observes the whole downloads provider tree, so changes to any download trigger a query,
     * which still filters by mDownloadId; callbacks run on the main thread through the main-looper
     * Handler.
     */
    public Download registerListener(final DownloadProgressListener listener) {
        mDownloadProgressListener = listener;
        mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                queryDownloadStatus(false);
            }
        };
        mContext.getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true, mContentObserver);
        return this;
    }

    public Download unregisterListener(DownloadProgressListener listener) {
        mDownloadProgressListener = null;
        if (mContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        return this;
    }

    /**
     * Keeps the URL string, which enqueue uses as the preferences key for the stored download id.
     */
    public static class Request extends DownloadManager.Request {
        final String url;
        private boolean forceDownloadIfExisted;

        public Request(Uri uri) {
            super(uri);
            this.url = uri.toString();
        }

        public Request(String url) {
            this(Uri.parse(url));
        }

        public String getUrl() {
            return url;
        }

        boolean isForceDownloadIfExisted() {
            return forceDownloadIfExisted;
        }

        /**
         * <pre>
         *     默认情况下，同一Url的重复下载，只允许有一个。当执行以下语句时，
         *     {@link Download#enqueue(Download.Request)}将强制下载已存在的任务。
         * </pre>
         *
         * @param forceDownloadIfExisted true给予强制下载，false不强制
         */
        public void setForceDownloadIfExisted(boolean forceDownloadIfExisted) {
            this.forceDownloadIfExisted = forceDownloadIfExisted;
        }
    }

    /**
     * 查询下载状态
     *
     * @param async true时只检查是否已下载完成，不回调进度
     * @return 是否下载完成
     */
    private boolean queryDownloadStatus(boolean async) {
        DownloadManager.Query mQuery = new DownloadManager.Query();
        mQuery.setFilterById(mDownloadId);
        Cursor cursor = mDownloadManager.query(mQuery);
        // With no row for the id, mStatus is untouched, so the result is false unless Success was
        // already set earlier.
        if (cursor != null && cursor.moveToFirst()) {
            final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            final int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            final int columnTitle = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            final int columnTotalSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            final int columnSoFar = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            String title = cursor.getString(columnTitle);
            int totalSize = cursor.getInt(columnTotalSize);
            int bytesSoFar = cursor.getInt(columnSoFar);
            final int reason = cursor.getInt(columnReason);

            final StringBuilder message = new StringBuilder();
            message.append(title).append("\n");
            message.append("Downloaded ").append(bytesSoFar).append(" / ").append(totalSize);
            Dog.v(TAG, message.toString());

            if (!async && mDownloadProgressListener != null) {
                mDownloadProgressListener.onDownloading(bytesSoFar, totalSize);
            }

            Dog.d(TAG, message.toString());

            // The enqueue-time check acts only on success; a failed stored download is neither
            // reported nor removed here, and enqueue then starts a new one.
            if (async) {
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    queryDownloadSuccess(cursor);
                }
            } else {
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        Dog.v(TAG, "STATUS_PAUSED");
                        break;
                    case DownloadManager.STATUS_PENDING:
                        Dog.v(TAG, "STATUS_PENDING");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Dog.v(TAG, "STATUS_RUNNING");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        queryDownloadSuccess(cursor);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        queryDownloadFail(cursor, reason);
                        break;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // True only once queryDownloadSuccess has verified the file, in this call or an earlier
        // one.
        return DownloadStatus.Success == mStatus;
    }

    /**
     * A missing row or a finished or failed status counts as inactive.
     */
    private boolean isDownloadActive() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor cursor = mDownloadManager.query(query);
        boolean active = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                active = status == DownloadManager.STATUS_PENDING
                        || status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PAUSED;
            }
            cursor.close();
        }
        return active;
    }

    private void queryDownloadSuccess(Cursor cursor) {
        if (mStatus != DownloadStatus.Success) {
            Dog.v(TAG, "下载完成");
            FileInfo fileInfo = readFileInfo(cursor);
            // A successful row whose local file name is empty or not an existing file is ignored:
            // status and listeners stay as they are, so a later query can handle it again.
            if (StringUtils.isNotEmpty(fileInfo.localFilename) && new File(fileInfo.localFilename).isFile()) {
                if (mDownloadListener != null) {
                    mDownloadListener.onSuccess(fileInfo.localFilename, fileInfo.localUri, fileInfo.uri);
                    unregisterListener(mDownloadListener);
                }
                // The progress observer is removed even when no completion listener is set.
                unregisterListener(mDownloadProgressListener);
                mStatus = DownloadStatus.Success;

                Dog.i(TAG, "downloadId: " + mDownloadId);
            }
        }
    }

    private void queryDownloadFail(Cursor cursor, int reason) {
        if (mStatus != DownloadStatus.Fail) {
            Dog.v(TAG, "STATUS_FAILED, reason: " + reason);
            FileInfo fileInfo = readFileInfo(cursor);
            if (mDownloadListener != null) {
                mDownloadListener.onFail(reason, fileInfo.localUri, fileInfo.uri);
                unregisterListener(mDownloadListener);
            }
            unregisterListener(mDownloadProgressListener);
            // Removing the failed entry means a later enqueue of the same URL finds no row for the
            // stored id and starts afresh.
            mDownloadManager.remove(mDownloadId);
            mStatus = DownloadStatus.Fail;
        }
    }

    private FileInfo readFileInfo(Cursor cursor) {
        final int columnLocalFilename = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
        final int columnLocalUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        final int columnUri = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
        String localFilename = cursor.getString(columnLocalFilename);//文件路径 + 文件名
        String localUri = cursor.getString(columnLocalUri);
        String uri = cursor.getString(columnUri);
        Dog.v(TAG, localFilename + "   " + localUri + "   " + uri);
        return new FileInfo(localFilename, localUri, uri);
    }

    private static class FileInfo {
        final String localFilename;
        final String localUri;
        final String uri;

        FileInfo(String localFilename, String localUri, String uri) {
            this.localFilename = localFilename;
            this.localUri = localUri;
            this.uri = uri;
        }
    }
}
