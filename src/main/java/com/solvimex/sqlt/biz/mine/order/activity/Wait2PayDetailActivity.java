/*
 * Shows the details of one unpaid order, identified by the order number passed in the launch
 * intent. init reads the extras, wires the click handlers and then posts an order-detail request,
 * whose response fills the address block, the totals and one row per product. Three things can
 * change the screen afterwards: the address-change flow reports a picked address back through
 * onEvent, which also updates addressId; cancelling posts a cancel request after a confirm dialog;
 * paying opens the pay-style screen. The flag extra decides whether Back returns normally or
 * reopens the order list.
 */
package com.solvimex.sqlt.biz.mine.order.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.ClickUtil;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.AddressListActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.PayStyleSelectActivity;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderDetailItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;
import java.util.Map;

public class Wait2PayDetailActivity extends BaseActivity {
    private TextView mTvAddressName;
    private TextView mTvAddress;
    private TextView mTvPhoneNum;
    private ImageView mIvAddressModify;
    private TextView mTvOrderNumber;
    private ImageView mIvCopyOrderNumber;
    private LinearLayout mLlOrderItem;
    private TextView mTvTotalMoney;
    private TextView mTvTotalMoneyDiscount;
    private TextView mTvOrderTime;
    private TextView mTvOrderReduce;
    private ImageView mIvCustomerService;
    private TextView mTvTotalCount;
    private TextView mBtnOrderCancel;
    private TextView mBtnOrderPay;
    /**
     * The key sent with every request and copy action on this screen; it comes only from the
     * launch intent.
     */
    private String orderNumber;
    /**
     * A value of 1 makes Back open the order list instead of popping this screen; an intent
     * without the extra reads as 0.
     */
    private int flag;
    /**
     * Comes first from the server detail and is then overwritten by any address picked later, so
     * the address list always opens on the latest choice.
     */
    private int addressId;

