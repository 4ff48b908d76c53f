/*
 * Shows the detail page for one goods item and handles its actions: favorite toggle, add to cart,
 * buy now and sharing. init reads goods_id, wires the click handlers, then calls loadGoodsDetail,
 * which fetches the detail behind a loading dialog. On success the detail is stored in detailInfo
 * and used to fill the banner, texts, appraisal, image strip, HTML description and favorite icon.
 * The favorite and share handlers read detailInfo, so they return early until it is set;
 * add-to-cart and buy-now only need goodsId. Leaving through onBackPressed posts an
 * "event_add_shopping_cart" event.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.callback.SimpleViewPagerAdapter;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.BitmapUtil;
import com.solvimex.base.utils.ClickUtil;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.WebViewUtil;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.base.view.ImageBrowseActivity;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.SqltApplication;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.model.GoodsDetailInfoModel;
import com.solvimex.sqlt.biz.login.model.UserInfoModel;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.WxShareAndLoginUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;
import com.solvimex.sqlt.widget.TopImageTextView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：    商品详情
 */
public class GoodsInfoActivity extends BaseActivity {

    /**
     * Read from the Intent with a default of 0, and sent as a string in the favorite, cart and
     * detail requests.
     */
    private int goodsId;
    private ViewPager mTopBanner;
    private TextView mTvGoodsName;
    private TextView mTvGoodsPrice;
    private TextView mTvGoodsOriginPrice;
    private TextView mTvGoodsSalesCount;
    private TextView mTvGoodsCoupon;
    private ImageView mIvGoodsCouponBtn;
    private RecyclerView mRecyclerAvatars;
    private ImageView mIvAppraiseAvatar;
    private TextView mTvAppraiseName;
    private TextView mTvAppraiseTime;
    private TextView mTvAppraiseContent;
    private RecyclerView mRecyclerAppraiseImg;
    private FrameLayout mFlWebView;
    private ImageView mIvBack;
    private ImageView mIvGoodsShare;
    private ImageView mIvGoodsMenu;
    private TopImageTextView mItCustomerService;
    private TopImageTextView mItFavorite;
    private TextView mBtnAddShoppingCart;
    private TextView mBtnBuyNow;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * A new dialog is created on every share tap, and this field is replaced each time; a click on
     * its root view dismisses whichever dialog is current.
     */
    private Dialog mShareDialog;
    /**
     * Null until the detail request succeeds; the favorite and share taps do nothing until then.
     */
    private GoodsDetailInfoModel detailInfo;

