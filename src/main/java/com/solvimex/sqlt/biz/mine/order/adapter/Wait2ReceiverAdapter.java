/*
 * Drives a RecyclerView that lists orders awaiting receipt and then pages of recommended goods. It
 * uses three row types: an order card, an empty placeholder and a two-column grid of
 * recommendations. refreshData loads order pages from page 1. Each later bind of a row asks for
 * the next order page while the server reports more. Once no order page is left,
 * loadSelectionGoods starts paging recommendations the same way. Busy flags and page indices are
 * shared between the bind code and the network callbacks, so repeated binds turn into one request
 * at a time per list.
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
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmReceiverActivity;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;
import com.solvimex.sqlt.biz.mine.order.activity.ViewLogisticsActivity;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2ReceiverDetailActivity;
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

public class Wait2ReceiverAdapter extends BaseMultiItemQuickAdapter<OrderUnpaidItemBean, BaseViewHolder> {

    private SimpleCallback<Integer> mCallback;
    /**
     * loadMoreFlag is true while an order page request is pending, and loadMoreFlagSelection is
     * the same for recommendations; the load methods return early while their flag is set.
     */
    private boolean loadMoreFlag = false, loadMoreFlagSelection = false;
    /**
     * The next page number to request for each list; both start at 1 after their reset methods and
     * advance only in onSuccess.
     */
    private int pageIndex, pageIndexSelection;
    /**
     * Whether the server reported another page; convert checks orders first, so recommendations
     * page only while isCanLoadMore is false.
     */
    private boolean isCanLoadMore, isCanLoadMoreSelection;

    public Wait2ReceiverAdapter(SimpleCallback<Integer> callback) {
        // Starts with no rows; rows arrive later through setNewData and addData in the callbacks.
        super(null);

        mCallback = callback;

        // These numbers must match the bean's getItemType, as convert switches on them; type 1 has
        // no binding branch and only shows its layout.
        addItemType(0, R.layout.item_order_status_wait2_receiver);
        addItemType(1, R.layout.item_shopping_cart_empty);
        addItemType(2, R.layout.item_shopping_cart_selection);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderUnpaidItemBean item) {
        // A type 1 placeholder row matches no case and goes straight to the load-more check at the
        // end.
        switch (helper.getItemViewType()) {
            case 0:
                OrderDetailItemInfo orderItem = item.getOrderItem();

                LinearLayout llOrderItem = helper.getView(R.id.ll_order_item);
                TextView tvTotalMoney = helper.getView(R.id.tv_total_money);
                TextView tvCount = helper.getView(R.id.tv_order_count);
                TextView tvBtnLogistics = helper.getView(R.id.btn_view_logistics);
                TextView tvBtnConfirmReceiver = helper.getView(R.id.btn_confirm_receiver);

                ZSUtils.setText(tvTotalMoney, orderItem.getTotal_price());

                // Rows are recycled, so goods views from the previously bound order are removed
                // first; without this, goods lines would pile up on every rebind.
                llOrderItem.removeAllViews();
                List<OrderGoodsItemInfo> goodsList = orderItem.getOrderGoodsList();
                // Returning here also skips the load-more trigger at the end of convert. The count
                // and the click listeners that a recycled view held before are cleared.
                if (goodsList == null || goodsList.size() == 0) {
                    KLog.e("没有商品");
                    tvCount.setText("");
                    tvBtnLogistics.setOnClickListener(null);
                    tvBtnConfirmReceiver.setOnClickListener(null);
                    helper.itemView.setOnClickListener(null);
                    return;
                }

                // totalCount sums quantities, not lines: two goods with numbers 2 and 3 give
                // goodsCount 2 but show 共5件商品.
                int totalCount = 0, goodsCount = goodsList.size();
                for (int i = 0; i < goodsCount; i++) {
                    OrderGoodsItemInfo goods = goodsList.get(i);

                    totalCount += goods.getNumber();

                    View goodsItem = View.inflate(mContext, R.layout.item_order_detail_goods, null);
                    ImageView ivOrderGoods = goodsItem.findViewById(R.id.iv_order_goods);
                    TextView tvName = goodsItem.findViewById(R.id.tv_goods_name);
                    TextView tvCharacteristic = goodsItem.findViewById(R.id.tv_goods_characteristic);
                    TextView tvWeight = goodsItem.findViewById(R.id.tv_goods_weight);
                    TextView tvPrice = goodsItem.findViewById(R.id.tv_order_goods_price);
                    TextView tvGoodsCount = goodsItem.findViewById(R.id.tv_goods_count);
                    TextView tvDiscountType = goodsItem.findViewById(R.id.tv_order_discount_type);
                    View bottom_line = goodsItem.findViewById(R.id.bottom_line);

                    ImageLoadUtils.loadImg(mContext, ivOrderGoods, goods.getGoods_image_url());

                    tvName.setText(goods.getName());
                    tvCharacteristic.setText(StringUtils.checkStrEmpty(goods.getCharacteristic()));
                    tvWeight.setText(String.format("净含量: %s", goods.getSuttle()));
                    ZSUtils.setText(tvPrice, goods.getPrice());
                    tvGoodsCount.setText(String.format("x%s", goods.getNumber()));

                    // Only the last goods line hides its divider; INVISIBLE keeps the line's
                    // space, so the card height stays the same.
                    if (i == goodsCount - 1) {
                        bottom_line.setVisibility(View.INVISIBLE);
                    } else {
                        bottom_line.setVisibility(View.VISIBLE);
                    }

                    llOrderItem.addView(goodsItem);
                }

                tvCount.setText(String.format("共%s件商品", totalCount));

                //查看物流
                tvBtnLogistics.setOnClickListener(v -> ViewLogisticsActivity.start(AppUtils.getCurrentShowActivity(), 0, orderItem.getOrder_number()));

                //确认收货
                tvBtnConfirmReceiver.setOnClickListener(v -> {

                    // Posts only the order number on top of the base params; nothing in this
                    // adapter removes the row, which instead leaves the screen for the
                    // confirmation activity.
                    Map<String, String> params = RequestParams.baseParams();
                    params.put("order_number", orderItem.getOrder_number());
                    NetUtils.post(BaseConstant.confirmReceiveGoods(), mContext, params, new RequestCallback<BaseModel>() {

                        @Override
                        public void onSuccess(BaseModel model) {
                            // Any status other than 200 is ignored with no message to the user.
                            if (model.getStatus() == 200) {
                                AppUtils.showToastSafe("确认收货成功");

                                OrderConfirmReceiverActivity.start(AppUtils.getCurrentShowActivity(), orderItem.getOrder_number());

                                // The activity shown now is closed after 400 ms, so the user is
                                // left on the confirmation screen.
                                AppUtils.finishPostDelayed(AppUtils.getCurrentShowActivity(), 400L);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network failure is only printed; the button stays active and can
                            // be pressed again.
                            e.printStackTrace();
                        }
                    });

                });

                // Tapping anywhere else on the card opens the detail screen for the same order
                // number.
                helper.itemView.setOnClickListener(v -> Wait2ReceiverDetailActivity.start(AppUtils.getCurrentShowActivity(), orderItem.getOrder_number()));

                break;
            case 2:
                TextView tvSelectionTitle = helper.getView(R.id.tv_selection_title);

                // A recommendation page adds one type 2 row, so the title shows only on the first
                // such row: at position 5 with row 4 also type 2 it is GONE. Positions 0 and 1
                // keep whatever visibility the view already had.
                int position = helper.getAdapterPosition();
                if (position > 1) {
                    if (getData().get(position - 1).getItemType() == 2) {
                        tvSelectionTitle.setVisibility(View.GONE);
                    } else {
                        tvSelectionTitle.setVisibility(View.VISIBLE);
                    }
                }

                // Each type 2 row holds a whole recommendation page, shown in its own nested grid.
                List<SelectionGoodsItemInfo> selectionList = item.getSelectionItemList();

                RecyclerView recyclerViewSelection = helper.getView(R.id.recycler_selection);
                // A new layout manager and inner adapter are created on every bind, so a recycled
                // grid never keeps the items of another page.
                recyclerViewSelection.setLayoutManager(new GridLayoutManager(mContext, 2));
                BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder> adapter = new BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder>(R.layout.item_home_selection_grid) {

                    @Override
                    protected void convert(BaseViewHolder helper, SelectionGoodsItemInfo model) {
                        // The top spacer is hidden and the bottom one shown, giving this grid its
                        // spacing under each cell.
                        View offsetView = helper.getView(R.id.offsetView);
                        offsetView.setVisibility(View.GONE);
                        View offsetView_bottom = helper.getView(R.id.offsetView_bottom);
                        offsetView_bottom.setVisibility(View.VISIBLE);

                        ImageView iv_selection_top = helper.getView(R.id.iv_selection_top);
                        TextView tv_selection_name = helper.getView(R.id.tv_selection_name);
                        TextView tv_selection_place = helper.getView(R.id.tv_selection_place);
                        TextView tv_selection_taste = helper.getView(R.id.tv_selection_taste);
                        TextView tv_selection_characteristic = helper.getView(R.id.tv_selection_characteristic);
                        TextView tv_selection_price = helper.getView(R.id.tv_selection_price);
                        TextView tv_selection_sale = helper.getView(R.id.tv_selection_sale);

                        ImageLoadUtils.loadImg(mContext, iv_selection_top, model.getImage_url());
                        tv_selection_name.setText(model.getName());
                        tv_selection_place.setText(String.format("产地: %s", model.getPlace_of_origin()));
                        tv_selection_taste.setText(String.format("口感: %s", model.getTexture()));
                        tv_selection_characteristic.setText(String.format("特色: %s", model.getCharacteristic()));
                        ZSUtils.setText(tv_selection_price, model.getPrice());
                        tv_selection_sale.setText(String.format("已售: %s份", model.getSales_volumes()));

                        // Tapping a cell opens that goods item by its goods_id.
                        helper.itemView.setOnClickListener(v -> {
                            GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), model.getGoods_id());
                        });
                    }
                };
                recyclerViewSelection.setAdapter(adapter);
                adapter.setNewData(selectionList);
                break;
        }

        // Binding rows is what drives paging. Order pages take priority, and the busy flags turn
        // many binds into one pending request. An order card with no goods returns earlier and
        // never reaches this check.
        if (isCanLoadMore) {
            loadMoreOrderData(false);
        } else if (isCanLoadMoreSelection) {
            loadMoreSelectionData();
        }
    }

    /**
     * 加载更多
     */
    private synchronized void loadMoreOrderData(boolean isRefresh) {
        // A call while a request is pending is dropped rather than queued; the next bind will try
        // again.
        if (loadMoreFlag) {
            return;
        }

        loadMoreFlag = true;
        // The page asked for; a refresh meanwhile resets pageIndex and makes the answer stale.
        final int page = pageIndex;
        // Asks for 15 orders per page, filtered by status 3.
        Map<String, String> params = RequestParams.morePageParams(pageIndex + "", "15");
        params.put("status", "3");

        NetUtils.post(BaseConstant.getOrderList(), mContext, params,
                new RequestCallback<BaseModel<LoadMoreModel<OrderDetailItemInfo>>>() {

                    @Override
                    public void onSuccess(BaseModel<LoadMoreModel<OrderDetailItemInfo>> model) {
                        if (page != pageIndex) return;
                        List<OrderUnpaidItemBean> allData = new ArrayList<>();
                        List<OrderDetailItemInfo> newList = model.getResult().getData();

                        // A refresh replaces all rows: an empty first page becomes a single
                        // placeholder row, otherwise one row per order. Later pages are appended,
                        // and a null list appends nothing.
                        if (isRefresh) {
                            if (newList == null || newList.size() == 0) {
                                allData.add(new OrderUnpaidItemBean(1));
                                setNewData(allData);
                            } else {
                                for (OrderDetailItemInfo o : newList) {
                                    allData.add(new OrderUnpaidItemBean(o));
                                }
                                setNewData(allData);
                            }
                        } else {
                            if (newList != null) {
                                for (OrderDetailItemInfo o : newList) {
                                    allData.add(new OrderUnpaidItemBean(o));
                                }
                            }
                            addData(allData);
                        }

                        // The page number advances on every successful response that is not
                        // stale, even when the page is empty.
                        pageIndex++;
                        // When the last order page arrives, recommendations start loading right
                        // away rather than waiting for the next bind.
                        isCanLoadMore = model.getResult().isHaveNext();
                        if (!isCanLoadMore) {
                            loadSelectionGoods();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // An answer that a refresh made stale leaves the flag to the refresh's
                        // request.
                        if (page == pageIndex || page + 1 == pageIndex) {
                            // Example: after a refresh starts page 1, an older page 3 answer finds
                            // pageIndex 1; 3 is neither 1 nor 0, so it neither adds rows nor
                            // clears the refresh's flag.
                            loadMoreFlag = false;
                        }
                    }
                });
    }

    /**
     * Clearing the flag lets the refresh start even while an older request is pending; the page
     * check in that request's callbacks drops its answer.
     */
    public void refreshData() {
        loadMoreFlag = false;
        isCanLoadMore = true;
        pageIndex = 1;

        loadMoreOrderData(true);
    }

    /**
     * 加载精彩推荐-更多
     */
    private synchronized void loadMoreSelectionData() {
        if (loadMoreFlagSelection) {
            return;
        }

        loadMoreFlagSelection = true;
        // Only the page number is sent; the page size is whatever morePageParams or the server
        // uses.
        Map<String, String> params = RequestParams.morePageParams(pageIndexSelection + "");
        NetUtils.post(BaseConstant.getShoppingRecommend(), mContext, params,
                new RequestCallback<BaseModel<SelectionGoodsModel>>() {

                    @Override
                    public void onSuccess(BaseModel<SelectionGoodsModel> model) {
                        // The whole page's model becomes one grid row appended after all existing
                        // rows.
                        addData(new OrderUnpaidItemBean(model.getResult()));
                        pageIndexSelection++;
                        // The index is now the next page; it loads while it is within last_page.
                        isCanLoadMoreSelection = model.getResult().getLast_page() >= pageIndexSelection;
                    }

                    @Override
                    public void onFinish() {
                        // The flag is cleared in onFinish rather than onSuccess; since the index
                        // only moves on success, the same page is asked for again on a later bind.
                        loadMoreFlagSelection = false;
                    }
                });
    }

    /**
     * 加载精彩推荐-首次进入
     */
    public void loadSelectionGoods() {
        // Resets to page 1 and clears the busy flag so the first request is not skipped; it is
        // called after the last order page and can also be called directly.
        loadMoreFlagSelection = false;
        isCanLoadMoreSelection = true;
        pageIndexSelection = 1;

        loadMoreSelectionData();
    }
}
