/*
 * Robolectric tests for three helpers of the base library: overwriting a file through FileUtils,
 * the id that GlideRoundCornerTransform reports for its radius, and how BitmapUtil handles a path
 * where no file exists.
 */
package com.solvimex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.solvimex.base.R;
import com.solvimex.base.utils.image.GlideRoundCornerTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The base library's file, bitmap and corner helpers. */
@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    @Test
    public void anOverwriteReplacesTheFileAndAFileNameStaysAFile() throws Exception {
        String path = FileUtils.getExternalStoragePath("note.txt", false);
        assertFalse(new File(path).isDirectory());
        // The first write creates the file and the second, shorter one must replace it completely;
        // a leftover tail such as "new content" would fail the read-back of exactly "new".
        assertTrue(FileUtils.writeFile("old content", path, true));
        assertTrue(FileUtils.writeFile("new", path, true));
        assertEquals("new", new String(Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void eachCornerTransformKeepsItsOwnRadius() {
        GlideRoundCornerTransform plain = new GlideRoundCornerTransform(AppUtils.getContext());
        GlideRoundCornerTransform four = new GlideRoundCornerTransform(AppUtils.getContext(), R.dimen.dp_4);
        // A third transform with another radius is built and dropped; the asserts then check that
        // the two built earlier still report the dp_4 id, so the radius is not shared between
        // instances.
        new GlideRoundCornerTransform(AppUtils.getContext(), R.dimen.dp_20);
        // The expected id is the class name followed by the dp_4 size, and the plain constructor
        // must produce the same id, so its default radius is dp_4.
        String id = GlideRoundCornerTransform.class.getName() + AppUtils.getDimens(R.dimen.dp_4);
        assertEquals(id, plain.getId());
        assertEquals(id, four.getId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMissingPictureDecodesToNull() {
        // Native graphics mode runs real decoding, and both helpers must return null rather than
        // throw when the file does not exist.
        assertNull(BitmapUtil.getBitmapByFormatConfig("/sdcard/missing.jpg", Bitmap.Config.ARGB_8888));
        assertNull(BitmapUtil.getCompressBitmap("/sdcard/missing.jpg"));
    }
}
