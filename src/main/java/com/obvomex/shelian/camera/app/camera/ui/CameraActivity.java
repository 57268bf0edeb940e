package com.obvomex.shelian.camera.app.camera.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.CallBackPathListener;
import com.obvomex.shelian.camera.app.camera.CameraBaseActivity;
import com.obvomex.shelian.camera.app.camera.CameraManager;
import com.obvomex.shelian.camera.app.camera.util.FileUtils;
import com.obvomex.shelian.camera.app.model.ImageItem;
import com.obvomex.shelian.camera.app.model.PhotoItem;
import com.obvomex.shelian.camera.customview.BottomLayoutView;
import com.obvomex.shelian.utils.MyToast;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片选择页：相册列表（BottomLayoutView），第一格用系统相机拍照。
 * 拍好的照片和单选时点的图片一样处理（需要时先裁剪），裁剪结果在这里收下
 */
public class CameraActivity extends CameraBaseActivity implements BottomLayoutView.CallBackClickListner {

    public static final String EXTRA_IMAGES = "images";
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_CROP = 6709;
    /**
     * 从系统设置页（存储权限）回来
     */
    public static final int REQUEST_SETTING = 2;

    /**
     * 拍照保存的相册文件夹，为空时用系统相机的文件夹
     */
    private String mAlbumUri;
    private Uri mCaptureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mAlbumUri = getIntent().getStringExtra(EXTRA_IMAGES);
        BottomLayoutView bottomLayoutView = findViewById(R.id.bottom_layout_view);
        bottomLayoutView.setCallBackClickListener(this);
    }

    /**
     * 相册第一格：拍照
     */
    @Override
    public void onClickDismiss() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .onGranted(list -> takePhoto())
                .onDenied(list -> MyToast.makeText(this, getString(R.string.camera_permission_denied)).show())
                .start();
    }

    private void takePhoto() {
        String folder = TextUtils.isEmpty(mAlbumUri) ? FileUtils.getInst().getSystemPhotoPath() : mAlbumUri;
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folder.startsWith(root + "/")
                    ? folder.substring(root.length() + 1) : Environment.DIRECTORY_DCIM + "/Camera");
        } else {
            new File(folder).mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(folder, name).getAbsolutePath());
        }
        mCaptureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (mCaptureUri == null) {
            MyToast.makeText(this, getString(R.string.camera_take_photo_failed)).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            getContentResolver().delete(mCaptureUri, null, null);
            mCaptureUri = null;
            MyToast.makeText(this, getString(R.string.camera_take_photo_failed)).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && mCaptureUri != null) {
            Uri uri = mCaptureUri;
            mCaptureUri = null;
            String path = resultCode == RESULT_OK ? queryPath(uri) : null;
            if (path == null || !new File(path).exists()) {
                getContentResolver().delete(uri, null, null);
                return;
            }
            CameraManager.getInst().processPhotoItem(this, new PhotoItem(path, System.currentTimeMillis()),
                    CameraManager.getInst().isNeedCrop());
        } else if (requestCode == REQUEST_SETTING) {
            ((BottomLayoutView) findViewById(R.id.bottom_layout_view)).refreshData();
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            Uri output = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            CallBackPathListener listener = CameraManager.getInst().listener();
            if (output != null && listener != null) {
                CameraManager.getInst().getHavePhoto().add(new ImageItem(output.getPath(), "", true));
                listener.selectPhotoPath();
            }
            finish();
        }
    }

    private String queryPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
