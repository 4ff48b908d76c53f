/*
 * Shows a full-screen, swipeable gallery of images from a list of URL strings passed in the
 * launching Intent, with an optional shared prefix prepended to each entry. The static start
 * overloads pack the prefix, list, start index and start type into extras. init reads them back,
 * builds a PagerAdapter that loads each page with Glide, and links a dot indicator to the same
 * ViewPager through ViewPagerHelper. Page selections are forwarded to the static
 * changePageCallback. The enter transition is postponed in beforeOnCreate and released at the end
 * of init, once the pager is set up.
 */
package com.solvimex.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonSyntaxException;
import com.solvimex.base.R;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * @description：PhotoPageViewZoomer
 */
public class ImageBrowseActivity extends BaseActivity {

    private ViewPager viewPager;
    private MagicIndicator indicator;
    private View titleHolderlayout;
    private TextView titleTv;

    private static View preShareView;
    /**
     * Prefix read from the "startStr" extra; when it is empty, list entries are loaded as complete
     * URLs.
     */
    private String startStr;
    /**
     * Decides what a tap on a page does: "publish" shows the title bar, and any other value closes
     * the screen.
     */
    private String startType;

    /**
     * Static, so a caller can set it before calling start; it receives each newly selected page
     * index and is cleared in onDestroy, so a later launch gets no reports unless it is set again.
     */
    public static SimpleCallback<Integer> changePageCallback;

    /**
     * 启动常用的点击直接查看功能
     *
     * @param activity
     * @param datas
     * @param imageIndex
     */
    public static void start(Activity activity, List<String> datas, int imageIndex) {
        // No prefix is passed, so each entry must already be a full URL; the "publish" type keeps
        // the title bar shown.
        start(activity, "", datas, imageIndex, null, null, "publish");
    }

    /**
     * 启动常用的点击直接查看功能
     *
     * @param activity
     * @param startImgUrl
     * @param datas
     * @param imageIndex
     */
    public static void start(Activity activity, String startImgUrl, List<String> datas, int imageIndex) {
        start(activity, startImgUrl, datas, imageIndex, null, null, "publish");
    }

