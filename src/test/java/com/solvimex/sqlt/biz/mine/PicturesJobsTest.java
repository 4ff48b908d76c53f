/*
 * Drives the picture screens through Robolectric: a goods page's picture opens a full-screen
 * browser, and the feedback screen's add tile opens the album grid over six device pictures that
 * are put in place before the activity is built. feedbackAlbum keeps the FeedBackActivity in a
 * field, so a test can later read what the album handed back to it. check clicks one grid cell's
 * check box, and checked reads the album's private checked list by reflection. Every test relies
 * on setUp having reset preferences, started the backend and granted camera and storage
 * permissions.
 */
package com.solvimex.sqlt.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvimex.base.view.ImageBrowseActivity;
import com.solvimex.sqlt.DevicePictures;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.biz.home.shopping.activity.GoodsInfoActivity;
import com.solvimex.sqlt.biz.mine.activity.FeedBackActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.album.ls.LSGalleryAlbumActivity;
import com.yanzhenjie.album.app.album.ls.LSGalleryAlbumOnlyLookActivity;
import com.yanzhenjie.album.app.album.ls.LSGalleryImageActivity;
import com.yanzhenjie.album.app.album.ls.LSGalleryVideoActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Picture browsing, the album grid and the project's own album previews. */
@RunWith(RobolectricTestRunner.class)
public class PicturesJobsTest {

