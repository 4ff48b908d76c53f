/*
 * Shows a list of orders fetched with status "2", followed by blocks of recommended goods that
 * appear once the orders run out. The list pages itself from its own binding: after each row is
 * bound, convert asks for the next order page while one exists, and otherwise for the next
 * recommendation page. refreshData must be called first; it resets order paging to page 1 and
 * replaces all data. When the order pages end, loadSelectionGoods restarts recommendation paging
 * at page 1 and appends after the orders. Each list has a busy flag that keeps it to one request
 * in flight, and the two lists share the adapter's data.
 */
package com.solvimex.sqlt.biz.mine.order.adapter;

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
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmActivity;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2DeliverDetailActivity;
import com.solvimex.sqlt.biz.mine.order.model.OrderDetailItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderUnpaidItemBean;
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
 * Multi-item adapter with view types 0 (an order card), 1 (an empty placeholder) and 2 (a grid of
 * recommended goods); each OrderUnpaidItemBean reports its own type.
 */
public class Wait2DeliverAdapter extends BaseMultiItemQuickAdapter<OrderUnpaidItemBean, BaseViewHolder> {

    /**
     * Taken from haveNext of the last order page; refreshData sets it true before its first
     * request.
     */
    private boolean isCanLoadMore;//订单是否可以加载下一页

    /**
     * Busy guard for order requests, cleared in onFinish or by refreshData.
     */
    private boolean loadMoreFlag = false;
    /**
     * Next order page to request; refreshData sets it to 1 and each successful page adds one.
     */
    private int pageIndex;

    private boolean isCanLoadMoreSelection;//精品推荐是否可以加载下一页
    /**
     * Busy guard for recommendation requests, cleared in onFinish or by loadSelectionGoods.
     */
    private boolean loadMoreFlagSelection = false;
    /**
     * Next recommendation page; loadSelectionGoods sets it to 1.
     */
    private int pageIndexSelection;

    private SimpleCallback<Integer> mCallback;

