/*
 * Binds a mixed list of unpaid orders, an empty-state row and blocks of recommended goods, and
 * pages both sources itself. refreshData resets paging and asks the order list endpoint (status
 * "1", 15 per page) for page 1; each answer replaces or extends the data. Binding a row through
 * convert asks for the next order page while more remain, and once orders run out, for the next
 * recommendation page via loadSelectionGoods and loadMoreSelectionData. A per-source flag keeps
 * one request in flight at a time, and the captured page number lets a refresh make an older order
 * answer stale.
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
import com.solvimex.sqlt.biz.home.shopping.activity.PayStyleSelectActivity;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2PayDetailActivity;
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

public class Wait2PayAdapter extends BaseMultiItemQuickAdapter<OrderUnpaidItemBean, BaseViewHolder> {

    /**
     * True while the server has reported another order page; convert requests the next page
     * whenever it is set.
     */
    private boolean isCanLoadMore;
    /**
     * Set once the order pages end; stays true while the next recommendation page is within
     * last_page.
     */
    private boolean isCanLoadMoreSelection;
    /**
     * Next order page to request, set to 1 by refreshData; answers are also checked against it to
     * detect staleness.
     */
    private int pageIndex;
    /**
     * Next recommendation page, set to 1 by loadSelectionGoods.
     */
    private int pageIndexSelection;
    /**
     * True while an order request is in flight, so repeated binds send only one at a time; the
     * next field is the same guard for recommendations.
     */
    private boolean loadMoreFlag = false;
    private boolean loadMoreFlagSelection = false;

    private SimpleCallback<Integer> mCallback;

    public Wait2PayAdapter(SimpleCallback<Integer> callback) {
        super(null);

        mCallback = callback;

        // View types: 0 is an unpaid order card, 1 is the empty placeholder used when page 1 has
        // no orders, and 2 is one page of recommended goods in a grid. Data starts empty until a
        // refresh answer arrives.
        addItemType(0, R.layout.item_order_status_unpaid);
        addItemType(1, R.layout.item_shopping_cart_empty);
        addItemType(2, R.layout.item_shopping_cart_selection);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderUnpaidItemBean item) {
        // Each case fills one row, and the bind then goes on to the load-more check at the end,
        // except for an order with no goods.
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                OrderDetailItemInfo orderItem = item.getOrderItem();

                LinearLayout llOrderItem = baseViewHolder.getView(R.id.ll_order_item);
                TextView tvTotalMoney = baseViewHolder.getView(R.id.tv_total_money);
                TextView tvOrderCount = baseViewHolder.getView(R.id.tv_order_count);

                TextView btnPay = baseViewHolder.getView(R.id.btn_pay);

                ZSUtils.setText(tvTotalMoney, orderItem.getTotal_price());

                // Rows are recycled, so the previous order's goods views are cleared before this
                // order's are inflated anew.
                llOrderItem.removeAllViews();

                List<OrderGoodsItemInfo> orderGoodsList = orderItem.getOrderGoodsList();
                // An order with no goods returns here with no count, pay button or row click, so a
                // recycled row keeps none of the previous order's. It also skips the load-more
                // check at the end of convert.
                if (orderGoodsList == null || orderGoodsList.size() == 0) {
                    KLog.e("没有商品");
                    tvOrderCount.setText("");
                    btnPay.setOnClickListener(null);
                    baseViewHolder.itemView.setOnClickListener(null);
                    return;
                }

                // Sums each item's quantity, not the number of lines: items with numbers 2 and 3
                // give "共5件商品".
                int totalCount = 0;
                for (int i = 0; i < orderGoodsList.size(); i++) {
                    OrderGoodsItemInfo child = orderGoodsList.get(i);
                    totalCount += child.getNumber();

                    View childView = View.inflate(mContext, R.layout.item_order_detail_goods, null);

                    ImageView iv_order_goods = childView.findViewById(R.id.iv_order_goods);
                    TextView tv_goods_name = childView.findViewById(R.id.tv_goods_name);
                    TextView tv_goods_characteristic = childView.findViewById(R.id.tv_goods_characteristic);
                    TextView tv_goods_weight = childView.findViewById(R.id.tv_goods_weight);
                    TextView tv_order_goods_price = childView.findViewById(R.id.tv_order_goods_price);
                    TextView tv_goods_count = childView.findViewById(R.id.tv_goods_count);
                    TextView tv_order_discount_type = childView.findViewById(R.id.tv_order_discount_type);
                    View bottomLine = childView.findViewById(R.id.bottom_line);

                    ImageLoadUtils.loadImg(mContext, iv_order_goods, child.getGoods_image_url());
                    tv_goods_name.setText(child.getName());
                    tv_goods_characteristic.setText(StringUtils.checkStrEmpty(child.getCharacteristic()));
                    tv_goods_weight.setText(String.format("净含量: %s", child.getSuttle()));

                    ZSUtils.setText(tv_order_goods_price, child.getPrice());
                    tv_goods_count.setText(String.format("x%s", child.getNumber()));

                    // Only the last goods row hides its divider, so the goods list ends without a
                    // line; INVISIBLE keeps the divider's space.
                    if (i == orderGoodsList.size() - 1) {
                        bottomLine.setVisibility(View.INVISIBLE);
                    } else {
                        bottomLine.setVisibility(View.VISIBLE);
                    }

                    llOrderItem.addView(childView);
                }

                tvOrderCount.setText(String.format("共%s件商品", totalCount));

                // Pay opens the payment-method screen for this order's number; both lambdas
                // capture this bind's orderItem, so a recycled card gets fresh listeners on each
                // bind.
                btnPay.setOnClickListener(v -> PayStyleSelectActivity.start(AppUtils.getCurrentShowActivity(), orderItem.getOrder_number()));

                // Tapping elsewhere on the card opens the unpaid order detail for the same order
                // number, with 0 as the extra argument.
                baseViewHolder.itemView.setOnClickListener(v -> Wait2PayDetailActivity.start(AppUtils.getCurrentShowActivity(), orderItem.getOrder_number(), 0));

                break;
            // The empty placeholder has no data to bind.
            case 1:

                break;
            case 2:
                TextView tvSelectionTitle = baseViewHolder.getView(R.id.tv_selection_title);

                // A block whose previous row is also a selection block hides its title, so a run
                // of blocks shows it once: a block at 4 after one at 3 hides it. At positions 0
                // and 1 the visibility is left unchanged.
                int position = baseViewHolder.getAdapterPosition();
                if (position > 1) {
                    int itemType = getData().get(position - 1).getItemType();
                    if (itemType == 2) {
                        tvSelectionTitle.setVisibility(View.GONE);
                    } else {
                        tvSelectionTitle.setVisibility(View.VISIBLE);
                    }
                }

                // Each type-2 bean holds one page of recommendations, shown as a two-column grid.
                List<SelectionGoodsItemInfo> selectionItemList = item.getSelectionItemList();

                RecyclerView recyclerSelection = baseViewHolder.getView(R.id.recycler_selection);

                recyclerSelection.setLayoutManager(new GridLayoutManager(mContext, 2));
                // A new layout manager and inner adapter are made on every bind, so the nested
                // grid shows only this block's goods.
                BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder> selectionAdapter = new BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder>(R.layout.item_home_selection_grid) {
                    @Override
                    protected void convert(BaseViewHolder selectionHolder, SelectionGoodsItemInfo selectionGoodsItemInfo) {
                        // Cells in this grid hide the top spacer and show the bottom one; tapping
                        // a cell opens the goods detail for its goods id.
                        selectionHolder.getView(R.id.offsetView).setVisibility(View.GONE);
                        selectionHolder.getView(R.id.offsetView_bottom).setVisibility(View.VISIBLE);

                        ImageView iv_selection_top = selectionHolder.getView(R.id.iv_selection_top);
                        TextView tv_selection_name = selectionHolder.getView(R.id.tv_selection_name);
                        TextView tv_selection_place = selectionHolder.getView(R.id.tv_selection_place);
                        TextView tv_selection_taste = selectionHolder.getView(R.id.tv_selection_taste);
                        TextView tv_selection_characteristic = selectionHolder.getView(R.id.tv_selection_characteristic);
                        TextView tv_selection_price = selectionHolder.getView(R.id.tv_selection_price);
                        TextView tv_selection_sale = selectionHolder.getView(R.id.tv_selection_sale);

                        ImageLoadUtils.loadImg(mContext, iv_selection_top, selectionGoodsItemInfo.getImage_url());
                        tv_selection_name.setText(selectionGoodsItemInfo.getName());
                        tv_selection_place.setText(String.format("产地: %s", selectionGoodsItemInfo.getPlace_of_origin()));
                        tv_selection_taste.setText(String.format("口感: %s", selectionGoodsItemInfo.getTexture()));
                        tv_selection_characteristic.setText(String.format("特色: %s", selectionGoodsItemInfo.getCharacteristic()));
                        ZSUtils.setText(tv_selection_price, selectionGoodsItemInfo.getPrice());
                        tv_selection_sale.setText(String.format("已售: %s份", selectionGoodsItemInfo.getSales_volumes()));

                        selectionHolder.itemView.setOnClickListener(view -> {
                            GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), selectionGoodsItemInfo.getGoods_id());
                        });
                    }
                };

                recyclerSelection.setAdapter(selectionAdapter);

                selectionAdapter.setNewData(selectionItemList);

                break;
        }


        // Binding any row, not just the last, pulls the next page, and the in-flight flags drop
        // the extra calls. Orders come first; recommendations load only once isCanLoadMore has
        // gone false.
        if (isCanLoadMore) {
            loadMoreOrderData(false);
        } else if (isCanLoadMoreSelection) {
            loadMoreSelectionData();
        }
    }


    /**
     * 加载待付款订单数据
     */
    private synchronized void loadMoreOrderData(boolean isRefresh) {
        // Another order request is still running, so this call is dropped rather than queued.
        if (loadMoreFlag) {
            return;
        }

        loadMoreFlag = true;
        // The page asked for; a refresh meanwhile resets pageIndex and makes the answer stale.
        final int page = pageIndex;

        // Page size is fixed at 15, and status "1" is sent with every page.
        Map<String, String> params = RequestParams.morePageParams(pageIndex + "", "15");
        params.put("status", "1");

        NetUtils.post(BaseConstant.getOrderList(), mContext, params, new RequestCallback<BaseModel<LoadMoreModel<OrderDetailItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<LoadMoreModel<OrderDetailItemInfo>> loadMoreModelBaseModel) {
                if (page != pageIndex) return;

                List<OrderUnpaidItemBean> dataList = new ArrayList<>();

                List<OrderDetailItemInfo> list = loadMoreModelBaseModel.getResult().getData();

                // A refresh replaces the whole list, removing old orders and recommendation
                // blocks. An empty first page becomes a single placeholder bean made with 1, the
                // id the empty layout is registered under.
                if (isRefresh) {
                    if (list == null || list.size() == 0) {
                        dataList.add(new OrderUnpaidItemBean(1));
                        setNewData(dataList);
                    } else {
                        for (OrderDetailItemInfo item : list) {
                            dataList.add(new OrderUnpaidItemBean(item));
                        }
                        setNewData(dataList);
                    }
                } else {
                    // Later pages are appended after the rows already shown.
                    for (OrderDetailItemInfo item : list) {
                        dataList.add(new OrderUnpaidItemBean(item));
                    }
                    addData(dataList);
                }

                // pageIndex advances only on success, so a failed page is requested again on the
                // next bind while isCanLoadMore holds.
                pageIndex++;

                isCanLoadMore = loadMoreModelBaseModel.getResult().isHaveNext();
                if (!isCanLoadMore) {
                    // Once haveNext is false, the list moves on to recommendations from page 1.
                    // This also happens after a refresh that returned no orders.
                    loadSelectionGoods();
                }
            }

            @Override
            public void onFinish() {
                // An answer that a refresh made stale leaves the flag to the refresh's request.
                if (page == pageIndex || page + 1 == pageIndex) {
                    loadMoreFlag = false;
                }
            }
        });
    }


    /**
     * Full reload: clearing loadMoreFlag lets the refresh go out even while a load-more is in
     * flight, and setting pageIndex to 1 makes that older request's answer stale.
     */
    public void refreshData() {
        loadMoreFlag = false;
        isCanLoadMore = true;
        pageIndex = 1;
        loadMoreOrderData(true);
    }

    /**
     * 加载推荐列表
     */
    private synchronized void loadMoreSelectionData() {
        // Drops the call while a recommendation request is still running.
        if (loadMoreFlagSelection) {
            return;
        }

        loadMoreFlagSelection = true;

        // Only the page number is sent; the one-argument morePageParams decides the rest of the
        // paging parameters.
        Map<String, String> params = RequestParams.morePageParams(pageIndexSelection + "");
        NetUtils.post(BaseConstant.getShoppingRecommend(), mContext, params, new RequestCallback<BaseModel<SelectionGoodsModel>>() {
            @Override
            public void onSuccess(BaseModel<SelectionGoodsModel> selectionGoodsModelBaseModel) {
                // The whole page becomes one type-2 row appended at the end, so each loaded page
                // adds another grid block below the previous one.
                addData(new OrderUnpaidItemBean(selectionGoodsModelBaseModel.getResult()));
                pageIndexSelection++;
                // The index is now the next page; it loads while it is within last_page.
                isCanLoadMoreSelection = (selectionGoodsModelBaseModel.getResult().getLast_page() >= pageIndexSelection);
            }

            @Override
            public void onFinish() {
                loadMoreFlagSelection = false;
            }
        });
    }

    /**
     * Starts recommendations over at page 1; clearing the flag lets this request go out even if an
     * earlier recommendation request is still running.
     */
    public void loadSelectionGoods() {
        loadMoreFlagSelection = false;
        isCanLoadMoreSelection = true;
        pageIndexSelection = 1;
        loadMoreSelectionData();
    }
}
