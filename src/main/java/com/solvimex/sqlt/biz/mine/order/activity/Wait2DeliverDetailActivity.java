/*
 * Shows the detail page of one order awaiting delivery, identified by the order number that start
 * passes as the "order_number" extra. init reads that number, shows it, wires the click handlers
 * and posts a detail request. On success the callback fills the address, time, payment and
 * reduction views, then hands the goods list to initGoods. initGoods inflates one row per goods
 * item into mLlOrderItem, totals the quantities and builds the comma-joined goods id string that
 * the buy-again button reads, so buy-again has no effect until that request has succeeded.
 */
package com.solvimex.sqlt.biz.mine.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmActivity;
import com.solvimex.sqlt.biz.mine.order.model.OrderDetailItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;
import java.util.Map;

public class Wait2DeliverDetailActivity extends BaseActivity {

    private TextView mTvAddressName;
    private TextView mTvAddress;
    private TextView mTvPhoneNum;
    private TextView mTvOrderNumber;
    private ImageView mBtnCopyNumber;
    private LinearLayout mLlOrderItem;
    private TextView mTvOrderCreateTime;
    private TextView mTvPayType;
    private TextView mTvPayTime;
    private TextView mTvOrderReduce;
    private ImageView mIvCustomerService;
    private TextView mTvCustomerService;
    private TextView mTvTotalCount;
    private TextView mBtnBuyAgain;

    /**
     * Read once from the launching intent in init; used for the order number text, the copy
     * button, the detail request and each row's refund button.
     */
    private String orderNumber;
    /**
     * Goods ids, each followed by a comma: ids 12 and 34 give "12,34,". It stays null until
     * initGoods runs after a successful detail response with a non-null result.
     */
    private StringBuffer sbGoodsIds;

