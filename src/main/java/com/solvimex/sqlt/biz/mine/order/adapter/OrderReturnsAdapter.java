/*
 * Lists return orders in pages of 15. Once no more return orders remain, it appends pages of
 * recommended goods. Type 0 is a return-order card, type 1 is the empty placeholder, and type 2 is
 * one page of recommended goods drawn as a nested two-column grid. Paging is driven from convert:
 * every bind asks for the next return-order page while there are more, and otherwise for the next
 * recommendation page. A busy flag per stream keeps each stream to one request at a time.
 * refreshData restarts the return orders from page 1, and loadSelectionGoods restarts the
 * recommendations from page 1.
 */
package com.solvimex.sqlt.biz.mine.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.GoodsInfoActivity;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;
import com.solvimex.sqlt.biz.mine.order.activity.RefundDetailActivity;
import com.solvimex.sqlt.biz.mine.order.model.OrderRefundItemBean;
import com.solvimex.sqlt.biz.mine.order.model.OrderRefundItemInfo;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.LoadMoreModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p> 退货订单列表 </p>
 * @Package com.solvimex.sqlt.biz.mine.order.adapter
 * @Description: 退货订单列表
 */
public class OrderReturnsAdapter extends BaseMultiItemQuickAdapter<OrderRefundItemBean, BaseViewHolder> {

    private SimpleCallback<Integer> mCallback;
    /**
     * This is true while a return-order page request is in flight. It makes extra
     * loadMoreOrderData calls return at once.
     */
    private boolean loadMoreFlag = false;
    /**
     * This is the next return-order page to request. refreshData sets it to 1, and each accepted
     * answer adds one.
     */
    private int pageIndex;
    /**
     * This holds the last answer's isHaveNext. While true, every bind asks for another
     * return-order page.
     */
    private boolean isCanLoadMore;
    /**
     * This is the busy flag for the recommendation stream, cleared in that request's onFinish.
     */
    private boolean loadMoreFlagSelection = false;
    /**
     * This is the next recommendation page to request, set to 1 by loadSelectionGoods.
     */
    private int pageIndexSelection;
    /**
     * While true, and only once return orders are exhausted, binds ask for the next recommendation
     * page.
     */
    private boolean isCanLoadMoreSelection;

