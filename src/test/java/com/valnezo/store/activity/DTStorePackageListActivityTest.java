package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixdetec.bqmmsdk.view.FailedLoadLayout;
import com.valnezo.api.model.promotion.PromotionBundle;
import com.valnezo.store.StoreTests;
import com.valnezo.store.widget2.BannerView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import localserver.StoreRoutes;

/** The store's package list, loaded from the local store server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTStorePackageListActivityTest {

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int groups(View root) {
        ExpandableListView list = find(root, ExpandableListView.class);
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        return adapter == null ? -1 : adapter.getGroupCount();
    }

    @Test
    public void showsTheServersCategories() throws Exception {
        LocalServer server = StoreTests.start();
        DTStorePackageListActivity activity = Robolectric.buildActivity(DTStorePackageListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(StoreTests.waitFor(() -> groups(root) == 2, 20000));
        ExpandableListAdapter adapter = find(root, ExpandableListView.class).getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        assertTrue(server.receivedAt("/api/v1/ad_banner/index").size() > 0);
    }

    @Test
    public void serverErrorShowsRetryAndRetryLoadsTheList() throws Exception {
        LocalServer server = StoreTests.start();
        server.fault(StoreRoutes.STORE_HOST, "/api/v1/category", LocalServer.Reply.json(
                new JSONObject().put("error_code", 500).put("message", "down")));
        DTStorePackageListActivity activity = Robolectric.buildActivity(DTStorePackageListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        try {
            assertTrue(StoreTests.waitFor(() -> find(root, FailedLoadLayout.class) != null, 20000));
        } finally {
            server.clearFaults();
        }
        FailedLoadLayout failed = find(root, FailedLoadLayout.class);
        assertNotNull(failed);
        failed.button.performClick();
        assertTrue(StoreTests.waitFor(() -> groups(root) == 2, 20000));
    }

    @Test
    public void bannerEmptiedAfterEntriesStillAdvances() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(host);
        ArrayList<BannerView.BannerEntry> entries = new ArrayList<>();
        entries.add(new BannerView.BannerEntry((PromotionBundle) null));
        banner.setData(entries, 0, 1);
        banner.setData(new ArrayList<>(), 0, 0);
        banner.onNext();
    }
}
