/*
 * Robolectric tests for ChooseFragmentByTagManager, which keeps one fragment per tag view inside a
 * container. setUp builds an activity with a container and two tag views mapped to tags A and B, a
 * factory that counts the fragments it makes, and a change callback that records each reported
 * view id. The tests check that choosing a tag creates and shows only its fragment and selects
 * only its view, that a click switches too, that choosing the current tag again does nothing, and
 * that a fragment fetched directly is added hidden.
 */
package com.solvimex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChooseFragmentByTagManagerTest {

    /**
     * Minimal page with an empty layout, giving the manager a real BaseFragment to add, show and
     * hide.
     */
    public static class PageFragment extends BaseFragment {
        @Override
        protected int initLayoutId() {
            return R.layout.view_null;
        }

        @Override
        protected void init() {
        }
    }

    private FragmentManager fragmentManager;
    private View tabA;
    private View tabB;
    private ChooseFragmentByTagManager manager;
    /**
     * Ids the change callback reports, in order; the tests compare this list with the tag views'
     * ids.
     */
    private final List<Integer> changes = new ArrayList<>();
    /**
     * Counts factory calls, so a test can tell a new fragment from a reused one.
     */
    private int created;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id because the manager receives the id, not the view.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        tabA = new View(activity);
        tabA.setId(View.generateViewId());
        tabB = new View(activity);
        tabB.setId(View.generateViewId());
        Map<View, String> map = new LinkedHashMap<>();
        map.put(tabA, "A");
        map.put(tabB, "B");
        fragmentManager = activity.getSupportFragmentManager();
        // The factory ignores the view it is given; it only counts the call and returns a fresh
        // page.
        manager = new ChooseFragmentByTagManager(map, container.getId(), fragmentManager, v -> {
            created++;
            return new PageFragment();
        });
        manager.setChangeCallBack(changes::add);
    }

    @Test
    public void choosingATagCreatesShowsAndSelectsOnlyIt() {
        assertTrue(manager.chooseTag(tabA));
        assertTrue(tabA.isSelected());
        assertFalse(tabB.isSelected());
        BaseFragment a = manager.getCurrentChooseFragment();
        assertSame(a, fragmentManager.findFragmentByTag("A"));
        // The manager hands each fragment its tag under the argument key requestTag.
        assertEquals("A", a.getArguments().getString("requestTag"));
        assertFalse(a.isHidden());

        // a click on the other tag view switches by itself and hides the first page
        tabB.performClick();
        assertTrue(fragmentManager.findFragmentByTag("A").isHidden());
        assertFalse(fragmentManager.findFragmentByTag("B").isHidden());
        assertTrue(tabB.isSelected());
        assertFalse(tabA.isSelected());
        // The direct chooseTag and the click each reported exactly one change, carrying the chosen
        // view's id.
        assertEquals(List.of(tabA.getId(), tabB.getId()), changes);
    }

    @Test
    public void theCurrentTagAgainChangesNothingAndAnOldTagIsReused() {
        manager.chooseTag(tabA);
        // Choosing the tag that is already current returns false and fires no second change.
        assertFalse(manager.chooseTag(tabA));
        assertEquals(1, changes.size());

        manager.chooseTag(tabB);
        // back to an existing page: no new fragment, and false as nothing was created
        assertFalse(manager.chooseTag(tabA));
        // Two creations in total, one for A and one for B; the return to A made none.
        assertEquals(2, created);
        assertSame(fragmentManager.findFragmentByTag("A"), manager.getCurrentChooseFragment());
    }

    @Test
    public void getFragmentByTagViewAddsItHiddenAndIsInitFollows() {
        // Before anything is fetched or chosen, B does not count as initialised.
        assertFalse(manager.isInit(tabB));
        BaseFragment b = (BaseFragment) manager.getFragmentByTagView(tabB);
        assertTrue(b.isHidden());
        assertTrue(manager.isInit(tabB));
        assertSame(b, manager.getFragmentByTagView(tabB));
        // Fetching a fragment this way does not make it current, so nothing is chosen yet; a null
        // tag view yields null rather than an exception.
        assertNull(manager.getCurrentChooseFragment());
        assertNull(manager.getFragmentByTagView(null));
    }
}
