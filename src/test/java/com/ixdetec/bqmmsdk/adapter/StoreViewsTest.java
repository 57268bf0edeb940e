package com.ixdetec.bqmmsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixdetec.bqmmsdk.SdkTestSupport;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.widget.SortController;
import com.valnezo.store.activity.DTStorePackageDetailActivity;
import com.valnezo.store.data.emoji.EmojiPackageDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreViewsTest {

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    @Test
    public void storeListDownloadButtonShowsProgressAndReportsDownload() throws Exception {
        SdkTestSupport.freshSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmojiPackage pkg = new EmojiPackage();
        pkg.setGuid("p1");
        pkg.setName("Cats");
        pkg.setDownstate("0");
        Emoji emoji = new Emoji();
        emoji.setGuid("e1");
        emoji.setPackageId("p1");
        emoji.setThumbail("http://127.0.0.1:1/t.png");
        emoji.setMainImage("http://127.0.0.1:1/m.gif");
        pkg.setEmojis(Collections.singletonList(emoji));
        PackageCategoryBean category = new PackageCategoryBean();
        category.setGuid("c1");
        category.setCategoryName("hot");
        category.setEmojiPackages(new ArrayList<EmojiPackage>(Collections.singletonList(pkg)));
        final List<String> events = new ArrayList<String>();
        PackageExpandableAdapter adapter = new PackageExpandableAdapter(activity,
                Collections.singletonList(category), null, new PackageExpandableAdapter.OnPackageActionListener() {
                    @Override
                    public void onItemClick(String pack, String cat, int group, int child) {
                        events.add("click " + pack);
                    }

                    @Override
                    public void onItemDownload(String pack, String cat, int group, int child) {
                        events.add("download " + pack);
                    }
                });
        ExpandableListView list = new ExpandableListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.expandGroup(0);
        layout(list);

        View row = list.findViewById(adapter.getFlatIndex(0, 0));
        DownloadButton button = (DownloadButton) row.findViewById(0x22000004);
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals("2", pkg.getDownstate());

        ((PackageExpandableAdapter.ChildViewHolder) row.getTag()).rootLayout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DTStorePackageDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[download p1, click p1]", events.toString());
    }

    @Test
    public void myPackagesSkipTheHeaderRow() throws Exception {
        SdkTestSupport.freshSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constructor<EmojiPackageDetail> c = EmojiPackageDetail.class.getDeclaredConstructor(JSONObject.class);
        c.setAccessible(true);
        List<EmojiPackageDetail> packages = new ArrayList<EmojiPackageDetail>();
        packages.add(c.newInstance(new JSONObject("{\"guid\":\"a\",\"name\":\"A\"}")));
        packages.add(c.newInstance(new JSONObject("{\"guid\":\"b\",\"name\":\"B\"}")));
        MyEmojisAdapter adapter = new MyEmojisAdapter(packages, activity);
        assertNull(adapter.getItem(0));
        assertSame(packages.get(1), adapter.getItem(2));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        MyEmojisAdapter.ViewHolder first = (MyEmojisAdapter.ViewHolder) list.getChildAt(1).getTag();
        MyEmojisAdapter.ViewHolder last = (MyEmojisAdapter.ViewHolder) list.getChildAt(2).getTag();
        assertEquals(View.VISIBLE, first.divider.getVisibility());
        assertEquals(View.GONE, last.divider.getVisibility());
    }

    @Test
    public void sortListReportsTheDragMove() throws Exception {
        SdkTestSupport.freshSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constructor<EmojiPackageDetail> c = EmojiPackageDetail.class.getDeclaredConstructor(JSONObject.class);
        c.setAccessible(true);
        List<EmojiPackageDetail> packages = new ArrayList<EmojiPackageDetail>();
        for (String g : new String[] {"a", "b", "c"}) {
            packages.add(c.newInstance(new JSONObject("{\"guid\":\"" + g + "\",\"name\":\"" + g + "\"}")));
        }
        SortController sorter = new SortController(activity);
        sorter.setAdapter(new SortListAdapter(packages, activity));
        sorter.setDragEnabled(true);
        final int[] moved = new int[2];
        sorter.setSortListener(new SortController.SortListener() {
            @Override
            public void onItemMoved(int from, int to) {
                moved[0] = from;
                moved[1] = to;
            }
        });
        activity.setContentView(sorter);
        layout(sorter);
        View first = sorter.getChildAt(0);
        View third = sorter.getChildAt(2);
        sorter.getOnItemLongClickListener().onItemLongClick(sorter, first, 0, 0);
        long t = android.os.SystemClock.uptimeMillis();
        sorter.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP,
                10, third.getTop() + third.getHeight() / 2f, 0));
        assertEquals(0, moved[0]);
        assertEquals(2, moved[1]);
    }
}
