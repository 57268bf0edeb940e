package com.obvomex.shelian.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.adapter.PhotoDetailAdapter;
import com.obvomex.shelian.camera.app.camera.util.CameraHelper;
import com.obvomex.shelian.camera.app.camera.util.FileUtils;
import com.obvomex.shelian.camera.app.model.Album;
import com.obvomex.shelian.camera.app.model.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Albums and photos read from the device's media store, and how the picker lists them. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {
    private String camera1;
    private String camera2;
    private String shot;

    @Before
    public void setUp() throws Exception {
        CameraTestMedia.install();
        CameraTestMedia.grantStorage();
        camera1 = CameraTestMedia.addImage("DCIM/Camera", "c1.png", 30, 20, 1000);
        shot = CameraTestMedia.addImage("Pictures/Screenshots", "s.png", 30, 20, 5000);
        camera2 = CameraTestMedia.addImage("DCIM/Camera", "c2.png", 30, 20, 2000);
        String gone = CameraTestMedia.addImage("Download", "gone.png", 30, 20, 9000);
        new File(gone).delete();
        ContentValues video = new ContentValues();
        video.put(MediaStore.Images.Media.DATA, camera1);
        video.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, video);
    }

    @Test
    public void albumsAreFoldersWithTheCameraFirstAndNewestPhotosFirst() {
        CameraHelper helper = new CameraHelper(RuntimeEnvironment.getApplication());
        String cameraFolder = FileUtils.getInst().getSystemPhotoPath();
        String shotFolder = new File(shot).getParent();
        // files that are gone and non-images are left out
        assertEquals(Arrays.asList(cameraFolder, shotFolder), helper.getPaths());
        Album album = helper.getAlbums().get(cameraFolder);
        assertEquals("Camera", album.getTitle());
        assertEquals(Arrays.asList(camera2, camera1), uris(album.getPhotos()));
        assertEquals(2000_000L, album.getPhotos().get(0).getDate());
        assertEquals("Screenshots", helper.getAlbums().get(shotFolder).getTitle());
    }

    @Test
    public void choosingAnAlbumShowsItsPhotosUnderItsTitle() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("maxCount", 9);
        args.put("supportMulti", true);
        CameraTestMedia.Picker picker = new CameraTestMedia.Picker(args);
        TextView title = picker.camera.findViewById(R.id.tv_local_picture_type_name);
        assertEquals("相机胶卷", title.getText().toString());

        picker.camera.findViewById(R.id.ll_local_picture_type_container).performClick();
        CameraTestMedia.idle();
        RecyclerView types = picker.camera.findViewById(R.id.rv_local_photo_type);
        // the album list is set up twice (first show, then the refresh) but spaced once
        assertEquals(1, types.getItemDecorationCount());
        TextView count = types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_type_count);
        assertEquals("1", count.getText().toString());
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        CameraTestMedia.idle();

        assertEquals("Screenshots", title.getText().toString());
        assertEquals(2, picker.grid().getAdapter().getItemCount());
        picker.tapBadge(1);
        picker.camera.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(shot), picker.result());
    }

    @Test
    public void aPhotoRemovedWhileAnotherAlbumIsShownCanBeChosenAgain() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("supportMulti", true);
        CameraTestMedia.Picker picker = new CameraTestMedia.Picker(args);
        picker.tapBadge(1);
        chooseAlbum(picker, 1);
        RecyclerView strip = picker.camera.findViewById(R.id.rv_select_phone);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo_selected_delete).performClick();
        chooseAlbum(picker, 0);

        picker.tapBadge(1);
        picker.camera.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(camera2), picker.result());
    }

    private static void chooseAlbum(CameraTestMedia.Picker picker, int row) {
        picker.camera.findViewById(R.id.ll_local_picture_type_container).performClick();
        CameraTestMedia.idle();
        RecyclerView types = picker.camera.findViewById(R.id.rv_local_photo_type);
        types.findViewHolderForAdapterPosition(row).itemView.performClick();
        CameraTestMedia.idle();
    }

    @Test
    public void gridKeepsTheCameraCellBeforeEveryPhoto() {
        ArrayList<PhotoItem> photos = new ArrayList<>(Arrays.asList(
                new PhotoItem(camera2, 2), new PhotoItem(camera1, 1)));
        PhotoDetailAdapter adapter = new PhotoDetailAdapter(RuntimeEnvironment.getApplication(), photos, "");
        assertEquals(3, adapter.getItemCount());
        assertEquals(camera1, adapter.getPhotoItemArrayList().get(2 - 1).getImageUri());
        assertFalse(adapter.getPhotoItemArrayList().get(0).getImageUri().isEmpty());
    }

    private static List<String> uris(List<PhotoItem> photos) {
        List<String> uris = new ArrayList<>();
        for (PhotoItem photo : photos) {
            uris.add(photo.getImageUri());
        }
        return uris;
    }
}
