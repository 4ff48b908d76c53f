package com.solvimex.sqlt;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.R;
import com.yanzhenjie.album.app.album.GalleryActivity;
import com.yanzhenjie.album.app.album.data.MediaReader;
import com.yanzhenjie.album.app.album.ls.LSGalleryAlbumActivity;
import com.yanzhenjie.album.app.album.ls.LSGalleryAlbumOnlyLookActivity;
import com.yanzhenjie.album.app.album.ls.LSGalleryImageActivity;
import com.yanzhenjie.album.app.album.ls.LSGalleryVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.jzvd.JzvdStd;

/**
 * Not a test (its name is outside Surefire's includes): does the host's part for the project's own
 * album previews, which the customised Album library starts and nothing in the app does. It puts
 * three pictures and a video on the device, reads the pictures with the library's MediaReader,
 * opens each LSGallery screen through its own start(...) with a callback that prints what it
 * receives, pages once, unchecks one and taps 完成 where the screen has them, and prints each
 * screen. The README's album previews start runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAlbumPreviews {

    private static final GalleryActivity.Callback CALLBACK = new GalleryActivity.Callback() {
        @Override
        public void onPreviewChanged(AlbumFile file) {
            System.out.println("callback: onPreviewChanged " + file.getPath() + " checked=" + file.isChecked());
        }

        @Override
        public void onPreviewComplete() {
            System.out.println("callback: onPreviewComplete");
        }
    };

    @Test
    public void launch() throws Exception {
        for (int i = 1; i <= 3; i++) {
            DevicePictures.put("farm" + i + ".jpg");
        }
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        AlbumFile video = new AlbumFile();
        // The video is a 64-byte file of zeros. Only its path and type are set.
        video.setPath(Files.write(new File(movies, "farm.mp4").toPath(), new byte[64]).toString());
        video.setMediaType(AlbumFile.TYPE_VIDEO);
        video.setChecked(true);
        ArrayList<AlbumFile> videos = new ArrayList<>();
        videos.add(video);
        // The video comes first, ahead of the pictures.
        ArrayList<AlbumFile> all = new ArrayList<>(videos);
        all.addAll(pictures());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        LSGalleryAlbumActivity.start(host, 0, all.size(), 5, all, CALLBACK);
        show(LaunchApp.next(host, LSGalleryAlbumActivity.class));
        // pictures() reads the device again, so each screen gets its own list of AlbumFiles.
        LSGalleryImageActivity.start(host, 0, 3, 5, pictures(), CALLBACK);
        show(LaunchApp.next(host, LSGalleryImageActivity.class));
        LSGalleryVideoActivity.start(host, 0, 1, 5, videos, CALLBACK);
        show(LaunchApp.next(host, LSGalleryVideoActivity.class));
        // This screen gets no callback, and it has no selection box or 完成 button.
        LSGalleryAlbumOnlyLookActivity.start(host, 0, all);
        show(LaunchApp.next(host, LSGalleryAlbumOnlyLookActivity.class));
    }

    /** The device's pictures as the library reads them (its "all images" folder), all checked. */
    private static ArrayList<AlbumFile> pictures() {
        // Index 0 is the library's "all images" folder. It holds the three pictures put above.
        ArrayList<AlbumFile> files = new MediaReader(RuntimeEnvironment.getApplication(), null, null, null, false)
                .getAllImage().get(0).getAlbumFiles();
        for (AlbumFile file : files) {
            file.setChecked(true);
        }
        return files;
    }

    /** Pages once, prints the screen and its pages, then unchecks the page and taps 完成 if it has them. */
    private static void show(Activity screen) {
        ViewPager pages = screen.findViewById(R.id.viewPager);
        // ViewPager keeps the index within its page count, so a single-page screen stays on page
        // 1.
        pages.setCurrentItem(pages.getCurrentItem() + 1);
        LaunchApp.settle();
        LaunchApp.print(screen);
        System.out.println("  page " + (pages.getCurrentItem() + 1) + " of " + pages.getAdapter().getCount());
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            System.out.println("  page view: " + page.getClass().getSimpleName()
                    + (page instanceof JzvdStd ? " on " + ((JzvdStd) page).jzDataSource.getCurrentUrl() : ""));
        }
        View select = screen.findViewById(R.id.cbSelectTip);
        // Screens without a selection box stop here, before the tap on btNext.
        if (select == null) {
            System.out.println("  no selection, no 完成");
            return;
        }
        ((View) select.getParent()).performClick();
        screen.findViewById(R.id.btNext).performClick();
        System.out.println("  closed: " + screen.isFinishing());
    }
}
