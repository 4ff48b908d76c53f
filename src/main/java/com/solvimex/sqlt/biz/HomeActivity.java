/*
 * Hosts the main screen with five bottom tab buttons, each mapped to a tag and to a fragment built
 * by a factory callback in ChooseFragmentByTagManager, which shows the chosen fragment in the
 * pager_home container. findView() must fill the button fields before init() calls initPageInfo(),
 * because the manager's map is keyed by those views. init() selects the Home tab, and a later
 * intent reaching onNewIntent() can switch to Mine (flag 1) or back to Home. Touch events go first
 * to the current tab's fragment. Choosing Mine without a stored login token also opens the login
 * screen.
 */
package com.solvimex.sqlt.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.ChooseFragmentByTagManager;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.adopt.AdoptPageFragment;
import com.solvimex.sqlt.biz.community.CommunityPageFragment;
import com.solvimex.sqlt.biz.home.HomePageFragment;
import com.solvimex.sqlt.biz.live.LivePageFragment;
import com.solvimex.sqlt.biz.login.LoginActivity;
import com.solvimex.sqlt.biz.mine.MinePageFragment;
import com.solvimex.sqlt.util.CheckUpdateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 *
 */
public class HomeActivity extends BaseActivity {

    /**
     * Tag values for the five tab buttons in initPageInfo()'s map; each button gets its own
     * string.
     */
    private static final String PAGE_TAG_HOME = "PAGE_TAG_Home";
    // 与社区对应的TAG
    private static final String PAGE_TAG_COMMUNITY = "PAGE_TAG_COMMUNITY";
    // 与直播对应的TAG
    private static final String PAGE_TAG_PLAY = "PAGE_TAG_PLAY";
    /**
     * 与认养对应的TAG
     */
    private static final String PAGE_TAG_GROWTH = "PAGE_TAG_GROWTH";
    /**
     * 与我的对应的TAG
     */
    private static final String PAGE_TAG_MINE = "PAGE_TAG_MINE";
    // 实现根据标记组件来加载对应的布局
    private ChooseFragmentByTagManager mChooseFragmentByTagManager;


    // 状态栏  视图高度
    private View mHomeStatusBarView;
    // 首页主体界面
    private FrameLayout mPagerHome;

    /**
     * The bottom-bar buttons serve as map keys and as the views passed to chooseTag(), and their
     * ids drive the fragment factory's switch.
     */
    private View mLlHomeBtn;
    private View mLlCommunityBtn;
    private View mLlPlayBtn;
    private View mLlGrowthBtn;
    private View mLlMineBtn;

