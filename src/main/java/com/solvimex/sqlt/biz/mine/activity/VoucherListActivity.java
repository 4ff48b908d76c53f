/*
 * Shows the user's vouchers in three swipeable tabs: unused, used and expired. initViewPager
 * builds a MagicIndicator navigator whose titles come from titleArr and fills the ViewPager with
 * one fragment per title in the same order. It then binds the two, so swiping moves the indicator
 * and tapping a title moves the pager. Tab position i always means titleArr[i] and
 * fragments.get(i), so the two lists must be changed together.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseFragment;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.fragment.VoucherExpiredFragment;
import com.solvimex.sqlt.biz.mine.fragment.VoucherUnusedFragment;
import com.solvimex.sqlt.biz.mine.fragment.VoucherUsedFragment;
import com.solvimex.sqlt.biz.mine.order.adapter.SimplePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class VoucherListActivity extends BaseActivity {

    private MagicIndicator mViewpagerIndicator;
    private ViewPager mViewpager;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, VoucherListActivity.class));
        }
    }

    @Override
    protected void findView() {
        mViewpagerIndicator = findViewById(R.id.viewpager_indicator);
        mViewpager = findViewById(R.id.viewpager_voucher);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        initViewPager();
    }

    private void initViewPager() {
        // The order matters: indexes 0, 1 and 2 must match the order of the fragments added below.
        String[] titleArr = new String[]{"未使用", "已使用", "已过期"};
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleArr.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(AppUtils.getColor(R.color.color_333333));
                simplePagerTitleView.setSelectedColor(AppUtils.getColor(R.color.color_666666));
                simplePagerTitleView.setText(titleArr[index]);
                // Each title captures its own index, so tapping the second title selects page 1.
                simplePagerTitleView.setOnClickListener(v -> mViewpager.setCurrentItem(index));
                // The dimen resource is already in pixels, so COMPLEX_UNIT_PX stops the size from
                // being scaled a second time.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimens(R.dimen.dp_14));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The underline spans the width of the title text rather than the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(AppUtils.getDimens(R.dimen.dp_4));
                linePagerIndicator.setColors(AppUtils.getColor(R.color.color_ffc82f));
                return linePagerIndicator;
            }
        });
        mViewpagerIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Turns off the dividers between titles in the navigator's container.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new VoucherUnusedFragment());
        fragments.add(new VoucherUsedFragment());
        fragments.add(new VoucherExpiredFragment());
        mViewpager.setAdapter(new SimplePagerAdapter(getSupportFragmentManager(), fragments));
        // Ties the pager's scroll and selection events to the indicator, so each follows the
        // other.
        ViewPagerHelper.bind(mViewpagerIndicator, mViewpager);
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs does
        // not rebuild them.
        mViewpager.setOffscreenPageLimit(3);
        // Opens on the unused-voucher tab.
        mViewpager.setCurrentItem(0);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_voucher_list;
    }
}