    /**
     * 启动图片浏览
     *
     * @param activity    当前Activity
     * @param startImgUrl 图片url的前缀
     * @param datas       图片路径列表
     * @param imageIndex  初始显示第几张
     * @param preView     未使用
     * @param shareViews  未使用
     * @param startType   启动类型
     */
    public static void start(Activity activity, String startImgUrl, List<String> datas, int imageIndex, View preView, List<View> shareViews, String startType) {
        Intent intent = new Intent(activity, ImageBrowseActivity.class);
        try {
            intent.putExtra("startStr", startImgUrl);
            // The list travels in the Intent as a Serializable, so the caller's List must be a
            // serializable implementation such as ArrayList, or this cast throws.
            intent.putExtra("imgList", (Serializable) datas);
            intent.putExtra("currentIndex", imageIndex);
            intent.putExtra("startType", startType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Holds the enter transition until init has bound the pager;
            // startPostponedEnterTransition at the end of init releases it. Postponed transitions
            // need API 21, hence the version check.
            postponeEnterTransition();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_imgbrowse;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);

        View homeStatusBarView = $(R.id.homeStatusBarView);
        AppUtils.initStatusBarBgView(homeStatusBarView);

        viewPager = (ViewPager) $(R.id.banner);
        indicator = (MagicIndicator) $(R.id.indicator);
        titleHolderlayout = $(R.id.titleHolderlayout);
        titleTv = (TextView) $(R.id.tvTitle);

        startStr = StringUtils.checkStrEmpty(getIntent().getStringExtra("startStr"));
        startType = StringUtils.checkStrEmpty(getIntent().getStringExtra("startType"));

        // Defaults to the first image when the extra is absent.
        int currentIndex = getIntent().getIntExtra("currentIndex", 0);
        List<String> imgList = (List<String>) getIntent().getSerializableExtra("imgList");
        if (imgList == null) {
            finish();
        }
        if (TextUtils.equals("publish", startType)) {
            showTitleBar(true);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing list gives zero pages, so instantiateItem is never asked for a
                // position.
                return imgList == null ? 0 : imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is the ImageView itself, as returned from instantiateItem, so
                // an identity check is enough.
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added once the pager drops that page.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                //初始化
                final ImageView zoomImageView = (ImageView) View.inflate(mContext, R.layout.item_imageview_zoom, null);
                if (imgList == null) {
                    container.addView(zoomImageView);
                    return zoomImageView;
                }

                String url;
                // With prefix "img/" and entry "a.jpg" the URL becomes "img/a.jpg"; with an empty
                // prefix the entry is used unchanged.
                if (TextUtils.isEmpty(startStr)) {
                    url = imgList.get(position);
                } else {
                    url = startStr + imgList.get(position);
                }
                // 1 once the image without query parameters has been shown
                int[] flag = {0};
                // First request loads the URL exactly as built; its result is dropped if the
                // query-less copy below has already been displayed.
                Glide.with(mContext)
                        .load(url)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (flag[0] == 1) {
                                    return;
                                }
                                zoomImageView.setImageDrawable(resource);
                            }
                        });
                // For "a.jpg?w=100" a second request loads "a.jpg" with a 600 ms cross-fade. Once
                // it is shown the flag becomes 1, so a later result from the first request is
                // ignored; if the first request finishes first, this one still replaces it.
                if (url.contains("?")) {
                    Glide.with(mContext)
                            .load(url.substring(0, url.indexOf("?")))
                            .crossFade(600)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    zoomImageView.setImageDrawable(resource);
                                    flag[0] = 1;
                                }
                            });
                }
                // Tapping a page shows the title bar for "publish" and leaves the screen for any
                // other type.
                zoomImageView.setOnClickListener(v -> {
                    try {
                        switch (startType) {
                            case "publish":
                                showTitleBar(true);
                                break;
                            default:
                                onBackPressed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                container.addView(zoomImageView);
                return zoomImageView;
            }
        });

        // Builds the dot row; each title view holds a dot and a ring that swap as the selected
        // page changes.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With zero or one image the indicator is hidden and no dots are built.
                if (imgList == null || imgList.size() <= 1) {
                    indicator.setVisibility(View.GONE);
                    return 0;
                } else {
                    indicator.setVisibility(View.VISIBLE);
                    return imgList == null ? 0 : imgList.size();
                }
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                final CommonPagerTitleView mCommonPagerTitleView = new CommonPagerTitleView(context);
                View dotLayout = View.inflate(context, R.layout.item_indicator_dot_666666_ff9500, null);
                mCommonPagerTitleView.setContentView(dotLayout);
                dotLayout.setPadding(AppUtils.dip2px(4), 0, AppUtils.dip2px(4), 0);
                dotLayout.getLayoutParams().width = AppUtils.dip2px(15);
                dotLayout.getLayoutParams().height = AppUtils.dip2px(7);

                View dotView = mCommonPagerTitleView.findViewById(R.id.dotView);
                View ringView = mCommonPagerTitleView.findViewById(R.id.ringView);
                // The selected page shows only the ring and the others only the dot. During a
                // swipe, onLeave and onEnter fade the two by the scroll fraction: at 0.3 the
                // leaving cell shows its dot at 0.3 and its ring at 0.7.
                mCommonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        ringView.setAlpha(1.0f);
                        dotView.setAlpha(0.0f);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        dotView.setAlpha(1.0f);
                        ringView.setAlpha(0.0f);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        dotView.setAlpha(leavePercent);
                        ringView.setAlpha(1.0f - leavePercent);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        ringView.setAlpha(enterPercent);
                        dotView.setAlpha(1.0f - enterPercent);
                    }
                });
                return mCommonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No sliding indicator is drawn; the title views alone mark the selection.
                return null;
            }
        });

        indicator.setNavigator(commonNavigator);

        // Forwards the pager's scroll and selection events to the indicator, which drives the
        // title callbacks above.
        ViewPagerHelper.bind(indicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Reports the selected index only if a caller registered a callback.
                if (changePageCallback != null) {
                    changePageCallback.callback(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Runs after the adapter is set, so the pager knows its page count; ViewPager clamps an
        // index past the end to the last page.
        viewPager.setCurrentItem(currentIndex);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startPostponedEnterTransition();
        }
    }

    private void showTitleBar(boolean isShow) {
        titleHolderlayout.setAlpha(1f);
        titleHolderlayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        changePageCallback = null;
    }
}
