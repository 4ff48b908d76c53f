/*
 * Test helper that writes real JPEG files into the public Pictures folder and registers a fake
 * media store, so the Album library can list them under Robolectric. put writes a 400 by 300 image
 * and then registers PicturesStore under the media authority. The store's query reads the folder
 * afresh on every call and builds one row per file, filling each requested column.
 */
package com.solvimex.sqlt;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures on the device, where the Album library lists them. */
public class DevicePictures {

    /** A picture in the device's Pictures folder, as the camera or a download leaves it. */
    public static void put(String name) throws Exception {
        // mkdirs creates the folder if it is missing; its false result when the folder already
        // exists is ignored.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // A blank ARGB_8888 bitmap compressed at quality 90 gives a real, decodable JPEG, so
            // readers that open or measure the file get actual data.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registered again on every put; since the store lists the folder at query time, every
        // file written so far shows up.
        Robolectric.setupContentProvider(PicturesStore.class, "media");
    }

    /** The device's media store, which Robolectric does not have: the images in Pictures. */
    public static class PicturesStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the caller's projection, in its order.
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            // Only URIs whose path contains images get rows; for any other URI, or when the folder
            // cannot be listed, the cursor stays empty.
            for (int i = 0; uri.getPath().contains("images") && files != null && i < files.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < row.length; c++) {
                    // _data gets the file path, mime_type is always image/jpeg,
                    // bucket_display_name is Pictures, and any other column gets the file length
                    // in bytes, so a projection of _data and _size yields rows of path and length.
                    row[c] = projection[c].equals("_data") ? files[i].getPath() : projection[c].equals("mime_type")
                            ? "image/jpeg" : projection[c].equals("bucket_display_name") ? "Pictures" : files[i].length();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported; writes are not supported, as insert returns null and
            // delete and update report zero rows changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

}