    public Wait2DeliverAdapter(SimpleCallback<Integer> listener) {
        // Starts with no data; rows arrive only through refreshData and the paging calls.
        super(null);
        mCallback = listener;
        // 订单
        addItemType(0, R.layout.item_order_status_wait2_deliver);
        // 空布局
        addItemType(1, R.layout.item_shopping_cart_empty);
        // 精品推荐
        addItemType(2, R.layout.item_shopping_cart_selection);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderUnpaidItemBean item) {
        // Type 1 has no case because its layout needs no binding, but it still reaches the paging
        // check at the end.
        int itemViewType = helper.getItemViewType();

        switch (itemViewType) {
            case 0:
                final OrderDetailItemInfo orderItem = item.getOrderItem();
                LinearLayout orderContainer = helper.getView(R.id.ll_order_item);
                TextView tvTotalMoney = helper.getView(R.id.tv_total_money);
                TextView tvOrderCount = helper.getView(R.id.tv_order_count);
                TextView mBtnBuyAgain = helper.getView(R.id.btn_buy_again);
                ZSUtils.setText(tvTotalMoney, orderItem.getTotal_price());

                // Holders are recycled, so the goods rows of an earlier bind are cleared before
                // this order's rows are inflated.
                orderContainer.removeAllViews();
                List<OrderGoodsItemInfo> orderGoodsList = orderItem.getOrderGoodsList();
                if (orderGoodsList == null || orderGoodsList.size() == 0) {
                    KLog.e("没有商品");
                    // Returning here skips the paging check at the end of convert; the count, the
                    // buy-again click and the row click of any earlier bind of this holder go.
                    tvOrderCount.setText("");
                    mBtnBuyAgain.setOnClickListener(null);
                    helper.itemView.setOnClickListener(null);
                    return;
                }
                int goodsTotalCount = 0;
                // Ids are joined with a trailing comma; for ids 5 and 9 it holds "5,9,", and the
                // click trims it to "5,9".
                final StringBuffer goodsIdsBuffer = new StringBuffer();
                for (int i = 0; i < orderGoodsList.size(); i++) {
                    OrderGoodsItemInfo info = orderGoodsList.get(i);

                    goodsTotalCount += info.getNumber();
                    goodsIdsBuffer.append(info.getGoods_id()).append(",");

                    View childView = View.inflate(mContext, R.layout.item_order_detail_goods, null);
                    ImageView mIvOrderGoods = childView.findViewById(R.id.iv_order_goods);
                    TextView tvName = childView.findViewById(R.id.tv_goods_name);
                    TextView tvCharacteristic = childView.findViewById(R.id.tv_goods_characteristic);
                    TextView tvWeight = childView.findViewById(R.id.tv_goods_weight);
                    TextView tvPrice = childView.findViewById(R.id.tv_order_goods_price);
                    TextView tvOrderGoodsCount = childView.findViewById(R.id.tv_goods_count);
                    TextView mTvOrderDiscountType = childView.findViewById(R.id.tv_order_discount_type);
                    View mBottomLine = childView.findViewById(R.id.bottom_line);

                    ImageLoadUtils.loadImg(mContext, mIvOrderGoods, info.getGoods_image_url());

                    tvName.setText(info.getName());
                    tvCharacteristic.setText(StringUtils.checkStrEmpty(info.getCharacteristic()));
                    tvWeight.setText(String.format("净含量: %s", info.getSuttle()));
                    ZSUtils.setText(tvPrice, info.getPrice());
                    tvOrderGoodsCount.setText(String.format("x%s", info.getNumber()));

                    // The last goods row hides its divider; INVISIBLE keeps the space the line
                    // takes.
                    if (i == orderGoodsList.size() - 1) {
                        mBottomLine.setVisibility(View.INVISIBLE);
                    }else {
                        mBottomLine.setVisibility(View.VISIBLE);
                    }
                    orderContainer.addView(childView);

                }
                // Shows the sum of quantities; goods with numbers 2 and 3 give "共5件商品".
                tvOrderCount.setText(String.format("共%s件商品", goodsTotalCount));

                // Opens order confirmation with mode 1 and the comma-joined ids captured from this
                // bind.
                mBtnBuyAgain.setOnClickListener(v -> {
                    String goodsIds = goodsIdsBuffer.toString();
                    if (goodsIds.length() > 0 && goodsIds.endsWith(",")) {
                        goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
                    }
                    OrderConfirmActivity.start(AppUtils.getCurrentShowActivity(), 1, goodsIds);
                });

                // A tap anywhere on the card opens the detail screen for this order number.
                helper.itemView.setOnClickListener(view -> {
                    Wait2DeliverDetailActivity.start(AppUtils.getCurrentShowActivity(), orderItem.getOrder_number());
                });
                break;
            case 2:
                TextView mTvTitle = helper.getView(R.id.tv_selection_title);
                int adapterPosition = helper.getAdapterPosition();
                // The title shows only on the first of consecutive recommendation blocks; for a
                // block at position 5 whose item at position 4 is also type 2, the title is
                // hidden.
                if (adapterPosition > 1) {
                    OrderUnpaidItemBean selectionItemBean = getData().get(adapterPosition - 1);
                    if (selectionItemBean.getItemType() == 2) {
                        mTvTitle.setVisibility(View.GONE);
                    } else {
                        mTvTitle.setVisibility(View.VISIBLE);
                    }
                }

                List<SelectionGoodsItemInfo> itemsList = item.getSelectionItemList();
                RecyclerView mRecyclerSelection = helper.getView(R.id.recycler_selection);
                // A new two-column layout manager and inner adapter are set on every bind of this
                // block.
                mRecyclerSelection.setLayoutManager(new GridLayoutManager(mContext, 2));

                BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder> recyclerAdapter = new BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder>(R.layout.item_home_selection_grid) {
                    @Override
                    protected void convert(BaseViewHolder helper, SelectionGoodsItemInfo item) {
                        // The grid cell hides its top spacer and shows its bottom spacer.
                        helper.getView(R.id.offsetView).setVisibility(View.GONE);
                        helper.getView(R.id.offsetView_bottom).setVisibility(View.VISIBLE);

                        ImageView mIvTop = helper.getView(R.id.iv_selection_top);
                        TextView mTvName = helper.getView(R.id.tv_selection_name);
                        TextView mTvPlace = helper.getView(R.id.tv_selection_place);
                        TextView mTvTaste = helper.getView(R.id.tv_selection_taste);
                        TextView mTvCharacteristic = helper.getView(R.id.tv_selection_characteristic);
                        TextView mTvPrice = helper.getView(R.id.tv_selection_price);
                        TextView mTvSale = helper.getView(R.id.tv_selection_sale);

                        ImageLoadUtils.loadImg(mContext, mIvTop, item.getImage_url());

                        mTvName.setText(item.getName());
                        mTvPlace.setText(String.format("产地: %s", item.getPlace_of_origin()));
                        mTvTaste.setText(String.format("口感: %s", item.getTexture()));
                        mTvCharacteristic.setText(String.format("特色: %s", item.getCharacteristic()));
                        ZSUtils.setText(mTvPrice, item.getPrice());
                        mTvSale.setText(String.format("已售: %s份", item.getSales_volumes()));

                        // A tap on a goods cell opens that goods' info screen.
                        helper.itemView.setOnClickListener(v -> {
                            GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), item.getGoods_id());
                        });
                    }
                };
                mRecyclerSelection.setAdapter(recyclerAdapter);
                recyclerAdapter.setNewData(itemsList);
                break;
        }


        // Every bound row triggers this, so the busy flags are what keep repeated binds from
        // sending duplicate requests; orders take priority over recommendations.
        if (isCanLoadMore) {
            loadMoreOrderData(false);
        } else if (isCanLoadMoreSelection) {
            loadMoreSelectionData();
        }
    }

    /**
     * Requests page pageIndex with page size "15"; isRefresh chooses between replacing the list
     * and appending to it.
     */
    private synchronized void loadMoreOrderData(final boolean isRefresh) {
        if (loadMoreFlag) {
            return;
        }
        loadMoreFlag = true;
        // The page asked for; a refresh meanwhile resets pageIndex and makes the answer stale.
        final int page = pageIndex;
        Map<String, String> parames = RequestParams.morePageParams(pageIndex + "", "15");
        parames.put("status", "2");
        NetUtils.post(BaseConstant.getOrderList(), mContext, parames, new RequestCallback<BaseModel<LoadMoreModel<OrderDetailItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<LoadMoreModel<OrderDetailItemInfo>> bean) {
                // Drops a stale answer; if page 3 is in flight and refreshData resets pageIndex to
                // 1, the page 3 reply sees 3 != 1 and returns.
                if (page != pageIndex) return;
                List<OrderUnpaidItemBean> orderList = new ArrayList<>();
                List<OrderDetailItemInfo> orders = bean.getResult().getData();
                if (isRefresh) {
                    // An empty first page becomes a single type-1 placeholder item, so the empty
                    // layout shows.
                    if (orders == null || orders.size() == 0) {
                        orderList.add(new OrderUnpaidItemBean(1));
                        // setNewData replaces everything, including any recommendation blocks
                        // appended earlier.
                        setNewData(orderList);
                    } else {
                        for (OrderDetailItemInfo order : orders) {
                            orderList.add(new OrderUnpaidItemBean(order));
                        }
                        setNewData(orderList);
                    }
                } else {
                    for (OrderDetailItemInfo order : orders) {
                        orderList.add(new OrderUnpaidItemBean(order));
                    }
                    // Later pages are appended after the rows already shown.
                    addData(orderList);
                }
                pageIndex++;
                // Once haveNext is false, binding stops requesting orders and recommendations
                // start from page 1 below the last order.
                isCanLoadMore = bean.getResult().isHaveNext();
                if (!isCanLoadMore) {
                    loadSelectionGoods();
                }
            }

            @Override
            public void onFinish() {
                // onFinish clears the busy flag after both success and failure, so a failed
                // request does not block later loads; an answer that a refresh made stale leaves
                // the flag to the refresh's request.
                if (page == pageIndex || page + 1 == pageIndex) {
                    // For example, page 2 succeeds and pageIndex becomes 3, so 2 + 1 == 3 clears
                    // the flag; if page 2 fails, pageIndex stays 2 and the flag clears as well.
                    loadMoreFlag = false;
                }
            }
        });

    }

    /**
     * 刷新数据 -- 重新加载第一页
     */
    public void refreshData() {
        // Clearing the flag lets the refresh go out even while an older request is pending; the
        // page check then discards that older answer.
        loadMoreFlag = false;
        isCanLoadMore = true;
        pageIndex = 1;

        loadMoreOrderData(true);
    }

    /**
     * 加载精品推荐下一页
     */
    private synchronized void loadMoreSelectionData() {
        if (loadMoreFlagSelection) {
            return;
        }
        loadMoreFlagSelection = true;
        // Only the page number is passed here, with no page size.
        Map<String, String> parames = RequestParams.morePageParams(pageIndexSelection + "");
        NetUtils.post(BaseConstant.getShoppingRecommend(), mContext, parames, new RequestCallback<BaseModel<SelectionGoodsModel>>() {
            @Override
            public void onSuccess(BaseModel<SelectionGoodsModel> bean) {
                // Each successful page becomes one type-2 item wrapping the whole page result,
                // appended at the end of the list.
                addData(new OrderUnpaidItemBean(bean.getResult()));
                // For example, with last_page 3, after page 3 the index is 4 and 3 >= 4 is false,
                // so loading stops.
                pageIndexSelection++;
                // The index is now the next page; it loads while it is within last_page.
                isCanLoadMoreSelection = bean.getResult().getLast_page() >= pageIndexSelection;
            }

            @Override
            public void onFinish() {
                // Cleared on both success and failure; unlike the order path, there is no stale
                // check here.
                loadMoreFlagSelection = false;
            }
        });
    }

    /**
     * 订单加载完后从第一页加载精品推荐
     */
    public void loadSelectionGoods() {
        // Resetting the flag lets page 1 be requested even if an earlier recommendation request
        // has not finished.
        loadMoreFlagSelection = false;
        isCanLoadMoreSelection = true;
        pageIndexSelection = 1;

        loadMoreSelectionData();
    }
}
