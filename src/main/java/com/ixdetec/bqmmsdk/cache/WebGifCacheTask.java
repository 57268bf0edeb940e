/*
 * Runs off the main thread to remove web GIF records from the cache database and delete their
 * image files. The records it removes are grouped by package guid and saved to EmojiPreferences as
 * GIF lists before the files are deleted.
 */
package com.ixdetec.bqmmsdk.cache;

import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class WebGifCacheTask implements Runnable {
	/**
	 * Supplies the application context used to resolve the cache directories.
	 */
	final MelinkSdkHolder owner;
	/**
	 * 是否清理所有网络动图数据，否则只清理超出限额的部分
	 */
	final boolean all;
	
	WebGifCacheTask(MelinkSdkHolder owner, boolean all) {
		this.owner = owner;
		this.all = all;
	}

	@Override
	public void run() {
		try {
			List<WebGifInfo> clearedGifs;
			
			// true removes every web GIF record; false removes only those that trimWebGifs places
			// beyond the newest 100.
			if (all) {
				clearedGifs = CacheDatabase.getInstance().removeAllWebGifs();
			} else {
				clearedGifs = CacheDatabase.getInstance().trimWebGifs();
			}
			
			List<String> main = new ArrayList<String>();
			List<String> thumb = new ArrayList<String>();
			for (int i = 0; i < clearedGifs.size(); i++) {
				WebGifInfo temp = clearedGifs.get(i);
				// Only the main and thumb packages are recorded in preferences, but the files of
				// every removed GIF are still deleted below.
				if (temp.getPackageGuid().equals("websticker_main_package")) {
					main.add(temp.getGifGuid());
				} else if (temp.getPackageGuid().equals("websticker_thumb_package")) {
					thumb.add(temp.getGifGuid());
				}
			}
			if (main.size() > 0) {
				EmojiPreferences.getInstance()
					.putGifList("websticker_main_package", main);
			}
			if (thumb.size() > 0) {
				EmojiPreferences.getInstance()
					.putGifList("websticker_thumb_package", thumb);
			}
			
			for (int i = 0; i < clearedGifs.size(); i++) {
				final WebGifInfo temp = clearedGifs.get(i);
				final String webGifPackage = temp.getPackageGuid();
				String fileName = "IMAGE_" + temp.getGifGuid() + ".gif";
				// Deletes the cached GIF at mmemoji_cache/<package>/IMAGE_<guid>.gif.
				FileUtils2.deleteCacheDir(owner.context, "mmemoji_cache" + File.separator 
						+ webGifPackage + File.separator + fileName);
				// Each frame file is the guid plus its index from 1; 3 frames of "abc" are abc1.png,
				// abc2.png and abc3.png.
				for (int j = 1; j <= temp.getGifFrameCount(); j++) {
					FileUtils2.deleteCacheDir(owner.context, "bqmm_gif" + File.separator 
							+ webGifPackage + File.separator + temp.getGifGuid() + j + ".png");
				}
			}
		} catch (Exception ignored) {
			// Any exception ends the run, so the records and files handled before it stay removed
			// and the rest remain.
			ignored.printStackTrace();
		}
	}
}
