package com.obvomex.shelian.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.ui.CropPhotoActivity;
import com.obvomex.shelian.camera.app.camera.util.FileUtils;
import com.obvomex.shelian.camera.imagezoom.ImageViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The picker as Flutter drives it: CameraPlugin opens it, the chosen paths come back to Dart. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private String oldest;
    private String middle;
    private String newest;

    @Before
    public void setUp() throws Exception {
        CameraTestMedia.install();
        CameraTestMedia.grantStorage();
        oldest = CameraTestMedia.addImage("DCIM/Camera", "a.png", 60, 40, 1000);
        middle = CameraTestMedia.addImage("DCIM/Camera", "b.png", 30, 20, 2000);
        newest = CameraTestMedia.addImage("DCIM/Camera", "c.png", 30, 20, 3000);
    }

    private static Map<String, Object> args(int maxCount, boolean multi, boolean crop) {
        Map<String, Object> args = new HashMap<>();
        args.put("maxCount", maxCount);
        args.put("supportMulti", multi);
        args.put("needCrop", crop);
        return args;
    }

    @Test
    public void twoOfThreePhotosComeBackAndAThirdIsRefused() {
        CameraTestMedia.Picker picker = new CameraTestMedia.Picker(args(2, true, false));
        // the camera cell, then every photo of the album, newest first
        assertEquals(4, picker.grid().getAdapter().getItemCount());

        picker.tapBadge(1);
        picker.tapBadge(2);
        picker.tapBadge(3);
        assertEquals("最多选择2张图片", CameraTestMedia.lastToast());
        TextView complete = picker.camera.findViewById(R.id.tv_complete);
        assertEquals("(2/2) 确定", complete.getText().toString());
        assertEquals("2", ((TextView) picker.cell(2).findViewById(R.id.checked_item_detail)).getText().toString());

        // at the limit the camera cell refuses too
        picker.cell(0).performClick();
        assertNull(shadowOf(picker.camera).getNextStartedActivityForResult());

        complete.performClick();
        assertEquals(Arrays.asList(newest, middle), picker.result());
        assertTrue(picker.camera.isFinishing());
    }

    @Test
    public void singlePickIsCroppedToASquare() {
        CameraTestMedia.Picker picker = new CameraTestMedia.Picker(args(1, false, true));
        picker.cell(3).performClick();

        ShadowActivity.IntentForResult crop = shadowOf(picker.camera).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(Uri.fromFile(new File(oldest)), crop.intent.getData());
        CropPhotoActivity cropActivity = Robolectric.buildActivity(CropPhotoActivity.class, crop.intent).setup().get();
        CameraTestMedia.idle();
        // zoomed in twice, the square frame (as wide as the screen) holds half the photo's width
        ImageViewTouch image = cropActivity.findViewById(R.id.iv_crop_photo);
        image.zoomTo(2f, image.getWidth() / 2f, image.getHeight() / 2f);
        cropActivity.findViewById(R.id.tv_crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        shadowOf(picker.camera).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());

        List<String> paths = picker.result();
        assertEquals(1, paths.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), options);
        assertEquals(30, options.outWidth);
        assertEquals(30, options.outHeight);
    }

    @Test
    public void takenPhotoJoinsTheSelection() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraTestMedia.Picker picker = new CameraTestMedia.Picker(args(3, true, false));
        picker.tapBadge(1);
        picker.cell(0).performClick();
        CameraTestMedia.await(() -> shadowOf(picker.camera).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult capture = shadowOf(picker.camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo where the media store keeps it
        String photo;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            photo = cursor.getString(0);
        }
        try (OutputStream out = new FileOutputStream(photo)) {
            CameraTestMedia.writePng(out, 40, 30);
        }
        shadowOf(picker.camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        List<String> paths = picker.result();
        assertEquals(Arrays.asList(newest, photo), paths);
        assertEquals(FileUtils.getInst().getSystemPhotoPath(), new File(photo).getParent());
    }
}
