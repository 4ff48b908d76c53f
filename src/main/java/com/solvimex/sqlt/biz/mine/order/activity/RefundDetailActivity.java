/*
 * Shows the detail of one refund, identified by the refund number passed in the launching intent
 * and fetched once from the refund-detail endpoint in init. The response fills the header, goods
 * card and reason rows. Its refund_status drives the step indicator through switchStatus and is
 * kept in refundStatus, which decides what the bottom action button opens. With status 2 the
 * button opens RefundMailInfoActivity with the fetched record; that screen posts
 * event_input_logistics_info on success, and onEvent handles it by moving refundStatus to 3 so the
 * same button then opens ViewLogisticsActivity. Views must be bound by findView before init runs,
 * since init's request callback writes to them.
 */
package com.solvimex.sqlt.biz.mine.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.order.model.OrderRefundDetailInfo;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

public class RefundDetailActivity extends BaseActivity {

    /**
     * 1 商家审核
     * 2 回邮商品
     * 3 商家确认
     * 4 退款成功
     * 其他 审核未通过
     */
    private int refundStatus;

    /**
     * Taken from the intent extra rather than the response; it is the key for the detail request,
     * the text copied by the copy button and the number handed to the logistics screen.
     */
    private String refundNumber;

    private TextView mTvRefundStatus, mTvRefundTarget, mTvRefundMoney, mTvRefundNumber;
    private ImageView mIvRefundStep1, mIvRefundStep2, mIvRefundStep3, mIvRefundStep4, mBtnCopyNumber;

    /**
     * Connectors between the four step icons; mStepLine4 is bound last in findView and is shown
     * only for refund-only requests.
     */
    private View mStepLine1, mStepLine2, mStepLine3,mStepLine4;
    private ImageView mIvOrderGoods;
    private TextView mTvGoodsName, mTvGoodsCharacteristic, mTvGoodsWeight, mTvOrderGoodsPrice, mTvGoodsCount;
    private TextView mTvRefundReason, mTvRefundCount, mTvRefundTime;
    private ImageView mIvCustomerService;
    private TextView mTvCustomerService;
    private TextView mBtnTextInfo;

    /**
     * Holds the goods-return part of the layout, made visible only when refund_type is not 1.
     */
    private Group mGroupRefundReturns;

    /**
     * Null until the detail request succeeds; it is passed whole to RefundMailInfoActivity, so
     * that screen shows what was loaded here.
     */
    private OrderRefundDetailInfo orderDetailItem; // 退款订单数据

    /**
     * Returns silently on a null activity; the number travels under the refund_number extra that
     * init reads back.
     */
    public static void start(Activity activity, String refundNumber) {
        if (activity == null) return;
        Intent intent = new Intent(activity, RefundDetailActivity.class);
        intent.putExtra("refund_number", refundNumber);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_refund;
    }

    @Override
    protected void findView() {
        mTvRefundStatus = findViewById(R.id.tv_refund_status);
        mTvRefundTarget = findViewById(R.id.tv_refund_target);
        mTvRefundMoney = findViewById(R.id.tv_refund_money);
        mIvRefundStep1 = findViewById(R.id.iv_refund_step_1);
        mIvRefundStep2 = findViewById(R.id.iv_refund_step_2);
        mIvRefundStep3 = findViewById(R.id.iv_refund_step_3);
        mIvRefundStep4 = findViewById(R.id.iv_refund_step_4);
        mStepLine1 = findViewById(R.id.step_line_1);
        mStepLine2 = findViewById(R.id.step_line_2);
        mStepLine3 = findViewById(R.id.step_line_3);
        mTvRefundNumber = findViewById(R.id.tv_refund_number);
        mBtnCopyNumber = findViewById(R.id.btn_copy_number);
        mIvOrderGoods = findViewById(R.id.iv_order_goods);
        mTvGoodsName = findViewById(R.id.tv_goods_name);
        mTvGoodsCharacteristic = findViewById(R.id.tv_goods_characteristic);
        mTvGoodsWeight = findViewById(R.id.tv_goods_weight);
        mTvOrderGoodsPrice = findViewById(R.id.tv_order_goods_price);
        mTvGoodsCount = findViewById(R.id.tv_goods_count);
        mTvRefundReason = findViewById(R.id.tv_refund_reason);
        mTvRefundCount = findViewById(R.id.tv_refund_count);
        mTvRefundTime = findViewById(R.id.tv_refund_time);
        mIvCustomerService = findViewById(R.id.iv_customer_service);
        mTvCustomerService = findViewById(R.id.tv_customer_service);
        mBtnTextInfo = findViewById(R.id.btn_text_info);
        mGroupRefundReturns = findViewById(R.id.group_refund_returns);
        mStepLine4 = findViewById(R.id.step_line_4);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        // Null if the extra is absent, in which case the request is still sent with a null
        // refund_number.
        refundNumber = getIntent().getStringExtra("refund_number");

        // The request is asynchronous, so listeners are attached before any data arrives; a tap
        // before the response finds refundStatus at 0 and does nothing.
        loadRefundDetail();

        initClick();
    }

