package com.obvomex.shelian.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvomex.shelian.MainActivity;
import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.ui.CameraActivity;
import com.obvomex.shelian.camera.app.camera.ui.CropPhotoActivity;
import com.obvomex.shelian.plugin.CameraPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo picker from the app's start: MainActivity (with its CameraPlugin) is launched, the
 * device's media store gets an album of made-up photos, the Dart side calls openCamera and the
 * taps given on the command line are made; what Dart gets back is printed.
 * <pre>
 * mvn -q test -Dtest=CameraPickerStart -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dstart.args="photos=3 max=2 multi pick=1,2,3"
 * </pre>
 * photos=N photos in DCIM/Camera (default 3); max=M (default 9); multi for multiple choice, else a
 * single pick; crop to crop a single pick; pick=i,j grid cells (1 = newest photo) tapped in order
 * (their badges in multiple choice, then 确定).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPickerStart {

    @Test
    public void run() throws Exception {
        String[] words = System.getProperty("start.args", "photos=3 max=2 multi pick=1,2,3").trim().split("\\s+");
        int photos = 3;
        Map<String, Object> args = new HashMap<>();
        List<Integer> picks = new ArrayList<>();
        boolean multi = false;
        for (String word : words) {
            if (word.startsWith("photos=")) {
                photos = Integer.parseInt(word.substring(7));
            } else if (word.startsWith("max=")) {
                args.put("maxCount", Integer.parseInt(word.substring(4)));
            } else if (word.equals("multi")) {
                multi = true;
            } else if (word.equals("crop")) {
                args.put("needCrop", true);
            } else if (word.startsWith("pick=")) {
                for (String cell : word.substring(5).split(",")) {
                    picks.add(Integer.parseInt(cell));
                }
            }
        }
        args.put("supportMulti", multi);

        CameraTestMedia.install();
        CameraTestMedia.grantStorage();
        for (int i = 1; i <= photos; i++) {
            System.out.println("album photo: " + CameraTestMedia.addImage("DCIM/Camera", "IMG_" + i + ".png", 300, 200, 1000 + i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<Object> replies = new ArrayList<>();
        System.out.println("dart -> openCamera " + args);
        main.getFlutterEngine().getDartExecutor().getDartMessenger().send(CameraPlugin.CHANNEL,
                new MethodCall(CameraPlugin.OPEN_CAMERA, args), replies::add);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        CameraTestMedia.idle();
        CameraTestMedia.Picker picker = null;

        for (int cell : picks) {
            ShadowToast.reset();
            android.view.View item = ((androidx.recyclerview.widget.RecyclerView) camera.findViewById(R.id.rv_local_photo_detail))
                    .findViewHolderForAdapterPosition(cell).itemView;
            if (multi) {
                item.findViewById(R.id.checked_item_detail).performClick();
            } else {
                item.performClick();
            }
            CameraTestMedia.idle();
            String toast = CameraTestMedia.lastToast();
            System.out.println("tap cell " + cell + (toast != null ? " -> toast: " + toast : ""));
            ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
            if (crop != null && crop.requestCode == 6709) {
                CropPhotoActivity cropActivity = Robolectric.buildActivity(CropPhotoActivity.class, crop.intent).setup().get();
                cropActivity.findViewById(R.id.tv_crop_done).performClick();
                System.out.println("crop -> " + shadowOf(cropActivity).getResultIntent().getExtras().get("output"));
                shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
            }
        }
        if (multi && replies.isEmpty()) {
            android.widget.TextView complete = camera.findViewById(R.id.tv_complete);
            System.out.println("tap " + complete.getText());
            complete.performClick();
        }
        CameraTestMedia.idle();
        System.out.println("dart <- " + (replies.isEmpty() ? "(no answer yet)" : replies.get(0)));
    }
}
