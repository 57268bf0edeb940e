/*
 * Process-wide singleton that keeps the application context and the SDK's listeners and shared
 * executor. init stores the context and then runs initModules, which clears download and keyword
 * state in EmojiPreferences, opens the cache database, migrates the file cache, sets the default
 * padding and starts a background trim of the web GIF cache. CacheDatabase and WebGifCacheTask
 * read the context from here, so init has to run before either is used.
 */
package com.ixdetec.bqmmsdk.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valnezo.store.activity.DTStoreEmojiDetailActivity;
import com.valnezo.store.widget.DTStoreEditView;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.database.CacheMigrator;
import com.ixdetec.bqmmsdk.emoji.DrawableProvider;
import com.ixdetec.bqmmsdk.emoji.IndexedDrawableProvider;
import com.ixdetec.bqmmsdk.manager.DefaultImageProvider;
import com.ixdetec.bqmmsdk.image2.EmojiLoader;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.resourceutil.ResourceDimens;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MelinkSdkHolder {
	private static MelinkSdkHolder instance;
	/**
	 * Created with the singleton as a fixed pool of 10 threads; refreshGifCache uses its own
	 * Thread instead.
	 */
	private static ExecutorService executor;
	/**
	 * Package-private so that WebGifCacheTask can reach the context for file deletion.
	 */
	Context context;
	
	private IndexedDrawableProvider downloadListener;
	private DrawableProvider uiListener;
	
	/**
	 * Held weakly so that this long-lived singleton does not keep the edit view, and with it its
	 * activity, alive.
	 */
	private WeakReference<DTStoreEditView> editViewRef;
	private EmojiCallback callback;
	private Map<String, Emoji> emojiMap = new HashMap<String, Emoji>();
	private String detailCode;
	private ImageProvider drawableProvider;
	private Boolean enabled = true;
	
	public synchronized static MelinkSdkHolder getInstance() {
		if (instance == null) {
			instance = new MelinkSdkHolder();
			executor = Executors.newFixedThreadPool(10);
		}
		return instance;
	}
	
	public ExecutorService getExecutor() {
		return executor;
	}
	
	public void init(Context context, String clientId, String secrectKey) {
		init(context, clientId, secrectKey, "");
	}
	
	public Context getContext() {
		return context;
	}
	
	// Only the application context is kept; the other arguments are not used.
	public void init(Context context, String clientId, String secrectKey, String userId) {
		this.context = context.getApplicationContext();
		initModules(this.context);
	}
	
	/**
	 * CacheDatabase.init must come before CacheMigrator and the GIF task, because both can use the
	 * database; registering the version and upgrade handler first makes the upgrades run against
	 * the right schema.
	 */
	private void initModules(Context context) {
		EmojiPreferences.getInstance().clearPackageDownState();
		
		CacheDatabase.init(context);
		
		CacheMigrator.migrateCache(context);
		
		ResourceDimens.defaultPadding = DensityUtils.dp2px(8.0F);
		
		EmojiPreferences.getInstance().clearKeywordEmojis();
		
		refreshGifCache(false);
	}
	
	public void initProvider(){
		// Creates a DefaultImageProvider only once; later calls keep the existing provider.
		if(drawableProvider == null){
			drawableProvider = new DefaultImageProvider();
		}
	}
	
	public void openEmojiDetail(Context context, String code) {
		Intent intent = new Intent(context, DTStoreEmojiDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail activity receives the code under the key "Emoji_Detail_Code".
		bundle.putString("Emoji_Detail_Code", code);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public void fetchEmojis(List<String> codes, EmojiListCallback callback) {
		EmojiLoader.loadEmojis(codes, callback);
	}
	
	public void refreshGifCache(boolean clearAll) {
		// Passing false trims to the newest 100 records; true removes them all.
		new Thread(new WebGifCacheTask(this, clearAll)).start();
	}
	
	public DTStoreEditView getEditView() {
		return editViewRef != null ? editViewRef.get() : null;
	}
	
	public void setEditView(DTStoreEditView editView) {
		if (editView != null) {
			editViewRef = new WeakReference<DTStoreEditView>(editView);
		} else {
			// A null view clears the reference, so getEditView returns null.
			editViewRef = null;
		}
	}
	
	public void setCallback(EmojiCallback callback) {
		this.callback = callback;
	}

	public IndexedDrawableProvider getDownloadListener() {
		return downloadListener;
	}

	public void setDownloadListener(IndexedDrawableProvider downloadListener) {
		this.downloadListener = downloadListener;
	}

	public DrawableProvider getUiListener() {
		return uiListener;
	}

	public void setUiListener(DrawableProvider uiListener) {
		this.uiListener = uiListener;
	}

	public String getDetailCode() {
		return detailCode;
	}
}
