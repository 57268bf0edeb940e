/*
 * Static helpers that load, resize, save and redraw Android bitmaps. File loaders decode twice: a
 * bounds-only pass fills outWidth/outHeight, a setSampleSize overload or a doubling loop picks
 * inSampleSize, and a second pass decodes the reduced image. Stream loading buffers the whole
 * input in memory so it can be read twice, and returns the result with its sample size in
 * CompressedBitmap. Other helpers scale with a Matrix, draw fitted text into boxes given as
 * fractions of the image, clip rounded corners and build gray-scale copies. Guarded decodes log an
 * OutOfMemoryError and return null.
 */
package cn.obvomex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
    private static final String TAG = "BitmapUtil";

    public static final int compressRatio = 60;
    public static String saveToFile(String path, Bitmap bitmap){
        // Quality 100 asks for the highest JPEG quality.
        return saveToFile(path, bitmap, 100);
    }

    public static String saveToFile(String path, Bitmap bitmap, int quality){
        if(path == null || bitmap == null)
            return null;

        // Missing parent directories are created before the stream is opened.
        File file = new File(path);
        File dir = file.getParentFile();
        if(dir != null && !dir.exists()){
            dir.mkdirs();
        }

        FileOutputStream fOut = null;
        String ret = null;
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            fOut = new FileOutputStream(file);

            // The bitmap is always written as JPEG, whatever the extension of path. The absolute
            // path is returned only when no exception was thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
            fOut.flush();
            ret = file.getAbsolutePath();
        }catch (IOException e){
            Log.d(TAG, "save bitmap to file failed. IOE: ", e);
            ret = null;
        }catch (Exception e1){
            Log.d(TAG, "save bitmap to file failed.", e1);
            ret = null;
        }finally {
            try {
                fOut.close();
            }catch (Exception e){

            }
        }

        return ret;
    }

    public static Bitmap getBitmap(String filePath){

        // A size of -1 makes setSampleSize choose inSampleSize 1, so the file is decoded at full
        // resolution.
        return getBitmap(filePath, -1);
    }

    public static Bitmap getBitmap(String filePath, int size){
        if(filePath == null)
            return null;
        File file = new File(filePath);
        if(!file.exists() || !file.isFile()){
            Log.d(TAG, "get bitmap from file failed: file not exists.");
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image bounds into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // setSampleSize also clears inJustDecodeBounds, so the next decodeFile call returns a real
        // bitmap.
        setSampleSize(options, size, true);

        Bitmap bitmap = null;
        try{
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }catch(OutOfMemoryError e){
            Log.d(TAG, "get bitmap from file failed: out of memory");
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap getBitmap(String filePath, int reqWidth, int reqHeight){

        return getBitmap(filePath, reqWidth, reqHeight, false);
    }

    /**
     * @param  zoom 是否缩放到正好reqWidth，reqHeight的大小
     */
    public static Bitmap getBitmap(String filePath, int reqWidth, int reqHeight, boolean zoom){
        if(filePath == null)
            return null;
        File file = new File(filePath);
        if(!file.exists() || !file.isFile()){
            Log.d(TAG, "get bitmap from file failed: file not exists.");
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // allowSmall is the inverse of zoom. When zooming, the sample ratio is truncated so the
        // decoded image stays at least as large as the request before zoomImage scales it to fit.
        setSampleSize(options, reqWidth, reqHeight, !zoom);

        Bitmap bitmap = null;
        try{
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if(zoom){
                Bitmap bitmapNew = zoomImage(bitmap, reqWidth, reqHeight);
                // zoomImage can return the same bitmap, for example on invalid targets, so the
                // source is recycled only when a different object comes back. If scaling ran out
                // of memory, the source is recycled and null is returned.
                if(bitmap != null && bitmap != bitmapNew){
                    try {
                        bitmap.recycle();
                    }catch (Exception e){

                    }
                }
                return bitmapNew;
            }
        }catch(OutOfMemoryError e){
            Log.d(TAG, "get bitmap from file failed: out of memory");
        }
        return bitmap;
    }

    public static Bitmap getBitmap(Context context, int drawableId){
        if(context == null){
            return null;
        }

        Bitmap bitmap = null;
        try{
            bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), drawableId);
        }catch(OutOfMemoryError e){
            Log.d(TAG, "get bitmap from resource failed: out of memory");
            bitmap = null;
        }catch (Exception e1){
            Log.d(TAG, "get bitmap from resource failed. ", e1);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 按指定大小对图片进行等比例缩放，宽高中不大于0的一项不参与计算
     */
    public static Bitmap zoomImage(Bitmap src, int targetWidth, int targetHeight){

        // Returns src unchanged when there is nothing to scale to; a null src comes back as null.
        if(src == null || (targetWidth <= 0 && targetHeight <= 0)){
            Log.d(TAG, "zoomImage illegal arguments.");
            return src;
        }

        // A missing dimension becomes -1, which makes its ratio below negative so Math.max picks
        // the other side's ratio.
        if(targetWidth <= 0){
            targetWidth = -1;
        }

        if(targetHeight <= 0){
            targetHeight = -1;
        }

        // The larger shrink ratio wins, so the result fits inside the target box with its aspect
        // ratio kept, and ratios below 1 enlarge. Example: 800x600 into 400x400 gives max(1.5, 2)
        // = 2 and a 400x300 result. 800x600 with target 400x0 gives max(-600, 2) = 2, also
        // 400x300. 200x100 into 400x400 gives 0.5 and a 400x200 result.
        float ratio = Math.max((float)src.getHeight() / (float) targetHeight, (float)src.getWidth() / (float) targetWidth);
        if(ratio <= 0){
            Log.d(TAG, "zoomImage illegal arguments.");
            return src;
        }

        Matrix m = new Matrix();

        float ratioM = 1.0f / ratio;
        m.postScale(ratioM, ratioM);

        Bitmap dst;

        try{
            // The filter flag true smooths the scaled pixels. On OutOfMemoryError, null is
            // returned instead of src.
            dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        }catch (OutOfMemoryError e){
            Log.d(TAG, "zoomImage error for out of memory");
            dst = null;
        }
        return dst;
    }

    /**
     * 根据bitmap大小和目标大小minWidth 计算正确的sampleSize
     */
    public static void setSampleSize(BitmapFactory.Options options, int minWidth, int minHeight, boolean allowSmall){
        if(options == null)
            return;
        // Clears the bounds-only flag so the options are ready for the real decode. This must run
        // after the bounds pass has filled outWidth and outHeight.
        options.inJustDecodeBounds = false;

        if(minWidth <= 0 && minHeight <= 0){
            options.inSampleSize = 1;	//采用原图width和height
            return;
        }
        // An omitted dimension contributes 0, so only the given ones count. Example: a 4000x3000
        // image with minWidth 800 and minHeight 0 gives 5; with 1000x1000 it gives max(4, 3) = 4.
        double sampleSize = Math.max(minWidth > 0 ? options.outWidth * 1.0f / minWidth : 0,
                minHeight > 0 ? options.outHeight * 1.0f / minHeight : 0);
        // With allowSmall the ratio is rounded up, which may decode smaller than requested;
        // otherwise it is truncated, which keeps the image at least as large. BitmapFactory then
        // rounds non-powers of two down, so 3.75 becomes 4 with ceil, and 3 and then 2 without.
        options.inSampleSize = (int) (allowSmall ? Math.ceil(sampleSize) : sampleSize);
    }

    /**
     * 根据bitmap大小和目标大小(wxh) 计算正确的sampleSize
     * @param size wxh
     */
    private static void setSampleSize(BitmapFactory.Options options, int size, boolean allowSmall){
        if(options == null)
            return;

        // The pixel count is read before the bounds flag is cleared. A failed bounds decode leaves
        // outWidth/outHeight at -1, which the next check treats as sample size 1.
        int wxh = options.outHeight * options.outWidth;
        options.inJustDecodeBounds = false;

        if(wxh <= 0 || size <= 0){
            options.inSampleSize = 1;
            return;
        }

        // wxh / size is integer division, and the square root turns that area ratio into a side
        // ratio. Example: 4000x3000 = 12,000,000 pixels with size 1,000,000 gives 12, then sqrt
        // 3.46, then ceil 4, about 1000x750 once decoded. A size above the pixel count gives 0,
        // which BitmapFactory treats as 1.
        float s = wxh / size;
        s = (float) Math.sqrt(s);
        options.inSampleSize = (int) (allowSmall ? Math.ceil(s) : s);
    }

    /**
     * One text box: left/right are fractions of the image width and top/bottom of its height. New
     * items default to empty white text in the default typeface, and the setters return this for
     * chaining.
     */
    public static class TextItem{

        public float left;            // 0~1
        public float top;             // 0~1
        public float right;         // 0~1
        public float bottom;

        public String mTextContent;
        public int mTextColor;
        public Typeface mTypeface;

        public TextItem(float left, float top, float right, float bottom){
            this.left   = left;
            this.top    = top;
            this.right  = right;
            this.bottom = bottom;

            this.mTextContent = "";
            this.mTextColor = Color.WHITE;
            this.mTypeface = Typeface.DEFAULT;
        }

        public TextItem setTextContent(String textContent){
            this.mTextContent = textContent;

            return this;
        }

        public TextItem setTextColor(int textColor){
            this.mTextColor = textColor;

            return this;
        }

        public TextItem setTypeface(Typeface typeface){
            this.mTypeface = typeface;

            return this;
        }
    }

    public static Bitmap drawTextOnImage(Context context, int imageResourceId, TextItem textItem){
        List<TextItem> textItems = new ArrayList<TextItem>();
        // Wraps the single item in a list so the list overload does all the drawing.
        textItems.add(textItem);

        return drawTextOnImage(context, imageResourceId, textItems);
    }

    public static Bitmap drawTextOnImage(Context context, int imageResourceId, List<TextItem> textItems){
        // A zero resource id or no items yields null before anything is decoded.
        if(imageResourceId == 0 || (textItems == null || textItems.isEmpty())){
            return null;
        }

        Bitmap bitmap = null;

        try{
            bitmap = BitmapFactory.decodeResource(context.getResources(), imageResourceId);
        }catch (OutOfMemoryError error){
            Log.v(TAG, "", error);
            return null;
        }

        // Canvas needs a mutable bitmap, so an immutable decoded resource is replaced by a mutable
        // ARGB_8888 copy.
        if(!bitmap.isMutable()){
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Paint paint = new Paint();

        // One Paint is reused for every item, so color, typeface and size are set again on each
        // pass.
        for(TextItem item : textItems){
            paint.setColor(item.mTextColor);
            paint.setTypeface(item.mTypeface);
            String text = item.mTextContent + "";

            float left, top, right, bottom;
            left = item.left * width;
            top = item.top * height;
            right = item.right * width;
            bottom = item.bottom * height;

            float contentWidth = right - left;
            // The tiny offset keeps the text size from being exactly zero when top equals bottom.
            float contentHeight = bottom - top + 0.00005f;

            paint.setTextSize(contentHeight);

            // Text is first sized to the box height and, if it is then wider than the box, shrunk
            // by the same factor. Example: in a 200x50 box, text measuring 400 at size 50 gives
            // ratio 2 and size 25.
            float widthRadio = paint.measureText(text) / contentWidth;
            float textSize = contentHeight;
            if(widthRadio > 1){
                textSize = contentHeight / widthRadio * 1f;
                paint.setTextSize(textSize);
            }

            // Centers the text horizontally; text still wider than the box starts at left.
            float x = left + Math.max(0f, (contentWidth - paint.measureText(text)) / 2);
            // The baseline sits above the box bottom by half the vertical slack left after
            // shrinking, then rises by half the font descent. Example: a 50-high box with size 25
            // puts y at bottom minus 12.5 before that lift.
            float y = bottom - Math.max(0f, (contentHeight - textSize) / 2);

            Paint.FontMetrics metrics = paint.getFontMetrics();

            if(metrics != null){
                y = y - metrics.descent / 2;
            }

            canvas.drawText(text, x, y, paint);
        }

        return bitmap;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // Draws into a new ARGB_8888 bitmap of the same size; the source is only read.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        // 去锯齿
        paint.setAntiAlias(true);
        // The output starts fully transparent, then an opaque rounded rectangle with radius pixels
        // marks where the image may show.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // 设置两张图片相交时的模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, source pixels are kept only where the rounded rectangle has alpha, so the
        // corners stay transparent and the mask's gray color never shows.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap createGrayScaledImage(Bitmap src){
        return createGrayScaledImage(src, false);
    }

    public static Bitmap createGrayScaledImage(Bitmap src, boolean replaceOriginal){
        if(src == null){
            return null;
        }
        int width, height;

        width = src.getWidth();
        height = src.getHeight();

        // With replaceOriginal the pixels are written back into src, which must then be mutable.
        // Otherwise a new bitmap with src's config receives them.
        Bitmap dst = replaceOriginal ? src : null;

        try{
            if(!replaceOriginal){
                dst = Bitmap.createBitmap(width, height, src.getConfig());
            }
        }catch (OutOfMemoryError error){
            Log.d(TAG, "createGrayScaledImage failed for out of memory");
            return null;
        }
        // Luma weights from ITU-R BT.601.
        float ratioR = 0.299f, ratioG = 0.587f, ratioB = 0.114f;

        for(int i = 0; i < width; ++i){
            for(int j = 0; j < height; ++j){
                // getPixel and setPixel each run once per pixel, so the cost is width * height
                // calls of each.
                int pix = src.getPixel(i, j);

                int R = (pix >> 16) & 0xff;
                int G = (pix >> 8) & 0xff;
                int B = (pix) & 0xff;

                int GrayScale =(int) (R * ratioR + G * ratioG + B * ratioB);

                // Alpha is kept from the source and the gray value goes into R, G and B. Example:
                // opaque red 0xFFFF0000 gives 255 * 0.299 = 76 (0x4C) and becomes 0xFF4C4C4C.
                pix = (pix >>> 24 << 24) | (GrayScale << 16) | (GrayScale << 8) | GrayScale;

                dst.setPixel(i, j, pix);
            }
        }

        return dst;
    }

    public static CompressedBitmap getAppropriateBitmap(Context context, Uri uri, int maxPixel, BitmapFactory.Options options) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // The stream is closed in finally once the InputStream overload is done. A uri that
            // cannot be opened logs and returns null.
            return getAppropriateBitmap(context, is, maxPixel, options);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "", e);
        } finally {
            closeQuietly(is);
        }
        return null;
    }

    public static CompressedBitmap getAppropriateBitmap(Context context, File file, int maxPixel, BitmapFactory.Options options) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // A file that cannot be opened logs and returns null; the stream is closed either way.
            return getAppropriateBitmap(context, is, maxPixel, options);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "", e);
        } finally {
            closeQuietly(is);
        }

        return null;
    }

    /**
     * @param options can be null.
     */
    public static CompressedBitmap getAppropriateBitmap(Context context, InputStream is,
                                                        int maxPixel, BitmapFactory.Options options) {
        // A caller's options object is reused and has its inJustDecodeBounds and inSampleSize
        // overwritten.
        if (options == null) {
            options = new BitmapFactory.Options();
        }

        // step 1, open stream
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        options.inSampleSize = sampleSize;

        byte[] bytes = null;
        try {
            // The whole stream is buffered in memory so it can be decoded twice, once for bounds
            // and once for pixels, without rewinding the source.
            bytes = getBytes(is);

            ByteArrayInputStream bin = new ByteArrayInputStream(bytes);

            BitmapFactory.decodeStream(bin, null, options);

        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        } catch (OutOfMemoryError e) {
            Dog.e(TAG, "getAppropriateBitmap throws OutOfMemory" + e);
            return null;
        }
        // Example: 4000x3000 = 12,000,000 pixels with maxPixel 1,000,000 raises the limit to
        // 4,000,000 and then 16,000,000, leaving sampleSize 4 and about 1000x750 = 750,000 pixels.
        int size = options.outWidth * options.outHeight;
        // each halving of the sides quarters the pixel count
        while (size > maxPixel) {
            sampleSize <<= 1;
            maxPixel <<= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        Bitmap compressedBitmap = BitmapFactory.decodeStream(bin, null,
                options);

        // The wrapper carries sampleSize so callers can relate the decoded size to the original.
        return new CompressedBitmap(compressedBitmap, sampleSize);
    }

    /**
     * Reads in 512-byte chunks until read reports no more data. The stream is left open for the
     * caller to close.
     */
    private static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int ch;

        byte[] buffer = new byte[512];
        while((ch = is.read(buffer)) > 0){
            bout.write(buffer, 0, ch);
        }

        return bout.toByteArray();
    }

    /**
     * Ignores null and only logs a failed close, so cleanup in finally blocks cannot throw.
     */
    private static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            Log.d(TAG, "close stream failed.", e);
        }
    }
    /**
     * Pairs a decoded bitmap, which is null if the second decode failed, with the sample size used
     * to produce it.
     */
    public static class CompressedBitmap {
        private Bitmap compressedBitmap;
        private int sampleSize;

        public CompressedBitmap(Bitmap bitmap, int sampleSize) {
            this.compressedBitmap = bitmap;
            this.sampleSize = sampleSize;
        }

        public Bitmap getBitmap() {
            return compressedBitmap;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }
}
