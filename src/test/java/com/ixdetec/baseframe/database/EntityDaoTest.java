package com.ixdetec.baseframe.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EntityDaoTest {

    public static class Author {
        public int id;
        public String name;
        public OneToManyLoader<Author, Book> books;
    }

    public static class Book {
        public int id;
        public String title;
        public double price;
        public boolean published;
        public Date released;
        public transient String note;
        public ManyToOneLoader<Book, Author> author;
    }

    public static class NoId {
        public String name;
    }

    private Context context;

    /** 每个测试一个新的数据库文件，清掉按库名、按类缓存的静态状态 */
    static void resetDaoCaches() throws Exception {
        Field f = EntityDao.class.getDeclaredField("instances");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        Field t = com.ixdetec.baseframe.database.table.TableInfo.class.getDeclaredField("tables");
        t.setAccessible(true);
        ((Map<?, ?>) t.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        resetDaoCaches();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savesFindsUpdatesAndDeletesWithRelations() {
        EntityDao dao = EntityDao.getInstance(context);
        Author a = new Author();
        a.name = "Lu Xun";
        dao.save(a);
        Author saved = dao.findAll(Author.class).get(0);
        assertEquals(1, saved.id);

        Book b = new Book();
        b.title = "Call to Arms";
        b.price = 12.5;
        b.published = true;
        b.released = new Date(1000L);
        b.note = "not stored";
        b.author = new ManyToOneLoader<Book, Author>(saved);
        dao.save(b);
        Book other = new Book();
        other.title = "Wild Grass";
        dao.save(other);

        Book found = dao.findWhere(Book.class, "title='Call to Arms'").get(0);
        assertEquals(12.5, found.price, 0);
        assertTrue(found.published);
        assertEquals(1000L, found.released.getTime());
        assertNull(found.note);
        assertEquals("Lu Xun", found.author.get().name);
        assertNull(dao.findWhere(Book.class, "title='Wild Grass'").get(0).author.get());

        // 一对多：外键指向该作者的书
        Author loaded = dao.findById(Author.class, saved.id).get(0);
        List<Book> books = loaded.books.getList();
        assertEquals(1, books.size());
        assertEquals("Call to Arms", books.get(0).title);

        found.price = 20;
        found.author = new ManyToOneLoader<Book, Author>(null);
        dao.update(found);
        Book updated = dao.findById(Book.class, found.id).get(0);
        assertEquals(20, updated.price, 0);
        assertNull(updated.author.get());

        dao.delete(updated);
        assertEquals(1, dao.count(Book.class));
        dao.deleteWhere(Book.class, "title='Wild Grass'");
        assertEquals(0, dao.count(Book.class));
    }

    @Test
    public void limitedQueriesAndDeletesTakeTheOldestRows() {
        EntityDao dao = EntityDao.getInstance(context);
        for (int i = 0; i < 5; i++) {
            Author a = new Author();
            a.name = "a" + i;
            dao.save(a);
        }
        List<Author> first = dao.findLimited(Author.class, 2);
        assertEquals("a0", first.get(0).name);
        assertEquals("a1", first.get(1).name);
        dao.deleteLimited(Author.class, 2);
        List<Author> rest = dao.findAllOrdered(Author.class, "name DESC");
        assertEquals(3, rest.size());
        assertEquals("a4", rest.get(0).name);
        // 带引号的值作为参数写入，不破坏语句
        Author quoted = new Author();
        quoted.name = "O'Neil";
        dao.save(quoted);
        assertEquals(1, dao.findByColumn(Author.class, "name", "O'Neil").size());
    }

    @Test
    public void upgradeListenerRunsFromStoredVersion() {
        context.getDatabasePath("Bqmm.db").getParentFile().mkdirs();
        SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Bqmm.db"), null);
        raw.setVersion(2);
        raw.close();
        final int[] seen = new int[2];
        EntityDao.getInstance(context, 4, new EntityDao.OnUpgradeListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                seen[0] = oldVersion;
                seen[1] = newVersion;
            }
        });
        assertEquals(2, seen[0]);
        assertEquals(4, seen[1]);
        raw = SQLiteDatabase.openDatabase(context.getDatabasePath("Bqmm.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(4, raw.getVersion());
        raw.close();
    }

    @Test
    public void upgradeWithoutListenerAndDroppedTablesLeaveAWorkingDao() {
        context.getDatabasePath("Bqmm.db").getParentFile().mkdirs();
        SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Bqmm.db"), null);
        raw.execSQL("CREATE TABLE old_rows (id INTEGER)");
        raw.setVersion(2);
        raw.close();
        // 没有升级监听时升级删掉旧表
        EntityDao dao = EntityDao.getInstance(context, 3, null);
        Author a = new Author();
        a.name = "Lao She";
        dao.save(a);
        assertEquals(1, dao.count(Author.class));
        // 删表之后照常建表写入
        dao.dropAllTables();
        dao.save(a);
        assertEquals(1, dao.count(Author.class));
        raw = SQLiteDatabase.openDatabase(context.getDatabasePath("Bqmm.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = raw.rawQuery("SELECT name FROM sqlite_master WHERE name = 'old_rows'", null);
        assertFalse(c.moveToNext());
        c.close();
        raw.close();
    }

    @Test
    public void entityWithoutIdIsRejectedAndUnsavedUpdateChangesNothing() {
        EntityDao dao = EntityDao.getInstance(context);
        try {
            dao.save(new NoId());
            fail("an entity without id must be refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("no id"));
        }
        // id 为 0 的对象更新不到任何行
        Author a = new Author();
        dao.update(a);
        assertEquals(0, dao.count(Author.class));
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("Bqmm.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = raw.rawQuery("SELECT name FROM sqlite_master WHERE name LIKE '%NoId%'", null);
        assertFalse(c.moveToNext());
        c.close();
        raw.close();
    }
}
