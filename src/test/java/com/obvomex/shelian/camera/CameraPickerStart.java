package com.obvomex.shelian.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvomex.shelian.MainActivity;
import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.CameraManager;
import com.obvomex.shelian.camera.app.camera.adapter.PhotoDetailAdapter;
import com.obvomex.shelian.camera.app.camera.ui.CameraActivity;
import com.obvomex.shelian.camera.app.camera.ui.CropPhotoActivity;
import com.obvomex.shelian.camera.app.camera.ui.ShowPictureActivity;
import com.obvomex.shelian.camera.app.model.ImageItem;
import com.obvomex.shelian.camera.app.model.PhotoItem;
import com.obvomex.shelian.plugin.CameraPlugin;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo picker from the app's start: MainActivity (with its CameraPlugin) is launched, the
 * device's media store gets albums of made-up photos, the Dart side calls openCamera and the
 * steps given on the command line are played in order; after each, what the screen shows is
 * printed, and at the end what Dart gets back.
 * <pre>
 * mvn -q test -Dtest=CameraPickerStart -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dstart.args="photos=3 max=2 multi pick=1,2,3"
 * </pre>
 * Options: photos=N photos in DCIM/Camera (default 3); photos=FOLDER:N another album of N photos
 * (e.g. photos=Pictures/Screenshots:2); max=M (default 9); multi for multiple choice, else a single
 * pick; crop to crop a single pick; images=P,Q already chosen (paths or URLs); storage=refused
 * (storage refused for good: the permission panel's button opens the app's settings) or
 * storage=asked (refused once: the button asks again).
 * <p>
 * Steps: pick=i,j grid cells (1 = newest photo) tapped in order (their badges in multiple choice);
 * album=NAME opens the album list and chooses the album shown as NAME; view=i taps photo i in
 * multiple choice (the full-screen view opens at it); page=i turns the full-screen view to photo i;
 * select taps the full-screen view's badge; back leaves it; remove=k taps the delete mark of the k-th
 * chosen photo in the strip (of the screen on top); shoot taps cell 0 and the camera app
 * takes a photo; grant / refuse tap the permission panel's button and grant / refuse storage;
 * done taps 确定 (made at the end in multiple choice when Dart has no answer yet).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPickerStart {
    private CameraActivity camera;
    private ShowPictureActivity show;
    private final List<Object> replies = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String[] words = System.getProperty("start.args", "photos=3 max=2 multi pick=1,2,3").trim().split("\\s+");
        Map<String, Integer> folders = new LinkedHashMap<>();
        folders.put("DCIM/Camera", 3);
        Map<String, Object> args = new HashMap<>();
        List<String> steps = new ArrayList<>();
        boolean multi = false;
        String storage = "granted";
        for (String word : words) {
            if (word.startsWith("photos=") && word.contains(":")) {
                folders.put(word.substring(7, word.lastIndexOf(':')), Integer.parseInt(word.substring(word.lastIndexOf(':') + 1)));
            } else if (word.startsWith("photos=")) {
                folders.put("DCIM/Camera", Integer.parseInt(word.substring(7)));
            } else if (word.startsWith("max=")) {
                args.put("maxCount", Integer.parseInt(word.substring(4)));
            } else if (word.equals("multi")) {
                multi = true;
            } else if (word.equals("crop")) {
                args.put("needCrop", true);
            } else if (word.startsWith("images=")) {
                args.put("images", Arrays.asList(word.substring(7).split(",")));
            } else if (word.matches("storage=(granted|refused|asked)")) {
                storage = word.substring(8);
            } else if (!word.isEmpty()) {
                steps.add(word);
            }
        }
        args.put("supportMulti", multi);

        CameraTestMedia.install();
        // the user lets the camera be used; storage as the options say
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        if (storage.equals("granted")) {
            CameraTestMedia.grantStorage();
        } else if (storage.equals("asked")) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        }
        System.out.println("storage permission: " + storage);
        int time = 1000;
        for (Map.Entry<String, Integer> folder : folders.entrySet()) {
            for (int i = 1; i <= folder.getValue(); i++) {
                String name = (folder.getKey().equals("DCIM/Camera") ? "IMG_" : new File(folder.getKey()).getName() + "_") + i + ".png";
                System.out.println("album photo: " + CameraTestMedia.addImage(folder.getKey(), name, 300, 200, ++time));
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("dart -> openCamera " + args);
        main.getFlutterEngine().getDartExecutor().getDartMessenger().send(CameraPlugin.CHANNEL,
                new MethodCall(CameraPlugin.OPEN_CAMERA, args), replies::add);
        camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        CameraTestMedia.idle();
        printGrid();

        for (int s = 0; s < steps.size(); s++) {
            if (!replies.isEmpty()) {
                System.out.println("picker closed; steps left: " + steps.subList(s, steps.size()));
                break;
            }
            ShadowToast.reset();
            step(steps.get(s), multi);
        }
        if (multi && replies.isEmpty() && (steps.isEmpty() || !steps.get(steps.size() - 1).equals("done"))) {
            step("done", true);
        }
        CameraTestMedia.idle();
        System.out.println("dart <- " + (replies.isEmpty() ? "(no answer yet)" : replies.get(0)));
    }

    private void step(String step, boolean multi) throws Exception {
        String name = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
        String value = step.substring(name.length() + (step.contains("=") ? 1 : 0));
        if (name.equals("pick")) {
            for (String cell : value.split(",")) {
                View item = cell(Integer.parseInt(cell));
                if (multi) {
                    item.findViewById(R.id.checked_item_detail).performClick();
                } else {
                    item.performClick();
                }
                CameraTestMedia.idle();
                System.out.println("tap cell " + cell + toast());
                answerCrop();
                if (!replies.isEmpty()) {
                    return;
                }
            }
            printGrid();
        } else if (name.equals("album")) {
            camera.findViewById(R.id.ll_local_picture_type_container).performClick();
            CameraTestMedia.idle();
            RecyclerView types = camera.findViewById(R.id.rv_local_photo_type);
            int chosen = -1;
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
                View row = types.findViewHolderForAdapterPosition(i).itemView;
                String title = ((TextView) row.findViewById(R.id.tv_item_type_name)).getText().toString();
                list.append(i == 0 ? "" : " | ").append(title).append(" (")
                        .append(((TextView) row.findViewById(R.id.tv_item_type_count)).getText()).append(")");
                if (title.equals(value)) {
                    chosen = i;
                }
            }
            System.out.println("tap album title -> albums: " + list);
            if (chosen < 0) {
                throw new IllegalArgumentException("no album shown as " + value);
            }
            types.findViewHolderForAdapterPosition(chosen).itemView.performClick();
            CameraTestMedia.idle();
            System.out.println("tap album " + value);
            printGrid();
        } else if (name.equals("view")) {
            cell(Integer.parseInt(value)).performClick();
            CameraTestMedia.idle();
            Intent next = shadowOf(camera).getNextStartedActivity();
            if (next == null || !ShowPictureActivity.class.getName().equals(next.getComponent().getClassName())) {
                System.out.println("tap photo " + value + " -> no full-screen view" + toast());
                answerCrop();
                return;
            }
            show = Robolectric.buildActivity(ShowPictureActivity.class, next).setup().get();
            CameraTestMedia.idle();
            System.out.println("tap photo " + value + " -> full-screen view");
            printView();
        } else if (name.equals("page")) {
            ((ViewPager) show.findViewById(R.id.viewpage)).setCurrentItem(Integer.parseInt(value) - 1);
            CameraTestMedia.idle();
            System.out.println("turn to photo " + value);
            printView();
        } else if (name.equals("select")) {
            show.findViewById(R.id.iv_show_picture_selected).performClick();
            CameraTestMedia.idle();
            System.out.println("tap badge" + toast());
            printView();
        } else if (name.equals("back")) {
            show.findViewById(R.id.iv_show_picture_back).performClick();
            show = null;
            CameraTestMedia.idle();
            System.out.println("tap back");
            printGrid();
        } else if (name.equals("remove")) {
            RecyclerView strip = show != null ? show.findViewById(R.id.rv_select_photo) : camera.findViewById(R.id.rv_select_phone);
            strip.findViewHolderForAdapterPosition(Integer.parseInt(value) - 1).itemView
                    .findViewById(R.id.iv_photo_selected_delete).performClick();
            CameraTestMedia.idle();
            System.out.println("tap remove on chosen " + value);
            if (show != null) {
                printView();
            } else {
                printGrid();
            }
        } else if (name.equals("shoot")) {
            shoot();
        } else if (name.equals("grant") || name.equals("refuse")) {
            answerStorage(name.equals("grant"));
        } else if (name.equals("done")) {
            TextView complete = (show != null ? show : camera).findViewById(R.id.tv_complete);
            System.out.println("tap " + complete.getText() + (complete.isEnabled() ? "" : " -> disabled"));
            if (complete.isEnabled()) {
                complete.performClick();
            }
            CameraTestMedia.idle();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Cell 0: the camera app opens, takes a photo into the picker's media store entry and returns. */
    private void shoot() throws Exception {
        cell(0).performClick();
        CameraTestMedia.await(() -> shadowOf(camera).peekNextStartedActivityForResult() != null
                || CameraTestMedia.lastToast() != null);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        if (capture == null) {
            System.out.println("tap camera cell" + (toast().isEmpty() ? " -> nothing opens" : toast()));
            return;
        }
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        System.out.println("tap camera cell -> " + capture.intent.getAction() + " output " + output);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (Cursor cursor = camera.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            System.out.println("camera app: photo taken, " + cursor.getString(0));
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        CameraTestMedia.idle();
        answerCrop();
        if (replies.isEmpty()) {
            printGrid();
        }
    }

    /** The permission panel's button, then the screen it opens (the app's settings, or the permission dialog). */
    private void answerStorage(boolean grant) throws Exception {
        camera.findViewById(R.id.btn_local_picture_permission).performClick();
        CameraTestMedia.await(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(camera).getNextStartedActivityForResult();
        if (next == null) {
            System.out.println("tap " + ((TextView) camera.findViewById(R.id.btn_local_picture_permission)).getText() + " -> nothing opens");
        } else if (next.requestCode == CameraActivity.REQUEST_SETTING) {
            System.out.println("tap " + ((TextView) camera.findViewById(R.id.btn_local_picture_permission)).getText()
                    + " -> settings " + next.intent.getAction() + ": storage " + (grant ? "turned on" : "left off") + ", back");
            if (grant) {
                CameraTestMedia.grantStorage();
            }
            shadowOf(camera).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        } else {
            BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, next.intent).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
            // the system's permission dialog, which the answer below stands for
            shadowOf(bridge).getNextStartedActivityForResult();
            System.out.println("tap " + ((TextView) camera.findViewById(R.id.btn_local_picture_permission)).getText()
                    + " -> permission dialog " + Arrays.toString(request.requestedPermissions) + ": " + (grant ? "allow" : "deny"));
            if (grant) {
                CameraTestMedia.grantStorage();
            }
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? 0 : -1);
            bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            View panel = camera.findViewById(R.id.ll_picture_permission_container);
            CameraTestMedia.await(() -> !grant || panel.getVisibility() == View.GONE);
        }
        CameraTestMedia.idle();
        printGrid();
    }

    /** The crop screen, if a pick or a photo opened it: 完成 is tapped and its result goes back to the picker. */
    private void answerCrop() {
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        if (crop != null && crop.requestCode == CameraActivity.REQUEST_CROP) {
            CropPhotoActivity cropActivity = Robolectric.buildActivity(CropPhotoActivity.class, crop.intent).setup().get();
            cropActivity.findViewById(R.id.tv_crop_done).performClick();
            System.out.println("crop -> " + shadowOf(cropActivity).getResultIntent().getExtras().get("output"));
            shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
            CameraTestMedia.idle();
        }
    }

    private View cell(int position) {
        RecyclerView grid = camera.findViewById(R.id.rv_local_photo_detail);
        grid.scrollToPosition(position);
        CameraTestMedia.idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String toast() {
        String toast = CameraTestMedia.lastToast();
        return toast != null ? " -> toast: " + toast : "";
    }

    /** The picker screen: the permission panel, or the album title, its cells with their badges, the chosen strip and 确定. */
    private void printGrid() {
        View panel = camera.findViewById(R.id.ll_picture_permission_container);
        if (panel.getVisibility() == View.VISIBLE) {
            System.out.println("screen: permission panel: " + texts((ViewGroup) panel));
            return;
        }
        RecyclerView grid = camera.findViewById(R.id.rv_local_photo_detail);
        StringBuilder line = new StringBuilder("screen: ")
                .append(((TextView) camera.findViewById(R.id.tv_local_picture_type_name)).getText()).append(" | 0 camera");
        List<PhotoItem> photos = ((PhotoDetailAdapter) ((SwipeRecyclerView) grid).getOriginAdapter()).getPhotoItemArrayList();
        for (int i = 1; i <= photos.size(); i++) {
            line.append(" | ").append(i).append(' ').append(new File(photos.get(i - 1).getImageUri()).getName());
            TextView badge = cell(i).findViewById(R.id.checked_item_detail);
            if (badge.isSelected()) {
                line.append(" [").append(badge.getText()).append(']');
            }
        }
        TextView complete = camera.findViewById(R.id.tv_complete);
        line.append(" | chosen ").append(chosen());
        if (complete.getVisibility() == View.VISIBLE) {
            line.append(" | ").append(complete.getText());
        }
        System.out.println(line);
    }

    /** The full-screen view: title, the photo shown, its badge, the chosen strip and 确定. */
    private void printView() {
        ViewPager pager = show.findViewById(R.id.viewpage);
        TextView badge = show.findViewById(R.id.iv_show_picture_selected);
        RecyclerView strip = show.findViewById(R.id.rv_select_photo);
        System.out.println("screen: full view " + ((TextView) show.findViewById(R.id.tv_show_picture_type_name)).getText()
                + " | photo " + (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount()
                + " | badge " + (badge.isSelected() ? "[" + badge.getText() + "]" : "[ ]")
                + " | chosen " + chosen() + " (strip " + strip.getAdapter().getItemCount() + ")"
                + " | " + ((TextView) show.findViewById(R.id.tv_complete)).getText());
    }

    private static List<String> chosen() {
        List<String> names = new ArrayList<>();
        for (ImageItem item : CameraManager.getInst().getHavePhoto()) {
            names.add(item.isNative() ? new File(item.getDisplayPath()).getName() : item.getDisplayPath());
        }
        return names;
    }

    private static String texts(ViewGroup group) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                CharSequence text = ((TextView) group.getChildAt(i)).getText();
                texts.append(texts.length() == 0 ? text : " [" + text + "]");
            }
        }
        return texts.toString();
    }
}
