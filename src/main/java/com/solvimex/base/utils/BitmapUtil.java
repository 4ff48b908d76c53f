/*
 * Crops, rounds, rescales, re-encodes, decodes and saves Android bitmaps through static helpers
 * that share no state. Several helpers recycle the bitmap they are given, so callers must use only
 * the returned bitmap afterwards. The size-capping getZoomImage measures PNG bytes with
 * bitmapToByteArray and shrinks through the dimension overload until the cap is met. File loading
 * goes getCompressBitmap → getSmallBitmap (sampled decode sized by calculateInSampleSizeByLength)
 * → compressByQuality (JPEG re-encode and decode).
 */
package com.solvimex.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪、缩放、压缩与保存的工具类。
 */
public class BitmapUtil {

    /**
     * 剪裁成正方形图片。
     *
     * @param originalBitmap 原图，调用后会被回收
     */
    public static Bitmap getCenterCropBitmap(Bitmap originalBitmap) {
        // 将长方形图片裁剪为正方形的图片
        int length = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight()) - 1;

        // The square side is one pixel less than the shorter edge and is centred on the longer
        // edge; for 400x300 the side is 299 and the x offset is (400-299)/2 = 50.
        Bitmap centerCropBitmap;
        if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
            centerCropBitmap = Bitmap.createBitmap(originalBitmap, (originalBitmap.getWidth() - length) / 2, 0, length, length);
        } else {
            centerCropBitmap = Bitmap.createBitmap(originalBitmap, 0, (originalBitmap.getHeight() - length) / 2, length, length);
        }
        // The source is recycled here, so the caller must not draw or read the bitmap it passed
        // in.
        originalBitmap.recycle();// 手动回收
        return centerCropBitmap;
    }

    @Deprecated
    public static Bitmap getCenterCropRoundedBitmap(Bitmap originalBitmap, int rx) {
        Bitmap centerCropBitmap = getCenterCropBitmap(originalBitmap);

        // 将图片再剪裁为圆角图片
        Bitmap centerCropRoundedBitmap = Bitmap.createBitmap(centerCropBitmap.getWidth(), centerCropBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // The paint colour only fills the rounded mask; its RGB never reaches the output, because
        // the SRC_IN pass below replaces it with image pixels.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff424242);

        Rect rect = new Rect(0, 0, centerCropBitmap.getWidth(), centerCropBitmap.getHeight());
        RectF rectF = new RectF(rect);

        Canvas canvas = new Canvas(centerCropRoundedBitmap);
        // Clears the new canvas to fully transparent so the corners outside the rounded rect stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, rx, rx, paint);

        // SRC_IN keeps image pixels only where the rounded mask was drawn, which cuts the square
        // image to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(centerCropBitmap, 0, 0, paint);
        // The square crop is no longer needed once drawn; the original was already recycled inside
        // getCenterCropBitmap.
        centerCropBitmap.recycle();// 手动回收

        return centerCropRoundedBitmap;
    }

    /**
     * 按矩阵转换图片，内存溢出时返回原图
     *
     * @param bitmap 原图
     * @param matrix 转换矩阵
     */
    public static Bitmap transformBitmap(Bitmap bitmap, Matrix matrix) {
        // On OutOfMemoryError the caller gets back the very same bitmap object, so it cannot tell
        // from the result whether the transform happened.
        Bitmap afterBitmap = bitmap;
        try {
            afterBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // 内存不足时保留原图
        }
        return afterBitmap;
    }

    // directoryPath：保存图片的目录路径。
    public static String saveBitmap(Context context, String directoryPath, Bitmap bm, String picName) {
        if (bm == null) {
            return null;
        }
        // An empty name or null directory yields null before any file is touched.
        if (TextUtils.isEmpty(picName) || directoryPath == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(directoryPath, picName + ".webp");
            // Creates missing parent directories before the file is created and opened for
            // writing.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();

            }
            fos = new FileOutputStream(file);
            // Writes at quality 100 and then recycles the passed bitmap, so it is unusable after a
            // successful save.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bm.recycle();

            // The returned path ends in ".webp" whatever format was written.
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null is returned after any caught IOException or OutOfMemoryError; the stream is still
        // flushed and closed in the finally block.
        return null;
    }

    /**
     * @param path 图片路径
     * @return bitmap
     */
    public static Bitmap getBitmapByFile(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        IOUtils.close(fis);
        return bitmap;

    }

    /**
     * 将图片压缩到不高于规定的大小
     *
     * @param bitmap   图片数据
     * @param maxSize 最大大小，单位KB
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double maxSize) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }
        // Size is measured as PNG-encoded bytes divided by 1024, without recycling the bitmap.
        double afterSize = bitmapToByteArray(bitmap, false).length / 1024;
        while (afterSize > maxSize) {
            // Pixel count is roughly proportional to encoded size, so each side shrinks by the
            // square root of the ratio; 400 KB against a 100 KB cap gives scale 4 and halves width
            // and height.
            double scale = afterSize / maxSize;
            double scaleWidth = (bitmap.getWidth() / Math.sqrt(scale));
            double scaleHeight = (bitmap.getHeight() / Math.sqrt(scale));
            // Each pass re-measures the new bitmap and repeats until it fits; the earlier bitmaps
            // are not recycled.
            bitmap = getZoomImage(bitmap, scaleWidth, scaleHeight);
            afterSize = bitmapToByteArray(bitmap, false).length / 1024;
        }
        return bitmap;
    }

    /**
     * 将图片压缩到规定尺寸
     *
     * @param bitmap 图片数据
     * @param scaleW 压缩后图片宽度
     * @param scaleH 压缩后图片高度
     * @return 压缩后的图片数据
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double scaleW, double scaleH) {
        // 获取这个图片的宽和高
        if (bitmap == null) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }
        // Non-positive target sizes give null instead of a zero or negative scale.
        if (scaleW <= 0 || scaleH <= 0) {
            return null;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // 缩放率
        float scaleWidth = (float) (scaleW) / width;
        float scaleHeight = (float) (scaleH) / height;

        matrix.postScale(scaleWidth, scaleHeight);
        // 新的图片

        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 将Bitmap转换为ByteArray 方便传输
     *
     * @param bmp         图片
     * @param needRecycle 转换后是否回收图片
     * @return PNG格式的字节数组，图片为空或已回收时返回null
     */

    public static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        if (bmp.isRecycled()) {
            return null;
        }
        byte[] result = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not affect the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is safe at this point because the encoded bytes are already in the stream.
        if (needRecycle) {
            bmp.recycle();
        }

        result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            KLog.e(e.toString());
        }

        return result;
    }

    // 按指定的Bitmap.Config解码图片文件。
    public static Bitmap getBitmapByFormatConfig(String srcPath, Bitmap.Config config) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Pixels are decoded in the given config, for example RGB_565 to use two bytes per pixel
        // instead of four.
        newOpts.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) {
            return null;
        }
        KLog.i("info", "图片大小：" + bitmap.getByteCount());
        return bitmap;
    }

    public static Bitmap getCompressBitmap(String srcPath) {
        // Defaults are JPEG quality 80 and a requested size of 720 wide by 960 high.
        return getCompressBitmap(srcPath, 80, 120 * 6, 160 * 6);
    }

    public static Bitmap getCompressBitmap(String srcPath, int compressQuality, int width, int height) {
        // Sampling at decode keeps the loaded bitmap small before the JPEG re-encode; a null
        // decode passes through as null.
        return compressByQuality(getSmallBitmap(srcPath, width, height), compressQuality);
    }

    /**
     * 质量压缩
     */
    public static Bitmap compressByQuality(Bitmap image, int compressQuality) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality setting drops detail in the JPEG bytes, and decoding them gives a new bitmap
        // with that loss; the input bitmap is not recycled.
        image.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);  //按质量压缩
        byte[] bytes = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        KLog.i("info", "图片大小：" + bitmap.getByteCount());
        return bitmap;
    }

    /**
     * 通过量宽高生成bitmap对象
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // The second decode uses the sample size to load a reduced bitmap; outWidth and outHeight
        // from the first pass feed the calculation.
        options.inSampleSize = calculateInSampleSizeByLength(options, reqHeight, reqWidth);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算图片压缩比例
     */
    public static int calculateInSampleSizeByLength(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within both limits keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller rounded ratio is used so neither side falls far below its request; a
            // 3000x4000 image against 720x960 gives round(4.17) = 4 on both sides, so 4.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
