/*
 * Wraps one EntityDao as a lazily created singleton that caches the SDK's emojis, emoji packages,
 * image records, web GIF records and pending events. init opens the store at schema version 5 with
 * a DatabaseUpgradeHandler, which calls the static migrate methods here to add columns to older
 * tables. The constructor takes its context from MelinkSdkHolder, so the instance is built on
 * whatever context that holder has when getInstance is first called. The save methods for images,
 * GIFs, emojis and packages look up existing rows by a key column and then update or replace them;
 * string keys go through SqlUtils.escape before being quoted into WHERE clauses.
 */
package com.ixdetec.bqmmsdk.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixdetec.baseframe.database.EntityDao;
import com.ixdetec.baseframe.database.table.TableNameResolver;
import com.ixdetec.baseframe.util.SqlUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.ImageRecord;
import com.ixdetec.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmsdk.database.TableMigrator;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存数据库
 */
public class CacheDatabase {
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CacheDatabase instance;
	
	private EntityDao db;
	
	private CacheDatabase() {
		// The context comes from MelinkSdkHolder, so that holder's init must have run first or
		// this gets its null context.
		db = EntityDao.getInstance(MelinkSdkHolder.getInstance().getContext());
	}
	
	public synchronized static CacheDatabase getInstance() {
		if (instance == null) {
			instance = new CacheDatabase();
			return instance;
		} else {
			return instance;
		}
	}
	
	/**
	 * Raising CACHE_VERSION needs a matching oldVersion branch in DatabaseUpgradeHandler, or
	 * existing installs never receive the new columns.
	 */
	public static void init(Context context) {
		final int CACHE_VERSION = 5;
		
		DatabaseUpgradeHandler handler = new DatabaseUpgradeHandler();
		EntityDao.getInstance(context, CACHE_VERSION, handler);
	}
	
	/**
	 * Adds the new columns first, because the UPDATEs below write to them. is_emoji is set to the
	 * inverse of isDefaultPackage: '1' gives 0 and '0' gives 1. Rows with any other value keep the
	 * column's default. The Emoji table's isEmoji column is filled the same way from
	 * isDefaultEmoji.
	 */
	static void migrateEmojiFlags(SQLiteDatabase db) {
		String[] newColumns = { "tab_type", "promotion", "is_emoji", "recommend_pic" };
		TableMigrator.addColumns(db, EmojiPackage.class, newColumns);
		TableMigrator.addColumn(db, Emoji.class, "isEmoji");
		
		String sql1 = "UPDATE " + TableNameResolver.resolve(EmojiPackage.class)
				+ " SET is_emoji= 0 WHERE isDefaultPackage = '1'";
		String sql2 = "UPDATE " + TableNameResolver.resolve(EmojiPackage.class)
				+ " SET is_emoji= 1 WHERE isDefaultPackage = '0'";
		db.execSQL(sql1);
		db.execSQL(sql2);

		String sql3 = "UPDATE " + TableNameResolver.resolve(Emoji.class)
				+ " SET isEmoji= 0 WHERE isDefaultEmoji = '1'";
		String sql4 = "UPDATE " + TableNameResolver.resolve(Emoji.class)
				+ " SET isEmoji= 1 WHERE isDefaultEmoji = '0'";
		db.execSQL(sql3);
		db.execSQL(sql4);
	}
	
	static void migratePreload(SQLiteDatabase db) {
		TableMigrator.addColumn(db, EmojiPackage.class, "preload");
	}
	
	static void migrateAuthor(SQLiteDatabase db) {
		String[] newColumns = { "authorGUID", "authorName", "authorIcon", "authorDescription" };
		TableMigrator.addColumns(db, EmojiPackage.class, newColumns);
	}
	
	static void migrateEvent(SQLiteDatabase db) {
		TableMigrator.addColumn(db, BQMMEvent.class, "open_id");
	}
	
	public List<ImageRecord> findImageRecords(int hashCode) {
		// The hash is an int, so it is concatenated without quotes and needs no escaping.
		return db.findWhere(ImageRecord.class, "urlHash=" + hashCode);
	}

	/**
	 * Works as a replace. Each existing row with the same urlHash is deleted by copying its id
	 * onto ir before the delete. ir is then saved as a fresh row.
	 */
	public void saveImageRecord(ImageRecord ir) {
		int hashCode = ir.getUrlHash();
		List<ImageRecord> list = db.findWhere(ImageRecord.class, "urlHash=" + hashCode);
		if (list != null && list.size() > 0) {
			for (ImageRecord record : list) {
				ir.setId(record.getId());
				db.delete(ir);
			}
		}
		db.save(ir);
	}
	
	/**
	 * 删除所有网络动图的记录
	 */
	public List<WebGifInfo> removeAllWebGifs() {
		List<WebGifInfo> list = db.findAll(WebGifInfo.class);
		for (int i = 0; i < list.size(); i++) {
			db.delete(list.get(i));
		}
		return list;
	}
	
