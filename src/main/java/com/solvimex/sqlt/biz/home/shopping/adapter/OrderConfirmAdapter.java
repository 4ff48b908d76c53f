/*
 * Shows an order confirmation as a list of three kinds of rows, chosen by item type: a delivery
 * address row, goods rows and a discount row. convert reads the matching part of each
 * OrderItemBean and binds it to that row's views. The address row opens the new-address screen
 * when no street address is set, and the address list otherwise. Tapping the voucher text reports
 * 1 to the callback given at construction. The isFromCart value, also fixed at construction,
 * decides whether goods rows show a quantity. The constructor passes no rows, so rows arrive later
 * through the base adapter's data methods.
 */
package com.solvimex.sqlt.biz.home.shopping.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.home.shopping.activity.AddressListActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.NewAddressActivity;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.OrderDiscountModel;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.OrderItemBean;
import com.solvimex.sqlt.biz.home.shopping.model.VoucherInfoModel;

import java.util.List;

public class OrderConfirmAdapter extends BaseMultiItemQuickAdapter<OrderItemBean, BaseViewHolder> {
    /**
     * May be null; the discount row's click checks for that before calling it.
     */
    private SimpleCallback<Integer> mCallback;
    /**
     * Only the value 1 shows the count title and quantity in goods rows; any other value hides
     * both.
     */
    private int isFromCart;

