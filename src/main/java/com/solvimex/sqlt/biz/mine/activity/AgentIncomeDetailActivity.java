/*
 * Shows the details of one agent income order. start() puts the order number into the launch
 * intent, and init() reads it back, wires the copy button and sends it to the agent-income-detail
 * endpoint. When the reply has status 200 and a non-null result, the callback fills the header,
 * address, price and payment views. It then hands the goods list to initGoods, which rebuilds one
 * row per item and the item-count line. The orderNumber field is shared by the copy button and the
 * request. Request errors are only printed, so the screen keeps its layout defaults.
 */
package com.solvimex.sqlt.biz.mine.activity;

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
import com.solvimex.sqlt.biz.mine.model.AgentGoodsItemInfo;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeOrderInfo;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;
import java.util.Map;

public class AgentIncomeDetailActivity extends BaseActivity {

    private ImageView mIvTopAvatar;
    private TextView mTvOrderDealTime;
    private TextView mTvName;
    private TextView mTvIncomeMoney;
    private TextView mTvAddressName;
    private TextView mTvAddress;
    private TextView mTvPhoneNum;
    private TextView mTvOrderNumber;
    private ImageView mBtnCopyNumber;
    private LinearLayout mLlOrderItem;
    private TextView mTvTotalMoney;
    private TextView mTvTotalMoneyDiscount;
    private TextView mTvGoodsTotalCount;
    private TextView mTvOrderTime;
    private TextView mTvPayType;
    private TextView mTvPayTime;
    private TextView mTvDeliveryMethod;
    private TextView mTvOrderReduce;
    /**
     * Set once in init from the intent extra, then read by both the copy listener and
     * loadOrderInfo. It is null when the activity is launched without the extra.
     */
    private String orderNumber;

    public AgentIncomeDetailActivity() {
    }