    /**
     * Reacts only to the event RefundMailInfoActivity posts after a successful logistics
     * submission; it relabels the button and sets refundStatus to 3 so the next tap opens
     * logistics, but leaves the step icons as they were.
     */
    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        switch (event.getEventType()) {
            case "event_input_logistics_info": // 填写 回寄物流成功
                mBtnTextInfo.setText("查看物流");
                refundStatus = 3;
                break;
        }
    }

    private void initClick() {
        // 复制 退款编号
        mBtnCopyNumber.setOnClickListener(v -> {
            // Copies the number from the intent, which is the same one the detail was requested
            // with.
            AppUtils.copyText("refund_number", refundNumber);
            AppUtils.showToastSafe("复制成功");
        });
        // 客服
        mIvCustomerService.setOnClickListener(v -> {
            // todo 联系客服
        });
        // The text label forwards taps to the icon so both share one handler.
        mTvCustomerService.setOnClickListener(v -> mIvCustomerService.performClick());
        // Status 2 opens the mail form with the loaded record, any status above 2 opens logistics
        // with origin 1 and the refund number, and 1 or below does nothing.
        mBtnTextInfo.setOnClickListener(v -> {
            if (refundStatus == 2) { // 填写回邮信息
                // This guard checks the intent's number, while the mail form reads its number from
                // orderDetailItem.
                if (TextUtils.isEmpty(refundNumber)) {
                    KLog.e("没有退款单号");
                    return;
                }
                RefundMailInfoActivity.start(mContext, orderDetailItem);
            } else if (refundStatus > 2) { // 物流信息
                ViewLogisticsActivity.start(mContext, 1, refundNumber);
            }
        });
    }

    /**
     * 退款详情
     */
    private void loadRefundDetail() {
        // Base request parameters plus the refund number are all the endpoint is sent.
        Map<String, String> param = RequestParams.baseParams();
        param.put("refund_number", refundNumber);

        NetUtils.post(BaseConstant.getRefundDetail(), mContext, param, new RequestCallback<BaseModel<OrderRefundDetailInfo>>() {
            @Override
            public void onSuccess(BaseModel<OrderRefundDetailInfo> model) {
                // Only a 200 status with a non-null result updates the screen; other statuses and
                // onError leave the layout as inflated.
                if (model.getStatus() == 200) {
                    orderDetailItem = model.getResult();

                    if (orderDetailItem != null) {
                        // Stored before switchStatus runs because the click handler reads this
                        // field later.
                        refundStatus = orderDetailItem.getRefund_status();

                        // switchStatus returns the label and, as a side effect, selects step
                        // icons, colours connectors and sets the button text or hides the button.
                        mTvRefundStatus.setText(switchStatus(refundStatus));
                        mTvRefundTarget.setText(switchPayType(orderDetailItem.getPay_type()));

                        ZSUtils.setText(mTvRefundMoney, orderDetailItem.getRefund_money());

                        mTvRefundNumber.setText(String.format("退款编号: %s", orderDetailItem.getRefund_number()));

                        ImageLoadUtils.loadImg(mContext, mIvOrderGoods, orderDetailItem.getImage_url());
                        mTvGoodsName.setText(orderDetailItem.getName());
                        mTvGoodsCharacteristic.setText(orderDetailItem.getCharacteristic());
                        mTvGoodsWeight.setText(String.format("净含量: %s", orderDetailItem.getSuttle()));
                        ZSUtils.setText(mTvOrderGoodsPrice, orderDetailItem.getDiscount_total_price());
                        // Count is shown with an x prefix, so a number of 2 reads x2.
                        mTvGoodsCount.setText(String.format("x%s", orderDetailItem.getNumber()));

                        mTvRefundReason.setText(orderDetailItem.getRefund_reason());
                        mTvRefundCount.setText(String.valueOf(orderDetailItem.getNumber()));
                        mTvRefundTime.setText(orderDetailItem.getApply_time());

                        // Runs after switchStatus, so for refund-only requests it hides the button
                        // whatever status set it, and reveals mStepLine4, which switchStatus
                        // colours only at status 4.
                        if (orderDetailItem.getRefund_type() == 1) { // 1仅退款 2退货退款
                            mGroupRefundReturns.setVisibility(View.GONE);
                            mStepLine4.setVisibility(View.VISIBLE);
                            mBtnTextInfo.setVisibility(View.GONE);
                        } else {
                            mGroupRefundReturns.setVisibility(View.VISIBLE);
                            mStepLine4.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 1 商家审核
     * 2 回邮商品
     * 3 商家确认
     * 4 退款成功
     * 其他 审核未通过
     */
    private String switchStatus(int status) {
        String result;
        switch (status) {
            case 1:
                result = "商家审核";

                mIvRefundStep1.setSelected(true);
                // Nothing can be done while the merchant reviews, so the action button is hidden.
                mBtnTextInfo.setVisibility(View.GONE);
                break;
            case 2:
                result = "回邮商品";

                mIvRefundStep1.setSelected(true);
                mIvRefundStep2.setSelected(true);

                mStepLine1.setBackgroundColor(AppUtils.getColor(R.color.color_ffc82f));
                // Matches the click handler's status-2 branch, which opens the mail form.
                mBtnTextInfo.setText("填写回邮信息");
                break;
            case 3:
                result = "商家确认";

                mIvRefundStep1.setSelected(true);
                mIvRefundStep2.setSelected(true);
                mIvRefundStep3.setSelected(true);

                mStepLine1.setBackgroundColor(AppUtils.getColor(R.color.color_ffc82f));
                mStepLine2.setBackgroundColor(AppUtils.getColor(R.color.color_ffc82f));

                mBtnTextInfo.setText("查看物流");
                break;
            case 4:
                result = "退款成功";

                mIvRefundStep1.setSelected(true);
                mIvRefundStep2.setSelected(true);
                mIvRefundStep3.setSelected(true);
                mIvRefundStep4.setSelected(true);

                mStepLine1.setBackgroundColor(AppUtils.getColor(R.color.color_ffc82f));
                mStepLine2.setBackgroundColor(AppUtils.getColor(R.color.color_ffc82f));
                mStepLine3.setBackgroundColor(AppUtils.getColor(R.color.color_ffc82f));
                mStepLine4.setBackgroundColor(AppUtils.getColor(R.color.color_ffc82f));

                mBtnTextInfo.setText("查看物流");
                break;
            default:
                result = "审核未通过";
                break;
        }
        return result;
    }

    /**
     * 1 余额支付
     * 2 支付宝
     * 3 微信
     * 4 网银
     * 其他 后台支付
     */
    private String switchPayType(int payType) {
        // Maps pay_type 1–4 to a payment method name; any other value, including 0, falls to the
        // back-office label.
        String type;
        switch (payType) {
            case 1:
                type = "余额支付";
                break;
            case 2:
                type = "支付宝";
                break;
            case 3:
                type = "微信";
                break;
            case 4:
                type = "网银";
                break;
            default:
                type = "后台支付";
                break;
        }
        return type;
    }
}
