/*
 * Shows shipment tracking as one list. A type 0 header row carries the carrier logo and name, the
 * tracking number with a copy button, the order number and the delivery address. Type 1 rows form
 * a timeline of tracking events below it. loadLogisticsInfo posts either an order number or a
 * refund number to one of two endpoints. Both answers are parsed the same way, and the header bean
 * plus one bean per event replaces the list.
 */
package com.solvimex.sqlt.biz.mine.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.order.model.OrderLogisticsInfoModel;
import com.solvimex.sqlt.biz.mine.order.model.OrderLogisticsItemBean;
import com.solvimex.sqlt.biz.mine.order.model.OrderLogisticsItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderLogisticsTopInfo;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p> 订单物流 </p>
 * @Package com.solvimex.sqlt.biz.mine.order.adapter
 * @Description: 订单物流
 */
public class OrderLogisticsAdapter extends BaseMultiItemQuickAdapter<OrderLogisticsItemBean, BaseViewHolder> {

    private SimpleCallback<Integer> mCallback;

    /**
     * The adapter starts empty. Type 0 is the header layout and type 1 is the timeline row layout.
     */
    public OrderLogisticsAdapter(SimpleCallback<Integer> callback) {
        super(null);
        this.mCallback = callback;
        addItemType(0, R.layout.item_order_logistics_top_info);
        addItemType(1, R.layout.item_order_logistics_item_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderLogisticsItemBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                // Header text comes from the OrderLogisticsTopInfo that loadLogisticsInfo builds
                // from the response's top-level fields.
                OrderLogisticsTopInfo logisticsTopItem = item.getLogisticsTopItem();
                ImageView ivLogisticsLogo = helper.getView(R.id.iv_logistics_logo);
                TextView tvLogisticsName = helper.getView(R.id.tv_logistics_name);
                TextView tvLogisticsNumber = helper.getView(R.id.tv_logistics_number);
                ImageView btnCopyNumber = helper.getView(R.id.btn_copy_number);
                TextView tvOrderNumber = helper.getView(R.id.tv_order_number);
                TextView tvOrderDeliveryAddress = helper.getView(R.id.tv_order_delivery_address);

                ImageLoadUtils.loadImg(mContext, ivLogisticsLogo, logisticsTopItem.getLogo());
                tvLogisticsName.setText(logisticsTopItem.getExpName());
                // The tracking number is shown after a label prefix. The copy button below copies
                // the bare number instead.
                tvLogisticsNumber.setText(String.format("快递单号:%s", logisticsTopItem.getNumber()));
                tvOrderNumber.setText(logisticsTopItem.getOrder_number());
                tvOrderDeliveryAddress.setText(logisticsTopItem.getOrder_address());

                // The number is copied under the clip label "logistics_number", then a toast
                // confirms the copy.
                btnCopyNumber.setOnClickListener((v) -> {
                    AppUtils.copyText("logistics_number", logisticsTopItem.getNumber());
                    AppUtils.showToastSafe("复制成功");
                });
                break;
            case 1:
                OrderLogisticsItemInfo logisticsItem = item.getLogisticsItem();
                TextView tvTimeDate = helper.getView(R.id.tv_time_date);
                TextView tvTimeHourMinute = helper.getView(R.id.tv_time_hour_minute);
                View point = helper.getView(R.id.point);
                TextView tvTypeName = helper.getView(R.id.tv_type_name);
                View verticalLineTop = helper.getView(R.id.vertical_line_top);
                View verticalLineBottom = helper.getView(R.id.vertical_line_bottom);

                // The header sits at position 0, so position 1 is the first timeline event. It
                // gets dark text and a yellow dot, with no line above it. Every other event gets
                // grey text, the normal dot and a line above. Both branches set every property so
                // a reused row holds no old state.
                if (helper.getAdapterPosition() == 1) {
                    tvTypeName.setTextColor(AppUtils.getColor(R.color.color_333333));
                    verticalLineTop.setVisibility(View.GONE);
                    point.setBackgroundResource(R.drawable.shape_bg_rectangle_yellow_r10000);
                } else {
                    tvTypeName.setTextColor(AppUtils.getColor(R.color.color_999999));
                    verticalLineTop.setVisibility(View.VISIBLE);
                    point.setBackgroundResource(R.drawable.shape_logistics_point);
                }

                // Only the last row hides the line below its dot. With a header and three events
                // the size is 4, so the row at position 3 ends the timeline.
                if (helper.getAdapterPosition() == getData().size()-1){
                    verticalLineBottom.setVisibility(View.GONE);
                }else {
                    verticalLineBottom.setVisibility(View.VISIBLE);
                }

                // The date, the hour-minute time and the status text come straight from the event
                // bean.
                tvTimeDate.setText(logisticsItem.getTimeDate());
                tvTimeHourMinute.setText(logisticsItem.getTimeHourMinute());
                tvTypeName.setText(logisticsItem.getStatus());
                break;
            default:
                break;
        }
    }

