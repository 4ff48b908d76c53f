/*
 * Tests the home tab and what it opens against ShopBackend. The tall screen lets the recycler lay
 * out every home row at once, so texts read from the list include rows far down. The static
 * helpers home, tapTarget and started are also used by GoodsJobsTest. The refresh test interleaves
 * two refreshes with a pending page 2. It synchronises on the object ShopBackend.start returns
 * while the looper runs, and answered polls LaunchApp.requestsUnderWay without running the looper,
 * so answers queue up and are applied together later.
 */
package com.solvimex.sqlt.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseEvent;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.home.adapter.HomePageAdapter;
import com.solvimex.sqlt.biz.home.h5.SimpleH5PageActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.SearchActivity;
import com.solvimex.sqlt.biz.login.LoginActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The home tab, its H5 items, the web tabs and search, against the stand-in. A tall screen shows the whole home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class HomeJobsTest {

    @Before
    public void setUp() {
        // Same order as the other test classes: preferences are cleared before the backend is
        // started.
        TestApp.freshPreferences();
        ShopBackend.start();
    }

    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Settling after setup applies the first answers before the caller reads the list.
        LaunchApp.settle();
        return home;
    }

    /** The nearest clickable view around the first shown text. */
    static View tapTarget(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // get(0) throws when no view shows the text. The walk up casts each parent to View, so it
        // fails if it leaves the view tree before finding a click listener.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    static Intent started(Activity from, Class<?> cls) {
        // Idling first queues any start posted to the main looper. getNextStartedActivity removes
        // the intent it returns, so a second call sees the next start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theHomeTabListsEachSectionAndItsCartAsksALoggedOutUserToLogIn() {
        HomeActivity home = home();
        View list = home.findViewById(R.id.recycler_home);
        String shown = LaunchApp.texts(list);
        String[] expected = {"新米上市", "当季新米 产地直发", "满99减10", "鲜果时令", "包邮", "春", "夏", "秋", "冬",
                "认养一亩稻田", "面积: 20平方米", "一碗好米饭的讲究", "果园小王", "田间直播：走进有机菜园",
                "五常稻花香大米", "沁州黄小米", "烟台红富士苹果", "赣南脐橙", "散养土鸡蛋", "秦岭土蜂蜜", "安溪铁观音", "东北黑木耳"};
        for (String text : expected) {
            assertTrue(text, shown.contains(text));
        }
        // The two tags are quoted and searched only inside the activity row, so each must be a
        // whole text there.
        String tags = LaunchApp.texts(list.findViewById(R.id.ll_activity_remit));
        assertTrue(tags, tags.contains("\"满99减10\"") && tags.contains("\"包邮\""));
        // Banner sizes come from the adapters, not from the laid-out pages.
        assertEquals(3, ((UltraViewPager) list.findViewById(R.id.banner_home)).getAdapter().getCount());
        assertEquals(2, ((UltraViewPager) list.findViewById(R.id.banner_adopt)).getAdapter().getCount());
        assertTrue(list.findViewById(R.id.iv_introduction_goods2).hasOnClickListeners());

        // With no token, the cart button opens login.
        home.findViewById(R.id.iv_home_shopping_cart).performClick();
        started(home, LoginActivity.class);
    }

    /** Waits, the main looper left alone, until the app's requests are answered: their answers wait in the looper. */
    static void answered() throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds; it returns without failing if requests
        // are still under way then.
        for (int i = 0; i < 100 && LaunchApp.requestsUnderWay(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aRefreshWhilePage2IsComingLoadsThePagesAfresh() throws InterruptedException {
        RecyclerView list = home().findViewById(R.id.recycler_home);
        HomePageAdapter adapter = (HomePageAdapter) list.getAdapter();
        // The first refresh; its answer waits in the looper until the looper is run.
        adapter.refreshData();
        answered();
        // This thread holds the monitor of the backend object while the looper runs, so page 2 is
        // asked for but not yet answered. answered then waits for it once the lock is released.
        synchronized (ShopBackend.start()) {
            // page 1 comes, its rows ask for page 2, which the stand-in holds back a moment
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        answered();
        // A second refresh while the page 2 answer is still waiting to be applied.
        adapter.refreshData();
        answered();
        // page 2, then the new page 1 come, before the list lays out again
        shadowOf(Looper.getMainLooper()).idle();
        LaunchApp.settle();
        String shown = LaunchApp.texts(list);
        // Equal first and last index means the goods name appears exactly once in the list.
        assertEquals(shown, shown.indexOf("安溪铁观音"), shown.lastIndexOf("安溪铁观音"));
        assertTrue(shown, shown.contains("安溪铁观音") && shown.contains("五常稻花香大米"));
    }

    @Test
    public void aLoginShowsTheNewcomerVouchersOnHome() {
        home();
        // The login event is posted directly; no request for a real login is made.
        EventBus.getDefault().post(new BaseEvent("event_login_success"));
        LaunchApp.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = LaunchApp.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("新人5元无门槛券") && shown.contains("满49减10元券") && shown.contains("满99减20元券"));
        dialog.findViewById(R.id.btn_receive).performClick();
        // The receive button closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anH5ItemOpensItsPageOnItsUrlAndAPageWithoutInfoSaysSo() {
        HomeActivity home = home();
        // This item's click listener was checked in the previous test.
        home.findViewById(R.id.iv_introduction_goods2).performClick();
        Activity page = LaunchApp.start(started(home, SimpleH5PageActivity.class));
        assertTrue(LaunchApp.texts(page.getWindow().getDecorView()).contains("走进秦岭蜂场"));
        assertEquals("http://m.shop-backend.example/goods/story?id=6",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        tapTarget(home.findViewById(R.id.recycler_home), "苹果怎么挑才脆甜").performClick();
        page = LaunchApp.start(started(home, SimpleH5PageActivity.class));
        assertEquals("https://m.shop.example/theory?id=2", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Built with no extras, the page reports the missing info by toast and loads no URL.
        page = Robolectric.buildActivity(SimpleH5PageActivity.class).setup().get();
        assertEquals("页面信息丢失", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void eachWebTabLoadsItsPage() {
        HomeActivity home = home();
        // Buttons pair with the expected URLs by index.
        int[] buttons = {R.id.ll_community_btn, R.id.ll_play_btn, R.id.ll_growth_btn};
        String[] urls = {"https://m.webapp.example/community", "https://m.shop.example/live", "https://m.webapp.example/recognize"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            WebView shown = null;
            // The shown page is found as an unhidden fragment that holds a webView, not by its
            // class. If none does, shown stays null and shadowOf fails.
            for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden() && f.getView() != null && f.getView().findViewById(R.id.webView) != null) {
                    shown = f.getView().findViewById(R.id.webView);
                }
            }
            assertEquals(urls[i], shadowOf(shown).getLastLoadedUrl());
            // Each web tab must have JavaScript on.
            assertTrue(shown.getSettings().getJavaScriptEnabled());
        }
    }

    private static void search(SearchActivity screen, String word) {
        EditText input = screen.findViewById(R.id.search_et);
        input.setText(word);
        // the keyboard's action key sends the action the field declares
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // Settling applies the search answer before the caller reads the results.
        LaunchApp.settle();
    }

    @Test
    public void aSearchListsOnlyTheMatchingGoodsAndSavesTheWordAsAChipThatSearchesAgain() {
        HomeActivity home = home();
        home.findViewById(R.id.search_view).performClick();
        SearchActivity screen = (SearchActivity) LaunchApp.start(started(home, SearchActivity.class));
        search(screen, "黑龙江");
        String results = LaunchApp.texts(screen.findViewById(R.id.recycler_view));
        assertTrue(results, results.contains("五常稻花香大米") && results.contains("东北黑木耳"));
        // Goods that do not match must be left out, not just the matches shown.
        assertTrue(results, !results.contains("赣南脐橙") && !results.contains("沁州黄小米"));
        // an empty word is searched but saved as no chip
        search(screen, "  ");
        screen.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one chip remains, so the blank word added none. The format is one indented line
        // per view, giving its class and its quoted text.
        assertEquals("  AppCompatTextView \"黑龙江\"\n", LaunchApp.texts(screen.findViewById(R.id.flow_view)));

        // A new screen still shows the saved chip, and its result list stays hidden until a search
        // is made.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, list.getVisibility());
        tapTarget(again.findViewById(R.id.flow_view), "黑龙江").performClick();
        LaunchApp.settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Tapping the chip repeats the search: two goods again.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(LaunchApp.texts(list).contains("东北黑木耳"));
    }
}