    /**
     * Returns quietly when activity is null; the two extras written here are the ones init reads
     * back under the same keys.
     */
    public static void start(Activity activity, String orderNumber, int flag) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, Wait2PayDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("flag", flag);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_wait2_pay_detail;
    }

    @Override
    protected void findView() {
        mTvAddressName = (TextView) findViewById(R.id.tv_address_name);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        mIvAddressModify = (ImageView) findViewById(R.id.iv_address_modify);
        mTvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        mIvCopyOrderNumber = (ImageView) findViewById(R.id.btn_copy_number);
        mLlOrderItem = (LinearLayout) findViewById(R.id.ll_order_item);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mTvTotalMoneyDiscount = (TextView) findViewById(R.id.tv_total_money_discount);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mTvOrderReduce = (TextView) findViewById(R.id.tv_order_reduce);
        mIvCustomerService = (ImageView) findViewById(R.id.iv_customer_service);
        mTvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        mBtnOrderCancel = (TextView) findViewById(R.id.btn_order_cancel);
        mBtnOrderPay = (TextView) findViewById(R.id.btn_order_pay);
    }

    /**
     * initClick runs before initOrderInfo, so the buttons already work while the detail request is
     * still running; the views it fills stay at their layout defaults until the response arrives.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        flag = getIntent().getIntExtra("flag", 0);
        orderNumber = getIntent().getStringExtra("order_number");
        // The order-number label is set straight from the intent, so it shows even if the detail
        // request later fails.
        mTvOrderNumber.setText(String.format("订单编号: %s", orderNumber));
        initClick();
        initOrderInfo();
    }

    /**
     * Fills the screen only when the response status is 200 and the result is non-null; any other
     * answer changes nothing, and a network error is only printed.
     */
    private void initOrderInfo() {
        Map<String, String> params = RequestParams.baseParams();
        params.put("order_number", orderNumber);
        NetUtils.post(BaseConstant.getOrderDetailInfo(), mContext, params, new RequestCallback<BaseModel<OrderDetailItemInfo>>() {
            @Override
            public void onSuccess(BaseModel<OrderDetailItemInfo> model) {
                if (model.getStatus() == 200) {
                    OrderDetailItemInfo result = model.getResult();
                    if (result != null) {
                        mTvAddressName.setText(StringUtils.checkStrEmpty(result.getAddress_name()));
                        mTvAddress.setText(StringUtils.checkStrEmpty(result.getAddress()));
                        mTvPhoneNum.setText(StringUtils.checkStrEmpty(result.getMobile()));
                        // Kept so the address-change button can hand the current address id to the
                        // address list.
                        addressId = result.getAddress_id();
                        ZSUtils.setText(mTvTotalMoney, result.getTotal_price());
                        ZSUtils.setText(mTvTotalMoneyDiscount, result.getConcessional_rate());
                        mTvOrderTime.setText(StringUtils.checkStrEmpty(result.getCreate_time()));
                        // The same concessional_rate value feeds two views: the discount total
                        // above goes through ZSUtils.setText, and this reduction label through the
                        // shared decimalFormat5 formatter.
                        mTvOrderReduce.setText(ZSUtils.decimalFormat5.format(result.getConcessional_rate()));
                        initGoods(result.getOrderGoodsList());
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Clearing the container first means a repeat call replaces the rows instead of adding to
     * them; a null or empty list logs and returns, leaving the item-count label untouched.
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
            // Adds up the quantities rather than the rows: items with quantities 2 and 3 give two
            // rows and a total of 5.
            totalCount += item.getNumber();
            View itemView = View.inflate(mContext, R.layout.item_order_detail_goods, null);
            ImageView ivOrderGoods = (ImageView) itemView.findViewById(R.id.iv_order_goods);
            TextView tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            TextView tvGoodsCharacteristic = (TextView) itemView.findViewById(R.id.tv_goods_characteristic);
            TextView tvGoodsWeight = (TextView) itemView.findViewById(R.id.tv_goods_weight);
            TextView tvOrderGoodsPrice = (TextView) itemView.findViewById(R.id.tv_order_goods_price);
            TextView tvGoodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            TextView tvOrderDiscountType = (TextView) itemView.findViewById(R.id.tv_order_discount_type);
            View bottomLine = itemView.findViewById(R.id.bottom_line);
            ImageLoadUtils.loadImg(mContext, ivOrderGoods, item.getGoods_image_url());
            tvGoodsName.setText(item.getName());
            tvGoodsCharacteristic.setText(String.format("口感: %s", item.getCharacteristic()));
            tvGoodsWeight.setText(String.format("净含量: %s", item.getSuttle()));
            ZSUtils.setText(tvOrderGoodsPrice, item.getPrice());
            tvGoodsCount.setText(String.format("x%s", item.getNumber()));
            // Only the last row hides its divider; INVISIBLE still keeps the row height the same
            // as the others.
            if (i == oderGoodsItems.size() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            mLlOrderItem.addView(itemView);
        }
        // Written only after every row has been added, so it always matches the rows on screen.
        mTvTotalCount.setText(String.format("共%s件商品", totalCount));
    }

    /**
     * The base class handles the event first; this screen reacts only to the address-selection
     * event and ignores the rest.
     */
    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        switch (event.getEventType()) {
            case "event_select_address":
                // The chosen address comes in the event map under "data"; a null entry leaves the
                // current address as it is.
                AddressItemInfo itemInfo = (AddressItemInfo) event.getMapData().get("data");
                if (itemInfo != null) {
                    mTvAddressName.setText(itemInfo.getConsignee());
                    // Province, city, district and street are joined with no separator, giving one
                    // continuous line of text.
                    String address = itemInfo.getProvince_name() + itemInfo.getCity_name() + itemInfo.getDistrict_name() + itemInfo.getAddress();
                    mTvAddress.setText(StringUtils.checkStrEmpty(address));
                    mTvPhoneNum.setText(itemInfo.getMobile());
                    addressId = itemInfo.getAddress_id();
                }
                break;
            default:
                break;
        }
    }

    private void initClick() {
        mIvCopyOrderNumber.setOnClickListener(v -> {
            AppUtils.copyText("order_number", orderNumber);
            AppUtils.showToastSafe("复制成功");
        });
        mIvAddressModify.setOnClickListener(v -> {
            // Mode 2 and the order number go to the address list; the picked address returns
            // through onEvent instead of an activity result.
            AddressListActivity.start(mContext, addressId, 2, orderNumber);
        });
        mIvCustomerService.setOnClickListener(v -> {

        });
        mBtnOrderCancel.setOnClickListener(v -> {
            // Each tap builds a new dialog from the notice layout; its cancel button only
            // dismisses it.
            final Dialog dialog = DialogUtils.showDialog(mContext, View.inflate(mContext, R.layout.dialog_notice, null));
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setText("确认取消订单吗?");
            TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
            TextView btnConfirm = (TextView) dialog.findViewById(R.id.btn_confirm);
            btnCancel.setOnClickListener(v1 -> dialog.dismiss());
            btnConfirm.setOnClickListener(v12 -> {
                Map<String, String> params = RequestParams.baseParams();
                params.put("order_number", orderNumber);
                // Whatever the outcome, onFinish dismisses the dialog; only a status of 200 shows
                // the toast and closes this screen 400 ms later.
                NetUtils.post(BaseConstant.cancelOrder(), mContext, params, new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        if (model.getStatus() == 200) {
                            AppUtils.showToastSafe("取消订单完成");
                            AppUtils.finishPostDelayed(Wait2PayDetailActivity.this, 400);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ex.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                });
            });
        });
        mBtnOrderPay.setOnClickListener(v -> {
            // Without an order number there is nothing to pay, so the tap is ignored.
            if (TextUtils.isEmpty(orderNumber)) {
                return;
            }
            // Drops taps that come too close together, so a quick double tap opens the pay-style
            // screen only once.
            if (!ClickUtil.isFastDoubleClick()) {
                PayStyleSelectActivity.start(mContext, orderNumber);
            }
        });
    }

    /**
     * With flag 1 the order list is opened with arguments 0 and 1 and this screen then finishes;
     * any other flag uses the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (flag == 1) {
            MyOrderActivity.start(mContext, 0, 1);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
