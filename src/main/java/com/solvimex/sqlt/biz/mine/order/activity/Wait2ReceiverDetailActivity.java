/*
 * Shows the details of an order waiting to be received, identified by the order number in the
 * launch intent. init sets the order-number label, wires the handlers and posts an order-detail
 * request; the response fills the address, the create and pay times, the pay type, the delivery
 * method and the reduction, and builds one goods row per item. Each row has its own refund button
 * for that item. The bottom buttons open the logistics view or post a receipt confirmation, which
 * moves on to the confirmation screen and then closes a screen.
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
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmReceiverActivity;
import com.solvimex.sqlt.biz.mine.order.model.OrderDetailItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;
import java.util.Map;

public class Wait2ReceiverDetailActivity extends BaseActivity {
    private ImageView mIvAddress;
    private TextView mTvAddressName;
    private TextView mTvAddress;
    private TextView mTvPhoneNum;
    private TextView mTvOrderNumber;
    private ImageView mBtnCopyNumber;
    private LinearLayout mLlOrderItem;
    private TextView mTvOrderCreateTime;
    private TextView mTvPayType;
    private TextView mTvOrderPayTime;
    private TextView mTvOrderDeliveryMethod;
    private TextView mTvOrderReduce;
    private ImageView mIvCustomerService;
    private TextView mTvCustomerService;
    private TextView mTvTotalCount;
    private TextView mBtnViewLogistics;
    private TextView mBtnConfirmReceiver;
    /**
     * Package-private, unlike the other fields; it is set once in init from the intent and used by
     * every request and button on this screen.
     */
    String orderNumber;

    /**
     * Does nothing when activity is null; the only extra is the order number that init reads back.
     */
    public static void start(Activity activity, String orderNumber) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, Wait2ReceiverDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_wait2_receiver_detail;
    }

    @Override
    protected void findView() {
        mIvAddress = (ImageView) findViewById(R.id.iv_address);
        mTvAddressName = (TextView) findViewById(R.id.tv_address_name);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        mTvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        mBtnCopyNumber = (ImageView) findViewById(R.id.btn_copy_number);
        mLlOrderItem = (LinearLayout) findViewById(R.id.ll_order_item);
        mTvOrderCreateTime = (TextView) findViewById(R.id.tv_order_time);
        mTvPayType = (TextView) findViewById(R.id.tv_pay_type);
        mTvOrderPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
        mTvOrderDeliveryMethod = (TextView) findViewById(R.id.tv_order_delivery_method);
        mTvOrderReduce = (TextView) findViewById(R.id.tv_order_reduce);
        mIvCustomerService = (ImageView) findViewById(R.id.iv_customer_service);
        mTvCustomerService = (TextView) findViewById(R.id.tv_customer_service);
        mTvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        mBtnViewLogistics = (TextView) findViewById(R.id.btn_view_logistics);
        mBtnConfirmReceiver = (TextView) findViewById(R.id.btn_confirm_receiver);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        // Read before initClick and initOrderInfo, since both the handlers and the request send
        // this value.
        orderNumber = getIntent().getStringExtra("order_number");
        mTvOrderNumber.setText(String.format("订单编号: %s", orderNumber));
        initClick();
        initOrderInfo();
    }

    /**
     * Every handler here reads orderNumber when it is clicked, not when it is set up, so all of
     * them see the value init stored.
     */
    private void initClick() {
        mBtnCopyNumber.setOnClickListener(v -> {
            AppUtils.copyText("order_number", orderNumber);
            AppUtils.showToastSafe("复制成功");
        });
        mBtnViewLogistics.setOnClickListener(v -> {
            // Opens the logistics view from whichever activity AppUtils reports as currently
            // shown, with 0 as the first argument.
            ViewLogisticsActivity.start(AppUtils.getCurrentShowActivity(), 0, orderNumber);
        });
        mBtnConfirmReceiver.setOnClickListener(v -> {
            Map<String, String> params = RequestParams.baseParams();
            params.put("order_number", orderNumber);
            // Posts at once, with no confirm dialog; only a status of 200 shows the toast, opens
            // the receipt-confirmation screen and schedules the currently shown activity to finish
            // after 400 ms.
            NetUtils.post(BaseConstant.confirmReceiveGoods(), mContext, params, new RequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel model) {
                    if (model.getStatus() == 200) {
                        AppUtils.showToastSafe("确认收货成功");
                        OrderConfirmReceiverActivity.start(AppUtils.getCurrentShowActivity(), orderNumber);
                        AppUtils.finishPostDelayed(AppUtils.getCurrentShowActivity(), 400);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ex.printStackTrace();
                }
            });
        });
        mIvCustomerService.setOnClickListener(v -> {

        });
        // The text label forwards to the icon through performClick, so both share the icon's
        // single handler.
        mTvCustomerService.setOnClickListener(v1 -> {
            mIvCustomerService.performClick();
        });
    }

    /**
     * Unlike the unpaid-order screen, this response is not checked for status 200: any non-null
     * result fills the views, and errors are only printed.
     */
    private void initOrderInfo() {
        Map<String, String> params = RequestParams.baseParams();
        params.put("order_number", orderNumber);
        NetUtils.post(BaseConstant.getOrderDetailInfo(), mContext, params, new RequestCallback<BaseModel<OrderDetailItemInfo>>() {
            @Override
            public void onSuccess(BaseModel<OrderDetailItemInfo> model) {
                OrderDetailItemInfo result = model.getResult();
                if (result != null) {
                    mTvAddressName.setText(StringUtils.checkStrEmpty(result.getAddress_name()));
                    mTvAddress.setText(StringUtils.checkStrEmpty(result.getAddress()));
                    mTvPhoneNum.setText(StringUtils.checkStrEmpty(result.getMobile()));
                    // The time, pay type and delivery fields are set without checkStrEmpty, so
                    // they show the server strings as they are.
                    mTvOrderCreateTime.setText(result.getCreate_time());
                    mTvOrderPayTime.setText(result.getPay_time());
                    mTvPayType.setText(result.getPayTypeName());
                    // The reduction goes through the shared decimalFormat5 formatter, which keeps
                    // its format the same as on the unpaid-order screen.
                    mTvOrderReduce.setText(ZSUtils.decimalFormat5.format(result.getConcessional_rate()));
                    mTvOrderDeliveryMethod.setText(result.getLogistics());
                    initGoods(result.getOrderGoodsList());
                }
            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Uses a row layout that also shows each item's discount, its discounted total and a refund
     * button; the clearing, empty-list and total-count behaviour is the same as on the unpaid
     * screen.
     */
    private void initGoods(List<OrderGoodsItemInfo> oderGoodsItems) {
        mLlOrderItem.removeAllViews();
        if (oderGoodsItems == null || oderGoodsItems.size() == 0) {
            KLog.e("没有商品");
            return;
        }
        int totalCount = 0;
        for (int i = 0; i < oderGoodsItems.size(); i++) {
            OrderGoodsItemInfo item = oderGoodsItems.get(i);
            // Quantities are summed, so three items of quantity 1, 1 and 4 give a count of 6.
            totalCount += item.getNumber();
            View itemView = View.inflate(mContext, R.layout.item_order_detail_goods_wait_deliver, null);
            ImageView ivOrderGoods = (ImageView) itemView.findViewById(R.id.iv_order_goods);
            TextView tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            TextView tvGoodsCharacteristic = (TextView) itemView.findViewById(R.id.tv_goods_characteristic);
            TextView tvGoodsWeight = (TextView) itemView.findViewById(R.id.tv_goods_weight);
            TextView tvOrderGoodsPrice = (TextView) itemView.findViewById(R.id.tv_order_goods_price);
            TextView tvGoodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            TextView tvTotalMoneyDiscount = (TextView) itemView.findViewById(R.id.tv_total_money_discount);
            TextView tvTotalMoney = (TextView) itemView.findViewById(R.id.tv_total_money);
            TextView btnApplyReimburse = (TextView) itemView.findViewById(R.id.btn_apply_reimburse);
            TextView tvOrderDiscountType = (TextView) itemView.findViewById(R.id.tv_order_discount_type);
            View bottomLine = itemView.findViewById(R.id.bottom_line);
            ImageLoadUtils.loadImg(mContext, ivOrderGoods, item.getGoods_image_url());
            tvGoodsName.setText(item.getName());
            tvGoodsCharacteristic.setText(String.format("口感: %s", item.getCharacteristic()));
            tvGoodsWeight.setText(String.format("净含量: %s", item.getSuttle()));
            ZSUtils.setText(tvOrderGoodsPrice, item.getPrice());
            ZSUtils.setText(tvTotalMoneyDiscount, item.getConcessional_rate());
            ZSUtils.setText(tvTotalMoney, item.getDiscount_total_price());
            tvGoodsCount.setText(String.format("x%s", item.getNumber()));
            // The lambda captures the item for this pass of the loop, so each row's button starts
            // a refund for its own product under the same order number.
            btnApplyReimburse.setOnClickListener(v -> {
                ApplyRefundActivity.start(mContext, orderNumber, item);
            });
            // Hiding the last divider with INVISIBLE keeps the final row the same height as the
            // others.
            if (i == oderGoodsItems.size() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            mLlOrderItem.addView(itemView);
        }
        // Set after the loop, once the count covers every row added.
        mTvTotalCount.setText(String.format("共%s件商品", totalCount));
    }

}
