/*
 * Shows a paid order's details followed by pages of recommended goods, all in one list.
 * refreshData posts the order number and, on success, replaces the data with a single order row.
 * It then calls loadSelectionGoods, which resets paging to page 1 and requests the first
 * recommendation page. Each page that arrives is appended as one selection row showing a nested
 * grid. Later pages are requested from convert: whenever any row is bound while more pages remain,
 * loadMoreSelectionData runs, with loadMoreFlagSelection letting only one request run at a time.
 * The page index, that guard and the more-pages flag are shared between these methods and the
 * network callbacks.
 */
package com.solvimex.sqlt.biz.home.shopping.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.GoodsInfoActivity;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;
import com.solvimex.sqlt.biz.mine.order.model.OrderDetailItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderUnpaidItemBean;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaidOrderDetailAdapter extends BaseMultiItemQuickAdapter<OrderUnpaidItemBean, BaseViewHolder> {
    private SimpleCallback<Integer> mCallback;
    /**
     * True while a recommendation request is in flight; set before posting and cleared in onFinish
     * or by a reset.
     */
    private boolean loadMoreFlagSelection = false;
    /**
     * Next recommendation page to request; loadSelectionGoods sets it to 1 and each successful
     * page adds 1.
     */
    private int pageIndexSelection;
    /**
     * Defaults to false, so binding rows requests nothing until loadSelectionGoods has run.
     */
    private boolean isCanLoadMoreSelection;
    /**
     * Fetched on the first copy tap and reused for later taps.
     */
    private ClipboardManager mClipboardManager;

    public PaidOrderDetailAdapter(SimpleCallback<Integer> callback) {
        super(null);
        this.mCallback = callback;
        // item types: 0 = order detail, 2 = recommended selection
        addItemType(0, R.layout.item_paid_detail_top);
        // Type 1 has no layout here; only order rows (0) and selection rows (2) are registered.
        addItemType(2, R.layout.item_shopping_cart_selection);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderUnpaidItemBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                OrderDetailItemInfo orderItem = item.getOrderItem();
                LinearLayout llOrderItem = helper.getView(R.id.ll_order_item);
                TextView tvAddressName = helper.getView(R.id.tv_address_name);
                TextView tvAddressInfo = helper.getView(R.id.tv_address_info);
                TextView tvAddressPhoneNum = helper.getView(R.id.tv_address_phone_num);
                TextView tvOrderNumber = helper.getView(R.id.tv_order_number);
                ImageView btnCopyNumber = helper.getView(R.id.btn_copy_number);
                tvAddressName.setText(StringUtils.checkStrEmpty(orderItem.getAddress_name()));
                tvAddressInfo.setText(StringUtils.checkStrEmpty(orderItem.getAddress()));
                tvAddressPhoneNum.setText(StringUtils.checkStrEmpty(orderItem.getMobile()));
                tvOrderNumber.setText(String.format("订单编号: %s", orderItem.getOrder_number()));
                // Goods views are inflated into this container on every bind, so clearing it first
                // keeps a rebound or reused row from stacking duplicate goods.
                llOrderItem.removeAllViews();
                List<OrderGoodsItemInfo> orderGoodsList = orderItem.getOrderGoodsList();
                // The return leaves convert early, so the copy button gets no new listener on this
                // bind and the load-more check at the end of convert is skipped.
                if (orderGoodsList == null || orderGoodsList.size() == 0) {
                    KLog.e("没有商品");
                    return;
                }
                for (int i = 0; i < orderGoodsList.size(); i++) {
                    OrderGoodsItemInfo orderGoodsItemInfo = orderGoodsList.get(i);
                    // Inflated with a null parent, so the layout_ attributes on the item layout's
                    // root are ignored and addView gives it default LinearLayout parameters.
                    View itemView = View.inflate(mContext, R.layout.item_order_detail_goods,null);
                    ImageView ivGoods = itemView.findViewById(R.id.iv_order_goods);
                    TextView tvGoodsName = itemView.findViewById(R.id.tv_goods_name);
                    TextView tvGoodsCharacteristic = itemView.findViewById(R.id.tv_goods_characteristic);
                    TextView tvGoodsWeight = itemView.findViewById(R.id.tv_goods_weight);
                    TextView tvGoodsPrice = itemView.findViewById(R.id.tv_order_goods_price);
                    TextView tvGoodsCount = itemView.findViewById(R.id.tv_goods_count);
                    TextView tvDiscountType = itemView.findViewById(R.id.tv_order_discount_type);
                    View bottomLine = itemView.findViewById(R.id.bottom_line);
                    ImageLoadUtils.loadImg(mContext, ivGoods, orderGoodsItemInfo.getGoods_image_url());
                    tvGoodsName.setText(orderGoodsItemInfo.getName());
                    tvGoodsCharacteristic.setText(StringUtils.checkStrEmpty(orderGoodsItemInfo.getCharacteristic()));
                    tvGoodsWeight.setText(String.format("净含量: %s", orderGoodsItemInfo.getSuttle()));
                    ZSUtils.setText(tvGoodsPrice, orderGoodsItemInfo.getPrice());
                    tvGoodsCount.setText(String.format("x%s", orderGoodsItemInfo.getNumber()));
                    // Only the last goods view hides its divider, and INVISIBLE keeps its space;
                    // with three goods, dividers show under the first two.
                    if (i == orderGoodsList.size() - 1) {
                        bottomLine.setVisibility(View.INVISIBLE);
                    } else {
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                    llOrderItem.addView(itemView);
                }
                btnCopyNumber.setOnClickListener(v -> {
                    if (mClipboardManager == null) {
                        mClipboardManager = (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    // The copied text is the order number turned to a string, under the label
                    // order_number.
                    ClipData mClipData = ClipData.newPlainText("order_number", String.valueOf(orderItem.getOrder_number()));
                    mClipboardManager.setPrimaryClip(mClipData);
                    AppUtils.showToastSafe("复制成功");
                });
                break;
            case 2:
                TextView tvSelectionTitle = helper.getView(R.id.tv_selection_title);
                // A selection row hides its title when the row above is also a selection row, so
                // the title appears once over the run. Rows at positions 0 and 1 leave the title
                // as it is; for example, a selection row at 3 below one at 2 hides its title.
                int position = helper.getAdapterPosition();
                if (position > 1) {
                    if (getData().get(position - 1).getItemType() == 2) {
                        tvSelectionTitle.setVisibility(View.GONE);
                    } else {
                        tvSelectionTitle.setVisibility(View.VISIBLE);
                    }
                }
                List<SelectionGoodsItemInfo> selectionItemList = item.getSelectionItemList();
                RecyclerView recyclerSelection = helper.getView(R.id.recycler_selection);
                // A new grid layout manager with two columns and a new nested adapter are built on
                // every bind of this row.
                recyclerSelection.setLayoutManager(new GridLayoutManager(mContext, 2));
                BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder> adapter = new BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder>(R.layout.item_home_selection_grid) {
                    @Override
                    protected void convert(BaseViewHolder helper, SelectionGoodsItemInfo selectionGoodsItemInfo) {
                        // Each grid cell hides the top offset and shows the bottom one, whatever
                        // its position.
                        helper.getView(R.id.offsetView).setVisibility(View.GONE);
                        helper.getView(R.id.offsetView_bottom).setVisibility(View.VISIBLE);
                        ImageView ivSelectionTop = helper.getView(R.id.iv_selection_top);
                        TextView tvSelectionName = helper.getView(R.id.tv_selection_name);
                        TextView tvSelectionPlace = helper.getView(R.id.tv_selection_place);
                        TextView tvSelectionTaste = helper.getView(R.id.tv_selection_taste);
                        TextView tvSelectionCharacteristic = helper.getView(R.id.tv_selection_characteristic);
                        TextView tvSelectionPrice = helper.getView(R.id.tv_selection_price);
                        TextView tvSelectionSale = helper.getView(R.id.tv_selection_sale);
                        ImageLoadUtils.loadImg(mContext, ivSelectionTop, selectionGoodsItemInfo.getImage_url());
                        tvSelectionName.setText(selectionGoodsItemInfo.getName());
                        tvSelectionPlace.setText(String.format("产地: %s", selectionGoodsItemInfo.getPlace_of_origin()));
                        tvSelectionTaste.setText(String.format("口感: %s", selectionGoodsItemInfo.getTexture()));
                        tvSelectionCharacteristic.setText(String.format("特色: %s", selectionGoodsItemInfo.getCharacteristic()));
                        ZSUtils.setText(tvSelectionPrice, selectionGoodsItemInfo.getPrice());
                        tvSelectionSale.setText(String.format("已售: %s份", selectionGoodsItemInfo.getSales_volumes()));
                        helper.itemView.setOnClickListener(v -> GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), selectionGoodsItemInfo.getGoods_id()));
                    }
                };
                recyclerSelection.setAdapter(adapter);
                // The nested grid holds exactly the goods of the one page this row was built from.
                adapter.setNewData(selectionItemList);
                break;
        }
        // Any row bind of either type can start the next page while more remain. A newly appended
        // row that gets bound can therefore start the following request, so pages may load one
        // after another until last_page is passed.
        if (isCanLoadMoreSelection) {
            loadMoreSelectionData();
        }
    }

    public void refreshData(String orderId) {
        // The base request parameters plus the order number.
        Map<String, String> map = RequestParams.baseParams();
        map.put("order_number", orderId);
        NetUtils.post(BaseConstant.getOrderDetailInfo(), mContext, map, new RequestCallback<BaseModel<OrderDetailItemInfo>>() {
            @Override
            public void onSuccess(BaseModel<OrderDetailItemInfo> orderDetailInfo) {
                List<OrderUnpaidItemBean> orderUnpaidItemBeans = new ArrayList<>();
                OrderDetailItemInfo data = orderDetailInfo.getResult();
                if (data != null) {
                    orderUnpaidItemBeans.add(new OrderUnpaidItemBean(data));
                    setNewData(orderUnpaidItemBeans);
                }
                // Runs even when the result is null; the old rows then stay and recommendations
                // are appended after them.
                loadSelectionGoods();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list is left unchanged and no recommendations are loaded.
                e.printStackTrace();
            }
        });
    }

    /**
     * Synchronized on the adapter so the check and set of the guard happen together.
     */
    private synchronized void loadMoreSelectionData() {
        if (loadMoreFlagSelection) {
            return;
        }
        loadMoreFlagSelection = true;
        // Snapshot of the page, compared in the callbacks to tell a current response from one made
        // stale by a reset.
        final int page = pageIndexSelection;
        Map<String, String> map = RequestParams.morePageParams(pageIndexSelection + "");
        NetUtils.post(BaseConstant.getShoppingRecommend(), mContext, map, new RequestCallback<BaseModel<SelectionGoodsModel>>() {
            @Override
            public void onSuccess(BaseModel<SelectionGoodsModel> selectionGoodsModel) {
                // A reload restarted the pages meanwhile: this page belongs to the old list.
                if (page != pageIndexSelection) return;
                // The whole page becomes a single row appended at the end of the list.
                addData(new OrderUnpaidItemBean(selectionGoodsModel.getResult()));
                // With last_page 2: page 1 loads, the index becomes 2 and 2 >= 2 keeps paging;
                // page 2 loads, the index becomes 3 and paging stops.
                pageIndexSelection++;
                // The index is now the next page; it loads while it is within last_page.
                isCanLoadMoreSelection = selectionGoodsModel.getResult().getLast_page() >= pageIndexSelection;
            }

            // If a reset to page 1 happens while page 5 is in flight, page 5 matches neither 1 nor
            // 2 in onFinish, so the stale finish leaves the new request's guard alone.
            @Override
            public void onFinish() {
                // Cleared in onFinish, so a failed request also unblocks the next attempt; only the
                // current request clears it, its success having moved the index on.
                if (page == pageIndexSelection || page + 1 == pageIndexSelection) loadMoreFlagSelection = false;
            }
        });
    }

    public void loadSelectionGoods() {
        // Clears the guard even while a request is in flight, so the page-1 request below can
        // start at once.
        loadMoreFlagSelection = false;
        // Set true before the first page so later binds may keep paging until the server's
        // last_page is reached.
        isCanLoadMoreSelection = true;
        pageIndexSelection = 1;
        loadMoreSelectionData();
    }
}
