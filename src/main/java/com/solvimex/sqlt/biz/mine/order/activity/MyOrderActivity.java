/*
 * Shows the user's orders as five swipeable pages, each with a title button, and keeps the
 * selected button and the visible page in step. titleList and fragmentList are filled in the same
 * order: unpaid, waiting delivery, waiting receipt, waiting evaluation, returns. So index i names
 * both a title and its page. The launch extras choose the first page and whether back returns to
 * the home screen.
 */
package com.solvimex.sqlt.biz.mine.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseFragment;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.mine.order.adapter.SimplePagerAdapter;
import com.solvimex.sqlt.biz.mine.order.fragment.OrderReturnsFragment;
import com.solvimex.sqlt.biz.mine.order.fragment.OrderUnpaidFragment;
import com.solvimex.sqlt.biz.mine.order.fragment.OrderWaitDeliverFragment;
import com.solvimex.sqlt.biz.mine.order.fragment.OrderWaitEvaluateFragment;
import com.solvimex.sqlt.biz.mine.order.fragment.OrderWaitReceiveFragment;
import com.solvimex.sqlt.listener.SimpleOnPagerChangeListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    private TextView mTvOrderUnpaid;//待付款
    private TextView mTvOrderWaitDeliver;//待发货
    private TextView mTvOrderWaitReceive;//待收货
    private TextView mTvOrderWaitEvaluate;//待评价
    private TextView mTvOrderReturns;//退货退款
    private ViewPager mViewPagerOrder;//页面

    /**
     * Filled in findView in page order; each entry's position is the page it opens.
     */
    private List<View> titleList =new ArrayList<>();//标题列表
    private List<BaseFragment> fragmentList = new ArrayList<>();//页面列表

    /**
     * When 1, back opens HomeActivity instead of returning to the previous screen.
     */
    private int flag;

    /**
     * index must be 0 to 4, a position in titleList; any other value makes init throw on
     * titleList.get.
     */
    public static void start(Activity activity, int index,int flag) {
        if (activity == null) return;
        Intent intent = new Intent(activity, MyOrderActivity.class);
        intent.putExtra("order_status", index);
        intent.putExtra("flag", flag);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void findView() {
        mTvOrderUnpaid = findViewById(R.id.tv_order_unpaid);
        mTvOrderWaitDeliver = findViewById(R.id.tv_order_wait_deliver);
        mTvOrderWaitReceive = findViewById(R.id.tv_order_wait_receive);
        mTvOrderWaitEvaluate = findViewById(R.id.tv_order_wait_evaluate);
        mTvOrderReturns = findViewById(R.id.tv_order_returns);
        titleList.add(mTvOrderUnpaid);
        titleList.add(mTvOrderWaitDeliver);
        titleList.add(mTvOrderWaitReceive);
        titleList.add(mTvOrderWaitEvaluate);
        titleList.add(mTvOrderReturns);

        mViewPagerOrder = findViewById(R.id.viewPager_order);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        // Defaults to 0, the unpaid page.
        int orderStatus = getIntent().getIntExtra("order_status", 0);
        flag = getIntent().getIntExtra("flag", 0);

        initViewPager();

        initClick();

        // The title's click listener marks it selected and moves the pager to the same page.
        titleList.get(orderStatus).performClick();
        mViewPagerOrder.setCurrentItem(orderStatus);
    }

    private void initViewPager() {
        fragmentList.add(new OrderUnpaidFragment());
        fragmentList.add(new OrderWaitDeliverFragment());
        fragmentList.add(new OrderWaitReceiveFragment());
        fragmentList.add(new OrderWaitEvaluateFragment());
        fragmentList.add(new OrderReturnsFragment());
        mViewPagerOrder.setAdapter(new SimplePagerAdapter(getSupportFragmentManager(),fragmentList));
        mViewPagerOrder.addOnPageChangeListener(new SimpleOnPagerChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching title. That click sets the same current item again,
                // which ViewPager ignores, so the two listeners do not loop.
                titleList.get(position).performClick();
            }
        });
    }

    private void initClick() {
        for(int i = 0;i<titleList.size();i++){
            View view = titleList.get(i);
            // The loop counter is copied so each lambda keeps its own page index.
            int index =i;
            view.setOnClickListener(v -> {
                AppUtils.selectButtonByList(titleList,view);
                mViewPagerOrder.setCurrentItem(index);
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Flag 1 passes the flag on to HomeActivity and closes this screen instead of going back.
        if(flag == 1){
            HomeActivity.start(mContext, flag);
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
