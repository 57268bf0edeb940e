package com.obvomex.shelian.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvomex.common.AppContext;

import com.android.providers.media.MediaProvider;
import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.ui.CameraActivity;
import com.obvomex.shelian.plugin.CameraPlugin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test support: fills the device's media store (the MediaProvider stand-in) with image files made
 * on the spot, and plays the Dart side of the picker channel.
 */
public final class CameraTestMedia {

    public static void install() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // set by the app's Application; ShowPictureActivity's toast goes through it
        if (AppContext.getAppContext() == null) {
            AppContext.setContext(RuntimeEnvironment.getApplication());
        }
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A w x h PNG in folder (relative to external storage), listed with the given modification time. */
    public static String addImage(String folder, String name, int w, int h, long modifiedSeconds) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            writePng(out, w, h);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    public static void writePng(OutputStream out, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 + w % 200, 90, 160));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (AndPermission answers from its own thread and an AsyncTask), at most 5 s. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The text of the last MyToast shown, or null. */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    /** The Flutter host with CameraPlugin, the Dart side's call to it and the picker screen it opened. */
    public static final class Picker {
        public final FlutterFragmentActivity host;
        public final CameraActivity camera;
        public final List<Object> replies = new ArrayList<>();

        public Picker(Map<String, Object> args) {
            host = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
            host.getFlutterEngine().getPlugins().add(new CameraPlugin());
            host.getFlutterEngine().getDartExecutor().getDartMessenger().send(CameraPlugin.CHANNEL,
                    new MethodCall(CameraPlugin.OPEN_CAMERA, args), replies::add);
            Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
            shadowOf(host).getNextStartedActivity();
            camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
            idle();
        }

        public RecyclerView grid() {
            return camera.findViewById(R.id.rv_local_photo_detail);
        }

        public View cell(int position) {
            return grid().findViewHolderForAdapterPosition(position).itemView;
        }

        /** Taps the selection badge of a grid cell. */
        public void tapBadge(int position) {
            cell(position).findViewById(R.id.checked_item_detail).performClick();
            idle();
        }

        /** The paths the Dart side got back, or null while it has no answer. */
        @SuppressWarnings("unchecked")
        public List<String> result() {
            return replies.isEmpty() ? null : (List<String>) ((List<Object>) replies.get(0)).get(0);
        }
    }

    private CameraTestMedia() {
    }
}
