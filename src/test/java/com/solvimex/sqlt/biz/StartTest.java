/*
 * Walks the app's start as Robolectric drives it: a launcher intent builds the splash activity,
 * the intent it starts next is checked and built, and then the home activity's tab buttons and
 * back presses are exercised. Before each test, setUp clears the preferences object ZSUtils keeps
 * and calls ShopBackend.start, so the first-run flag the splash reads comes from the new
 * application's preferences. The helpers share no state. nextStarted moves the main looper on and
 * reads the application's next started intent, open checks that intent's target before building
 * it, and shownPage finds the single visible BaseFragment.
 */
package com.solvimex.sqlt.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.biz.adopt.AdoptPageFragment;
import com.solvimex.sqlt.biz.community.CommunityPageFragment;
import com.solvimex.sqlt.biz.home.HomePageFragment;
import com.solvimex.sqlt.biz.live.LivePageFragment;
import com.solvimex.sqlt.biz.login.LoginActivity;
import com.solvimex.sqlt.biz.mine.MinePageFragment;
import com.solvimex.sqlt.biz.splash.GuideActivity;
import com.solvimex.sqlt.util.ZSUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start as a user meets it: splash, guide on the first run, home and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // The preferences are cleared first so that no test reads a preferences object kept from
        // an earlier test's application.
        TestApp.freshPreferences();
        ShopBackend.start();
    }


    private static Intent nextStarted() {
        // Two seconds of looper time let work that the app posted with a delay run first. The
        // result is null when nothing was started, and open then fails on getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The target class is asserted before the build, so a wrong screen fails as a name
        // mismatch instead of silently building the expected class. setup takes the activity
        // through create, start and resume.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Fragment shownPage(FragmentActivity activity) {
        Fragment shown = null;
        // Only BaseFragment instances count, so other fragments in the manager are ignored. The
        // assert fails on the second unhidden page found, and null comes back when none is shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) {
                assertNull("one page at a time", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void theFirstRunShowsTheGuideWhoseLastPageOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent a launcher would send, taken from the package manager.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(com.solvimex.sqlt.biz.splash.SplashActivity.class, launcher).setup().get();
        // The guide opens because the fresh preferences still mark a first run, and by then the
        // flag has already been written back as false.
        GuideActivity guide = open(GuideActivity.class, nextStarted());
        assertFalse(ZSUtils.getSPIsFirstIn());
        assertTrue("the splash closes as on later runs", splash.isFinishing());

        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages; false skips the scroll animation.
        pager.setCurrentItem(3, false);
        // Idling lets the pager lay out and attach the newly current page.
        shadowOf(Looper.getMainLooper()).idle();
        View last = null;
        // Pager children are not in page order, so the last page is found by its jump text. If no
        // child shows that text, last stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView jump = pager.getChildAt(i).findViewById(R.id.tv_jump);
            if ("立即跳转".contentEquals(jump.getText())) {
                last = pager.getChildAt(i).findViewById(R.id.start);
            }
        }
        last.performClick();
        // The guide started home, and it is read from the application shadow because the guide
        // activity was not built through open.
        open(HomeActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLaterRunGoesStraightToHomeOnItsHomeTab() {
        // With the flag already cleared, the splash takes the later-run path.
        ZSUtils.setSPIsFirstIn(false);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(com.solvimex.sqlt.biz.splash.SplashActivity.class, launcher).setup();
        HomeActivity home = open(HomeActivity.class, nextStarted());
        assertTrue(shownPage(home) instanceof HomePageFragment);
    }

    @Test
    public void eachTabButtonShowsItsPageAndMineWithoutATokenAsksForLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Buttons and page classes pair by index; home comes last, so the loop also checks
        // returning to the first tab after the mine tab.
        int[] buttons = {R.id.ll_community_btn, R.id.ll_play_btn, R.id.ll_growth_btn, R.id.ll_mine_btn, R.id.ll_home_btn};
        Class<?>[] pages = {CommunityPageFragment.class, LivePageFragment.class, AdoptPageFragment.class,
                MinePageFragment.class, HomePageFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], shownPage(home).getClass());
            assertTrue(home.findViewById(buttons[i]).isSelected());
            LaunchApp.settle();
            // The queue is read after settle so that starts caused by answered requests are
            // included too.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (buttons[i] == R.id.ll_mine_btn) {
                // the tab's own check, then the server's refusal of the user info, each open login
                do {
                    // The loop drains every queued start and expects each to be login; it assumes
                    // at least one, since a null first intent throws.
                    assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
                    started = shadowOf(home).getNextStartedActivity();
                } while (started != null);
            } else {
                // Any other tab must start nothing at all.
                assertNull(started);
            }
        }
    }

    @Test
    public void oneBackPressWarnsAndASecondWithinTheTimeExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A first press only warns.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再次点击返回退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // too late: the count starts again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the three-second wait this counts as a first press again, so the activity stays.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // This second press comes with no looper time in between, so the activity finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