    public OrderConfirmAdapter(int isFromCart, SimpleCallback<Integer> callback) {
        // Starts without rows; the host supplies them later with the base adapter's data methods.
        super(null);
        this.isFromCart = isFromCart;
        this.mCallback = callback;
        // item types: 0 = address, 1 = goods, 2 = discount
        addItemType(0, R.layout.item_shopping_order_address);
        addItemType(1, R.layout.item_shopping_order_goods);
        addItemType(2, R.layout.item_shopping_order_discount);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderItemBean item) {
        // The multi-item base adapter gives the view type from each bean's item type; a type other
        // than 0, 1 or 2 binds nothing.
        switch (helper.getItemViewType()) {
            case 0:
                TextView tvInput = helper.getView(R.id.tv_input);
                TextView tvName = helper.getView(R.id.tv_name);
                TextView tvAddress = helper.getView(R.id.tv_address);
                TextView tvPhoneNum = helper.getView(R.id.tv_phone_num);
                Group groupAddressInfo = helper.getView(R.id.group_address_info);
                AddressItemInfo addressItem = item.getAddressItem();
                // Only the street address decides this branch, so a consignee or phone number
                // without a street address still shows the input prompt; TextUtils.isEmpty also
                // treats null as empty.
                if (TextUtils.isEmpty(addressItem.getAddress())) {
                    tvInput.setVisibility(View.VISIBLE);
                    groupAddressInfo.setVisibility(View.GONE);
                    // Passes 2 and null as they stand to the new-address screen, on the activity
                    // currently shown.
                    helper.itemView.setOnClickListener(v -> NewAddressActivity.start(AppUtils.getCurrentShowActivity(), 2, null));
                } else {
                    tvInput.setVisibility(View.GONE);
                    groupAddressInfo.setVisibility(View.VISIBLE);
                    tvName.setText(StringUtils.checkStrEmpty(addressItem.getConsignee()));
                    // The four parts are joined with no separator, so province "A", city "B",
                    // district "C" and street "D" display as "ABCD".
                    tvAddress.setText(StringUtils.checkStrEmpty(addressItem.getProvince_name()
                            + addressItem.getCity_name()
                            + addressItem.getDistrict_name()
                            + addressItem.getAddress()));
                    tvPhoneNum.setText(StringUtils.checkStrEmpty(addressItem.getMobile()));
                    // Both branches set a listener because row views are reused, and a reused row
                    // must not keep the other branch's click action.
                    helper.itemView.setOnClickListener(v -> AddressListActivity.start(AppUtils.getCurrentShowActivity(), addressItem.getAddress_id(),0,""));
                }
                break;
            case 1:
                OrderGoodsItemInfo goodsItem = item.getOrderGoodsItem();
                ImageView ivGoods = helper.getView(R.id.iv_order_goods);
                TextView tvGoodsName = helper.getView(R.id.tv_order_goods_name);
                TextView tvNetWeight = helper.getView(R.id.tv_net_weight);
                TextView tvOriginPlace = helper.getView(R.id.tv_origin_place);
                TextView tvGoodsPrice = helper.getView(R.id.tv_goods_price);
                TextView tvCountTitle = helper.getView(R.id.tv_count_title);
                TextView tvGoodsAmount = helper.getView(R.id.tv_order_goods_amount);
                // Visibility is set in both branches so a reused goods row never keeps the state
                // it had for another item.
                if (isFromCart == 1) {
                    tvCountTitle.setVisibility(View.VISIBLE);
                    tvGoodsAmount.setVisibility(View.VISIBLE);
                } else {
                    tvCountTitle.setVisibility(View.GONE);
                    tvGoodsAmount.setVisibility(View.GONE);
                }
                ImageLoadUtils.loadImg(mContext, ivGoods, goodsItem.getImage_url());
                tvGoodsName.setText(StringUtils.checkStrEmpty(goodsItem.getBrand_name()));
                tvNetWeight.setText(String.format("净重: %s", goodsItem.getSuttle()));
                tvOriginPlace.setText(String.format("产地: %s", goodsItem.getPlace_of_origin()));
                // Price and quantity are shown raw through String.valueOf, with no currency sign.
                tvGoodsPrice.setText(String.valueOf(goodsItem.getPrice()));
                tvGoodsAmount.setText(String.valueOf(goodsItem.getNumber()));
                break;
            case 2:
                OrderDiscountModel discountInfo = item.getOrderDiscountItem();
                ImageView ivDiscount = helper.getView(R.id.iv_order_discount);
                TextView tvDiscountDetail = helper.getView(R.id.tv_discount_detail);
                TextView tvNoVoucher = helper.getView(R.id.tv_no_voucher);
                TextView tvVipDetail = helper.getView(R.id.tv_vip_detail);
                List<VoucherInfoModel> voucherList = discountInfo.getVoucherList();
                // A null or empty voucher list hides the selector and its icon, and shows the
                // no-voucher text in their place.
                if (voucherList != null && voucherList.size() > 0) {
                    ivDiscount.setVisibility(View.VISIBLE);
                    tvDiscountDetail.setVisibility(View.VISIBLE);
                    tvNoVoucher.setVisibility(View.GONE);
                    KLog.d(discountInfo);
                    // Any id other than -1 first sets the fallback text, which is replaced only if
                    // a voucher with that id is in the list; with id 7 and vouchers 3 and 5 the
                    // fallback stays, while -1 shows the prompt to choose.
                    if (discountInfo.getSelectVoucherId() != -1) {
                        tvDiscountDetail.setText("不使用代金券");
                        for (VoucherInfoModel voucherInfo : voucherList) {
                            if (voucherInfo.getId() == discountInfo.getSelectVoucherId()) {
                                tvDiscountDetail.setText(String.format("%s | 已领", voucherInfo.getName()));
                                break;
                            }
                        }
                    } else {
                        tvDiscountDetail.setText("选择代金券");
                    }
                } else {
                    ivDiscount.setVisibility(View.GONE);
                    tvDiscountDetail.setVisibility(View.GONE);
                    tvNoVoucher.setVisibility(View.VISIBLE);
                    tvNoVoucher.setText("暂无代金券");
                }
                // The VIP discount line is filled whether or not vouchers exist.
                tvVipDetail.setText(String.format("¥%s", discountInfo.getVipDiscount()));
                // The listener sits on the detail text, which is GONE when there are no vouchers,
                // so the callback can fire only while a voucher list is shown.
                tvDiscountDetail.setOnClickListener(v -> {
                    if (mCallback != null) {
                        mCallback.callback(1);
                    }
                });
                break;
        }
    }

}