    /**
     * A null activity makes this a no-op. The extra key "order_number" must match the key read
     * back in init.
     */
    public static void start(Activity activity, String orderNumber) {
        if (activity != null) {
            Intent intent = new Intent(activity, AgentIncomeDetailActivity.class);
            intent.putExtra("order_number", orderNumber);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_agent_income_detail;
    }

    @Override
    protected void findView() {
        mIvTopAvatar = findViewById(R.id.iv_top_avatar);
        mTvOrderDealTime = findViewById(R.id.tv_order_deal_time);
        mTvName = findViewById(R.id.tv_name);
        mTvIncomeMoney = findViewById(R.id.tv_income_money);
        mTvAddressName = findViewById(R.id.tv_address_name);
        mTvAddress = findViewById(R.id.tv_address);
        mTvPhoneNum = findViewById(R.id.tv_phone_num);
        mTvOrderNumber = findViewById(R.id.tv_order_number);
        mBtnCopyNumber = findViewById(R.id.btn_copy_number);
        mLlOrderItem = findViewById(R.id.ll_order_item);
        mTvTotalMoney = findViewById(R.id.tv_total_money);
        mTvTotalMoneyDiscount = findViewById(R.id.tv_total_money_discount);
        mTvGoodsTotalCount = findViewById(R.id.tv_goods_total_count);
        mTvOrderTime = findViewById(R.id.tv_order_time);
        mTvPayType = findViewById(R.id.tv_pay_type);
        mTvPayTime = findViewById(R.id.tv_pay_time);
        mTvDeliveryMethod = findViewById(R.id.tv_delivery_method);
        mTvOrderReduce = findViewById(R.id.tv_order_reduce);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        // Same key that start() writes. getStringExtra returns null if the extra is absent.
        orderNumber = getIntent().getStringExtra("order_number");

        // The listener reads orderNumber at click time, so it can be attached before the request
        // is sent or answered.
        initClick();

        loadOrderInfo();
    }

    private void initClick() {
        mBtnCopyNumber.setOnClickListener(v -> {
            // Copies the number taken from the intent, not the text later shown in mTvOrderNumber
            // from the server reply.
            AppUtils.copyText("order_number", orderNumber);
            AppUtils.showToastSafe("复制成功");
        });
    }

    //加载代理收益订单信息
    private void loadOrderInfo() {
        Map<String, String> baseParams = RequestParams.baseParams();
        // The server parameter is "order_num", which is a different key from the intent extra
        // "order_number".
        baseParams.put("order_num", orderNumber);
        NetUtils.post(BaseConstant.getAgentIncomeDetail(), mContext, baseParams, new RequestCallback<BaseModel<AgentIncomeOrderInfo>>() {
            @Override
            public void onSuccess(BaseModel<AgentIncomeOrderInfo> baseModel) {
                // Any other status, or a null result, leaves every view as inflated from the
                // layout.
                if (baseModel.getStatus() == 200) {
                    AgentIncomeOrderInfo orderInfo = baseModel.getResult();
                    if (orderInfo != null) {
                        ImageLoadUtils.loadImgCircleBorder(mContext, mIvTopAvatar,
                                orderInfo.getHead_pic(), 1, AppUtils.getColor(R.color.white));
                        mTvName.setText(orderInfo.getNickname());
                        mTvOrderDealTime.setText(String.format("订单成交时间: %s", orderInfo.getCj_time()));
                        // Prefixes the income with a plus sign; for example, a uaf_money of
                        // "12.50" shows as "+12.50".
                        mTvIncomeMoney.setText(String.format("+%s", orderInfo.getUaf_money()));
                        mTvAddressName.setText(StringUtils.checkStrEmpty(orderInfo.getOa_name()));
                        mTvAddress.setText(StringUtils.checkStrEmpty(orderInfo.getOa_address()));
                        mTvPhoneNum.setText(StringUtils.checkStrEmpty(orderInfo.getOa_mobile()));
                        mTvOrderNumber.setText(StringUtils.checkStrEmpty(orderInfo.getOrder_number()));
                        ZSUtils.setText(mTvTotalMoney, orderInfo.getTotal_price());
                        ZSUtils.setText(mTvTotalMoneyDiscount, orderInfo.getConcessional_rate());
                        mTvOrderTime.setText(StringUtils.checkStrEmpty(orderInfo.getCreate_time()));
                        mTvPayType.setText(StringUtils.checkStrEmpty(orderInfo.getPay_type()));
                        mTvPayTime.setText(StringUtils.checkStrEmpty(orderInfo.getPay_time()));
                        mTvDeliveryMethod.setText(StringUtils.checkStrEmpty(orderInfo.getLogistics()));
                        // The concessional rate feeds two views: mTvTotalMoneyDiscount through
                        // ZSUtils.setText above, and this one through the decimalFormat5
                        // formatter.
                        mTvOrderReduce.setText(ZSUtils.decimalFormat5.format(orderInfo.getConcessional_rate()));
                        // The list is passed as is, even when null; initGoods handles the null and
                        // empty cases.
                        initGoods(orderInfo.getGoodslist());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    //初始化商品
    private void initGoods(List<AgentGoodsItemInfo> goodsList) {
        // Clearing first means a repeated load replaces the rows instead of appending to them. An
        // empty or null list therefore leaves the container empty.
        mLlOrderItem.removeAllViews();
        if (goodsList == null || goodsList.size() == 0) {
            KLog.e("没有商品");
            // Returning here skips the update of mTvGoodsTotalCount, so it keeps its previous
            // text.
            return;
        }
        int totalCount = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            AgentGoodsItemInfo goodsItem = goodsList.get(i);
            // Sums item quantities, not rows. For example, two rows with numbers 2 and 3 give
            // "共5件商品".
            totalCount += goodsItem.getNumber();
            View view = View.inflate(mContext, R.layout.item_order_detail_goods, null);
            ImageView ivOrderGoods = view.findViewById(R.id.iv_order_goods);
            TextView tvGoodsName = view.findViewById(R.id.tv_goods_name);
            TextView tvGoodsCharacteristic = view.findViewById(R.id.tv_goods_characteristic);
            TextView tvGoodsWeight = view.findViewById(R.id.tv_goods_weight);
            TextView tvOrderGoodsPrice = view.findViewById(R.id.tv_order_goods_price);
            TextView tvGoodsCount = view.findViewById(R.id.tv_goods_count);
            TextView tvOrderDiscountType = view.findViewById(R.id.tv_order_discount_type);
            View bottomLine = view.findViewById(R.id.bottom_line);
            ImageLoadUtils.loadImg(mContext, ivOrderGoods, goodsItem.getImage_url());
            tvGoodsName.setText(goodsItem.getName());
            tvGoodsCharacteristic.setText(StringUtils.checkStrEmpty(goodsItem.getCharacteristic()));
            tvGoodsWeight.setText(String.format("净含量: %s", goodsItem.getSuttle()));
            ZSUtils.setText(tvOrderGoodsPrice, goodsItem.getPrice());
            tvGoodsCount.setText(String.format("x%s", goodsItem.getNumber())); //个数
            // Only the last row hides its divider. INVISIBLE keeps the space the line takes, and
            // the else branch sets VISIBLE explicitly for every other row.
            if (i == goodsList.size() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            mLlOrderItem.addView(view);
        }
        mTvGoodsTotalCount.setText(String.format("共%s件商品", totalCount));
    }
}
