package com.ixdetec.bqmmsdk.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdetec.bqmmsdk.SdkTestSupport;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheDatabaseTest {

    private static final String PKG = "com_ixdetec_bqmmsdk_bean_EmojiPackage";
    private static final String EMO = "com_ixdetec_bqmmsdk_bean_Emoji";
    private static final String EVT = "com_ixdetec_sop_api_models_open_forms_BQMMEvent";

    @Test
    public void upgradesVersion1DatabaseToVersion5() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("Bqmm.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // 版本 1 的表：当时的实体还没有后来各版本加的列
        old.execSQL("CREATE TABLE " + PKG + " (id INTEGER PRIMARY KEY AUTOINCREMENT, guid, name, banner, intro,"
                + " copyright, author, createtime, updatetime, displayOrder, type, chatIcon, cover, md5, restrict_region,"
                + " isDefaultPackage, pathofchatIcon, ishaddown, downstate, downloadpro)");
        old.execSQL("CREATE TABLE " + EMO + " (id INTEGER PRIMARY KEY AUTOINCREMENT, guid, mainImage, packageId,"
                + " pathofImage, pathofThumb, emoCode, emoText, thumbail, isDefaultEmoji)");
        old.execSQL("CREATE TABLE " + EVT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, event_title, event_type, timestamp, event_param)");
        old.execSQL("INSERT INTO " + PKG + " (guid, name, isDefaultPackage) VALUES ('p1', 'builtin', '1'), ('p2', 'shop', '0')");
        old.execSQL("INSERT INTO " + EMO + " (guid, emoCode, packageId, isDefaultEmoji) VALUES ('e1', 'smile', 'p2', '0')");
        old.execSQL("INSERT INTO " + EVT + " (event_title, event_type) VALUES ('viewEmoji', 'count')");
        old.setVersion(1);
        old.close();

        SdkTestSupport.freshSdk();
        CacheDatabase db = CacheDatabase.getInstance();

        List<EmojiPackage> packages = db.findPackagesByGuid("p2");
        assertTrue(packages.get(0).is_emoji());
        assertFalse(db.findPackagesByGuid("p1").get(0).is_emoji());
        assertTrue(db.findEmojisByCode("smile").get(0).isEmoji());
        assertEquals(1, db.countEvents());

        SQLiteDatabase check = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(5, check.getVersion());
        Cursor c = check.rawQuery("SELECT preload, authorGUID, tab_type FROM " + PKG, null);
        assertEquals(2, c.getCount());
        c.close();
        check.rawQuery("SELECT open_id FROM " + EVT, null).close();
        check.close();

        // 升级后的旧表照常读写新列
        EmojiPackage p = packages.get(0);
        p.setAuthorGUID("a1");
        db.saveEmojiPackage(p);
        assertEquals("a1", db.findPackagesByGuid("p2").get(0).getAuthorGUID());
        assertEquals(2, db.getAllPackages().size());
    }

    @Test
    public void storesEmojisPackagesWebGifsAndEvents() throws Exception {
        SdkTestSupport.freshSdk();
        CacheDatabase db = CacheDatabase.getInstance();

        Emoji e = new Emoji();
        e.setGuid("g1");
        e.setEmoCode("it's");
        e.setMainImage("http://h/main.gif");
        e.setThumbail("http://h/thumb.png");
        e.setPackageId("p1");
        db.saveEmoji(e);
        e.setEmoText("updated");
        db.saveEmoji(e);
        assertEquals(1, db.getAllEmojis().size());
        assertEquals("updated", db.findEmojisByCode("it's").get(0).getEmoText());
        assertEquals(1, db.findEmojisByImage("http://h/thumb.png").size());
        assertEquals(0, db.findEmojisByCode("").size());
        db.deleteEmojisByPackage("p1");
        assertEquals(0, db.findEmojisByPackage("p1").size());

        EmojiPackage p = new EmojiPackage();
        p.setGuid("p1");
        p.setName("one");
        db.saveEmojiPackage(p);
        p.setName("two");
        db.saveEmojiPackage(p);
        assertEquals("two", db.getAllPackages().get(0).getName());
        db.deletePackage("p1");
        assertEquals(0, db.getAllPackages().size());

        for (int i = 0; i < 103; i++) {
            WebGifInfo gif = new WebGifInfo();
            gif.setGifGuid("gif" + i);
            gif.setPackageGuid("websticker_main_package");
            db.saveWebGif(gif);
            Thread.sleep(1);
        }
        List<WebGifInfo> trimmed = db.trimWebGifs();
        assertEquals(3, trimmed.size());
        assertEquals("gif0", trimmed.get(0).getGifGuid());
        assertEquals(100, db.removeAllWebGifs().size());

        for (int i = 0; i < 3; i++) {
            BQMMEvent event = new BQMMEvent();
            event.setEvent_title("e" + i);
            db.saveEvent(event);
        }
        List<BQMMEvent> polled = db.pollEvents(2);
        assertEquals(2, polled.size());
        assertEquals("e0", polled.get(0).getEvent_title());
        assertEquals(1, db.countEvents());
        assertEquals("e2", db.pollEvents(5).get(0).getEvent_title());
    }
}
