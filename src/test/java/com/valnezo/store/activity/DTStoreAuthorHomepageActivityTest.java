package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixdetec.baseframe.database.EntityDao;
import com.ixdetec.baseframe.database.table.TableInfo;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.download.DownloadTask;
import com.ixdetec.bqmmsdk.layout.PackageCardView;
import com.valnezo.store.StoreTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The author row of a package's detail page opens the author's page with their downloaded packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTStoreAuthorHomepageActivityTest {

    private static void clear(Class<?> owner, String mapField) throws Exception {
        Field f = owner.getDeclaredField(mapField);
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @Test
    public void authorRowOpensTheAuthorsPage() throws Exception {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        // a fresh local database: the DAO caches are static, the database files are per test
        clear(EntityDao.class, "instances");
        clear(TableInfo.class, "tables");
        Field cache = CacheDatabase.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        StoreTests.start();
        DTStorePackageDetailActivity detail = DTStorePackageDetailActivityTest.open("pkg-dog");
        assertEquals(DownloadTask.DownloadState.DONE, DTStorePackageDetailActivityTest.download(detail, "pkg-dog").state);
        assertEquals(View.VISIBLE, detail.pageView.authorView.getVisibility());
        detail.pageView.authorView.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("author-mia", intent.getStringExtra("author_guid"));

        DTStoreAuthorHomepageActivity author = Robolectric.buildActivity(DTStoreAuthorHomepageActivity.class, intent).setup().get();
        View root = author.getWindow().getDecorView();
        PackageCardView card = DTStorePackageListActivityTest.find(root, PackageCardView.class);
        assertEquals("Mia", card.titleView.getText().toString());
        assertEquals("Draws cats and dogs", card.descriptionView.getText().toString());
        // the author's downloaded packages (found in the local database by author) are listed
        List<EmojiPackage> packages = author.category.getEmojiPackages();
        assertTrue(packages.stream().anyMatch(p -> "pkg-dog".equals(p.getGuid())));
        assertTrue(packages.stream().allMatch(p -> "author-mia".equals(p.getAuthorGUID())));
        ExpandableListView list = DTStorePackageListActivityTest.find(root, ExpandableListView.class);
        assertTrue(StoreTests.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1, 20000));
    }
}
