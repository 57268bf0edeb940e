package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.valnezo.store.StoreTests;
import com.valnezo.store.data.emoji.EmojiPackageDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Sorting my packages; a move back onto the same place keeps the earlier move. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTStorePackageSortingActivityTest {

    private static ArrayList<String> order() throws Exception {
        AtomicReference<ArrayList<String>> ids = new AtomicReference<>();
        StoreManager.withResourceStore(store -> store.getOrderedIds(list -> ids.set(new ArrayList<>(list)), null));
        assertTrue(StoreTests.waitFor(() -> ids.get() != null, 20000));
        return ids.get();
    }

    @Test
    public void movedOrderIsSavedOnFinish() throws Exception {
        StoreTests.start();
        // the preloads (pkg-face, pkg-cat) join my packages
        AtomicReference<Boolean> got = new AtomicReference<>();
        StoreManager.withResourceStore(store -> store.fetchRecommendPackages((c, l) -> got.set(true), null));
        assertTrue(StoreTests.waitFor(() -> got.get() != null, 20000));

        DTStorePackageSortingActivity activity = Robolectric.buildActivity(DTStorePackageSortingActivity.class).setup().get();
        assertTrue(StoreTests.waitFor(() -> activity.sortAdapter != null && activity.sortAdapter.getCount() >= 2, 20000));
        String first = ((EmojiPackageDetail) activity.sortAdapter.getItem(0)).guid;
        String second = ((EmojiPackageDetail) activity.sortAdapter.getItem(1)).guid;

        SortingMoveListener moves = new SortingMoveListener(activity);
        moves.onItemMoved(0, 1);
        moves.onItemMoved(1, 1);
        assertTrue(activity.changed);

        Map<String, Integer> ids = (Map<String, Integer>) activity.pageView.headerView.getTag();
        View finish = activity.pageView.findViewById(ids.get("titleViewTextViewSort"));
        finish.performClick();
        assertTrue(StoreTests.waitFor(() -> order().indexOf(first) > order().indexOf(second), 20000));
        assertEquals(second, order().get(order().indexOf(first) - 1));
    }
}
