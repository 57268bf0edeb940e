/*
 * Stores string values by key in an Android SharedPreferences file, in one file per key under a
 * folder, or in both, as chosen by flag bits. getHelper caches one instance per preference name in
 * a static map. Writes can append to the stored value, and they gzip and Base64-encode values
 * longer than 50 characters behind a marker prefix, which reads detect and strip. Dated entries
 * keep a companion "_date" key holding the write time from NTPTime, and dated reads delete entries
 * older than the given span. On construction, every key that has a date companion is checked
 * against the 30-day limit.
 */
package com.obvomex.shelian.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.util.Base64Helper;
import cn.obvomex.common.util.CodecUtils;
import cn.obvomex.common.util.GlobalProperties;
import cn.obvomex.common.util.NTPTime;

import com.obvomex.shelian.camera.file.FileUtil;
import com.obvomex.shelian.camera.net.NetUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceHelper {
	private static final String TAG = "PreferenceHelper";
	
	private static final String DEFAULT_FOLDER = "preference";
	
	/**
	 * With compress mode on, a 51-character value is stored compressed and a 50-character value is
	 * stored as is.
	 */
	private static final int MIN_COMPRESS_THRESHOLD = 50;
	/**
	 * decompress returns any stored value without this prefix unchanged.
	 */
	private static final String PREFIX_COMPRESS = "@compress_prefix@";
	private static final String SUFFIX_DATE = "_date";
	
	public static final int FLAG_COMPRESS_MODE = 0x01;
	public static final int FLAG_ONLY_FILE_RESTORE_MODE = 0x02;
	public static final int FLAG_FILE_AND_XML_RESTORE_MODE = 0x04;
	
	/**
	 * 30 days is 2,592,000,000 ms, which is above the int range, so the long literal is needed
	 * here and in the monthly constant.
	 */
	public static final long MAX_VALID_TIME = 30L * 24 * 60 * 60 * 1000;
	public static final long MAX_DATA_AVAILABLE_TIME_DAILY = 24 * 60 * 60 * 1000;
	public static final long MAX_DATA_AVAILABLE_TIME_WEEKLY = 7 * 24 * 60 * 60 * 1000;
	public static final long MAX_DATA_AVAILABLE_TIME_MONTYLY = 30L * 24 * 60 * 60 * 1000;
	public static final long NOTICE_UPDATE_TIME_SPAN = 3 * 60 * 60 * 1000;
	
	protected Context mContext;
	protected String mName;
	public static String DEFAULT_PREFERENCE_NAME = "preference_name_propertyarray";
	private int mFlag = 0;

	/**
	 * Entries are never removed, so repeated calls with the same name return the same instance.
	 */
	protected static Map<String,PreferenceHelper> mHelpers = new HashMap<String,PreferenceHelper>();
	
	private File mFolder;
	
	public static PreferenceHelper getHelper(Context context) {
		return getHelper(context,DEFAULT_PREFERENCE_NAME);
	}
	
	/**
	 * The context given on the first call for a name picks the folder; contexts passed on later
	 * calls are ignored.
	 */
	public static PreferenceHelper getHelper(Context context,String name) {
		if(!mHelpers.containsKey(name)){
			mHelpers.put(name, new PreferenceHelper(context, name));
		}
		return mHelpers.get(name);
	}

	protected PreferenceHelper(Context context,String name) {
		// The passed context is used only to locate the folder.
		this.mContext = AppContext.getAppContext();
		this.mName = name;
		// The restore flags start cleared, so values go only to XML until setFlag adds one.
		mFlag = FLAG_COMPRESS_MODE;
		// The folder path is preference/<name>; the code below treats a null folder as having no
		// file storage.
		mFolder = FileUtil.getFolder(context, GlobalProperties.getFolderPath(context, DEFAULT_FOLDER + "/" + name), false);
		initPreference();
	}
	
	private SharedPreferences preference;

	/**
	 * Expired dated pairs are removed while loading. The logged size counts the characters of keys
	 * and values, not bytes, divided by 1024.
	 */
	private void initPreference(){
		preference = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
		Map<String,?> kvMap = preference.getAll();
		long size = 0;
		for (String key:kvMap.keySet()) {
			String dateKey = getDateKey(key);
			if(preference.contains(dateKey)){
				long maxTime = MAX_VALID_TIME;
				readPreferenceWithDate(key, maxTime);
			}
			size += key.length() + kvMap.get(key).toString().length();
		}
		Log.i(TAG, "preference " + mName + " size: " + (size / 1024) + "kb");
	}
	
	public void setFlag(int flag) {
		mFlag |= flag;
	}
	
	public void removeFlag(int flag) {
		mFlag &= (~flag);
	}
	
	public boolean isCompressMode() {
		return (mFlag & FLAG_COMPRESS_MODE) != 0;
	}
	
	public boolean isOnlyFileRestoreMode() {
		return (mFlag & FLAG_ONLY_FILE_RESTORE_MODE) != 0;
	}
	
	public boolean isFileXmlRestoreMode() {
		return (mFlag & FLAG_FILE_AND_XML_RESTORE_MODE) != 0;
	}
	
	/**
	 * Files are used only when the folder exists and at least one restore flag is set.
	 */
	private boolean shouldSaveInFile() {
		boolean result = false; 
		result =  (mFolder != null 
				&& (isOnlyFileRestoreMode() || isFileXmlRestoreMode()));
		return result;
	}
	
	/**
	 * XML is skipped only when the folder exists and only-file mode is set, so with no folder, XML
	 * is used even in only-file mode.
	 */
	private boolean shouldSaveInXml() {
		boolean result = false;
		result = (mFolder == null || ! isOnlyFileRestoreMode());
		return result;
	}

	// The search history is always kept in the XML preference, regardless of the restore mode flags.
	public String readPreHistorySearch() {
        return preference.getString("history_key_word", "");
    }
	
	public boolean writeHistorySearch(String value) {
		return preference.edit().putString("history_key_word", value).commit();
	}
	
	public String readPreferenceWeekly(String key)
	{
		return readPreferenceWithDate(key, MAX_DATA_AVAILABLE_TIME_WEEKLY);
	}
	
	public String readPreferenceMonthly(String key)
	{
		return readPreferenceWithDate(key, MAX_DATA_AVAILABLE_TIME_MONTYLY);
	}
	
	public String readPreferenceDaily(String key)
	{
		return readPreferenceWithDate(key, MAX_DATA_AVAILABLE_TIME_DAILY);
	}
	
	/**
	 * Returns null when the value is missing or empty or has no date key, and any exception, such
	 * as a non-numeric date, also yields null. On success it fills the caller's date with the
	 * stored milliseconds.
	 */
	public String readPreferenceAndDate(String key,Date date)
	{
		String result = null;
		try {
			result = readPreference(key);
			if(result == null || result.length() == 0){
				return null;
			}
			String dateFromSave = readPreference(getDateKey(key));
			if(dateFromSave == null)
				return null;
			date.setTime(Long.valueOf(dateFromSave));
		} catch(Exception e)
		{
			result = null;
		}
		return result;
	}
	
	public String readPreferenceWithDate(String key,long maxTime)
	{
		String result = null;
		Date date = new Date();
		result = readPreferenceAndDate(key, date);
		// For example, with the daily limit of 86,400,000 ms, a value written 90,000,000 ms ago is
		// removed along with its date key, and null is returned. An age exactly equal to the limit
		// is kept.
		if(result != null && ( NTPTime.currentTimeMillis() - date.getTime() > maxTime)){
			removePreferenceWithDate(key);
			return null;
		}
		return result;
	}
	
	public void writePreferenceWithDate(String key,String value)
	{
		writePreference(key, value);
		// The timestamp is stored as a decimal string, which is short enough never to be
		// compressed.
		writePreference(getDateKey(key), "" + NTPTime.currentTimeMillis());
	}
	
	public void writePreferenceWithDate(String key)
	{
		// "{}" is the placeholder value used when no value is given.
		writePreferenceWithDate(key, "{}");
	}
	
	public void writePreference(String key)
	{
		writePreference(key,"{}");
	}
	
	public void removePreferenceWithDate(String key)
	{
		removePreference(key);
		removePreference(getDateKey(key));
	}
	
	public void writePreference(String key,String value, boolean isAppend) {
		if(key == null || value == null)
			return;
		SharedPreferences.Editor editor = preference.edit();
		writePreference(editor, key, value, isAppend);
		editor.commit();
	}
	
	public void writePreference(Map<String,String> kvMap, boolean isAppend) {
		if(kvMap == null)
			return;
		SharedPreferences.Editor editor = preference.edit();
		for(String key : kvMap.keySet()) {
			writePreference(editor, key, kvMap.get(key), isAppend);
		}
		editor.commit();
	}
	
	/**
	 * Append reads the current value through readPreference, which decompresses it, and a missing
	 * value counts as "". The combined value is then recompressed.
	 */
	private void writePreference(SharedPreferences.Editor editor, String key, String value, boolean isAppend) {
		if(key == null || value == null)
			return;
		if(isAppend){
			String oldValue = readPreference(key);
			value = (oldValue == null ? "" : oldValue) + value;
		}
		if(isCompressMode() && value.length() > MIN_COMPRESS_THRESHOLD) {
			value = compress(value);
		}
		if(shouldSaveInXml()) {
			// XML changes take effect only when the caller commits the editor.
			editor.putString(key, value);
		}
		if(shouldSaveInFile()) {
			// The file is written immediately, before the caller commits.
			FileUtil.writeFile(getKeyFile(key), value);
		}
	}
	
	public void writePreference(String key,String value)
	{
		writePreference(key, value, false);
	}
	
	public void removePreference(String key) {
		SharedPreferences.Editor editor = preference.edit();
		removePreference(editor, key);
		editor.commit();
	}
	
	public void removePreference(List<String> keys) {
		if(keys == null)
			return;
		SharedPreferences.Editor editor = preference.edit();
		for(String key : keys) {
			removePreference(editor, key);
		}
		editor.commit();
	}

	/**
	 * Deletes the key from whichever stores the current flags select.
	 */
	private void removePreference(SharedPreferences.Editor editor, String key) {
		Log.i(TAG,"remove preference " + key);
		
		if(shouldSaveInXml()) {
			editor.remove(key);
		}
		if(shouldSaveInFile()) {
			File file = getKeyFile(key);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	public boolean containPreference(String key) {
		boolean contain = false;
		if(shouldSaveInXml()) {
			contain |= preference.contains(key);
		}
		// The file is checked only when XML did not already contain the key.
		if(!contain && shouldSaveInFile()) {
			File file = getKeyFile(key);
			contain |= file.exists();
		}
		return contain;
	}
	
	public String readPreference(String key) {
		if(key == null)
			return null;
		String result = null;
		if(shouldSaveInXml()) {
			result = preference.getString(key, null);
		}
		// The XML value wins, and the file is a fallback.
		if(result == null && shouldSaveInFile()) {
			result = FileUtil.readFileContent(getKeyFile(key));
		}
		return decompress(result);
	}
	
	public void clearPreference()
	{
		// Clears only the XML store, and the per-key files in mFolder remain.
		preference.edit().clear().commit();
	}
	
	private File getKeyFile(String key) {
		if(mFolder == null)
			return null;
		// The MD5 hex of the key gives every key a fixed-length file name.
		String fileName = CodecUtils.md5Hex(key);
		return new File(mFolder, fileName);
	}

	private static String getDateKey(String key) {
		return key + SUFFIX_DATE;
	}
	
	public SharedPreferences getPreference() {
		return preference;
	}
	
	/**
	 * Encodes the bytes in the platform default charset. On IOException it logs the error and
	 * returns null.
	 */
	private static String compress(String data) {
		try {
			byte[] encode = Base64Helper.encodeBase64(NetUtil.gzipCompress(data.getBytes()));
			return PREFIX_COMPRESS + new String(encode);
		} catch (IOException e) {
			Log.e(TAG, "", e);
		}
		return null;
	}
	
	private static String decompress(String data) {
		if(data == null) 
			return null;
		if(!data.startsWith(PREFIX_COMPRESS))
			return data;
		try {
			byte[] decode = Base64Helper.decodeBase64(data.substring(PREFIX_COMPRESS.length()).getBytes());
			// Returns null if decoding throws IOException.
			return new String(NetUtil.gzipDecompress(decode));
		} catch (IOException e) {
			Log.e(TAG, "", e);
		}
		return null;
	}
}
