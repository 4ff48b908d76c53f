// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// only the members that this project calls, written from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the adapter's title views in a row, with the adapter's indicator drawn over them, and
 * moves the selection between titles as the pager scrolls. In adjust mode the titles share the
 * width equally; otherwise each keeps its own width.
 */
public class CommonNavigator extends FrameLayout {

    private final LinearLayout mTitleContainer;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private boolean mAdjustMode;
    private int mCurrentIndex;

    public CommonNavigator(Context context) {
        super(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    /** Builds the titles and the indicator from the adapter, with the first page selected. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        mTitleContainer.removeAllViews();
        mTitles.clear();
        List<View> titleViews = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            mTitles.add(title);
            titleViews.add((View) title);
            mTitleContainer.addView((View) title, mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // No scroll view wraps the titles, so in non-adjust mode, titles wider than the navigator
        // are clipped. The library scrolls them.
        addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator != null) {
            // The library gives the indicator title positions measured after layout, not the
            // views.
            mIndicator.setTitleViews(titleViews);
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mCurrentIndex = 0;
        for (int i = 0; i < count; i++) {
            if (i == mCurrentIndex) {
                mTitles.get(i).onSelected(i, count);
            } else {
                mTitles.get(i).onDeselected(i, count);
            }
        }
        settle(mCurrentIndex);
    }

    public void onPageSelected(int position) {
        int count = mTitles.size();
        if (position == mCurrentIndex || position < 0 || position >= count) {
            return;
        }
        mTitles.get(mCurrentIndex).onDeselected(mCurrentIndex, count);
        mCurrentIndex = position;
        mTitles.get(position).onSelected(position, count);
    }

    /**
     * Between pages position and position + 1: when the selected page is position, position is
     * left and position + 1 entered by positionOffset (left to right); otherwise position is
     * entered and position + 1 left by 1 - positionOffset (right to left). A title past the end is
     * skipped. At offset 0 every title is put in its resting state.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (positionOffset == 0) {
            settle(position);
            return;
        }
        int count = mTitles.size();
        boolean leftToRight = position == mCurrentIndex;
        float percent = leftToRight ? positionOffset : 1 - positionOffset;
        if (leftToRight) {
            onLeave(position, count, percent, true);
            onEnter(position + 1, count, percent, true);
        } else {
            onEnter(position, count, percent, false);
            onLeave(position + 1, count, percent, false);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            settle(mCurrentIndex);
        }
    }

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (index >= 0 && index < mTitles.size()) {
            mTitles.get(index).onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (index >= 0 && index < mTitles.size()) {
            mTitles.get(index).onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    /** The pager rests on position: every other title fully left, then position fully entered. */
    private void settle(int position) {
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            if (i != position) {
                onLeave(i, count, 1f, false);
            }
        }
        onEnter(position, count, 1f, false);
    }
}
