/*
 * Builds the home screen as one RecyclerView of mixed sections: a top carousel, activity cards,
 * nearby friends, two promoted goods, a seasonal carousel with a linked strip, an adoption
 * carousel, food-culture posts, live-host cards and a goods grid. Each HomePageItemBean picks its
 * layout through the view types registered in the constructor, and convert binds it. refreshData
 * resets paging and fetches page 1, which replaces the list with the carousel row first. After
 * that, each bind of any row asks for the next page through loadMoreData while isCanLoadMore
 * holds. The appended pages stop after the fourth. loadMoreFlag lets one request run at a time,
 * and the callback is told 0 after a refresh and 1 after an append.
 */
package com.solvimex.sqlt.biz.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.tmall.ultraviewpager.UltraViewPager;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.callback.SimpleViewPagerAdapter;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.ViewUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.h5.SimpleH5PageActivity;
import com.solvimex.sqlt.biz.home.model.ActivityGoodsItemInfo;
import com.solvimex.sqlt.biz.home.model.ActivityItemInfo;
import com.solvimex.sqlt.biz.home.model.AdoptItemInfo;
import com.solvimex.sqlt.biz.home.model.AdoptListModel;
import com.solvimex.sqlt.biz.home.model.BannerItemInfo;
import com.solvimex.sqlt.biz.home.model.BannerListModel;
import com.solvimex.sqlt.biz.home.model.CultureFoodItemInfo;
import com.solvimex.sqlt.biz.home.model.FamousLiveItemInfo;
import com.solvimex.sqlt.biz.home.model.FriendInfoModel;
import com.solvimex.sqlt.biz.home.model.GoodsIntroductionItemInfo;
import com.solvimex.sqlt.biz.home.model.GoodsIntroductionListModel;
import com.solvimex.sqlt.biz.home.model.HomePageItemBean;
import com.solvimex.sqlt.biz.home.model.HomePageModel;
import com.solvimex.sqlt.biz.home.model.SeasonItemInfo;
import com.solvimex.sqlt.biz.home.model.SeasonListModel;
import com.solvimex.sqlt.biz.home.model.SelectionItemInfo;
import com.solvimex.sqlt.biz.home.model.SelectionListModel;
import com.solvimex.sqlt.biz.home.model.SimpleH5PageInfoModel;
import com.solvimex.sqlt.biz.home.shopping.activity.GoodsInfoActivity;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 主页适配器
 *
 */
public class HomePageAdapter extends BaseMultiItemQuickAdapter<HomePageItemBean, BaseViewHolder> {
    /**
     * Starts with no data and maps view types 0 to 8 to their layouts, so the item type a bean
     * reports decides which case of convert binds it. The callback is stored for loadMoreData,
     * which reports 0 after a refresh and 1 after an appended page.
     */
    public HomePageAdapter(SimpleCallback<Integer> callBack) {
        super(null);
        this.mCallback = callBack;
        addItemType(0, R.layout.item_home_page_banner);              // 轮播图 0
        addItemType(1, R.layout.item_home_page_activity);              // 活动推荐 1
        addItemType(2, R.layout.item_home_page_nearby_friends);          // 周边朋友 2
        addItemType(3, R.layout.item_home_page_goods_introduction);              // 商品推荐 3
        addItemType(4, R.layout.item_home_page_season_banner);              // 时令蔬菜水果 4
        addItemType(5, R.layout.item_home_page_adopt_banner);              // 认养专区 5
        addItemType(6, R.layout.item_home_page_culture_food);              // 美食文化 6
        addItemType(7, R.layout.item_home_page_culture_live);              // 名人直播 7
        addItemType(8, R.layout.item_home_page_selection);              // 严选好物 8

    }

    /**
     * True while a page request is running, so further calls to loadMoreData return at once. It is
     * cleared by onFinish of the matching request or by refreshData.
     */
    private boolean loadMoreFlag = false;
    /**
     * Number of the next page to request. refreshData sets it to 1, and each accepted response
     * adds one. The response handlers compare it against the page they captured.
     */
    private int pageIndex;
    /**
     * Starts false, so binding rows fetches nothing until refreshData runs. While it is true,
     * every call to convert tries to load the next page. It turns false once pageIndex passes 4.
     */
    private boolean isCanLoadMore;
    private SimpleCallback<Integer> mCallback;

