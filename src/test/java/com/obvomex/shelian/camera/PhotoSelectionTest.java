package com.obvomex.shelian.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.CameraManager;
import com.obvomex.shelian.camera.app.camera.SelectItemListener;
import com.obvomex.shelian.camera.app.camera.ui.ShowPictureActivity;
import com.obvomex.shelian.camera.app.camera.util.ImageUtils;
import com.obvomex.shelian.camera.app.model.ImageItem;
import com.obvomex.shelian.camera.app.model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Adding and removing selected photos, the full-screen album view and the max count. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectionTest {

    @Test
    public void removalsMatchAlbumPhotosByAssetAndOthersByPath() {
        final List<String> events = new ArrayList<>();
        CameraManager manager = new CameraManager.Builder()
                .Context(RuntimeEnvironment.getApplication())
                .maxCount(9)
                .havenImages(new ArrayList<ImageItem>())
                .initSelectListener()
                .build();
        manager.addSelectItemListener(new SelectItemListener() {
            @Override
            public void onAddItem(ImageItem imageItem) {
                events.add("add " + imageItem.getDisplayPath());
            }

            @Override
            public void onRemove(ImageItem imageItem) {
                events.add("remove " + imageItem.getDisplayPath());
            }
        });
        manager.notifyAllSelectItemListener(true, new ImageItem("/album", 0, "/album/a.png", true), null);
        manager.notifyAllSelectItemListener(true, new ImageItem("/album", 1, "/album/b.png", true), null);
        manager.notifyAllSelectItemListener(true, new ImageItem("http://host/c.jpg", "", false), null);

        manager.notifyAllSelectItemListener(false, null, new PhotoItem("/album/b.png", 0));
        manager.notifyAllSelectItemListener(false, new ImageItem("/other", 5, "/album/a.png", true), null);
        manager.notifyAllSelectItemListener(false, new ImageItem("http://host/c.jpg", "", false), null);
        manager.notifyAllSelectItemListener(false, null, new PhotoItem("/album/none.png", 0));

        assertEquals(Arrays.asList("add /album/a.png", "add /album/b.png", "add http://host/c.jpg",
                "remove /album/b.png", "remove /album/a.png", "remove http://host/c.jpg"), events);
        assertTrue(manager.getHavePhoto().isEmpty());
    }

    @Test
    public void onlyOversizedAlbumPhotosAreCompressed() throws Exception {
        CameraTestMedia.install();
        String big = CameraTestMedia.addImage("DCIM/Camera", "big.png", 3000, 40, 1000);
        String small = CameraTestMedia.addImage("DCIM/Camera", "small.png", 300, 40, 2000);
        new CameraManager.Builder().Context(RuntimeEnvironment.getApplication()).havenImages(new ArrayList<ImageItem>()).build();
        List<ImageItem> items = Arrays.asList(new ImageItem("/a", 0, big, true), new ImageItem("/a", 1, small, true),
                new ImageItem("http://host/c.jpg", "", false));

        ImageUtils.compressImage(items);
        String compressed = items.get(0).getDisplayPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed, options);
        assertEquals(ImageUtils.MAX_SIDE, options.outWidth);
        assertEquals(small, items.get(1).getDisplayPath());
        assertEquals("http://host/c.jpg", items.get(2).getDisplayPath());
        // already compressed photos are left as they are
        ImageUtils.compressImage(items);
        assertEquals(compressed, items.get(0).getDisplayPath());
    }

    @Test
    public void fullScreenAlbumWithoutPhotosOpensAndFollowsTheSelection() {
        CameraTestMedia.install();
        CameraTestMedia.grantStorage();
        ImageItem picked = new ImageItem("/other", 0, "/other/a.png", true);
        CameraManager manager = new CameraManager.Builder()
                .Context(RuntimeEnvironment.getApplication())
                .maxCount(9)
                .havenImages(new ArrayList<>(Arrays.asList(picked)))
                .initSelectListener()
                .build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPictureActivity.class)
                .putExtra(ShowPictureActivity.PAHT, "/empty").putExtra(ShowPictureActivity.POSITION, 0);
        ShowPictureActivity show = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
        TextView badge = show.findViewById(R.id.iv_show_picture_selected);
        TextView complete = show.findViewById(R.id.tv_complete);
        assertEquals("(1/9) 确定", complete.getText().toString());

        badge.performClick();
        assertFalse(badge.isSelected());
        manager.notifyAllSelectItemListener(false, picked, null);
        assertEquals("(0/9) 确定", complete.getText().toString());
    }

    @Test
    public void fullScreenAlbumSelectsUpToTheMaxAndCountsOnlyAlbumPhotos() throws Exception {
        CameraTestMedia.install();
        CameraTestMedia.grantStorage();
        String first = CameraTestMedia.addImage("DCIM/Camera", "a.png", 30, 20, 1000);
        CameraTestMedia.addImage("DCIM/Camera", "b.png", 30, 20, 2000);
        Map<String, Object> args = new HashMap<>();
        args.put("maxCount", 2);
        args.put("supportMulti", true);
        args.put("images", Arrays.asList("http://host/old.jpg"));
        CameraTestMedia.Picker picker = new CameraTestMedia.Picker(args);

        // in multi choice a tap on a photo opens the album full screen at that photo
        picker.cell(2).performClick();
        Intent intent = shadowOf(picker.camera).getNextStartedActivity();
        ShowPictureActivity show = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
        TextView badge = show.findViewById(R.id.iv_show_picture_selected);
        TextView complete = show.findViewById(R.id.tv_complete);
        assertEquals("(1/2) 确定", complete.getText().toString());

        badge.performClick();
        assertTrue(badge.isSelected());
        // the photo from Dart is not counted in the order number
        assertEquals("1", badge.getText().toString());
        assertEquals("(2/2) 确定", complete.getText().toString());

        ((androidx.viewpager.widget.ViewPager) show.findViewById(R.id.viewpage)).setCurrentItem(0);
        badge.performClick();
        assertFalse(badge.isSelected());
        assertEquals("最多选择2张图片", CameraTestMedia.lastToast());

        complete.performClick();
        assertEquals(Arrays.asList("http://host/old.jpg", first), picker.result());
        assertTrue(show.isFinishing());
        assertTrue(picker.camera.isFinishing());
    }
}
