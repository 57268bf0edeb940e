package com.obvomex.shelian.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.obvomex.shelian.R;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

/** Without storage permission the picker asks for it, and shows the album once it is granted. */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {
    private CameraTestMedia.Picker picker;
    private View prompt;

    @Before
    public void setUp() throws Exception {
        CameraTestMedia.install();
        CameraTestMedia.addImage("DCIM/Camera", "a.png", 30, 20, 1000);
        Map<String, Object> args = new HashMap<>();
        args.put("maxCount", 1);
        picker = new CameraTestMedia.Picker(args);
        prompt = picker.camera.findViewById(R.id.ll_picture_permission_container);
        assertEquals(View.VISIBLE, prompt.getVisibility());
    }

    @Test
    public void askingAgainRequestsThePermission() {
        ShadowPackageManager packageManager = shadowOf(picker.camera.getPackageManager());
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        picker.camera.findViewById(R.id.btn_local_picture_permission).performClick();

        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class,
                shadowOf(picker.camera).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        CameraTestMedia.grantStorage();
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        CameraTestMedia.idle();

        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(2, picker.grid().getAdapter().getItemCount());
    }

    @Test
    public void aPermissionDeniedForGoodOpensTheSettings() {
        picker.camera.findViewById(R.id.btn_local_picture_permission).performClick();

        Intent intent = shadowOf(picker.camera).getNextStartedActivity();
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult settings = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // the user comes back without granting it
        shadowOf(bridge).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        CameraTestMedia.idle();
        assertEquals(View.VISIBLE, prompt.getVisibility());
    }
}