    public OrderReturnsAdapter(SimpleCallback<Integer> callback) {
        super(null);
        this.mCallback = callback;
        // Type 0 is a return card, type 1 is the empty-list placeholder, and type 2 is a block of
        // recommended goods.
        addItemType(0, R.layout.item_order_status_returns);
        addItemType(1, R.layout.item_shopping_cart_empty);
        addItemType(2, R.layout.item_shopping_cart_selection);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderRefundItemBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                OrderRefundItemInfo orderItem = item.getOrderItem();
                ImageView ivOrderGoods = helper.getView(R.id.iv_order_goods);
                TextView tvGoodsName = helper.getView(R.id.tv_goods_name);
                TextView tvGoodsCharacteristic = helper.getView(R.id.tv_goods_characteristic);
                TextView tvGoodsWeight = helper.getView(R.id.tv_goods_weight);
                TextView tvGoodsPrice = helper.getView(R.id.tv_order_goods_price);
                TextView tvGoodsCount = helper.getView(R.id.tv_goods_count);
                TextView tvTotalMoney = helper.getView(R.id.tv_total_money);
                TextView btnWaitRefund = helper.getView(R.id.btn_wait_refund);

                ImageLoadUtils.loadImg(mContext, ivOrderGoods, orderItem.getGoods_image_url());
                tvGoodsName.setText(orderItem.getName());
                tvGoodsCharacteristic.setText(orderItem.getCharacteristic());
                tvGoodsWeight.setText(String.format("净含量: %s", orderItem.getSuttle()));
                tvGoodsCount.setText(String.format("x%s", orderItem.getNumber()));
                ZSUtils.setText(tvGoodsPrice, orderItem.getPrice());
                ZSUtils.setText(tvTotalMoney, orderItem.getDiscount_total_price());
                // A refund_status below 4 shows the pending label in the selected state, while 4
                // and above shows success. For example, 3 gives "待退货" selected and 4 gives "退货成功"
                // unselected.
                if (orderItem.getRefund_status() < 4) {
                    btnWaitRefund.setSelected(true);
                    btnWaitRefund.setText("待退货");
                } else {
                    btnWaitRefund.setSelected(false);
                    btnWaitRefund.setText("退货成功");
                }

                // Tapping the card opens the refund detail screen for this row's refund number.
                helper.itemView.setOnClickListener((v) -> {
                    RefundDetailActivity.start(AppUtils.getCurrentShowActivity(), orderItem.getRefund_number());
                });

                // The button forwards to the card's click, so both open the same screen.
                btnWaitRefund.setOnClickListener((v) -> {
                    helper.itemView.performClick();
                });

                break;
            case 2:
                TextView tvSelectionTitle = helper.getView(R.id.tv_selection_title);
                int adapterPosition = helper.getAdapterPosition();
                // Past position 1, the heading is hidden when the row before is also type 2. This
                // way, consecutive recommendation pages share the heading of the first block. At
                // positions 0 and 1 no visibility is set here.
                if (adapterPosition > 1) {
                    OrderRefundItemBean preBean = getData().get(adapterPosition - 1);
                    if (preBean.getItemType() == 2) {
                        tvSelectionTitle.setVisibility(View.GONE);
                    } else {
                        tvSelectionTitle.setVisibility(View.VISIBLE);
                    }
                }
                List<SelectionGoodsItemInfo> itemList = item.getSelectionItemList();
                RecyclerView recyclerView = helper.getView(R.id.recycler_selection);
                // A new layout manager and inner adapter are created on every bind of a type 2
                // row.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder> adapter = new BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder>(R.layout.item_home_selection_grid) {
                    @Override
                    protected void convert(BaseViewHolder helper, SelectionGoodsItemInfo item) {
                        // Each grid cell hides its top spacer and shows its bottom one.
                        helper.getView(R.id.offsetView).setVisibility(View.GONE);
                        helper.getView(R.id.offsetView_bottom).setVisibility(View.VISIBLE);

                        ImageView ivSelectionTop = helper.getView(R.id.iv_selection_top);
                        TextView tvSelectionName = helper.getView(R.id.tv_selection_name);
                        TextView tvSelectionPlace = helper.getView(R.id.tv_selection_place);
                        TextView tvSelectionTaste = helper.getView(R.id.tv_selection_taste);
                        TextView tvSelectionCharacteristic = helper.getView(R.id.tv_selection_characteristic);
                        TextView tvSelectionPrice = helper.getView(R.id.tv_selection_price);
                        TextView tvSelectionSale = helper.getView(R.id.tv_selection_sale);

                        ImageLoadUtils.loadImg(mContext, ivSelectionTop, item.getImage_url());
                        tvSelectionName.setText(item.getName());
                        tvSelectionPlace.setText(String.format("产地: %s", item.getPlace_of_origin()));
                        tvSelectionTaste.setText(String.format("口感: %s", item.getTexture()));
                        tvSelectionCharacteristic.setText(String.format("特色: %s", item.getCharacteristic()));
                        ZSUtils.setText(tvSelectionPrice, item.getPrice());
                        tvSelectionSale.setText(String.format("已售: %s份", item.getSales_volumes()));

                        // Tapping a recommended item opens its goods detail screen by goods_id.
                        helper.itemView.setOnClickListener((v) -> {
                            GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), item.getGoods_id());
                        });
                    }
                };
                recyclerView.setAdapter(adapter);

                adapter.setNewData(itemList);
                break;
            default:
                break;
        }
        // This runs after every bind, whatever the type. Return orders take priority, and
        // recommendations load only after isCanLoadMore turns false. The busy flags turn many
        // binds into a single request.
        if (isCanLoadMore) {
            loadMoreOrderData(false);
        } else if (isCanLoadMoreSelection) {
            loadMoreSelectionData();
        }
    }

    /**
     * The synchronized block plus the flag means two quick binds send one request, not two.
     */
    private synchronized void loadMoreOrderData(boolean setNewData) {
        if (loadMoreFlag) {
            return;
        }
        loadMoreFlag = true;
        // The page asked for; a refresh meanwhile resets pageIndex and makes the answer stale.
        final int page = pageIndex;

        // The page number is sent as a string, with a fixed page size of "15".
        Map<String, String> params = RequestParams.morePageParams(pageIndex + "", "15");
        NetUtils.post(BaseConstant.getRefundList(), mContext, params,
                new RequestCallback<BaseModel<LoadMoreModel<OrderRefundItemInfo>>>() {

                    @Override
                    public void onSuccess(BaseModel<LoadMoreModel<OrderRefundItemInfo>> baseModel) {
                        // An answer for a page other than the current one is dropped before it
                        // touches the data.
                        if (page != pageIndex) return;
                        List<OrderRefundItemBean> items = new ArrayList<>();
                        List<OrderRefundItemInfo> list = baseModel.getResult().getData();
                        // On a refresh, an empty or null first page becomes a single type 1
                        // placeholder, and setNewData replaces the whole list.
                        if (setNewData) {
                            if (list == null || list.size() == 0) {
                                items.add(new OrderRefundItemBean(1));
                                setNewData(items);
                            } else {
                                for (OrderRefundItemInfo goodsItemInfo : list) {
                                    items.add(new OrderRefundItemBean(goodsItemInfo));
                                }
                                setNewData(items);
                            }
                        } else {
                            // Later pages are appended after the rows already loaded.
                            for (OrderRefundItemInfo goodsItemInfo : list) {
                                items.add(new OrderRefundItemBean(goodsItemInfo));
                            }
                            addData(items);
                        }
                        // After page 1 is accepted, pageIndex becomes 2. That is the number
                        // onFinish compares against.
                        pageIndex++;
                        isCanLoadMore = baseModel.getResult().isHaveNext();
                        // When the server reports no next page, recommendations start from page 1
                        // and are appended below the return orders.
                        if (!isCanLoadMore) {
                            loadSelectionGoods();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        // Clears the flag on success and failure alike so paging can resume; an
                        // answer made stale by a refresh leaves the flag to the refresh's request.
                        if (page == pageIndex || page + 1 == pageIndex) {
                            // onFinish runs after onSuccess has already raised pageIndex. Say page
                            // 2 was requested: on success pageIndex is 3, so 2 + 1 == 3 still
                            // clears the flag.
                            loadMoreFlag = false;
                        }
                    }
                });
    }

    /**
     * The flag is cleared so the refresh request goes out even while another is in flight. Say
     * page 3 is pending: pageIndex becomes 1, so the page 3 answer fails the page check and is
     * dropped.
     */
    public void refreshData() {
        loadMoreFlag = false;
        isCanLoadMore = true;
        pageIndex = 1;
        loadMoreOrderData(true);
    }

    private synchronized void loadMoreSelectionData() {
        if (loadMoreFlagSelection) {
            return;
        }
        loadMoreFlagSelection = true;
        // This uses the one-argument page helper, so the page size is whatever RequestParams
        // supplies by default.
        Map<String, String> params = RequestParams.morePageParams(pageIndexSelection + "");
        NetUtils.post(BaseConstant.getShoppingRecommend(), mContext, params,
                new RequestCallback<BaseModel<SelectionGoodsModel>>() {
                    @Override
                    public void onSuccess(BaseModel<SelectionGoodsModel> baseModel) {
                        // Each recommendation page becomes one type 2 bean holding the whole
                        // model, appended at the end.
                        addData(new OrderRefundItemBean(baseModel.getResult()));
                        // For example, with last_page 3: after page 3 the index is 4, and 3 >= 4
                        // is false, so loading stops.
                        pageIndexSelection++;
                        // The index is now the next page; it loads while it is within last_page.
                        isCanLoadMoreSelection = baseModel.getResult().getLast_page() >= pageIndexSelection;
                    }

                    @Override
                    public void onFinish() {
                        // The busy flag is cleared here whether the request succeeded or failed.
                        loadMoreFlagSelection = false;
                    }
                });
    }

    /**
     * This resets the recommendation stream to page 1 and loads it at once, even if a
     * recommendation request is still in flight.
     */
    public void loadSelectionGoods() {
        loadMoreFlagSelection = false;
        isCanLoadMoreSelection = true;
        pageIndexSelection = 1;
        loadMoreSelectionData();
    }
}
