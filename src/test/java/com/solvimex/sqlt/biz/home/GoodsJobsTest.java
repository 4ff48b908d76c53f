/*
 * Exercises the goods detail screen against ShopBackend. detail builds GoodsInfoActivity with the
 * goods id as the goods_id extra, and each test taps its buttons and reads toasts, started intents
 * and the drawn texts. The tests that need a login first check the gate with no token, then call
 * TestApp.logIn to store a session and repeat the tap, so those steps must run in that order.
 * State is read back through new screens: a new cart activity, a reopened detail or the favourites
 * list, not only the toast. started and tapTarget are shared from HomeJobsTest.
 */
package com.solvimex.sqlt.biz.home;

import static com.solvimex.sqlt.biz.home.HomeJobsTest.started;
import static com.solvimex.sqlt.biz.home.HomeJobsTest.tapTarget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.solvimex.base.view.ImageBrowseActivity;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.GoodsInfoActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.ShoppingCartActivity;
import com.solvimex.sqlt.biz.login.LoginActivity;
import com.solvimex.sqlt.biz.mine.activity.FavoriteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The goods detail and what it leads to: pictures, favourite, cart, buy now, share. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    @Before
    public void setUp() {
        TestApp.freshPreferences();
        ShopBackend.start();
    }

    private static GoodsInfoActivity detail(int goodsId) {
        GoodsInfoActivity screen = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("goods_id", goodsId)).setup().get();
        LaunchApp.settle();
        return screen;
    }

    private static String shown(Activity screen) {
        // Every text under the window's decor view, flattened by LaunchApp.texts; assertions that
        // quote a name match it only as a whole text.
        return LaunchApp.texts(screen.getWindow().getDecorView());
    }

    /** Waits out the app's double-click guard, then taps and lets the stand-in answer. */
    private static void tap(Activity screen, int id) {
        // Without this second of looper time, two taps in one test could fall inside one guard
        // window and the second would be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
        LaunchApp.settle();
    }

    private static boolean marked(Activity screen) {
        // The mark is read from the resource the top icon's drawable was made from, so only
        // icon_favorite_select counts as marked.
        ImageView icon = screen.findViewById(R.id.it_favorite).findViewById(R.id.iv_top);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_favorite_select;
    }

    /** The quantity of the goods in the cart screen, 0 when it holds none. */
    private static int inCart(String name) {
        // A new cart activity loads the cart again from the server, so the quantity reflects what
        // was saved.
        Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        LaunchApp.settle();
        ViewGroup rows = cart.findViewById(R.id.recycler_shopping_cart);
        // Only rows laid out as children are scanned, so a goods below the visible part of the
        // list reads as 0.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View title = row.findViewById(R.id.tv_shopping_goods_name);
            if (title != null && name.contentEquals(((android.widget.TextView) title).getText())) {
                // parseInt throws if the amount text is not a whole number.
                return Integer.parseInt(((android.widget.TextView) row.findViewById(R.id.tv_shopping_goods_amount)).getText().toString());
            }
        }
        return 0;
    }

    @Test
    public void aTappedGoodsOpensItsDetailWithItsPicturesAndAppraisal() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LaunchApp.settle();
        // Goods 8 is reached from the home list through its name's clickable ancestor.
        tapTarget(home.findViewById(R.id.recycler_home), "东北黑木耳").performClick();
        Intent intent = started(home, GoodsInfoActivity.class);
        assertEquals(8, intent.getIntExtra("goods_id", 0));
        Activity screen = LaunchApp.start(intent);
        LaunchApp.settle();
        String shown = shown(screen);
        // The name and the price are quoted, so each must be a whole text; the original price is
        // matched as part of a longer text.
        assertTrue(shown, shown.contains("\"东北黑木耳\"") && shown.contains("\"32.5\"") && shown.contains("原价¥40.0"));
        WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.fl_webView)).getChildAt(0);
        // The web description loads from the base given by the sqlt.server system property,
        // followed by the goods path with id 8.
        assertEquals(System.getProperty("sqlt.server") + "/web/goods/details/8", shadowOf(page).getLastLoadedUrl());

        screen = detail(1);
        shown = shown(screen);
        assertTrue(shown, shown.contains("\"五常稻花香大米\"") && shown.contains("小米粥") && shown.contains("米粒饱满，煮饭很香。"));
        ViewPager pictures = screen.findViewById(R.id.viewPager_goods);
        // Goods 1 has two pictures; the browser opened from the first one shows the same two.
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.recycler_avatars)).getChildCount());
        pictures.getChildAt(0).performClick();
        Activity browse = LaunchApp.start(started(screen, ImageBrowseActivity.class));
        assertEquals(2, ((ViewPager) browse.findViewById(com.solvimex.base.R.id.banner)).getAdapter().getCount());

        // a goods the shop does not hold: its message, an empty page
        screen = detail(99);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        // The original price never appears because no goods data was applied.
        assertFalse(shown(screen).contains("原价"));
    }

    @Test
    public void favouriteMarksTheGoodsOnReopeningAndInTheFavouritesList() {
        GoodsInfoActivity screen = detail(6);
        tap(screen, R.id.it_favorite);
        // With no token, the tap only toasts and opens login.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(screen, LoginActivity.class);

        TestApp.logIn();
        screen = detail(6);
        // The demo user's favourites on the backend may already hold goods 6, so an existing mark
        // is cleared first; the counted tap is then always an add.
        if (marked(screen)) {
            tap(screen, R.id.it_favorite);
        }
        tap(screen, R.id.it_favorite);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(marked(screen));
        // A reopened screen shows the mark as well, so it came back from the server and is not
        // left only on the old view.
        assertTrue(marked(detail(6)));
        Activity favourites = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        LaunchApp.settle();
        assertTrue(shown(favourites).contains("秦岭土蜂蜜"));
    }

    @Test
    public void addToCartPutsTheGoodsInTheCartOncePerTap() {
        GoodsInfoActivity screen = detail(7);
        tap(screen, R.id.btn_add_shopping_cart);
        started(screen, LoginActivity.class);

        TestApp.logIn();
        // The cart may already hold this goods, so the count is taken first; two taps must then
        // add exactly two.
        int before = inCart("安溪铁观音");
        screen = detail(7);
        tap(screen, R.id.btn_add_shopping_cart);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.btn_add_shopping_cart);
        assertEquals(before + 2, inCart("安溪铁观音"));
    }

    @Test
    public void buyNowAsksForLocationThenOpensTheOrderConfirmationForTheGoods() {
        // Logged in first, since without a token buy now would go to login instead.
        TestApp.logIn();
        GoodsInfoActivity screen = detail(4);
        tap(screen, R.id.btn_buy_now);
        // The shadow records the permission request; the first permission asked must be coarse
        // location.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        // Clears any intent started alongside the request, so that started below sees only the
        // start the grant causes.
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen.getApplication()).grantPermissions(asked);
        // Granting on the shadow application does not call back, so the result is delivered by
        // hand with the same request code and a results array of two grants.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent intent = started(screen, OrderConfirmActivity.class);
        assertEquals("4", intent.getStringExtra("goods_ids"));
        // Direct buy marks is_from_cart 0; the -1 default makes a missing extra fail.
        assertEquals(0, intent.getIntExtra("is_from_cart", -1));
        Activity confirm = LaunchApp.start(intent);
        LaunchApp.settle();
        String shown = shown(confirm);
        assertTrue(shown, shown.contains("产地: 江西赣州") && shown.contains("\"39.9\""));
    }

    @Test
    public void shareToWeChatWithoutTheAppSaysSoAndTheLinkIsCopied() {
        GoodsInfoActivity screen = detail(3);
        tap(screen, R.id.iv_goods_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_share_wx).performClick();
        // Up to three settles while the dialog still shows, because the check for the app and the
        // dialog's closing may take more than one round.
        for (int i = 0; i < 3 && dialog.isShowing(); i++) {
            LaunchApp.settle();
        }
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        tap(screen, R.id.iv_goods_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_link).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the id of goods 3.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("details?id=3"));
    }

    @Test
    public void shareOfAGoodsThatDidNotLoadDoesNothing() {
        GoodsInfoActivity screen = detail(99);
        tap(screen, R.id.iv_goods_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_share_link).performClick();
        dialog.findViewById(R.id.iv_share_wx).performClick();
        LaunchApp.settle();
        // The last toast is still the load failure, so neither share item raised a toast of its
        // own, and the dialog stays open.
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
