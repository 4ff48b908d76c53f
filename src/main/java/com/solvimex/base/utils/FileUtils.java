/*
 * Static helpers for an Android app that build and create storage folders, copy, write and delete
 * files, save bitmaps as JPEG, register media with the system, and compare date-time strings in
 * whole days or hours. Every internal folder getter goes through getDir, and every external path
 * is built on getExternalStoragePath(). Both rely on AppUtils.getContext(), which must already be
 * able to return a context, as must the scanning, media and preference methods. One lazily created
 * SharedPreferences instance, named by APP_DIR, backs putStrBySP and getStrBySP.
 */
package com.solvimex.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class FileUtils {

    public static final String DOWNLOAD_DIR = "download";

    public static final String CACHE_DIR = "cache";

    public static final String IMG_DIR = "img";

    public static final String VIDEO_DIR = "video";

    /**
     * Used both as the folder name under external storage and as the SharedPreferences file name
     * in getSharedPreferences.
     */
    public static final String APP_DIR = "ls";

    /**
     * Filled on the first getSharedPreferences call and reused afterwards.
     */
    private static SharedPreferences sp;

    /**
     * Gives true only for the exact MEDIA_MOUNTED state, so a read-only mount, which reports a
     * different state, gives false.
     */
    public static boolean isSDCardAvailable() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     *
     * @return download dir path
     */
    public static String getDownloadDir() {
        return getDir(DOWNLOAD_DIR);
    }

    /**
     *
     * @return cache dir path
     */
    public static String getCacheDir() {
        return getDir(CACHE_DIR);
    }

    /**
     * Builds "<filesDir>/<subpath>/" with a trailing separator so callers can append a file name
     * directly; for example "img" gives ".../files/img/". Returns null when the files dir is null
     * or the folder cannot be created.
     */
    public static String getDir(String subpath) {
        StringBuilder dir = new StringBuilder();
        File f = AppUtils.getContext().getFilesDir();
        if (f == null) {
            return null;
        }
        dir.append(f.getAbsolutePath()).append(File.separator).append(subpath).append(File.separator);
        // createDirs also returns true for an existing folder, so repeated calls keep returning
        // the same path.
        if (createDirs(dir.toString())) {
            return dir.toString();
        }
        return null;
    }

    /**
     *
     * @return img dir
     */
    public static String getImgDir() {
        return getDir(IMG_DIR);
    }

    public static String getVideoDir() {
        return getDir(VIDEO_DIR);
    }

    /**
     *
     * @return app dir path
     */
    public static String getAppDir() {
        return getDir(APP_DIR);
    }

    /**
     * get path of External Storage
     */
    public static String getExternalStoragePath() {
        StringBuilder path = new StringBuilder();
        // Rooted at the external storage directory plus APP_DIR and ending with a separator; the
        // createDirs result is ignored, so the path is returned even when the folder could not be
        // made.
        path.append(Environment.getExternalStorageDirectory().getAbsolutePath())
        .append(File.separator)
        .append(APP_DIR)
        .append(File.separator);
        createDirs(path.toString());
        return path.toString();
    }

    /**
     * get path of External Storage
     * @param subpath
     * @return
     */
    public static String getExternalStoragePath(String subpath, boolean isSubfolder) {
        StringBuilder path = new StringBuilder();
        path.append(getExternalStoragePath())
        .append(subpath);
        // With isSubfolder false the subpath is treated as a file name, so only its folder is
        // created.
        if (isSubfolder)
            path.append(File.separator);
        // Because the base already ends with a separator, subpath is appended as is; for example
        // "logs/a.txt" with isSubfolder false returns ".../ls/logs/a.txt" and creates only
        // ".../ls/logs".
        createDirs(isSubfolder ? path.toString() : new File(path.toString()).getParent());
        return path.toString();
    }

    /**
     * 获取外部存储应用目录下的子目录路径
     *
     * @param subpath
     * @return
     */
    public static String getExternalStoragePath(String subpath) {
        return getExternalStoragePath(subpath, true);
    }

    /**
     * 获取系统的缓存路径， 项目卸载后，会删除该目录下的文件
     *
     * @return
     */
    public static String getCachePath() {
        File file = AppUtils.getContext().getCacheDir();
        if (file == null)
            return null;
        // Adds a trailing "/" so the result can be used as a prefix, like the getDir paths.
        return file.getAbsolutePath() + "/";
    }

    /**
     * <p>Create all folders</p>
     * @param dirPath
     * @return true or false
     */
    public static boolean createDirs(String dirPath) {
        File file = new File(dirPath);
        // An existing folder counts as success; if the path exists as a regular file, mkdirs fails
        // and false is returned.
        if ((file.exists())&&(file.isDirectory())) {
            return true;
        } else {
            // mkdirs also creates missing parent folders.
            return file.mkdirs();
        }
    }

    /**
     * 复制文件
     *
     * @param srcPath
     * @param destPath
     * @param isDel
     * @return
     */
    public static boolean copyFile(String srcPath, String destPath, boolean isDel) {
        File srcFile = new File(srcPath);
        File destFile = new File(destPath);
        return copyFile(srcFile, destFile, isDel);
    }

    /**
     * 复制文件
     *
     * @param srcFile
     * @param destFile
     * @param isDel
     * @return
     */
    public static boolean copyFile(File srcFile, File destFile, boolean isDel) {
        boolean ret = false;
        // A missing source, or a source that is a directory, returns false before the destination
        // is touched.
        if ((!srcFile.exists()) || (!srcFile.isFile()))
            return ret;

        byte[] buf = new byte[1024];
        int len = 0;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            // FileOutputStream truncates an existing destination; if the destination's parent
            // folder is missing, the constructor throws, the exception is logged and false is
            // returned.
            out = new FileOutputStream(destFile);
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                out.flush();
            }
            // The source is removed only after every byte has been written; the delete result is
            // ignored, so true is returned even if the source remains.
            if (isDel) {
                srcFile.delete();
            }
            ret = true;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IOUtils.close(out);
            IOUtils.close(in);
        }

        return ret;
    }

    /**
     * 目标文件是否有写权限
     *
     * @param filePath
     * @return
     */
    public static boolean isWriteable(String filePath) {
        boolean ret = false;
        try {
            // A null or empty path, or a file that does not exist, gives false, so this cannot
            // tell whether a new file could be created at the path.
            if (StringUtils.isEmpty(filePath))
                return ret;
            File file = new File(filePath);
            if (file.exists()) {
                if (file.canWrite()) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return ret;
    }

    /**
     * 改变文件权限
     *
     * @param filePath
     * @param mode
     */
    public static void chmod(String filePath, String mode) {
        try {
            // The command is "chmod <mode> <path>" run through Runtime.exec, which returns a
            // Process without waiting for it, so the method returns before chmod finishes and
            // never sees its exit status.
            String command = "chmod " + mode + " " + filePath;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 输入流写文件
     *
     * @param in
     * @param filePath
     * @return
     */
    public static boolean writeFile(InputStream in, String filePath, boolean isOverWrite) {
        boolean ret = false;
        File file = new File(filePath);
        FileOutputStream out = null;
        try {
            // With isOverWrite false and an existing file, nothing is written and false is
            // returned, because the next check requires the file to be absent.
            if (isOverWrite) {
                if (file.exists()) {
                    file.delete();
                }
            }
            if ((!file.exists()) && (in != null)) {
                File dir = new File(file.getParent());
                // The mkdirs result is ignored; a folder that cannot be created surfaces as an
                // exception from FileOutputStream, which is logged.
                dir.mkdirs();
                byte[] buf = new byte[1024];
                int count;
                out = new FileOutputStream(file);

                while ((count = in.read(buf)) != -1) {
                    out.write(buf, 0, count);
                }
                ret = true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IOUtils.close(out);
            // The caller's stream is always closed here, so it cannot be reused after this call.
            IOUtils.close(in);
        }

        return ret;
    }

    /**
     * When the file exists and isOverWrite is true, the file is recreated empty first; when
     * isOverWrite is false bytes are appended at the end.
     */
    public static boolean writeFile(byte[] buffer, String filePath, boolean isOverWrite) {
        boolean ret = false;
        File file = new File(filePath);
        RandomAccessFile raf = null;
        try {
            if (file.exists()) {
                if (isOverWrite) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }

            // If the file is not writable, false is returned without an exception.
            if (file.canWrite()) {
                raf = new RandomAccessFile(file, "rw");
                // Seeking to the current length makes the write append; after an overwrite the
                // length is 0, so the bytes start at offset 0.
                raf.seek(raf.length());
                raf.write(buffer);
                ret = true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IOUtils.close(raf);
        }
        return ret;
    }

    public static boolean writeFile(String str, String filePath, boolean isOverWrite) {
        // getBytes uses the platform default charset; a null str throws NullPointerException here
        // instead of returning false.
        return writeFile(str.getBytes(), filePath, isOverWrite);
    }

    /**
     * 复制文件
     *
     * @param sourcePath
     * @param destPath
     * @return
     */
    public static boolean copy(String sourcePath, String destPath, boolean isDel) {
        boolean ret = false;
        File srcFile = new File(sourcePath);
        // Only existence is checked, so a directory source makes FileInputStream throw, and the
        // result is false.
        if (!srcFile.exists())
            return ret;

        File destFile = new File(destPath);
        FileOutputStream out = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);

            byte[] buffer = new byte[1024];
            int count;

            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                out.flush();
            }

            ret = true;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }

        // Runs after the finally block, so both streams are already closed, and the source is
        // deleted only when the copy succeeded.
        if (isDel && ret)
            srcFile.delete();

        return ret;
    }

    /**
     * 删除文件夹
     *
     * @param filePath
     */
    public static void deleteDir(String filePath) {
        File file = new File(filePath);
        deleteDirWihtFile(file, false);
    }

    public static void deleteDir(String filePath, boolean scan) {
        File file = new File(filePath);
        deleteDirWihtFile(file, scan);
    }

    /**
     * 递归删除文件夹
     *
     * @param dir 文件夹目录
     */
    private static void deleteDirWihtFile(File dir, boolean scan) {
        try {
            // Null, missing or non-directory paths are ignored, so passing a plain file path
            // deletes nothing.
            if (dir == null || !dir.exists() || !dir.isDirectory())
                return;
            // Depth first: files are deleted and subfolders recursed before the folder itself,
            // because File.delete removes only empty folders.
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    // The path is taken before deletion so the media scanner can be told about
                    // each removed file.
                    String path = file.getPath();
                    file.delete();
                    if (scan) {
                        scanFileAsync(AppUtils.getContext(), path);
                    }
                } else if (file.isDirectory()) { // 如果是子目录
                    deleteDirWihtFile(file, scan);
                }
            }
            // If any child could not be deleted, this delete fails without a report.
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到指定的目录
     *
     * @param bitmap 需要保存的bitmap
     * @param path 保存的目标目录
     * @param fileName 文件名 注：最后保存的文件 会在 文件名后加 ".jpg"
     * @return 如果保存成功 返回保存的那个文件的路径 如果失败 返回null
     */
    public static String saveBitmap(Bitmap bitmap, String path, String fileName) {
        if (bitmap == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return null;
        }

        FileOutputStream fos = null;

        try {
            // ".jpg" is always appended; for example ("/x/img/", "a") writes "/x/img/a.jpg".
            File f = new File(path, fileName + ".jpg");
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            // Quality 100 in JPEG. The bitmap is then recycled, so the caller must not draw or
            // reuse it after a successful save.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bitmap.recycle();
            // The return value is fixed before the finally block flushes and closes; a close error
            // is only printed, and the path is still returned.
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存bitmap到应用的图片目录
     *
     * @param fileName 此为文件名 注：该方法会在此基础上加 ".jpg"
     * @return 如果保存成功 返回保存的文件的路径 如果失败 返回null
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        // getImgDir may return null, and the first overload then returns null.
        return saveBitmap(bitmap, getImgDir(), fileName);
    }

    /**
     * 向系统相册添加图片
     *
     * @param file
     */
    public static String insertImageToSystemAlbum(File file) {
        if (file == null) {
            // A null file gives an empty string, not null.
            return "";
        }
        try {
            ContentValues cv = new ContentValues();
            // The absolute path goes into the DATA column with a fixed "image/jpeg" type whatever
            // the content is; an insert failure is only printed, and the scan broadcast and return
            // still happen.
            cv.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            AppUtils.getContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file))); // 调用系统相册刷新机制
        return file.getAbsolutePath();
    }

    /**
     * 插入系统视频库
     *
     * @param file
     * @return
     */
    public static String insertVideoToSystemAlbum(File file) {
        if (file == null)
            return "";
        try {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            // Same flow as the image version, with a fixed "video/mp4" type in the video table.
            cv.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            AppUtils.getContext().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file)));
        return file.getAbsolutePath();
    }

    /**
     * 通知系统文件扫描
     *
     * @param context
     * @param filePath
     */
    public static void scanFileAsync(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uri.fromFile turns the path into an encoded file URI, unlike the string concatenation
        // used above.
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

    // 从uri获取文件路径
    public static String getPathFromUri(Uri uri) {
        // Stays empty when the query finds no row or throws; only the DATA column of the first row
        // is read.
        String path = "";
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = AppUtils.getContext().getContentResolver()
                    .query(uri, filePathColumn, null, null, null);
            if(cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    public static SharedPreferences getSharedPreferences() {
        // Created on first use, and the context is needed only then.
        if(sp == null) {
            sp = AppUtils.getContext().getSharedPreferences(FileUtils.APP_DIR, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * 获取当前日期 和 另外一个日期的 天数 的 差值
     * @param otherStartTime
     * @param currentTime
     * @return
     * @throws Exception
     */
    public static int getTimeDiff(String otherStartTime,
                                  String currentTime) throws Exception {
        //将字符串按标准格式解析为日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        //转换结果
        Date dateStart = null;
        // A parse failure is only printed here; the null check below turns it into a thrown
        // Exception.
        try {
            dateStart = sdf.parse(otherStartTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        //当前时间
        Date dateEnd = null;
        try {
            dateEnd = sdf.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(dateStart==null||dateEnd==null){
            throw new Exception("\u65f6\u95f4\u683c\u5f0f\u9519\u8bef");
        }
        GregorianCalendar calenStart=new GregorianCalendar();
        GregorianCalendar calenEnd=new GregorianCalendar();
        calenStart.setTime(dateStart);
        calenEnd.setTime(dateEnd);

        // Takes the first argument minus the second, divided by 86,400,000 ms per day with integer
        // division that truncates toward zero: +36 hours gives 1, −36 hours gives −1, and ±23
        // hours gives 0.
        long timeDiff = (calenStart.getTimeInMillis()-calenEnd.getTimeInMillis())/(24 * 60 * 60 * 1000);
        // The detour through double leaves the truncated whole-day value unchanged.
        return (int) (double) timeDiff;
    }


    public static boolean isInRange(String StartTime, String EndTime, String needJudgeTime)
            throws Exception {
        // Returns false when StartTime is at least one whole day after EndTime. Because of the day
        // truncation, a start up to 23 hours after the end still passes.
        if(getTimeDiff(StartTime,EndTime)>0){
            return false;
        }else{
            // The comparisons are at day granularity: needJudgeTime is in range unless it is a
            // full day or more before StartTime or after EndTime, so a time 12 hours past EndTime
            // still gives true.
            if(getTimeDiff(StartTime,needJudgeTime)<=0&&getTimeDiff(EndTime,needJudgeTime)>=0){
                return true;
            }else{
                return false;
            }
        }

    }
    /**
     * 获取当前时间 和 另外一个时间 的 偏差小时值
     *
     */
    public static int getTimeDiffForHour(String otherStartTime,
                                         String currentTime) throws Exception {
        //将字符串按标准格式解析为日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        //转换结果
        Date dateStart = null;
        try {
            dateStart = sdf.parse(otherStartTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        //当前时间
        Date dateEnd = null;
        try {
            dateEnd = sdf.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(dateStart==null||dateEnd==null){
            throw new Exception("\u65f6\u95f4\u683c\u5f0f\u9519\u8bef");
        }
        GregorianCalendar calenStart=new GregorianCalendar();
        GregorianCalendar calenEnd=new GregorianCalendar();
        calenStart.setTime(dateStart);
        calenEnd.setTime(dateEnd);

        // Same as getTimeDiff but divided by 3,600,000 ms: +90 minutes gives 1, −90 minutes gives
        // −1.
        long timeDiff = (calenStart.getTimeInMillis()-calenEnd.getTimeInMillis())/(60 * 60 * 1000);
        return (int) (double) timeDiff;
    }

    public static void putStrBySP(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getStrBySP(String key) {
        // A missing key gives an empty string, not null.
        return getSharedPreferences().getString(key, "");
    }
}