    /**
     * A from of 0 treats number as an order number. Any other value treats it as a refund number
     * and calls the refund endpoint.
     */
    public void loadLogisticsInfo(int from, String number) {
        Map<String, String> requestParams = RequestParams.baseParams();
        if (from == 0) {
            requestParams.put("order_number", number);
            NetUtils.post(BaseConstant.getOrderLogisticsInfo(), mContext, requestParams,
                    new RequestCallback<BaseModel<OrderLogisticsInfoModel>>() {
                        @Override
                        public void onSuccess(BaseModel<OrderLogisticsInfoModel> baseModel) {
                            // Only status 200 changes the list. Other statuses and request errors
                            // leave the current rows as they are.
                            if (baseModel.getStatus() == 200) {
                                OrderLogisticsInfoModel result = baseModel.getResult();
                                List<OrderLogisticsItemBean> items = new ArrayList<>();
                                List<OrderLogisticsItemInfo> infos = result.getList();
                                // The header is built from the response's top-level fields, not
                                // from any entry in its list.
                                OrderLogisticsTopInfo topInfo = new OrderLogisticsTopInfo(result.getLogo(), result.getExpName(),
                                        result.getNumber(), result.getOrder_number(), result.getOrder_address());
                                items.add(new OrderLogisticsItemBean(topInfo));
                                // Timeline rows follow the order of the server's list, one bean
                                // per entry, after the single header bean.
                                for (OrderLogisticsItemInfo info : infos) {
                                    items.add(new OrderLogisticsItemBean(info));
                                }
                                // setNewData replaces every row, so calling loadLogisticsInfo
                                // again does not stack headers or events.
                                setNewData(items);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure is only printed, and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    });
        } else {
            // This branch is the same as the order branch except for the parameter name and the
            // endpoint.
            requestParams.put("refund_number", number);
            NetUtils.post(BaseConstant.getRefundLogisticsInfo(), mContext, requestParams,
                    new RequestCallback<BaseModel<OrderLogisticsInfoModel>>() {
                        @Override
                        public void onSuccess(BaseModel<OrderLogisticsInfoModel> baseModel) {
                            if (baseModel.getStatus() == 200) {
                                OrderLogisticsInfoModel result = baseModel.getResult();
                                List<OrderLogisticsItemBean> items = new ArrayList<>();
                                List<OrderLogisticsItemInfo> infos = result.getList();
                                OrderLogisticsTopInfo topInfo = new OrderLogisticsTopInfo(result.getLogo(), result.getExpName(),
                                        result.getNumber(), result.getOrder_number(), result.getOrder_address());
                                items.add(new OrderLogisticsItemBean(topInfo));
                                for (OrderLogisticsItemInfo info : infos) {
                                    items.add(new OrderLogisticsItemBean(info));
                                }
                                setNewData(items);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }
    }
}