    /**
     * The "goods_id" key must match the one init reads. A null activity starts nothing.
     */
    public static void start(Activity activity, int goodsId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GoodsInfoActivity.class);
        intent.putExtra("goods_id", goodsId);
        activity.startActivity(intent);
    }

    @Override
    protected void findView() {
        mTopBanner = (ViewPager) findViewById(R.id.viewPager_goods);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        mTvGoodsOriginPrice = (TextView) findViewById(R.id.tv_goods_origin_price);
        mTvGoodsSalesCount = (TextView) findViewById(R.id.tv_goods_sales_count);
        mTvGoodsCoupon = (TextView) findViewById(R.id.tv_goods_coupon);
        mIvGoodsCouponBtn = (ImageView) findViewById(R.id.iv_goods_coupon_btn);
        mRecyclerAvatars = (RecyclerView) findViewById(R.id.recycler_avatars);
        mIvAppraiseAvatar = (ImageView) findViewById(R.id.iv_appraise_avatar);
        mTvAppraiseName = (TextView) findViewById(R.id.tv_appraise_name);
        mTvAppraiseTime = (TextView) findViewById(R.id.tv_appraise_time);
        mTvAppraiseContent = (TextView) findViewById(R.id.tv_appraise_content);
        mRecyclerAppraiseImg = (RecyclerView) findViewById(R.id.recycler_appraise_img);
        mFlWebView = (FrameLayout) findViewById(R.id.fl_webView);
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mIvGoodsShare = (ImageView) findViewById(R.id.iv_goods_share);
        mIvGoodsMenu = (ImageView) findViewById(R.id.iv_goods_menu);
        mItCustomerService = (TopImageTextView) findViewById(R.id.it_customer_service);
        mItFavorite = (TopImageTextView) findViewById(R.id.it_favorite);
        mBtnAddShoppingCart = (TextView) findViewById(R.id.btn_add_shopping_cart);
        mBtnBuyNow = (TextView) findViewById(R.id.btn_buy_now);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        goodsId = getIntent().getIntExtra("goods_id", 0);
        initViewAndClick();
        loadGoodsDetail();
    }

    private void initViewAndClick() {
        // The coupon line is fixed HTML with the amount in red; none of it comes from the server.
        mTvGoodsCoupon.setText(Html.fromHtml("新用户专享<font color=\"#c40000\">888</font>元代金券"));
        // Every handler starts with ClickUtil.isFastDoubleClick and returns when it is true. This
        // button shows only a toast and sends no request.
        mIvGoodsCouponBtn.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            AppUtils.showToastSafe("已发送至您的钱包,可前往查看~");
        });

        mIvBack.setOnClickListener(v -> onBackPressed());
        mIvGoodsShare.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            showShareDialog();
        });
        mIvGoodsMenu.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
        });
        mItCustomerService.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
        });
        mItFavorite.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (detailInfo == null) return;
            favoriteGoods();
        });
        mBtnAddShoppingCart.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            addShoppingCart();
        });
        mBtnBuyNow.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // Goes straight to order confirmation with this goods id as a string; the cart is not
            // changed.
            OrderConfirmActivity.start(mContext, 0, String.valueOf(goodsId));
        });
    }

    /**
     * The same endpoint is used both to favorite and to unfavorite. Which one happened is worked
     * out from the local is_collect value when the reply arrives. The button stays disabled until
     * onFinish runs, which blocks overlapping requests.
     */
    private void favoriteGoods() {
        mItFavorite.setEnabled(false);
        Map<String, String> params = RequestParams.baseParams();
        params.put("goods_id", String.valueOf(goodsId));
        NetUtils.post(BaseConstant.favoriteGoods(), mContext, params, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus() == 200) {
                    // Example: is_collect 0 plus a 200 reply shows the selected icon and stores 1;
                    // the next 200 reply shows the normal icon and stores 0. A non-200 reply
                    // changes neither the icon nor the flag.
                    if (detailInfo.getIs_collect() == 0) {
                        AppUtils.showToastSafe("收藏成功");
                        mItFavorite.setDrawable(R.drawable.icon_favorite_select);
                        detailInfo.setIs_collect(1);
                    } else {
                        mItFavorite.setDrawable(R.drawable.icon_favorite_normal);
                        detailInfo.setIs_collect(0);
                        AppUtils.showToastSafe("取消收藏");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                mItFavorite.setEnabled(true);
            }
        });
    }

    private void addShoppingCart() {
        Map<String, String> params = RequestParams.baseParams();
        params.put("goods_id", String.valueOf(goodsId));
        // The quantity is always 1; there is no quantity picker on this screen.
        params.put("num", "1");
        NetUtils.post(BaseConstant.addToCart(), mContext, params, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus() == 200) {
                    AppUtils.showToastSafe("加入成功");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void loadGoodsDetail() {
        DialogUtils.showLoadingDialog(mContext);
        Map<String, String> params = RequestParams.baseParams();
        params.put("goods_id", String.valueOf(goodsId));
        UserInfoModel userInfo = SqltApplication.getUserInfo();
        // user_id is added only for a stored user with a non-zero id. Otherwise the request
        // carries just goods_id and the base params.
        if (userInfo != null && userInfo.getUser_id() != 0) {
            params.put("user_id", String.valueOf(userInfo.getUser_id()));
        }
        NetUtils.post(BaseConstant.getGoodsInfo(), mContext, params, new RequestCallback<BaseModel<GoodsDetailInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<GoodsDetailInfoModel> model) {
                if (model.getStatus() == 200) {
                    detailInfo = model.getResult();
                    // A null result leaves the page unfilled and detailInfo null, so the favorite
                    // and share taps stay inert.
                    if (detailInfo != null) {
                        initTopViewPager();
                        setGoodsInfo();
                        setGoodsAppraise();
                        setRecyclerAvatars();
                        // loadH5 adds a new WebView on each call. Here it runs once per successful
                        // detail load.
                        loadH5();
                        // Any is_collect value other than 0 shows the selected icon.
                        if (detailInfo.getIs_collect() == 0) {
                            mItFavorite.setDrawable(R.drawable.icon_favorite_normal);
                        } else {
                            mItFavorite.setDrawable(R.drawable.icon_favorite_select);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                // The loading dialog is dismissed in onFinish, not only in onSuccess.
                DialogUtils.dismissDialog();
            }
        });
    }

    private void loadH5() {
        WebView webView = new WebView(mContext);
        WebViewUtil.initWebViewSetting(webView);
        // The page id comes from the detail's goods id, not from the goodsId field.
        webView.loadUrl(BaseConstant.getBaseUrl() + "web/goods/details/" + detailInfo.getGoods_id());
        mFlWebView.addView(webView);
    }

    private void setGoodsAppraise() {
        ImageLoadUtils.loadCircleImg(mContext, mIvAppraiseAvatar, detailInfo.getHead_pic());
        mTvAppraiseName.setText(detailInfo.getNickname());
        mTvAppraiseTime.setText(detailInfo.getEvaluate_time());
        mTvAppraiseContent.setText(detailInfo.getContent());
        // A null or empty image list hides the strip; otherwise a horizontal adapter is built for
        // it.
        if (detailInfo.getImages_url() == null || detailInfo.getImages_url().size() == 0) {
            mRecyclerAppraiseImg.setVisibility(View.GONE);
        } else {
            mRecyclerAppraiseImg.setVisibility(View.VISIBLE);
            mRecyclerAppraiseImg.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            BaseQuickAdapter<String, BaseViewHolder> quickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_shopping_goods_detail_appraise) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    ImageView iv_appraise_img = helper.getView(R.id.iv_appraise_img);
                    ImageLoadUtils.loadImg(mContext, iv_appraise_img, item);
                    helper.itemView.setOnClickListener(v -> {
                    });
                }
            };
            mRecyclerAppraiseImg.setAdapter(quickAdapter);
            quickAdapter.setNewData(detailInfo.getImages_url());
        }
    }

    /**
     * The horizontal strip is filled from getDetail_images_url, the same list the top banner pages
     * through, with each image loaded as a circle.
     */
    private void setRecyclerAvatars() {
        mRecyclerAvatars.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter<String, BaseViewHolder> quickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_shopping_goods_detail_avatar) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView iv_avatar = helper.getView(R.id.iv_avatar);
                ImageLoadUtils.loadCircleImg(mContext, iv_avatar, item);
                helper.itemView.setOnClickListener(v -> {
                });
            }
        };
        mRecyclerAvatars.setAdapter(quickAdapter);
        quickAdapter.setNewData(detailInfo.getDetail_images_url());
    }

    private void setGoodsInfo() {
        // Only the name goes through StringUtils.checkStrEmpty. Example: original_price 59.9 gives
        // "原价¥59.9", and sales_volumes 120 gives "已销售120件".
        mTvGoodsName.setText(StringUtils.checkStrEmpty(detailInfo.getName()));
        mTvGoodsPrice.setText(String.valueOf(detailInfo.getPrice()));
        mTvGoodsOriginPrice.setText(String.format("原价¥%s", detailInfo.getOriginal_price()));
        mTvGoodsSalesCount.setText(String.format("已销售%s件", detailInfo.getSales_volumes()));
    }

    private void initTopViewPager() {
        // The list is captured once, so later changes to detailInfo do not affect the banner.
        final List<String> imageUrlList = detailInfo.getDetail_images_url();
        mTopBanner.setAdapter(new SimpleViewPagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero pages, so instantiateItem never calls get on null.
                return imageUrlList == null ? 0 : imageUrlList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ImageView view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadUtils.loadImg(mContext, view, imageUrlList.get(position));
                // A tap opens the full image browser at the tapped page's position.
                view.setOnClickListener(v -> ImageBrowseActivity.start(GoodsInfoActivity.this, imageUrlList, position));
                container.addView(view);
                return view;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the back icon and the system back key come through here, so leaving either way
        // posts the event before the screen closes.
        EventBus.getDefault().post(new BaseEvent("event_add_shopping_cart"));
        super.onBackPressed();
    }

    private void showShareDialog() {
        mShareDialog = DialogUtils.createBaseDialog(mContext);
        final View inflate = View.inflate(mContext, R.layout.layout_popup_share, null);
        mShareDialog.setContentView(inflate);
        mShareDialog.show();

        inflate.findViewById(R.id.iv_share_qq).setOnClickListener(v -> {
        });
        // The share image is downloaded into a bitmap in the background. The share itself runs in
        // the task's callback, after the image has loaded.
        inflate.findViewById(R.id.iv_share_wx).setOnClickListener(v -> {
            if (detailInfo == null) return;
            new AppUtils.ImageToBitmapTask(bitmap -> {
                // This is the same H5 link that the copy-link button copies.
                final String shareUrl = BaseConstant.getBaseH5Url() + "details?id=" + detailInfo.getGoods_id();
                final String shareTitle = detailInfo.getName();
                final String shareContent = "青禾优选是国内时令榜首农业平台：全程溯源 l 时令新鲜 l 甄选产地 l 健康保障";
                // The bitmap is scaled to 2 * 96 = 192 px on each side before it is passed to
                // WxUrlShare.
                WxShareAndLoginUtils.WxUrlShare(mContext, shareUrl, shareTitle, shareContent,
                        BitmapUtil.getZoomImage(bitmap, 2 * 96, 2 * 96), WxShareAndLoginUtils.WECHAT_FRIEND);
                // a click on the root view closes the dialog
                inflate.performClick();
            }).execute(detailInfo.getImage_url());
        });
        inflate.findViewById(R.id.iv_share_sina).setOnClickListener(v -> {
        });
        inflate.findViewById(R.id.iv_share_link).setOnClickListener(v -> {
            if (detailInfo == null) return;
            // The URL is copied under the label "goods_link", and then the dialog closes through
            // the root-view click.
            AppUtils.copyText("goods_link", BaseConstant.getBaseH5Url() + "details?id=" + detailInfo.getGoods_id());
            AppUtils.showToastSafe("复制成功");
            inflate.performClick();
        });
        // Cancel and each finished action call inflate.performClick, so all dismissal goes through
        // the one root listener below.
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(v -> inflate.performClick());
        inflate.setOnClickListener(v -> {
            // The null and isShowing checks make a click on an already dismissed dialog do
            // nothing.
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_shopping_goods_info;
    }
}
