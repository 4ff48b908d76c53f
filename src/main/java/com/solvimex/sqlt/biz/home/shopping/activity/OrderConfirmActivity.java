/*
 * Builds the order confirmation screen. It loads the user's address list and puts the default
 * address, or the first one, in row 0. It then asks the server for the order's goods, total,
 * discount and vouchers, and appends goods rows plus one discount row after the address row. A
 * one-shot location fix runs alongside, and its coordinates go into the submit request together
 * with goods ids, purchase source, coupon id and the row-0 address id. The voucher dialog lets one
 * row be checked; on confirm it stores the coupon id, recomputes the shown total and replaces the
 * discount row. Address-selection events rewrite row 0, and login events reload everything.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.ClickUtil;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.adapter.OrderConfirmAdapter;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.CommitOrderResultModel;
import com.solvimex.sqlt.biz.home.shopping.model.OrderDiscountModel;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.OrderInfoModel;
import com.solvimex.sqlt.biz.home.shopping.model.OrderItemBean;
import com.solvimex.sqlt.biz.home.shopping.model.VoucherInfoModel;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class OrderConfirmActivity extends BaseActivity {

    private RecyclerView mRecyclerOrder;
    private TextView mTvTotalMoney;
    private TextView mTvTotalDiscount;
    private TextView mBtnConfirmOrder;

    private OrderConfirmAdapter mOrderAdapter;
    //订单列表（首项为地址）
    private List<OrderItemBean> orderItemList = new ArrayList<>();
    //购买来源
    private int isFromCart;
    //大米id
    private int riceId;
    //券id
    private int couponId;
    //商品id
    private String goodsIds;
    //订单信息
    private OrderInfoModel orderInfo;
    //代金券弹窗
    private Dialog mVoucherDialog;
    //代金券列表
    private List<VoucherInfoModel> voucherList;
    /**
     * Working copy shown in the voucher dialog. It is refilled from voucherList on each open and
     * then given an extra no-voucher row, so voucherList keeps only the server's vouchers, and
     * positions here match the dialog adapter's positions.
     */
    private List<VoucherInfoModel> voucherListDialog = new ArrayList<>();

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Single listener for the location client. On error code 0 it stores longitude and latitude
     * and stops the client; any other code is only logged with its message, and a null location is
     * ignored.
     */
    public AMapLocationListener mLocationListener = location -> {
        if (null != location) {
            int errorCode = location.getErrorCode();
            if (errorCode == 0) {//定位成功，记录经纬度
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                mLocationClient.stopLocation();  //停止定位
            } else {
                KLog.e("AmapError", "location Error, ErrCode:"
                        + errorCode + ", errInfo:" + location.getErrorInfo());
            }
        }
    };
    /**
     * Coordinates from the last successful fix. They stay 0.0 until one arrives, and submitOrder
     * sends whatever they hold at that moment.
     */
    private double longitude;
    private double latitude;
    /**
     * Adapter position of the checked row in the voucher dialog list, or -1 while nothing has been
     * checked. It is set by a row's checkbox click and read by the confirm button.
     */
    private int selectVoucherPosition = -1;

    /**
     * @param activity
     * @param isFromCart 购买来源
     * @param goodsIds   需要购买的商品的id字符串
     */
    public static void start(Activity activity, int isFromCart, String goodsIds) {
        // A null activity ends the call without starting anything.
        if (activity == null) return;

        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("is_from_cart", isFromCart);
        intent.putExtra("goods_ids", goodsIds);
        // The activity is not started directly: it is started only from the callback passed to
        // AppUtils.requestPermission for coarse and fine location.
        AppUtils.requestPermission(activity, permissions -> activity.startActivity(intent),
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_info;
    }


    @Override
    protected void findView() {
        mRecyclerOrder = (RecyclerView) findViewById(R.id.recycler_order);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mTvTotalDiscount = (TextView) findViewById(R.id.tv_total_discount);
        mBtnConfirmOrder = (TextView) findViewById(R.id.btn_confirm_order);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        // A missing is_from_cart extra falls back to 0. goods_ids may be null, which the confirm
        // button checks before submitting.
        isFromCart = getIntent().getIntExtra("is_from_cart", 0);
        goodsIds = getIntent().getStringExtra("goods_ids");

        // initRecycler has to run before loadDefaultAddress, because that method's callback and
        // the createOrder call that follows both use mOrderAdapter.
        initAMapLocation();// 初始化定位
        initRecycler();
        mBtnConfirmOrder.setOnClickListener(v -> {
            // Rapid repeated taps are dropped by ClickUtil. An empty or null goods id string stops
            // with a toast before any request is made.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (TextUtils.isEmpty(goodsIds)) {
                AppUtils.showToastSafe("没有购买商品");
                return;
            }
            submitOrder();
        });
        //获取默认地址
        loadDefaultAddress();
    }

    /**
     * 初始化定位
     */
    private void initAMapLocation() {
        // The client is built on the application context and released in onDestroy.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initAMapLocation; this runs after
        // super.onDestroy.
        mLocationClient.onDestroy();
    }

    /**
     * 接收事件
     *
     * @param event
     */
    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Only two event types are handled here; any other type has already been passed to the
        // base class and is otherwise ignored.
        switch (event.getEventType()) {
            case "event_select_address":
                // The address is read from the event's map under "data" and replaces row 0, so
                // loadDefaultAddress must have filled the list first. Only that row is redrawn.
                AddressItemInfo addressItem = (AddressItemInfo) event.getMapData().get("data");
                orderItemList.set(0, new OrderItemBean(addressItem));
                mOrderAdapter.notifyItemChanged(0);
                break;

            case "event_login_success":
                //登录成功后重新获取默认地址
                loadDefaultAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 获取默认的地址
     */
    private void loadDefaultAddress() {
        // The callback rebuilds the list from nothing. Row 0 becomes the chosen address, and only
        // then is createOrder called, so the goods and discount rows land after the address row.
        RequestUtils.getAddressList(mContext, addressList -> {
            // A reload (after a login) starts the rows afresh.
            orderItemList.clear();
            // A null or empty list still gets a placeholder row, so row 0 exists for onEvent and
            // submitOrder.
            if (addressList == null || addressList.size() == 0) {
                //没有添加地址
                orderItemList.add(0, new OrderItemBean(new AddressItemInfo()));
            } else {
                //添加地址
                AddressItemInfo addressItem = checkDefaultAddress(addressList);
                orderItemList.add(0, new OrderItemBean(addressItem));
            }
            // The address row is handed to the adapter here; the rows that createOrder adds later
            // are appended after it.
            mOrderAdapter.setNewData(orderItemList);
            //创建订单,获取代金券列表
            createOrder();
        });
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        //获取订单信息及代金券列表，在地址获取之后调用
        Map<String, String> params = RequestParams.baseParams();
        params.put("goods_ids", goodsIds);             //商品ID
        params.put("is_cart", String.valueOf(isFromCart));            //购买来源
        // Posts the goods ids and purchase source to the affirm-order endpoint. The reply carries
        // the total price, the discount, the goods and the vouchers.
        NetUtils.post(BaseConstant.affirmOrder(), mContext, params, new RequestCallback<BaseModel<OrderInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<OrderInfoModel> result) {
                // Any status other than 200, or a null result, leaves only the address row and
                // leaves the totals unchanged.
                if (result.getStatus() == 200) {
                    orderInfo = result.getResult();
                    if (orderInfo != null) {
                        ZSUtils.setText(mTvTotalMoney, orderInfo.getTotal_price());
                        // The discount figure is wrapped in a font tag and rendered through
                        // Html.fromHtml, so only the number shows in red. For a rate of 5.0 the
                        // text reads (已优惠5.0元).
                        String butie = "(已优惠<font color=\"#c40000\">" + orderInfo.getConcessional_rate() + "</font>元)";
                        mTvTotalDiscount.setText(Html.fromHtml(butie));

                        // Goods rows are built in server order and the discount row is added last,
                        // so it is the final item. The voucher confirm handler in
                        // showVoucherDialog relies on that position.
                        List<OrderItemBean> newList = new ArrayList<>();
                        for (OrderGoodsItemInfo orderGoodsItem : orderInfo.getGoodsList()) {
                            newList.add(new OrderItemBean(orderGoodsItem));
                        }
                        //把代金券信息放到列表
                        voucherList = orderInfo.getVoucherLists();
                        // The discount row gets the full voucher list and the rate, with no
                        // voucher selected yet.
                        OrderDiscountModel orderDiscount = new OrderDiscountModel(voucherList, orderInfo.getConcessional_rate());
                        newList.add(new OrderItemBean(orderDiscount));
                        mOrderAdapter.addData(newList);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures are only printed; the screen keeps whatever rows it already
                // has.
                e.printStackTrace();
            }
        });
    }


    /**
     * 检查默认地址
     *
     * @param addressList
     * @return
     */
    private AddressItemInfo checkDefaultAddress(List<AddressItemInfo> addressList) {
        // Returns the first address whose is_default is 1, so if several are marked, the earliest
        // wins. The caller passes only a non-empty list, which get(0) below needs.
        for (AddressItemInfo item : addressList) {
            //is_default为1是默认地址
            if (item.getIs_default() == 1) {
                return item;
            }
        }
        //没有默认的就取第一条
        return addressList.get(0);
    }


    /**
     * 提交订单
     */
    private void submitOrder() {
        // Builds the commit request from the same goods ids and source as createOrder, plus rice
        // id, coupon id, the row-0 address id and the coordinates. The coupon id stays 0 until a
        // voucher is confirmed.
        Map<String, String> params = RequestParams.baseParams();
        params.put("goods_ids", goodsIds);             //商品id拼接
        params.put("is_cart", String.valueOf(isFromCart));        //购买来源
        params.put("rice_id", String.valueOf(riceId));           //大米id
        params.put("coupon_id", String.valueOf(couponId));        //券id

        //地址信息
        int addressId = orderItemList.isEmpty() ? 0 : orderItemList.get(0).getAddressItem().getAddress_id();
        // An address_id of 0 marks the placeholder row, or no row yet, meaning no address was chosen.
        if (addressId == 0) {
            AppUtils.showToastSafe("请选择收货地址");
            return;
        }
        params.put("address_id", String.valueOf(addressId));      //地址id
        // Coordinates are sent as Java double strings, so 116.4 becomes "116.4", and 0.0 is sent
        // if no fix has arrived yet.
        params.put("lng", String.valueOf(longitude));                 //经纬度
        params.put("lat", String.valueOf(latitude));
        NetUtils.post(BaseConstant.commitOrder(), mContext, params, new RequestCallback<BaseModel<CommitOrderResultModel>>() {
            @Override
            public void onSuccess(BaseModel<CommitOrderResultModel> result) {
                // Only a 200 status with a non-empty order number moves on to the payment choice
                // page; an empty number is only logged.
                if (result.getStatus() == 200) {
                    String orderNumber = result.getResult().getOrder_number();
                    if (!TextUtils.isEmpty(orderNumber)) {
                        //跳转支付页
                        PayStyleSelectActivity.start(mContext, orderNumber);
                    } else {
                        KLog.e("没有订单号");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }


    private void initRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerOrder.setLayoutManager(layoutManager);
        // The adapter's click callback passes a value: 1 opens the voucher dialog, and every other
        // value is ignored.
        mOrderAdapter = new OrderConfirmAdapter(isFromCart, position -> {
            switch (position) {
                case 1:
                    //打开代金券选择弹窗
                    showVoucherDialog();
                    break;
                default:
                    break;
            }
        });
        mRecyclerOrder.setAdapter(mOrderAdapter);
    }

    /**
     * 打开代金券弹窗
     */
    private void showVoucherDialog() {
        // The dialog list is rebuilt from voucherList on each open, so the no-voucher row added
        // below never piles up across openings.
        voucherListDialog.clear();
        voucherListDialog.addAll(voucherList);
        //打开弹窗
        mVoucherDialog = DialogUtils.createBaseDialog(mContext);
        View view = View.inflate(mContext, R.layout.dialog_order_voucher_list, null);
        mVoucherDialog.setContentView(view);

        TextView tvTitle = view.findViewById(R.id.tv_order_voucher_title);
        TextView mBtnSelect = view.findViewById(R.id.btn_select);
        ImageView mIvCancel = view.findViewById(R.id.iv_voucher_cancel);
        RecyclerView recyclerVoucher = view.findViewById(R.id.recycler_voucher);
        if (voucherListDialog == null || voucherListDialog.size() <= 0) {
            return;
        }
        // The title counts only the server's vouchers, before the no-voucher row is appended. With
        // 3 vouchers it reads 代金券(3) above 4 rows.
        tvTitle.setText(String.format("代金券(%s)", voucherListDialog.size()));
        //代金券列表数据
        voucherListDialog.add(new VoucherInfoModel(0, "不使用代金券"));
        recyclerVoucher.setLayoutManager(new LinearLayoutManager(mContext));
        BaseQuickAdapter<VoucherInfoModel, BaseViewHolder> dialogAdapter = new BaseQuickAdapter<VoucherInfoModel, BaseViewHolder>(R.layout.item_order_voucher) {
            @Override
            protected void convert(BaseViewHolder helper, VoucherInfoModel item) {
                ImageView ivCheckBox = helper.getView(R.id.ic_checkbox);
                TextView tvVoucherName = helper.getView(R.id.tv_voucher_name);
                tvVoucherName.setText(item.getName());

                // A checkbox tap lets AppUtils.selectButtonByParent update the check marks inside
                // the recycler, and records that row's adapter position for the confirm button.
                ivCheckBox.setOnClickListener(v -> {
                    //选择代金券
                    AppUtils.selectButtonByParent(recyclerVoucher, ivCheckBox);
                    selectVoucherPosition = helper.getAdapterPosition();
                });
            }
        };
        recyclerVoucher.setAdapter(dialogAdapter);
        dialogAdapter.setNewData(voucherListDialog);
        mVoucherDialog.show();

        //确认选择，重新计算金额并刷新列表
        mBtnSelect.setOnClickListener(v -> {
            if (selectVoucherPosition == -1) {
                AppUtils.showToastSafe("先选择代金券");
                return;
            }
            //选中的券
            VoucherInfoModel selectedVoucher = voucherListDialog.get(selectVoucherPosition);
            couponId = selectedVoucher.getId();
            // The voucher's total_price is subtracted only when the order total is strictly
            // greater. A total of 100 with a 20 voucher shows 80; a voucher of 100 or more leaves
            // 100 shown and the discount row untouched.
            if (orderInfo.getTotal_price() > selectedVoucher.getTotal_price()) {
                ZSUtils.setText(mTvTotalMoney, orderInfo.getTotal_price() - selectedVoucher.getTotal_price());

                // No header or footer is added here, so the last position is the discount row
                // appended by createOrder. It is replaced with a copy marked with the chosen
                // coupon id.
                int orderDiscountPos = mOrderAdapter.getItemCount();

                double concessional_rate = orderInfo != null ? orderInfo.getConcessional_rate() : 0;
                OrderDiscountModel orderDiscount = new OrderDiscountModel(voucherList, concessional_rate);
                orderDiscount.setSelectVoucherId(couponId);
                // 刷新代金券的显示
                mOrderAdapter.setData(orderDiscountPos - 1, new OrderItemBean(orderDiscount));
            } else {
                ZSUtils.setText(mTvTotalMoney, orderInfo.getTotal_price());
            }
            // The dialog closes after either branch. The new total is only displayed; the server
            // receives just coupon_id when the order is submitted.
            mVoucherDialog.dismiss();
        });
        //取消关闭弹窗
        mIvCancel.setOnClickListener(v -> mVoucherDialog.dismiss());
        // A tap on the dialog's content view itself also dismisses the dialog.
        view.setOnClickListener(v -> {
            if (null != mVoucherDialog && mVoucherDialog.isShowing()) {
                mVoucherDialog.dismiss();
            }
        });
    }
}
