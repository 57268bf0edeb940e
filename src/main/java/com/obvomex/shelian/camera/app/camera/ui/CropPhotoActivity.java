package com.obvomex.shelian.camera.app.camera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.CameraBaseActivity;
import com.obvomex.shelian.camera.imagezoom.ImageViewTouch;
import com.obvomex.shelian.utils.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪页：图片可缩放拖动，裁出正方形框内的部分。
 * 图片由 intent 的 data（file 地址）给出，完成时以 RESULT_OK 返回，
 * 裁剪后的文件地址放在 MediaStore.EXTRA_OUTPUT
 */
public class CropPhotoActivity extends CameraBaseActivity implements View.OnClickListener {

    /**
     * 读入图片的最大边长
     */
    public static final int MAX_SIDE = 2048;

    private ImageViewTouch mImageView;
    private View mCropFrame;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        mImageView = findViewById(R.id.iv_crop_photo);
        mCropFrame = findViewById(R.id.v_crop_frame);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
        findViewById(R.id.tv_crop_done).setOnClickListener(this);
        Uri uri = getIntent().getData();
        mBitmap = uri == null ? null : decode(uri.getPath());
        if (mBitmap == null) {
            MyToast.makeText(this, getString(R.string.camera_crop_failed)).show();
            finish();
            return;
        }
        mImageView.setImageBitmap(mBitmap);
        // 裁剪框的显示大小跟着图片区域
        mImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int side = frameSide();
                final ViewGroup.LayoutParams lp = mCropFrame.getLayoutParams();
                if (side > 0 && lp.width != side) {
                    // 不在布局过程中改布局
                    mCropFrame.post(new Runnable() {
                        @Override
                        public void run() {
                            lp.width = side;
                            lp.height = side;
                            mCropFrame.setLayoutParams(lp);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.tv_crop_done) {
            File out = save(crop());
            if (out == null) {
                MyToast.makeText(this, getString(R.string.camera_crop_failed)).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 裁剪框：图片区域中间的正方形，边长取区域的短边
     */
    private int frameSide() {
        return Math.min(mImageView.getWidth(), mImageView.getHeight());
    }

    /**
     * 把裁剪框映射回图片坐标，取其中（框超出图片时取图片内的部分）居中的正方形；
     * 图片还没有显示时取整张图片中间的正方形
     */
    Bitmap crop() {
        Rect area = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Matrix inverse = new Matrix();
        int side = frameSide();
        if (side > 0 && mImageView.getImageViewMatrix().invert(inverse)) {
            float left = (mImageView.getWidth() - side) / 2f;
            float top = (mImageView.getHeight() - side) / 2f;
            RectF frame = new RectF(left, top, left + side, top + side);
            inverse.mapRect(frame);
            Rect inFrame = new Rect();
            frame.round(inFrame);
            if (inFrame.intersect(area)) {
                area = inFrame;
            }
        }
        side = Math.min(area.width(), area.height());
        return Bitmap.createBitmap(mBitmap, area.left + (area.width() - side) / 2,
                area.top + (area.height() - side) / 2, side, side);
    }

    private File save(Bitmap bitmap) {
        File dir = new File(getCacheDir(), "crop");
        dir.mkdirs();
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null) {
            mImageView.setImageDrawable(null);
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
