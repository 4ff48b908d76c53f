/*
 * Collects the return courier company and tracking number for a refund and submits them. The
 * OrderRefundDetailInfo passed in the intent fills the goods card and supplies the refund number;
 * if it is missing the card stays empty and submit stops at the refund-number check. On a 200
 * response it posts event_input_logistics_info through the default EventBus, which
 * RefundDetailActivity handles to switch its button to logistics, and then closes.
 */
package com.solvimex.sqlt.biz.mine.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class RefundMailInfoActivity extends BaseActivity {

    private OrderRefundDetailInfo orderRefundDetailInfo;

    private String refundNumber;

    private ImageView mIvOrderGoods, mIvCustomerService;
    private TextView mTvGoodsName, mTvGoodsCharacteristic, mTvGoodsWeight, mTvOrderGoodsPrice, mTvGoodsCount;
    private TextView mTvCustomerService, mBtnSubmit;
    private EditText mEtInputCourierCompany;
    private EditText mEtInputCourierNumber;

    /**
     * Returns silently on a null activity; init reads the record back with getSerializableExtra
     * under the same key.
     */
    public static void start(Activity activity, OrderRefundDetailInfo refundDetailInfo) {
        if (activity == null) return;
        Intent intent = new Intent(activity, RefundMailInfoActivity.class);
        intent.putExtra("order_refund_detail_info", refundDetailInfo);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_refund_mail_info;
    }

    @Override
    protected void findView() {
        mIvOrderGoods = findViewById(R.id.iv_order_goods);
        mTvGoodsName = findViewById(R.id.tv_goods_name);
        mTvGoodsCharacteristic = findViewById(R.id.tv_goods_characteristic);
        mTvGoodsWeight = findViewById(R.id.tv_goods_weight);
        mTvOrderGoodsPrice = findViewById(R.id.tv_order_goods_price);
        mTvGoodsCount = findViewById(R.id.tv_goods_count);
        mEtInputCourierCompany = findViewById(R.id.et_input_courier_company);
        mEtInputCourierNumber = findViewById(R.id.et_input_courier_number);
        mIvCustomerService = findViewById(R.id.iv_customer_service);
        mTvCustomerService = findViewById(R.id.tv_customer_service);
        mBtnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        // The cast assumes the extra holds this type.
        orderRefundDetailInfo = (OrderRefundDetailInfo) getIntent().getSerializableExtra("order_refund_detail_info");

        if (orderRefundDetailInfo != null) {
            // refundNumber stays null when no record arrived, which later blocks submission.
            refundNumber = orderRefundDetailInfo.getRefund_number();
            ImageLoadUtils.loadImg(mContext, mIvOrderGoods, orderRefundDetailInfo.getImage_url());
            mTvGoodsName.setText(orderRefundDetailInfo.getName());
            mTvGoodsCharacteristic.setText(orderRefundDetailInfo.getCharacteristic());
            mTvGoodsWeight.setText(String.format("净含量: %s", orderRefundDetailInfo.getSuttle()));
            ZSUtils.setText(mTvOrderGoodsPrice, orderRefundDetailInfo.getDiscount_total_price());
            mTvGoodsCount.setText(String.format("x%s", orderRefundDetailInfo.getNumber()));
        }

        initClick();
    }

    private void initClick() {
        // 客服
        mIvCustomerService.setOnClickListener(v -> {
            // todo 联系客服
        });
        mTvCustomerService.setOnClickListener(v -> mIvCustomerService.performClick());
        // 提交
        mBtnSubmit.setOnClickListener(v -> {
            String courierCompany = mEtInputCourierCompany.getText().toString();
            String courierNumber = mEtInputCourierNumber.getText().toString();

            if (TextUtils.isEmpty(refundNumber)) {
                KLog.e("退款编号没了");
                return;
            }

            if (TextUtils.isEmpty(courierCompany)) {
                AppUtils.showToastSafe("请填写快递公司名称");
                return;
            }

            if (TextUtils.isEmpty(courierNumber)) {
                AppUtils.showToastSafe("请填写快递单号");
                return;
            }

            // The request carries the refund number with logistics as the company and
            // logistics_order as the tracking number.
            Map<String, String> param = RequestParams.baseParams();
            param.put("refund_number", refundNumber);
            param.put("logistics", courierCompany);
            param.put("logistics_order", courierNumber);

            NetUtils.post(BaseConstant.inputLogisticsInfo(), mContext, param, new RequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel model) {
                    // Non-200 responses and errors keep the screen open with no message to the
                    // user.
                    if (model.getStatus() == 200) {
                        AppUtils.showToastSafe("提交成功");
                        // The event is posted before finish so the detail screen underneath can
                        // update its button.
                        EventBus.getDefault().post(new BaseEvent("event_input_logistics_info"));
                        finish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                }
            });
        });
    }
}