    /**
     * A null activity makes this a no-op. The flag extra is read only in onNewIntent(), which the
     * platform calls when an existing instance receives the intent, so a freshly created
     * HomeActivity starts on Home whatever the flag.
     */
    public static void start(Activity activity, int flag) {
        if (activity != null) {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("flag", flag);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void findView() {
        mHomeStatusBarView = findViewById(R.id.homeStatusBarView);
        mPagerHome = findViewById(R.id.pager_home);
        mLlHomeBtn = findViewById(R.id.ll_home_btn);
        mLlCommunityBtn = findViewById(R.id.ll_community_btn);
        mLlPlayBtn = findViewById(R.id.ll_play_btn);
        mLlGrowthBtn = findViewById(R.id.ll_growth_btn);
        mLlMineBtn = findViewById(R.id.ll_mine_btn);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // 不能侧滑退出
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // 透明状态栏
        StatusBarUtils.transparencyBar(this);
        // 黑色字体
        StatusBarUtils.StatusBarLightMode(this);
        // Applies the same pair of transition animations that finish() uses.
        overridePendingTransition(R.anim.alpha_0_1_350, R.anim.alpha_1_0_350);
        // 延时检查更新
        AppUtils.getHandler().postDelayed(() -> CheckUpdateUtil.checkUpdate(false), 1000);
        // 初始化界面信息
        initPageInfo();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 获取标记来打开对应的界面
        int flag = intent.getIntExtra("flag", 0);
        // 根据不同的标记来打开对应的界面
        if (mChooseFragmentByTagManager != null) {
            // Flag 1 selects Mine; 0, which is also the default when the extra is missing, and
            // every other value select Home.
            if (flag == 1) {
                mChooseFragmentByTagManager.chooseTag(mLlMineBtn);
            } else {
                mChooseFragmentByTagManager.chooseTag(mLlHomeBtn);
            }
        }
    }

    /**
     * 初始化界面信息
     */
    private void initPageInfo() {
        // 初始化界面动态加载的信息
        // 使用Map集合将按钮与Fragment之间对应起来
        Map<View, String> map = new HashMap<>();
        // The keys are the button views themselves, and View does not override equals, so each
        // lookup matches only the same view instance.
        map.put(mLlHomeBtn, PAGE_TAG_HOME);
        map.put(mLlCommunityBtn, PAGE_TAG_COMMUNITY);
        map.put(mLlPlayBtn, PAGE_TAG_PLAY);
        map.put(mLlGrowthBtn, PAGE_TAG_GROWTH);
        map.put(mLlMineBtn, PAGE_TAG_MINE);
        // 使用ChooseFragmentByTagManager来实现根据点击按钮获取不同的Fragment
        mChooseFragmentByTagManager = new ChooseFragmentByTagManager(map, R.id.pager_home, getSupportFragmentManager(), view -> {
            // The factory picks the fragment by the view's id; ll_home_btn has no case and falls
            // to default, as would any other view.
            switch (view.getId()) {
                case R.id.ll_community_btn:
                    // 社区
                    return new CommunityPageFragment();

                case R.id.ll_play_btn:
                    // 直播
                    return new LivePageFragment();

                case R.id.ll_growth_btn:
                    // 认养
                    return new AdoptPageFragment();

                case R.id.ll_mine_btn:
                    // 我的
                    return new MinePageFragment();

                default:
                    // 首页
                    return new HomePageFragment();
            }
        });

        // 默认加载首页内容
        mChooseFragmentByTagManager.chooseTag(mLlHomeBtn);

        // 设置切换回调
        mChooseFragmentByTagManager.setChangeCallBack(tagChoose -> {


            // 透明状态栏
            StatusBarUtils.transparencyBar(mContext);
            // 黑色字体
            StatusBarUtils.StatusBarLightMode(mContext);

            // 切换到我的界面时检查登录状态
            if (tagChoose == R.id.ll_mine_btn) {

                // This callback is registered after the first chooseTag(), so the initial Home
                // selection never reaches it. The token comes from the private "user" preferences,
                // and a missing key yields the empty default.
                SharedPreferences sharedPreferences = AppUtils.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("token", "");

                // A null or empty token counts as not logged in; the Mine tab stays selected and
                // the login screen opens on top of it.
                if (TextUtils.isEmpty(token)) {// 没有登录 则跳转到登录界面
                    LoginActivity.start(mContext);
                }
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view holds focus, the touch goes to hiding the soft keyboard and the result of
        // hideSoftInput is returned without calling super.
        if (getCurrentFocus() != null) {// 有当前的焦点 说明可能存在这个软键盘了 因此需要执行隐藏键盘的函数
            return AppUtils.hideSoftInput(mContext);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 通过manager来获取当前选择的fragment来执行dispatchTouchEvent
        if (mChooseFragmentByTagManager != null) {
            // The current tab's fragment sees each event first; if it returns true, the activity's
            // own dispatch, including onTouchEvent, is skipped. Before initPageInfo() creates the
            // manager, this step is bypassed.
            if (mChooseFragmentByTagManager.getCurrentChooseFragment().dispatchTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this animation pair replaces the default exit transition.
        overridePendingTransition(R.anim.alpha_0_1_350, R.anim.alpha_1_0_350);
    }

    /**
     * super.onBackPressed() runs only when AppUtils.clickRepeatedly(2, this) reports the required
     * repeated press; any other press shows the toast instead.
     */
    @Override
    public void onBackPressed() {
        // 连续点击返回才退出
        if (AppUtils.clickRepeatedly(2, this)) {
            // 点击两次退出程序
            super.onBackPressed();
        } else {
            AppUtils.showToastSafe("再次点击返回退出");
        }
    }
}