    @Before
    public void setUp() {
        // Runs before each test, so a login or stored setting from one test does not reach the
        // next. The permissions are granted so that the screens reading pictures or using the
        // camera find them already allowed.
        TestApp.freshPreferences();
        ShopBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Set by feedbackAlbum and read after the album closes, to see whether the chosen pictures
     * landed in its picture list.
     */
    private FeedBackActivity feedback;

    /** Feedback's album, opened by its add tile and the dialog's album button, on six pictures. */
    private AlbumActivity feedbackAlbum() throws Exception {
        // Six pictures, one more than the limit of five asserted below, so the sixth check box has
        // a picture to refuse.
        for (int i = 1; i <= 6; i++) {
            DevicePictures.put("farm" + i + ".jpg");
        }
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Drains the main looper so the picture list has laid out its first child, the add tile,
        // before that child is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) feedback.findViewById(R.id.recycler_feedback_pictures)).getChildAt(0).performClick();
        // The add tile opens a dialog, and its album button starts the album; LaunchApp.next
        // returns that AlbumActivity as started from feedback.
        ShadowDialog.getLatestDialog().findViewById(R.id.btGetImgByAlbum).performClick();
        return LaunchApp.next(feedback, AlbumActivity.class);
    }

    /**
     * The position counts the grid's laid-out children, not adapter positions, so it can only
     * reach cells that currently exist as views.
     */
    private static void check(AlbumActivity album, int position) {
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        grid.getChildAt(position).findViewById(com.yanzhenjie.album.R.id.check_box).performClick();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<AlbumFile> checked(AlbumActivity album) throws Exception {
        // Read by reflection because the test needs the album's own private list. Callers copy it
        // before handing it to a preview.
        Field field = AlbumActivity.class.getDeclaredField("mCheckedList");
        field.setAccessible(true);
        return (ArrayList<AlbumFile>) field.get(album);
    }

    @Test
    public void aGoodsPictureOpensTheBrowserOnItThatPagesToTheNext() {
        // Goods id 1 comes from the backend, and the test settles so its pictures are loaded
        // before the first pager child is clicked.
        GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("goods_id", 1)).setup().get();
        LaunchApp.settle();
        ((ViewPager) goods.findViewById(R.id.viewPager_goods)).getChildAt(0).performClick();
        ImageBrowseActivity browse = LaunchApp.next(goods, ImageBrowseActivity.class);
        // The browser's banner pager opens on page 0, the picture that was clicked.
        ViewPager pages = browse.findViewById(com.solvimex.base.R.id.banner);
        assertEquals(0, pages.getCurrentItem());
        pages.setCurrentItem(1);
        LaunchApp.settle();
        assertEquals(1, pages.getCurrentItem());
        // A drawable on page 1 shows that the next picture was actually loaded, not only paged to.
        assertNotNull(((ImageView) pages.getChildAt(1)).getDrawable());
        // the dot of the page left shows unselected again, the new page's selected
        ViewGroup dots = ((CommonNavigator) ((ViewGroup) browse.findViewById(com.solvimex.base.R.id.indicator))
                .getChildAt(0)).getTitleContainer();
        // Alphas are compared with zero delta because the indicator sets exactly 0 or 1: on dot 0
        // the ring is hidden and the plain dot shown, and on dot 1 the plain dot is hidden.
        assertEquals(0f, dots.getChildAt(0).findViewById(com.solvimex.base.R.id.ringView).getAlpha(), 0f);
        assertEquals(1f, dots.getChildAt(0).findViewById(com.solvimex.base.R.id.dotView).getAlpha(), 0f);
        assertEquals(0f, dots.getChildAt(1).findViewById(com.solvimex.base.R.id.dotView).getAlpha(), 0f);
    }

    @Test
    public void theAlbumChecksUpToTheCallersFiveAndRefusesASixth() throws Exception {
        AlbumActivity album = feedbackAlbum();
        // Six clicks against a limit of five: the sixth click is refused, which leaves five
        // checked.
        for (int i = 0; i < 6; i++) {
            check(album, i);
        }
        assertEquals(5, checked(album).size());
        // The toast text is also the failure message, so a mismatch prints what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("5"));
    }

    @Test
    public void thePreviewPagesOverTheChosenAndAnUncheckedOneLeavesTheResult() throws Exception {
        AlbumActivity album = feedbackAlbum();
        check(album, 0);
        check(album, 1);
        check(album, 2);
        // the preview as the customised album library opens it over the checked files
        ArrayList<AlbumFile> chosen = new ArrayList<>(checked(album));
        // Started directly with the three checked files and a limit of 5, the same limit the album
        // grid enforced in the test above.
        LSGalleryAlbumActivity.start(album, 0, 3, 5, chosen, album);
        LSGalleryAlbumActivity preview = LaunchApp.next(album, LSGalleryAlbumActivity.class);
        ViewPager pages = preview.findViewById(R.id.viewPager);
        // One page for each chosen file: 3.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        ((android.view.View) preview.findViewById(R.id.cbSelectTip).getParent()).performClick();
        assertEquals("2", ((android.widget.TextView) preview.findViewById(R.id.tvSelectCount)).getText().toString());
        // Next hands the result back. After settling, feedback shows the 2 remaining pictures plus
        // its add tile, 3 items, and the album is finishing.
        preview.findViewById(R.id.btNext).performClick();
        LaunchApp.settle();
        // the two still checked reach feedback, before its add tile
        RecyclerView pictures = feedback.findViewById(R.id.recycler_feedback_pictures);
        assertEquals(3, pictures.getAdapter().getItemCount());
        assertTrue(album.isFinishing());
    }

    @Test
    public void aVideoPageHoldsItsPlayerAndTheViewOnlyPreviewHasNoSelection() throws Exception {
        AlbumActivity album = feedbackAlbum();
        // The video file is built in memory with a path rather than put on the device.
        AlbumFile video = new AlbumFile();
        video.setMediaType(AlbumFile.TYPE_VIDEO);
        video.setPath("/sdcard/Movies/farm.mp4");
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(video);
        LSGalleryVideoActivity.start(album, 0, 0, 5, files, album);
        LSGalleryVideoActivity player = LaunchApp.next(album, LSGalleryVideoActivity.class);
        // The pager's first child is the player view itself, and its data source must point at the
        // video's path.
        cn.jzvd.JzvdStd page = (cn.jzvd.JzvdStd) ((ViewPager) player.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals("/sdcard/Movies/farm.mp4", page.jzDataSource.getCurrentUrl().toString());

        // Opened over the album's checked list, which is empty because nothing was checked in this
        // test. The view-only layout must have no select tip.
        LSGalleryAlbumOnlyLookActivity.start(album, 0, new ArrayList<>(checked(album)));
        LSGalleryAlbumOnlyLookActivity look = LaunchApp.next(album, LSGalleryAlbumOnlyLookActivity.class);
        assertNull(look.findViewById(R.id.cbSelectTip));
    }

    @Test
    public void aPreviewKeepsItsFilesOverARotationAndClosesInANewProcessThatLostThem() throws Exception {
        AlbumActivity album = feedbackAlbum();
        check(album, 0);
        ArrayList<AlbumFile> chosen = new ArrayList<>(checked(album));
        // Each of the three preview classes is started once from the album, which queues three
        // intents that the loop takes one at a time.
        LSGalleryAlbumActivity.start(album, 0, 1, 5, chosen, album);
        LSGalleryImageActivity.start(album, 0, 1, 5, chosen, album);
        LSGalleryVideoActivity.start(album, 0, 1, 5, chosen, album);
        for (int i = 0; i < 3; i++) {
            Intent intent = shadowOf(album).getNextStartedActivity();
            // The class named in the intent's component is resolved so the same activity can be
            // rebuilt from it.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // recreate() stands in for a rotation: the preview must still hold its files
            // afterwards and not finish.
            Activity rotated = Robolectric.buildActivity(cls, intent).setup().recreate().get();
            assertFalse(cls.getSimpleName(), rotated.isFinishing());
            ((View) rotated.findViewById(R.id.cbSelectTip).getParent()).performClick();
            rotated.findViewById(R.id.btNext).performClick();
            // Clearing the public static file list and callback reproduces a new process that has
            // lost them. Built again from the same intent, the preview must finish at once.
            cls.getField("sAlbumFiles").set(null, null);
            cls.getField("sCallback").set(null, null);
            assertTrue(cls.getSimpleName(), Robolectric.buildActivity(cls, intent).setup().get().isFinishing());
        }
    }
}