	/**
	 * 裁剪网络动图库，删除最早引用的缓存，只保留最新的100条
	 * @return 被清除的动图信息列表
	 */
	public List<WebGifInfo> trimWebGifs() {
		// Rows are taken in the order findAllOrdered returns for lastVisitTime, and the first
		// total - 100 are removed. For example, 130 rows lose the first 30; 100 or fewer rows lose
		// nothing and give an empty list.
		List<WebGifInfo> list = db.findAllOrdered(WebGifInfo.class, "lastVisitTime");
		List<WebGifInfo> clearedList = new ArrayList<WebGifInfo>();
		int total = list.size();
		if (total > 100) {
			for (int i = 0; i < total - 100; i++) {
				db.delete(list.get(i));
				clearedList.add(list.get(i));
			}
		}
		return clearedList;
	}
	
	public void saveWebGif(WebGifInfo gif) {
		// Stamps the visit time before saving so that trimWebGifs counts this GIF as recently
		// used.
		gif.setLastVisitTime(System.currentTimeMillis());
		String gifGuid = SqlUtils.escape(gif.getGifGuid());
		String packageGuid = SqlUtils.escape(gif.getPackageGuid());
		// A GIF is identified by the pair of gif guid and package guid, so the same gif guid can
		// be stored under both packages.
		String where = "gifGuid='" + gifGuid + "' AND packageGuid='" + packageGuid + "'";
		List<WebGifInfo> list = db.findWhere(WebGifInfo.class, where);
		if (list != null && list.size() > 0) {
			// Every matching row is overwritten with gif's data under that row's id; a new row is
			// inserted only when nothing matches.
			for (int i = 0; i < list.size(); i++) {
				WebGifInfo ent = list.get(i);
				gif.setId(ent.getId());
				db.update(gif);
			}
		} else {
			db.save(gif);
		}
	}
	
	/**
	 * Upserts by guid: it updates each existing row with this emoji's data, or inserts one row
	 * when none exists.
	 */
	public void saveEmoji(Emoji emoji) {
		String guid = SqlUtils.escape(emoji.getGuid());
		String where = "guid='" + guid + "'";
		List<Emoji> list = db.findWhere(Emoji.class, where);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Emoji ent = list.get(i);
				emoji.setId(ent.getId());
				db.update(emoji);
			}
		} else {
			db.save(emoji);
		}
	}
	
	public List<Emoji> getAllEmojis() {
		return db.findAll(Emoji.class);
	}

	public List<Emoji> findEmojisByCode(String code) {
		// A null or empty code returns an empty list without querying.
		if (TextUtils.isEmpty(code)) {
			return new ArrayList<Emoji>();
		}
		code = SqlUtils.escape(code);
		String where = "emoCode='" + code + "'";
		List<Emoji> list = db.findWhere(Emoji.class, where);
		return list;
	}
	
	public List<Emoji> findEmojisByImage(String guid) {
		guid = SqlUtils.escape(guid); // escape
		guid = "'" + guid + "'"; // wrap in quotes
		// Matches an emoji whose main image or thumbnail column holds this guid.
		String where = "mainImage=" + guid
				+ " or thumbail=" + guid;
		List<Emoji> list = db.findWhere(Emoji.class, where);
		return list;
	}
	
	public List<Emoji> findEmojisByPackage(String guid) {
		guid = SqlUtils.escape(guid);
		String where = "packageId='" + guid + "'";
		List<Emoji> list = db.findWhere(Emoji.class, where);
		return list;
	}
	
	public void deleteEmojisByPackage(String guid) {
		guid = SqlUtils.escape(guid);
		String where = "packageId='" + guid + "'";
		db.deleteWhere(Emoji.class, where);
	}
	
	public void saveEmojiPackage(EmojiPackage pc) {
		String guid = SqlUtils.escape(pc.getGuid());
		String where = "guid='" + guid + "'";
		List<EmojiPackage> list = db.findWhere(EmojiPackage.class, where);

		// Only the first match's id is reused, so with duplicate guids just that row is updated.
		if (list != null && list.size() > 0) {
			pc.setId(list.get(0).getId());
			db.update(pc);
		} else {
			db.save(pc);
		}
	}

	public List<EmojiPackage> getAllPackages() {
		return db.findAll(EmojiPackage.class);
	}
	
	public List<EmojiPackage> findPackagesByGuid(String guid) {
		guid = SqlUtils.escape(guid);
		String where = "guid='" + guid + "'";
		List<EmojiPackage> list = db.findWhere(EmojiPackage.class, where);
		return list;
	}
	
	public void deletePackage(String guid) {
		guid = SqlUtils.escape(guid);
		String where = "guid='" + guid + "'";
		db.deleteWhere(EmojiPackage.class, where);
	}
	
	/**
	 * 清除按关键词缓存的表情，其中可能有该包的表情
	 */
	public void deletePackageKeywords(String guid) {
		// Clears the whole keyword emoji cache, because those entries are not stored per package.
		EmojiPreferences.getInstance().clearKeywordEmojis();
	}
	
	public void saveEvent(BQMMEvent event) {
		db.save(event);
	}
	
	public void saveEvents(List<BQMMEvent> events) {
		db.saveAll(events);
	}

	/**
	 * Returns up to length events and deletes exactly the events returned.
	 */
	public List<BQMMEvent> pollEvents(int length) {
		// When findLimited returns null, nothing is deleted and null is returned.
		List<BQMMEvent> list = db.findLimited(BQMMEvent.class, length);
		if (list != null) {
			for (BQMMEvent event : list) {
				db.delete(event);
			}
		}
		return list;
	}
	
	public long countEvents() {
		return db.count(BQMMEvent.class);
	}

}