    /**
     * A null activity makes this a no-op. The extra key must match the one init reads, or
     * orderNumber ends up null.
     */
    public static void start(Activity activity, String orderNumber) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, Wait2DeliverDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        activity.startActivity(intent);
    }

    @Override
    protected void findView() {
        mTvAddressName = findViewById(R.id.tv_address_name);
        mTvAddress = findViewById(R.id.tv_address);
        mTvPhoneNum = findViewById(R.id.tv_phone_num);
        mTvOrderNumber = findViewById(R.id.tv_order_number);
        mBtnCopyNumber = findViewById(R.id.btn_copy_number);
        mLlOrderItem = findViewById(R.id.ll_order_item);
        mTvOrderCreateTime = findViewById(R.id.tv_order_time);
        mTvPayType = findViewById(R.id.tv_pay_type);
        mTvPayTime = findViewById(R.id.tv_order_pay_time);
        mTvOrderReduce = findViewById(R.id.tv_order_reduce);
        mIvCustomerService = findViewById(R.id.iv_customer_service);
        mTvCustomerService = findViewById(R.id.tv_customer_service);
        mTvTotalCount = findViewById(R.id.tv_total_count);
        mBtnBuyAgain = findViewById(R.id.btn_buy_again);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        orderNumber = getIntent().getStringExtra("order_number");
        mTvOrderNumber.setText(String.format("订单编号: %s", orderNumber));
        initClick();
        initOrderInfo();
    }

    private void initClick() {
        mBtnCopyNumber.setOnClickListener(v -> {
            AppUtils.copyText("order_number", orderNumber);
            AppUtils.showToastSafe("复制成功");
        });

        // sbGoodsIds is only set in initGoods, after the detail request succeeds; a tap before
        // then does nothing.
        mBtnBuyAgain.setOnClickListener(v -> {
            if (sbGoodsIds == null) return;
            String s = sbGoodsIds.toString();
            // Drops the trailing comma left by initGoods, so "12,34," becomes "12,34". With an
            // empty goods list the buffer is empty and an empty string is passed on unchanged.
            if (s.length() > 0 && s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            OrderConfirmActivity.start(AppUtils.getCurrentShowActivity(), 1, s);
        });

        mIvCustomerService.setOnClickListener(v -> {
        });
        mTvCustomerService.setOnClickListener(v -> mIvCustomerService.performClick());
    }

    private void initOrderInfo() {
        Map<String, String> params = RequestParams.baseParams();
        params.put("order_number", orderNumber);
        // The whole page fill happens in this callback. On error only the stack trace is printed,
        // so the views keep their layout text and sbGoodsIds stays null.
        NetUtils.post(BaseConstant.getOrderDetailInfo(), mContext, params, new RequestCallback<BaseModel<OrderDetailItemInfo>>() {
            @Override
            public void onSuccess(BaseModel<OrderDetailItemInfo> itemInfoBaseModel) {
                OrderDetailItemInfo info = itemInfoBaseModel.getResult();
                // A null result leaves the page as laid out and never calls initGoods, so the
                // buy-again button still does nothing.
                if (info != null) {
                    mTvAddressName.setText(StringUtils.checkStrEmpty(info.getAddress_name()));
                    mTvAddress.setText(StringUtils.checkStrEmpty(info.getAddress()));
                    mTvPhoneNum.setText(StringUtils.checkStrEmpty(info.getMobile()));
                    mTvOrderCreateTime.setText(info.getCreate_time());
                    mTvPayTime.setText(info.getPay_time());
                    mTvPayType.setText(info.getPayTypeName());
                    mTvOrderReduce.setText(ZSUtils.decimalFormat5.format(info.getConcessional_rate()));
                    initGoods(info.getOrderGoodsList());
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void initGoods(List<OrderGoodsItemInfo> goodsItemInfoList) {
        // Clears old rows and resets the id buffer before anything else, so a repeat call replaces
        // the rows instead of appending. A null or empty list returns early, which leaves no rows,
        // an empty id string and mTvTotalCount untouched.
        mLlOrderItem.removeAllViews();
        sbGoodsIds = new StringBuffer();
        if (goodsItemInfoList == null || goodsItemInfoList.size() == 0) {
            KLog.e("没有商品");
            return;
        }

        int totalCount = 0;
        for (int i = 0; i < goodsItemInfoList.size(); i++) {
            OrderGoodsItemInfo goods = goodsItemInfoList.get(i);
            // Quantities are summed across all rows: numbers 2 and 3 give 5, which the page shows
            // as "共5件商品".
            totalCount += goods.getNumber();
            sbGoodsIds.append(goods.getGoods_id()).append(",");
            View v = View.inflate(mContext, R.layout.item_order_detail_goods_wait_deliver, null);
            ImageView ivGoods = v.findViewById(R.id.iv_order_goods);
            TextView tvGoodsName = v.findViewById(R.id.tv_goods_name);
            TextView tvGoodsCharacteristic = v.findViewById(R.id.tv_goods_characteristic);
            TextView tvGoodsWeight = v.findViewById(R.id.tv_goods_weight);
            TextView tvOrderGoodsPrice = v.findViewById(R.id.tv_order_goods_price);
            TextView tvGoodsCount = v.findViewById(R.id.tv_goods_count);
            TextView tvTotalMoneyDiscount = v.findViewById(R.id.tv_total_money_discount);
            TextView tvTotalMoney = v.findViewById(R.id.tv_total_money);
            TextView btnApplyReimburse = v.findViewById(R.id.btn_apply_reimburse);
            TextView tvOrderDiscountType = v.findViewById(R.id.tv_order_discount_type);
            View bottomLine = v.findViewById(R.id.bottom_line);
            ImageLoadUtils.loadImg(mContext, ivGoods, goods.getGoods_image_url());
            tvGoodsName.setText(goods.getName());
            tvGoodsCharacteristic.setText(String.format("口感: %s", goods.getCharacteristic()));
            tvGoodsWeight.setText(String.format("净含量: %s", goods.getSuttle()));
            ZSUtils.setText(tvOrderGoodsPrice, goods.getPrice());
            ZSUtils.setText(tvTotalMoneyDiscount, goods.getConcessional_rate());
            ZSUtils.setText(tvTotalMoney, goods.getDiscount_total_price());
            tvGoodsCount.setText(String.format("x%s", goods.getNumber()));
            // goods is a new local on each iteration, so each row's refund button opens the refund
            // page for its own item together with this order's number.
            btnApplyReimburse.setOnClickListener(v1 -> ApplyRefundActivity.start(mContext, orderNumber, goods));
            mLlOrderItem.addView(v);
        }

        mTvTotalCount.setText(String.format("共%s件商品", totalCount));

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_wait2_deliver;
    }
}
