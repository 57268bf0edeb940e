package com.obvomex.shelian.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import com.obvomex.shelian.R;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.Runtime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
    public void askingAgainRequestsThePermission() throws Exception {
        ShadowPackageManager packageManager = shadowOf(picker.camera.getPackageManager());
        declareStorage(packageManager);
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        picker.camera.findViewById(R.id.btn_local_picture_permission).performClick();
        CameraTestMedia.await(() -> shadowOf(picker.camera).peekNextStartedActivity() != null);

        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class,
                shadowOf(picker.camera).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        CameraTestMedia.grantStorage();
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        CameraTestMedia.await(() -> prompt.getVisibility() == View.GONE);

        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(2, picker.grid().getAdapter().getItemCount());
    }

    /**
     * The manifest keeps the storage permissions to old SDKs (maxSdkVersion), so on SDK 35 the package lacks them
     * and AndPermission refuses to ask; as on an old device, declare them and drop AndPermission's cached list.
     */
    private void declareStorage(ShadowPackageManager packageManager) throws Exception {
        PackageInfo info = packageManager.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        List<String> declared = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        declared.addAll(Arrays.asList(Permission.Group.STORAGE));
        info.requestedPermissions = declared.toArray(new String[0]);
        clearManifestCache();
    }

    @After
    public void clearManifestCache() throws Exception {
        Field cache = Runtime.class.getDeclaredField("sAppPermissions");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @Test
    public void aPermissionDeniedForGoodOpensTheSettings() {
        picker.camera.findViewById(R.id.btn_local_picture_permission).performClick();

        ShadowActivity.IntentForResult settings = shadowOf(picker.camera).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // the user comes back without granting it
        shadowOf(picker.camera).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        CameraTestMedia.idle();
        assertEquals(View.VISIBLE, prompt.getVisibility());
    }
}
