// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// only the members that this project calls, written from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** The mark drawn over the titles that follows the pager's position. */
public interface IPagerIndicator {

    /** The title views, in page order, whose bounds the indicator follows. */
    void setTitleViews(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