    @Override
    protected void convert(BaseViewHolder holder, HomePageItemBean item) {
        switch (holder.getItemViewType()) {
            case 0:                                   // 轮播图区
                UltraViewPager bannerView = holder.getView(R.id.banner_home);
                // Auto-scroll and looping are set on every bind, before the early break below, so
                // they follow the current list size even when the adapter is kept. With one banner
                // or none, the carousel sits still. The tag records which mode is on.
                List<BannerItemInfo> bannerItemList = item.getBannerItemList();
                // 多于1张时自动循环
                if (bannerItemList != null && bannerItemList.size() > 1) {
                    // 自动循环
                    bannerView.setAutoScroll(5000);
                    bannerView.setInfiniteLoop(true);
                    // 标记是否自动循环
                    bannerView.setTag(true);
                } else {
                    bannerView.disableAutoScroll();
                    bannerView.setInfiniteLoop(false);
                    bannerView.setTag(false);
                }

                // 防止自己刷新没必要再次添加数据
                if (item.isNoRefreshFlag() && bannerView.getAdapter() != null) {
                    // Skips the rebuild only when the bean was fully bound before and this view
                    // already holds an adapter. Keeping the adapter also keeps the current page
                    // and the listeners.
                    break;
                }
                // 设置动画持续时长
                ViewUtils.ViewPagerScroller scroller = new ViewUtils.ViewPagerScroller(mContext);
                // Slows each page change to a 2000 ms animation, while auto-scroll moves on every
                // 5000 ms.
                scroller.setScrollDuration(2000);
                scroller.initViewPagerScroll(bannerView.getViewPager());
                // 设置适配器
                bannerView.setAdapter(new SimpleViewPagerAdapter() {

                    @Override
                    public int getCount() {
                        // A null list counts as zero pages.
                        return bannerItemList == null ? 0 : bannerItemList.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // Each page inflates the banner layout and loads its image. The page is
                        // added to the container only when the list exists, and a click opens the
                        // banner's link address in the H5 page screen.
                        View view = View.inflate(mContext, R.layout.item_home_header_banner, null);
                        ImageView imageView = view.findViewById(R.id.iv_content);
                        if (bannerItemList != null) {
                            BannerItemInfo itemInfo = bannerItemList.get(position);
                            ImageLoadUtils.loadImg(mContext, imageView, itemInfo.getImage_url());
                            container.addView(view);
                            view.setOnClickListener(v -> SimpleH5PageActivity.start(AppUtils.getCurrentShowActivity(), new SimpleH5PageInfoModel(false, itemInfo.getLink_address())));
                        } else {
                            view.setOnClickListener(null);
                        }
                        return view;
                    }
                });
                MagicIndicator viewPagerIndicator = holder.getView(R.id.banner_indicator);
                // The dot row under the carousel has one custom title view per banner.
                // getIndicator returns null, so no sliding line is drawn.
                final CommonNavigator commonNavigator = new CommonNavigator(mContext);
                commonNavigator.setAdjustMode(false);
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        int count = bannerItemList == null ? 0 : bannerItemList.size();
                        // With zero or one banner, the dot row is hidden as INVISIBLE, so its
                        // space in the layout stays.
                        viewPagerIndicator.setVisibility(count <= 1 ? View.INVISIBLE : View.VISIBLE);
                        return count;
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, int index) {
                        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(mContext);
                        View indictorView = View.inflate(mContext, R.layout.item_indicator_home_banner, null);
                        commonPagerTitleView.setContentView(indictorView);
                        // A resting dot is 3 × dp4 wide and dp4 high, including dp4 of padding on
                        // each side. For example, if dp4 were 8 px, a dot would be 24 × 8 px.
                        indictorView.setPadding(dp4, 0, dp4, 0);
                        indictorView.getLayoutParams().width = dp4 * 2 + dp4;
                        indictorView.getLayoutParams().height = dp4;

                        View dotView = commonPagerTitleView.findViewById(R.id.dotView);
                        View ringView = commonPagerTitleView.findViewById(R.id.ringView);

                        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                            @Override
                            public void onSelected(int index, int totalCount) {

                            }

                            @Override
                            public void onDeselected(int index, int totalCount) {

                            }

                            @Override
                            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                                // When the last dot is left moving forward, the carousel is
                                // wrapping to the first page, so the same progress is also passed
                                // to index 0 as an enter. The leaving dot fades from ring to dot
                                // and shrinks from 3·dp4 + dp13 back to 3·dp4. For example, with
                                // dp4 = 8 and dp13 = 26 at leavePercent 0.5, the width is 24 + 13
                                // = 37 px.
                                if (totalCount - 1 == index && leftToRight) {
                                    commonNavigator.onEnter(0, totalCount, leavePercent, leftToRight);
                                }
                                dotView.setAlpha(leavePercent);
                                ringView.setAlpha(1.0f - leavePercent);
                                indictorView.getLayoutParams().width = (int) (dp4 * 2 + dp4 + dp13 * (1 - leavePercent));
                                indictorView.requestLayout();
                            }

                            @Override
                            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                                // This mirrors onLeave. Entering the last dot while moving
                                // backward wraps from the first page, so index 0 is also told it
                                // is leaving. The entering dot grows by dp13 × enterPercent and
                                // fades from dot to ring.
                                if (totalCount - 1 == index && !leftToRight) {
                                    commonNavigator.onLeave(0, totalCount, enterPercent, leftToRight);
                                }
                                ringView.setAlpha(enterPercent);
                                dotView.setAlpha(1 - enterPercent);
                                indictorView.getLayoutParams().width = (int) (dp4 * 2 + dp4 + dp13 * enterPercent);
                                indictorView.requestLayout();
                            }
                        });
                        return commonPagerTitleView;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        return null;
                    }
                });
                viewPagerIndicator.setNavigator(commonNavigator);
                // Looping carousel positions are reduced modulo the list size before they reach
                // the indicator. For example, with 5 banners, position 7 shows dot 2. A null list
                // returns early.
                bannerView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (bannerItemList == null) {
                            return;
                        }
                        position %= bannerItemList.size();
                        viewPagerIndicator.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (bannerItemList == null) {
                            return;
                        }
                        position %= bannerItemList.size();
                        viewPagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        viewPagerIndicator.onPageScrollStateChanged(state);
                    }
                });
                // Starts on the first banner. The flag set next makes later binds of this bean
                // skip the setup above.
                bannerView.setCurrentItem(0);
                // 标记防止再次刷新重置
                item.setNoRefreshFlag(true);
                break;
            case 1:   //活动推荐
                // 上个item是同类型时隐藏标题
                Group activityGroup = holder.getView(R.id.group_title);
                // Consecutive activity rows share one heading, so the title group is hidden when
                // the row above is also type 1. At positions 0 and 1, the group keeps whatever
                // visibility the view already had.
                int loc = holder.getAdapterPosition();
                if (loc > 1) {
                    int type = getData().get(loc - 1).getItemType();
                    if (type == 1) {
                        activityGroup.setVisibility(View.GONE);
                    } else {
                        activityGroup.setVisibility(View.VISIBLE);
                    }
                }
                View offsetView = holder.getView(R.id.offsetView);
                // The spacer is hidden only for the bean at data index 2. indexOf finds the first
                // bean equal to this one.
                if (getData().indexOf(item) == 2) {
                    offsetView.setVisibility(View.GONE);
                } else {
                    offsetView.setVisibility(View.VISIBLE);
                }

                ImageView ivActivityTop = holder.getView(R.id.iv_activity_top);
                TextView tvActivityTitle = holder.getView(R.id.tv_activity_title);
                TextView tvActivitySubtitle = holder.getView(R.id.tv_activity_subtitle);
                LinearLayout llActivityRemit = holder.getView(R.id.ll_activity_remit);
                TextView tvActivityRemit = holder.getView(R.id.tv_activity_remit);
                TextView tvLimit = holder.getView(R.id.tv_limit);
                RecyclerView recyclerActivityGoods = holder.getView(R.id.recycler_activity_goods);
                ActivityItemInfo activityItem = item.getActivityItem();
                ImageLoadUtils.loadImg(mContext, ivActivityTop, activityItem.getImage());
                tvActivityTitle.setText(StringUtils.checkStrEmpty(activityItem.getTitle()));
                tvActivitySubtitle.setText(StringUtils.checkStrEmpty(activityItem.getSub_title()));
                String tag = activityItem.getTag();
                if (TextUtils.isEmpty(tag)) {
                    llActivityRemit.setVisibility(View.GONE);
                } else {
                    llActivityRemit.setVisibility(View.VISIBLE);
                    // Tags are comma-separated. Each piece gets a TextView of its own, laid out
                    // like tvActivityRemit, which only serves as the pattern.
                    llActivityRemit.removeAllViews();
                    // Splitting "a,b" gives two TextViews. Each copies tvActivityRemit's
                    // LinearLayout params and adds a dp4 left margin. Java's split drops trailing
                    // empty pieces, so "a,b," also yields two. tvActivityRemit itself is removed
                    // by removeAllViews, but its layout params are still read as the template.
                    int length = tag.split(",").length;
                    for (int i = 0; i < length; i++) {
                        TextView tvRemit = new TextView(mContext);
                        tvRemit.setText(tag.split(",")[i]);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) tvActivityRemit.getLayoutParams());
                        params.setMargins(dp4, 0, 0, 0);
                        tvRemit.setLayoutParams(params);
                        llActivityRemit.addView(tvRemit);
                    }
                }
                // When is_limited_time is 1, the limit label shows and the tag row moves right by
                // dp4 to sit beside it. Otherwise the row starts flush left. The top margin is dp5
                // in both cases.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) llActivityRemit.getLayoutParams();
                if (activityItem.getIs_limited_time() == 1) {
                    tvLimit.setVisibility(View.VISIBLE);
                    params.setMargins(dp4, dp5, 0, 0);
                } else {
                    tvLimit.setVisibility(View.GONE);
                    params.setMargins(0, dp5, 0, 0);
                }
                llActivityRemit.setLayoutParams(params);


                // The goods grid has three columns. A fresh adapter and layout manager are made on
                // every bind, and the grid is hidden when there are no goods.
                List<ActivityGoodsItemInfo> goodsList = activityItem.getGoodsList();
                if (goodsList != null && goodsList.size() > 0) {
                    recyclerActivityGoods.setVisibility(View.VISIBLE);
                    recyclerActivityGoods.setLayoutManager(new GridLayoutManager(mContext, 3));
                    BaseQuickAdapter<ActivityGoodsItemInfo, BaseViewHolder> adapter = new BaseQuickAdapter<ActivityGoodsItemInfo, BaseViewHolder>(R.layout.item_home_activity_goods) {
                        @Override
                        protected void convert(BaseViewHolder helper, ActivityGoodsItemInfo item) {
                            ImageView ivActivityGoods = helper.getView(R.id.iv_activity_goods1);
                            TextView tvActivityGoodsTitle = helper.getView(R.id.tv_activity_goods_title1);
                            TextView tvActivityGoodsOrigin = helper.getView(R.id.tv_activity_goods_origin1);
                            TextView tvActivityGoodsCharacteristic = helper.getView(R.id.tv_activity_goods_characteristic1);
                            TextView tvActivityGoodsPrice = helper.getView(R.id.tv_activity_goods_price1);
                            TextView tvActivityGoodsSale = helper.getView(R.id.tv_activity_goods_sale1);
                            ImageLoadUtils.loadImg(mContext, ivActivityGoods, StringUtils.checkStrEmpty(item.getImage_url()));
                            tvActivityGoodsTitle.setText(StringUtils.checkStrEmpty(item.getName()));
                            // Origin, feature, price and sales are inserted into fixed templates.
                            // For example, a price of 12.5 shows as ¥12.5.
                            tvActivityGoodsOrigin.setText(String.format("产地: %s", item.getPlace_of_origin()));
                            tvActivityGoodsCharacteristic.setText(String.format("特色: %s", item.getCharacteristic()));
                            tvActivityGoodsPrice.setText(String.format("¥%s", item.getPrice()));
                            tvActivityGoodsSale.setText(String.format("已销%s份", item.getSales_volumes()));

                            // Tapping a product opens the goods detail screen for its goods id.
                            helper.itemView.setOnClickListener(v -> GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), item.getGoods_id()));
                        }
                    };
                    recyclerActivityGoods.setAdapter(adapter);
                    adapter.setNewData(goodsList);
                } else {
                    KLog.e("没有活动商品");
                    recyclerActivityGoods.setVisibility(View.GONE);
                }
                break;
            case 2:   //周边朋友
                // 记录选中项序号 默认第一项
                int[] cur = {1};
                ImageView ivSelectAvatar = holder.getView(R.id.iv_select_avatar);
                TextView tvSelectName = holder.getView(R.id.tv_select_name);
                ImageView ivSelectGender = holder.getView(R.id.iv_select_gender);
                // 周边朋友列表
                ImageView ivFriend1 = holder.getView(R.id.iv_friend1);
                ImageView ivFriend2 = holder.getView(R.id.iv_friend2);
                ImageView ivFriend3 = holder.getView(R.id.iv_friend3);
                ImageView ivFriend4 = holder.getView(R.id.iv_friend4);
                ImageView ivFriend5 = holder.getView(R.id.iv_friend5);
                ImageView ivFriend6 = holder.getView(R.id.iv_friend6);

                List<ImageView> imageViewList = new ArrayList<>();
                imageViewList.add(ivFriend1);
                imageViewList.add(ivFriend2);
                imageViewList.add(ivFriend3);
                imageViewList.add(ivFriend4);
                imageViewList.add(ivFriend5);
                imageViewList.add(ivFriend6);

                // The six avatar slots read entries 0 to 5 of this list. Tapping slot i copies
                // that friend's avatar and name into the selected area, sets cur to i + 1 and
                // shows the gender icon: 1 gives the man icon, and any other value gives the woman
                // icon. The gender icon is not set before the first tap.
                List<FriendInfoModel> friendInfoModels = FriendInfoModel.genTestData();
                // 初始化
                ImageLoadUtils.loadImgCircleBorder(mContext, ivSelectAvatar, friendInfoModels.get(0).getAvatarRes(), 1, AppUtils.getColor(R.color.white));
                tvSelectName.setText(friendInfoModels.get(0).getName());
                for (int i = 0; i < 6; i++) {
                    FriendInfoModel model = friendInfoModels.get(i);
                    ImageLoadUtils.loadImgCircleBorder(mContext, imageViewList.get(i), model.getAvatarRes(), 1, AppUtils.getColor(R.color.white));
                    int friendIndex = i;
                    imageViewList.get(i).setOnClickListener(v -> {
                        ImageLoadUtils.loadImgCircleBorder(mContext, ivSelectAvatar, model.getAvatarRes(), 1, AppUtils.getColor(R.color.white));
                        tvSelectName.setText(model.getName());
                        cur[0] = friendIndex + 1;
                        if (model.getGender() == 1) {   // 男性
                            ImageLoadUtils.loadCircleImg(mContext, ivSelectGender, R.drawable.icon_gender_man);
                        } else {
                            ImageLoadUtils.loadCircleImg(mContext, ivSelectGender, R.drawable.icon_gender_woman);
                        }
                    });
                }

                ivSelectAvatar.setOnClickListener(v -> {
                    // The toast shows the selected number. For example, after tapping the third
                    // avatar it shows "3".
                    AppUtils.showToastSafe(cur[0] + "");
                });
                break;
            case 3:   //商品推荐
                ImageView ivGoods1 = holder.getView(R.id.iv_introduction_goods1);
                ImageView ivGoods2 = holder.getView(R.id.iv_introduction_goods2);
                List<GoodsIntroductionItemInfo> goodsIntroductionList = item.getGoodsIntroductionList();
                // Both images are bound only when exactly two entries arrive. Otherwise the gap is
                // logged, and the views keep whatever they showed before.
                if (goodsIntroductionList != null && goodsIntroductionList.size() == 2) {
                    GoodsIntroductionItemInfo introductionItemInfo1 = goodsIntroductionList.get(0);
                    GoodsIntroductionItemInfo introductionItemInfo2 = goodsIntroductionList.get(1);
                    ImageLoadUtils.loadImg(mContext, ivGoods1, introductionItemInfo1.getImage());
                    ImageLoadUtils.loadImg(mContext, ivGoods2, introductionItemInfo2.getImage());
                    ivGoods1.setOnClickListener(v -> SimpleH5PageActivity.start(AppUtils.getCurrentShowActivity(), new SimpleH5PageInfoModel(introductionItemInfo1.getName(), introductionItemInfo1.getLink_address())));
                    ivGoods2.setOnClickListener(v -> SimpleH5PageActivity.start(AppUtils.getCurrentShowActivity(), new SimpleH5PageInfoModel(introductionItemInfo2.getName(), introductionItemInfo2.getLink_address())));
                } else {
                    KLog.e("数据不全");
                }
                break;
            case 4:   //时令蔬菜水果
                // The seasonal carousel follows the same auto-scroll, early-skip and scroller
                // rules as the top carousel.
                UltraViewPager bannerSeason = holder.getView(R.id.banner_season);
                List<SeasonItemInfo> seasonItemList = item.getSeasonItemList();
                // 多于1张时自动循环
                if (seasonItemList != null && seasonItemList.size() > 1) {
                    // 自动循环
                    bannerSeason.setAutoScroll(5000);
                    bannerSeason.setInfiniteLoop(true);
                    // 标记是否自动循环
                    bannerSeason.setTag(true);
                } else {
                    bannerSeason.disableAutoScroll();
                    bannerSeason.setInfiniteLoop(false);
                    bannerSeason.setTag(false);
                }

                // 防止自己刷新没必要再次添加数据
                if (item.isNoRefreshFlag() && bannerSeason.getAdapter() != null) {
                    break;
                }
                // 设置动画持续时长
                ViewUtils.ViewPagerScroller scroller1 = new ViewUtils.ViewPagerScroller(mContext);
                scroller1.setScrollDuration(2000);
                scroller1.initViewPagerScroll(bannerSeason.getViewPager());
                // 设置适配器
                bannerSeason.setAdapter(new SimpleViewPagerAdapter() {

                    @Override
                    public int getCount() {
                        return seasonItemList == null ? 0 : seasonItemList.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // Each page is a bare ImageView. A click toasts the description directly
                        // followed by the season id.
                        ImageView imageView = new ImageView(container.getContext());
                        if (seasonItemList != null) {
                            SeasonItemInfo itemInfo = seasonItemList.get(position);
                            ImageLoadUtils.loadImg(mContext, imageView, itemInfo.getImage());
                            container.addView(imageView);
                            imageView.setOnClickListener(v -> AppUtils.showToastSafe(itemInfo.getDesc() + itemInfo.getSeason_id()));
                        } else {
                            imageView.setOnClickListener(null);
                        }
                        return imageView;
                    }
                });
                // 设置单行recycler
                RecyclerView recyclerSeason = holder.getView(R.id.recycler_season);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

                // The horizontal strip is set up only while the RecyclerView has no adapter. Later
                // binds keep the strip and its data, and an item click moves the carousel through
                // bannerSeason::setCurrentItem.
                if (recyclerSeason.getAdapter() == null) {
                    recyclerSeason.setLayoutManager(linearLayoutManager);
                    HomeSeasonAdapter homeSeasonAdapter = new HomeSeasonAdapter();
                    homeSeasonAdapter.bindToRecyclerView(recyclerSeason);
                    homeSeasonAdapter.setNewData(seasonItemList);
                    homeSeasonAdapter.setOnItemClickListener(bannerSeason::setCurrentItem);
                }

                // 设置联动
                bannerSeason.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Links the carousel to the strip. The position is reduced modulo the list
                        // size and marked as selected. The strip scrolls only if that row lies
                        // outside the fully visible range: for example, with rows 0 to 3 fully
                        // shown, selecting 5 scrolls to 5.
                        if (recyclerSeason.getAdapter() != null) {
                            position %= seasonItemList.size();
                            ((HomeSeasonAdapter) recyclerSeason.getAdapter()).setSelectPosition(position);
                            int firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                            if (position > lastVisiblePosition) {
                                recyclerSeason.scrollToPosition(position);
                            } else if (position < firstVisiblePosition) {
                                recyclerSeason.scrollToPosition(position);
                            }
                        }
                    }
                });
                bannerSeason.setCurrentItem(0);
                // 标记防止再次刷新重置
                item.setNoRefreshFlag(true);

                break;
            case 5: //认养专区
                // The adoption carousel has the same auto-scroll, early-skip and scroller setup,
                // but no page listener.
                UltraViewPager bannerAdopt = holder.getView(R.id.banner_adopt);
                List<AdoptItemInfo> adoptItemList = item.getAdoptItemList();
                // 多于1张时自动循环
                if (adoptItemList != null && adoptItemList.size() > 1) {
                    // 自动循环
                    bannerAdopt.setAutoScroll(5000);
                    bannerAdopt.setInfiniteLoop(true);
                    // 标记是否自动循环
                    bannerAdopt.setTag(true);
                } else {
                    bannerAdopt.disableAutoScroll();
                    bannerAdopt.setInfiniteLoop(false);
                    bannerAdopt.setTag(false);
                }

                // 防止自己刷新没必要再次添加数据
                if (item.isNoRefreshFlag() && bannerAdopt.getAdapter() != null) {
                    break;
                }
                // 设置动画持续时长
                ViewUtils.ViewPagerScroller scroller2 = new ViewUtils.ViewPagerScroller(mContext);
                scroller2.setScrollDuration(2000);
                scroller2.initViewPagerScroll(bannerAdopt.getViewPager());
                // 设置适配器
                bannerAdopt.setAdapter(new SimpleViewPagerAdapter() {

                    @Override
                    public int getCount() {
                        return adoptItemList == null ? 0 : adoptItemList.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        View view = View.inflate(mContext, R.layout.item_home_adopt_banner_image, null);
                        ImageView imageView = view.findViewById(R.id.iv_adopt_item);
                        TextView tvAdoptTitle = view.findViewById(R.id.tv_adopt_title);
                        TextView tvAdoptCount = view.findViewById(R.id.tv_adopt_count);
                        TextView tvAdoptPosition = view.findViewById(R.id.tv_adopt_position);
                        if (adoptItemList != null) {
                            AdoptItemInfo itemInfo = adoptItemList.get(position);
                            ImageLoadUtils.loadImg(mContext, imageView, itemInfo.getImage());
                            tvAdoptTitle.setText(itemInfo.getTitle());
                            // Area and unit are written with nothing between them, so an area of
                            // 20 with unit "m²" reads "面积: 20m²".
                            tvAdoptCount.setText(String.format("面积: %s%s", itemInfo.getArea(), itemInfo.getUnit()));
                            // The number comes from the zero-based page position, so the first
                            // page reads NO.0.
                            tvAdoptPosition.setText(String.format("NO.%s", position));

                            container.addView(view);
                            // Tapping an adoption page opens its link address in the H5 page
                            // screen.
                            view.setOnClickListener(v -> SimpleH5PageActivity.start(AppUtils.getCurrentShowActivity(), new SimpleH5PageInfoModel(false, itemInfo.getLink_address())));
                        } else {
                            view.setOnClickListener(null);
                        }
                        return view;
                    }
                });

                bannerAdopt.setCurrentItem(0);
                // 标记防止再次刷新重置
                item.setNoRefreshFlag(true);
                break;
            case 8: //严选好物
                // A two-column grid of selected goods. A new adapter is built on every bind and
                // given the bean's current list.
                List<SelectionItemInfo> selectionItemList = item.getSelectionItemList();
                RecyclerView recyclerSelection = holder.getView(R.id.recycler_selection);
                // 设置网格布局
                recyclerSelection.setLayoutManager(new GridLayoutManager(mContext, 2));
                BaseQuickAdapter<SelectionItemInfo, BaseViewHolder> adapter = new BaseQuickAdapter<SelectionItemInfo, BaseViewHolder>(R.layout.item_home_selection_grid) {
                    @Override
                    protected void convert(BaseViewHolder helper, SelectionItemInfo selectionItem) {
                        View offsetView = helper.getView(R.id.offsetView);
                        // Adapter positions 0 and 1 form the first grid row, so their spacers are
                        // hidden and only later rows are pushed down.
                        if (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == 1) {
                            offsetView.setVisibility(View.GONE);
                        } else {
                            offsetView.setVisibility(View.VISIBLE);
                        }
                        ImageView ivSelectionTop = helper.getView(R.id.iv_selection_top);
                        TextView tvSelectionName = helper.getView(R.id.tv_selection_name);
                        TextView tvSelectionPlace = helper.getView(R.id.tv_selection_place);
                        TextView tvSelectionTaste = helper.getView(R.id.tv_selection_taste);
                        TextView tvSelectionCharacteristic = helper.getView(R.id.tv_selection_characteristic);
                        TextView tvSelectionPrice = helper.getView(R.id.tv_selection_price);
                        TextView tvSelectionSale = helper.getView(R.id.tv_selection_sale);
                        ImageLoadUtils.loadImg(mContext, ivSelectionTop, selectionItem.getImage_url());
                        tvSelectionName.setText(selectionItem.getName());
                        tvSelectionPlace.setText(String.format("产地: %s", selectionItem.getPlace_of_origin()));
                        tvSelectionTaste.setText(String.format("口感: %s", selectionItem.getTexture()));
                        tvSelectionCharacteristic.setText(String.format("特色: %s", selectionItem.getCharacteristic()));
                        ZSUtils.setText(tvSelectionPrice, selectionItem.getPrice());
                        tvSelectionSale.setText(String.format("已售: %s份", selectionItem.getSales_volumes()));

                        // Tapping a grid cell opens the goods detail screen for that cell's goods
                        // id.
                        helper.itemView.setOnClickListener(v -> GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), selectionItem.getGoods_id()));
                    }
                };
                recyclerSelection.setAdapter(adapter);
                adapter.setNewData(selectionItemList);
                break;
            case 6: //美食文化
                // 上个item是同类型时隐藏标题
                Group cultureGroup = holder.getView(R.id.group_culture_ids);
                // As with activity rows, the shared heading shows only on the first of a run of
                // type 6 rows. At positions 0 and 1, the group keeps whatever visibility it had.
                int pos = holder.getAdapterPosition();
                if (pos > 1) {
                    int type = getData().get(pos - 1).getItemType();
                    if (type == 6) {
                        cultureGroup.setVisibility(View.GONE);
                    } else {
                        cultureGroup.setVisibility(View.VISIBLE);
                    }
                }

                CultureFoodItemInfo cultureFoodItem = item.getCultureFoodItem();
                ImageView ivCultureAvatar = holder.getView(R.id.iv_culture_avatar);
                TextView tvCultureName = holder.getView(R.id.tv_culture_name);
                TextView tvCultureTime = holder.getView(R.id.tv_culture_time);
                TextView tvCultureContent = holder.getView(R.id.tv_culture_content);
                ImageView ivContentImg1 = holder.getView(R.id.iv_content_img1);
                ImageView ivContentImg2 = holder.getView(R.id.iv_content_img2);
                ImageView ivContentImg3 = holder.getView(R.id.iv_content_img3);
                // Tapping the card opens the H5 page screen at an address built by appending the
                // item's sh_id to a fixed path.
                holder.getView(R.id.culture_item_bg).setOnClickListener(v ->
                        SimpleH5PageActivity.start(AppUtils.getCurrentShowActivity(), new SimpleH5PageInfoModel(false, "https://m.shop.example/theory?id=" + cultureFoodItem.getSh_id()))
                );
                // 填充数据
                ImageLoadUtils.loadImgCorner(mContext, ivCultureAvatar, cultureFoodItem.getHead_pic(), R.dimen.dp_4);
                tvCultureName.setText(cultureFoodItem.getNickname());
                tvCultureTime.setText(cultureFoodItem.getRelease_time());
                tvCultureContent.setText(cultureFoodItem.getTitle());

                // Image slots fill in order. One image fills slot 1, two fill slots 1 and 2, and
                // the third slot is loaded only when there are exactly three, so four images load
                // just two. Slots without an image keep what the view showed before.
                int picSize = cultureFoodItem.getImages().size();
                if (picSize > 0) {
                    ImageLoadUtils.loadImgCorner(mContext, ivContentImg1, cultureFoodItem.getImages().get(0), R.dimen.dp_2);
                    if (picSize > 1) {
                        ImageLoadUtils.loadImgCorner(mContext, ivContentImg2, cultureFoodItem.getImages().get(1), R.dimen.dp_2);
                        if (picSize == 3) {
                            ImageLoadUtils.loadImgCorner(mContext, ivContentImg3, cultureFoodItem.getImages().get(2), R.dimen.dp_2);
                        }
                    }

                } else {
                    KLog.e("没有图片");
                }
                break;
            case 7: //名人直播
                // 上个item是同类型时隐藏标题
                Group cultureFamousGroup = holder.getView(R.id.group_culture_famous_ids);
                // As above, consecutive type 7 rows show the heading only once. At positions 0 and
                // 1, the group keeps whatever visibility it had.
                int posF = holder.getAdapterPosition();
                if (posF > 1) {
                    int type = getData().get(posF - 1).getItemType();
                    if (type == 7) {
                        cultureFamousGroup.setVisibility(View.GONE);
                    } else {
                        cultureFamousGroup.setVisibility(View.VISIBLE);
                    }
                }
                FamousLiveItemInfo famousLiveItemInfo = item.getFamousLiveItem();
                ImageView ivCultureFamousLeft = holder.getView(R.id.iv_culture_famous_left);
                ImageView ivFamousAvatar = holder.getView(R.id.iv_famous_avatar);
                TextView tvFamousNick = holder.getView(R.id.tv_famous_nick);
                TextView tvFamousTips = holder.getView(R.id.tv_famous_tips);
                TextView tvFamousName = holder.getView(R.id.tv_famous_name);
                TextView tvFamousIntroduceContent = holder.getView(R.id.tv_famous_introduce_content);

                // 设置下划线
                tvFamousIntroduceContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // 抗锯齿
                tvFamousIntroduceContent.getPaint().setAntiAlias(true);

                // 填充数据
                ImageLoadUtils.loadImgCircleBorder(mContext, ivFamousAvatar, famousLiveItemInfo.getAvatarRes(), 1, AppUtils.getColor(R.color.white));
                ImageLoadUtils.loadImgCorner(mContext, ivCultureFamousLeft, famousLiveItemInfo.getPictureLeftRes(), R.dimen.dp_4);
                tvFamousNick.setText(famousLiveItemInfo.getLeftNick());
                tvFamousTips.setText(famousLiveItemInfo.getLeftTitle());
                tvFamousName.setText(famousLiveItemInfo.getRightName());
                tvFamousIntroduceContent.setText(famousLiveItemInfo.getRightContent());


                // Tapping anywhere on the row opens the H5 page screen with the left nickname and
                // a fixed address.
                holder.itemView.setOnClickListener(v -> SimpleH5PageActivity.start(AppUtils.getCurrentShowActivity(), new SimpleH5PageInfoModel(famousLiveItemInfo.getLeftNick(), "http://m.shop.example/zhibo01")));
                break;
            default:
                break;
        }

        // 绑定条目时继续加载更多
        if (isCanLoadMore) {
            // Runs after every bind of any row type, so scrolling through the list pulls in pages
            // until isCanLoadMore turns false.
            loadMoreData(false);
        }
    }


    /**
     * Fetches one page, with isRefresh choosing between replacing the list and appending to it.
     * The synchronized method and loadMoreFlag let only one request run at a time. Beans are added
     * in a fixed order: activities, goods recommendations, season, adoption, culture posts, then
     * selection goods. The live-host rows come from FamousLiveItemInfo.genTestData and are added
     * only when the culture list is present.
     */
    private synchronized void loadMoreData(boolean isRefresh) {
        if (loadMoreFlag) {
            return;
        }
        loadMoreFlag = true;
        // The page is captured so both callbacks can tell whether refreshData restarted the count
        // while this request was running.
        final int page = pageIndex;

        Map<String, String> params = RequestParams.baseParams();
        params.put("page", String.valueOf(pageIndex));
        NetUtils.get(BaseConstant.getHomeData(), mContext, params,
                new RequestCallback<BaseModel<HomePageModel>>() {
                    @Override
                    public void onSuccess(BaseModel<HomePageModel> jsonInfoModel) {
                        // A refresh restarted the pages meanwhile: this page belongs to the old list.
                        if (page != pageIndex) return;
                        HomePageModel homePageModel = jsonInfoModel.getResult();

                        List<HomePageItemBean> homePageItemBeans = new ArrayList<>();
                        if (homePageModel.getActivityList() != null) {
                            for (ActivityItemInfo itemInfo : homePageModel.getActivityList()) {
                                homePageItemBeans.add(new HomePageItemBean(itemInfo));
                            }
                        }
                        if (homePageModel.getGoods_rmd_list() != null) {
                            homePageItemBeans.add(new HomePageItemBean(new GoodsIntroductionListModel(homePageModel.getGoods_rmd_list())));
                        }
                        if (homePageModel.getSeason_list() != null) {
                            homePageItemBeans.add(new HomePageItemBean(new SeasonListModel(homePageModel.getSeason_list())));
                        }
                        if (homePageModel.getRenyang_rmd_list() != null) {
                            homePageItemBeans.add(new HomePageItemBean(new AdoptListModel(homePageModel.getRenyang_rmd_list())));
                        }
                        if (homePageModel.getShishuo_list() != null) {
                            for (CultureFoodItemInfo itemInfo : homePageModel.getShishuo_list()) {
                                homePageItemBeans.add(new HomePageItemBean(itemInfo));
                            }
                            List<FamousLiveItemInfo> famousLiveItemInfoList = FamousLiveItemInfo.genTestData();
                            for (FamousLiveItemInfo itemInfo : famousLiveItemInfoList) {
                                homePageItemBeans.add(new HomePageItemBean(itemInfo));
                            }
                        }
                        if (homePageModel.getGoods_list() != null) {
                            homePageItemBeans.add(new HomePageItemBean(new SelectionListModel(homePageModel.getGoods_list())));
                        }


                        if (isRefresh) {
                            // Only a refresh adds the carousel row, at index 0, and replaces the
                            // whole list. Appended pages have no carousel.
                            homePageItemBeans.add(0, new HomePageItemBean(new BannerListModel(homePageModel.getBannerList())));
                            setNewData(homePageItemBeans);
                            if (mCallback != null) {
                                mCallback.callback(0);
                            }
                        } else {
                            addData(homePageItemBeans);
                            if (mCallback != null) {
                                mCallback.callback(1);
                            }
                        }

                        // For example, after refreshData, page 1 raises the index to 2, and binds
                        // then load pages 2, 3 and 4. After page 4 the index is 5, so 5 <= 4 is
                        // false and loading stops at four pages.
                        pageIndex++;
                        // 最多4页
                        isCanLoadMore = pageIndex <= 4;
                    }

                    // If this runs without a prior success, pageIndex is unchanged, so page ==
                    // pageIndex clears the guard and the same page is asked for again on the next
                    // bind.
                    @Override
                    public void onFinish() {
                        // Only the current request frees the guard; its success has moved the
                        // index on.
                        if (page == pageIndex || page + 1 == pageIndex) loadMoreFlag = false;
                    }
                });
    }

    /**
     * 重新加载数据
     */
    public void refreshData() {
        // Clears the guard even if a request is still running. Setting pageIndex to 1 before the
        // call makes the request ask for page 1, and an older request's response is then dropped
        // by its page check.
        loadMoreFlag = false;
        isCanLoadMore = true;
        pageIndex = 1;
        loadMoreData(true);
    }

    /**
     * Sizes are read once through AppUtils when the class is first initialized. They are shared by
     * every instance and used for the dot sizes, tag margins and label offsets above.
     */
    private static final int dp4 = AppUtils.getDimens(R.dimen.dp_4);
    private static final int dp5 = AppUtils.getDimens(R.dimen.dp_5);
    private static final int dp13 = AppUtils.getDimens(R.dimen.dp_13);
    private static final int dp20 = AppUtils.getDimens(R.dimen.dp_20);
}
