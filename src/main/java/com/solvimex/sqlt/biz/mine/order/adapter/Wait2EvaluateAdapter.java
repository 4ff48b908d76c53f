/*
 * Shows a paged list of orders awaiting evaluation and, once those run out, blocks of recommended
 * goods. Item type 0 is an order row whose goods are inflated into a LinearLayout, type 1 is an
 * empty placeholder, and type 2 is one page of recommendations in a nested two-column grid.
 * Binding any row drives paging: convert asks for the next order page while isCanLoadMore holds,
 * and otherwise for the next recommendation page while isCanLoadMoreSelection holds. A busy flag
 * for each list lets only one request run at a time. refreshData restarts orders at page 1 and
 * replaces all rows, and reaching the last order page starts recommendations at page 1, with each
 * answer appending one type-2 row.
 */
package com.solvimex.sqlt.biz.mine.order.adapter;

import android.app.Dialog;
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
import com.solvimex.sqlt.biz.mine.order.activity.Wait2EvaluateDetailActivity;
import com.solvimex.sqlt.biz.mine.order.model.OrderDetailItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderUnpaidItemBean;
import com.solvimex.sqlt.util.DialogUtils;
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
 * Rows are OrderUnpaidItemBean and the item type picks the layout; the list starts empty and fills
 * only through the network callbacks below.
 */
public class Wait2EvaluateAdapter extends BaseMultiItemQuickAdapter<OrderUnpaidItemBean, BaseViewHolder> {

    /**
     * Receives 10 after an order is deleted successfully; it may be null and is checked before
     * use.
     */
    SimpleCallback<Integer> mCallback;
    /**
     * Next order page to request, 1-based; refreshData sets it to 1 and each accepted answer
     * increments it.
     */
    private int pageIndex;
    /**
     * Mirrors the server's haveNext flag and starts false, so binding rows requests nothing until
     * refreshData runs.
     */
    private boolean isCanLoadMore;
    /**
     * True while an order request is running; extra calls to loadMoreOrderData return at once.
     */
    private boolean loadMoreFlag = false;
    /**
     * Same three roles as the order fields, for the recommendation pages.
     */
    private int pageIndexSelection;
    private boolean isCanLoadMoreSelection;
    private boolean loadMoreFlagSelection = false;

    /**
     * Starts with no data; convert switches on these same type numbers, and the empty-list
     * placeholder is built with 1.
     */
    public Wait2EvaluateAdapter(SimpleCallback<Integer> callback) {
        super(null);
        this.mCallback = callback;
        addItemType(0, R.layout.item_order_status_wait2_evaluate);
        addItemType(1, R.layout.item_shopping_cart_empty);
        addItemType(2, R.layout.item_shopping_cart_selection);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderUnpaidItemBean item) {
        // Used only by type-2 rows, to look at the row before them.
        int pos = holder.getAdapterPosition();
        switch (holder.getItemViewType()) {
            case 0:
                OrderDetailItemInfo orderItem = item.getOrderItem();
                LinearLayout orderItemLayout = (LinearLayout) holder.getView(R.id.ll_order_item);
                TextView tv_total_money = (TextView) holder.getView(R.id.tv_total_money);
                TextView tv_order_count = (TextView) holder.getView(R.id.tv_order_count);
                TextView btn_delete_order = (TextView) holder.getView(R.id.btn_delete_order);
                TextView btn_buy_again = (TextView) holder.getView(R.id.btn_buy_again);

                ZSUtils.setText(tv_total_money, orderItem.getTotal_price());
                // Collects each goods id followed by a comma, for the buy-again button.
                StringBuffer goodsIdsBuffer = new StringBuffer();
                // A recycled view may still hold an earlier order's goods views; without clearing,
                // rows would pile up.
                orderItemLayout.removeAllViews();

                List<OrderGoodsItemInfo> orderGoodsList = orderItem.getOrderGoodsList();
                // With no goods the row keeps only the total price; the count, the buttons and the
                // click listener are cleared, so a recycled view keeps none of the previous order's.
                // The return also skips the paging trigger at the end of convert.
                if (orderGoodsList == null || orderGoodsList.size() == 0) {
                    KLog.e("没有商品");
                    tv_order_count.setText("");
                    btn_delete_order.setOnClickListener(null);
                    btn_buy_again.setOnClickListener(null);
                    holder.itemView.setOnClickListener(null);
                    return;
                }
                // Sums quantities rather than distinct goods: two goods with numbers 2 and 3 show
                // 共5件商品.
                int number = 0;
                for (int i = 0; i < orderGoodsList.size(); i++) {
                    OrderGoodsItemInfo goodsInfo = orderGoodsList.get(i);
                    number += goodsInfo.getNumber();
                    goodsIdsBuffer.append(goodsInfo.getGoods_id()).append(",");
                    // A fresh view is inflated for each goods item on every bind, with no parent
                    // until addView below.
                    View item_order_detail_goods = View.inflate(mContext, R.layout.item_order_detail_goods, null);
                    ImageView iv_order_goods = item_order_detail_goods.findViewById(R.id.iv_order_goods);
                    TextView tv_goods_name = item_order_detail_goods.findViewById(R.id.tv_goods_name);
                    TextView tv_goods_characteristic = item_order_detail_goods.findViewById(R.id.tv_goods_characteristic);
                    TextView tv_goods_weight = item_order_detail_goods.findViewById(R.id.tv_goods_weight);
                    TextView tv_goods_price = item_order_detail_goods.findViewById(R.id.tv_order_goods_price);
                    TextView tv_goods_count = item_order_detail_goods.findViewById(R.id.tv_goods_count);
                    TextView tv_order_discount_type = item_order_detail_goods.findViewById(R.id.tv_order_discount_type);
                    View bottom_line = item_order_detail_goods.findViewById(R.id.bottom_line);
                    ImageLoadUtils.loadImg(mContext, iv_order_goods, goodsInfo.getGoods_image_url());
                    tv_goods_name.setText(goodsInfo.getName());
                    tv_goods_characteristic.setText(StringUtils.checkStrEmpty(goodsInfo.getCharacteristic()));
                    tv_goods_weight.setText(String.format("净含量: %s", goodsInfo.getSuttle()));
                    ZSUtils.setText(tv_goods_price, goodsInfo.getPrice());
                    tv_goods_count.setText(String.format("x%s", goodsInfo.getNumber()));

                    // The last goods row hides its divider; INVISIBLE keeps the space the line
                    // took.
                    if (i == orderGoodsList.size() - 1) {
                        bottom_line.setVisibility(View.INVISIBLE);
                    } else {
                        bottom_line.setVisibility(View.VISIBLE);
                    }
                    orderItemLayout.addView(item_order_detail_goods);
                }

                tv_order_count.setText(String.format("共%s件商品", number));
                //删除订单
                btn_delete_order.setOnClickListener(v -> {
                    View view = View.inflate(mContext, R.layout.dialog_notice, null);
                    Dialog dialog = DialogUtils.showDialog(mContext, view);
                    TextView tv_title = dialog.findViewById(R.id.tv_title);
                    tv_title.setText("确认删除订单吗?");
                    TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
                    TextView btn_confirm = dialog.findViewById(R.id.btn_confirm);
                    btn_cancel.setOnClickListener(v1 -> dialog.dismiss());
                    btn_confirm.setOnClickListener(v1 -> {
                        Map<String, String> params = RequestParams.baseParams();
                        params.put("order_number", orderItem.getOrder_number());
                        // Only status 200 shows the toast and fires the callback; other statuses
                        // change nothing visible, and onFinish closes the dialog either way.
                        NetUtils.post(BaseConstant.deleteOrderByNumber(), mContext, params, new RequestCallback<BaseModel>() {
                            @Override
                            public void onSuccess(BaseModel model) {
                                if (model.getStatus() == 200) {
                                    AppUtils.showToastSafe("删除订单完成");
                                    if (mCallback != null) {
                                        mCallback.callback(10);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only printed; no message is shown to the user.
                                e.printStackTrace();
                            }

                            @Override
                            public void onFinish() {
                                dialog.dismiss();
                            }
                        });
                    });
                });

                //再次购买
                btn_buy_again.setOnClickListener(v -> {
                    // Drops the trailing comma: ids 12 and 34 build "12,34," and send "12,34".
                    String s = goodsIdsBuffer.toString();
                    if (s.length() > 0 && s.endsWith(",")) {
                        s = s.substring(0, s.length() - 1);
                    }
                    OrderConfirmActivity.start(AppUtils.getCurrentShowActivity(), 1, s);
                });

                // Tapping anywhere else on the row opens the order's detail by its order number.
                holder.itemView.setOnClickListener(v -> {
                    Wait2EvaluateDetailActivity.start(AppUtils.getCurrentShowActivity(), orderItem.getOrder_number());
                });
                break;

            case 2:
                final TextView tv_selection_title = holder.getView(R.id.tv_selection_title);
                // The title shows only on the first of consecutive type-2 rows; rows at positions
                // 0 and 1 keep whatever visibility the view already has.
                if (pos > 1) {
                    OrderUnpaidItemBean preItem = getData().get(pos - 1);
                    if (preItem.getItemType() == 2) {
                        tv_selection_title.setVisibility(View.GONE);
                    } else {
                        tv_selection_title.setVisibility(View.VISIBLE);
                    }
                }
                final List<SelectionGoodsItemInfo> selectionItemList = item.getSelectionItemList();
                RecyclerView recycler_selection = holder.getView(R.id.recycler_selection);
                // Each bind sets a new two-column layout manager and a new inner adapter on the
                // nested list.
                recycler_selection.setLayoutManager(new GridLayoutManager(mContext, 2));
                BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder> allGoodsAdapter = new BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder>(R.layout.item_home_selection_grid) {
                    @Override
                    protected void convert(BaseViewHolder holder, SelectionGoodsItemInfo item) {
                        // Hides the top spacer and shows the bottom one for this grid's cells.
                        holder.getView(R.id.offsetView).setVisibility(View.GONE);
                        holder.getView(R.id.offsetView_bottom).setVisibility(View.VISIBLE);
                        ImageView iv_selection_top = holder.getView(R.id.iv_selection_top);
                        TextView tv_selection_name = holder.getView(R.id.tv_selection_name);

                        TextView tv_selection_place = holder.getView(R.id.tv_selection_place);
                        TextView tv_selection_taste = holder.getView(R.id.tv_selection_taste);
                        TextView tv_selection_characteristic = holder.getView(R.id.tv_selection_characteristic);
                        TextView tv_selection_price = holder.getView(R.id.tv_selection_price);
                        TextView tv_selection_sale = holder.getView(R.id.tv_selection_sale);

                        ImageLoadUtils.loadImg(mContext, iv_selection_top, item.getImage_url());
                        tv_selection_name.setText(item.getName());
                        tv_selection_place.setText(String.format("产地: %s", item.getPlace_of_origin()));
                        tv_selection_taste.setText(String.format("口感: %s", item.getTexture()));
                        tv_selection_characteristic.setText(String.format("特色: %s", item.getCharacteristic()));
                        ZSUtils.setText(tv_selection_price, item.getPrice());
                        tv_selection_sale.setText(String.format("已售: %s份", item.getSales_volumes()));

                        // A grid cell opens the goods detail page for its goods id.
                        holder.itemView.setOnClickListener(v -> {
                            GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), item.getGoods_id());
                        });
                    }
                };
                recycler_selection.setAdapter(allGoodsAdapter);
                // Replaces the grid's contents with this row's page of recommendations.
                allGoodsAdapter.setNewData(selectionItemList);
                break;

            default:
                break;
        }
        // Paging trigger reached by every bind except an order with no goods. Order pages take
        // priority, and recommendations load only once isCanLoadMore is false. The busy flags drop
        // the repeated calls that scrolling causes.
        if (isCanLoadMore) {
            loadMoreOrderData(false);
        } else if (isCanLoadMoreSelection) {
            loadMoreSelectionData();
        }
    }

    /**
     * isRefresh picks between replacing all rows and appending to them.
     */
    private synchronized void loadMoreOrderData(final boolean isRefresh) {
        if (loadMoreFlag) {
            return;
        }
        loadMoreFlag = true;
        // The page asked for; a refresh meanwhile resets pageIndex and makes the answer stale.
        final int page = pageIndex;
        // The page number and the page size of 15 are both sent as strings.
        Map<String, String> params = RequestParams.morePageParams(pageIndex + "", "15");
        NetUtils.post(BaseConstant.getWaitEvaluateList(), mContext, params, new RequestCallback<BaseModel<LoadMoreModel<OrderDetailItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<LoadMoreModel<OrderDetailItemInfo>> model) {
                if (page != pageIndex) return;
                List<OrderUnpaidItemBean> list = new ArrayList<>();
                List<OrderDetailItemInfo> data = model.getResult().getData();
                // An empty first page leaves a single type-1 placeholder row; otherwise there is
                // one row per order.
                if (isRefresh) {
                    if (data == null || data.size() == 0) {
                        list.add(new OrderUnpaidItemBean(1));
                        setNewData(list);
                    } else {
                        for (OrderDetailItemInfo orderItem : data) {
                            list.add(new OrderUnpaidItemBean(orderItem));
                        }
                        setNewData(list);
                    }
                } else {
                    // Appends after the existing rows without touching them.
                    for (OrderDetailItemInfo orderItem : data) {
                        list.add(new OrderUnpaidItemBean(orderItem));
                    }
                    addData(list);
                }

                // Advances only after an accepted answer. When the server reports no next page,
                // recommendations start from page 1, so an empty order list shows the placeholder
                // followed by recommendations.
                pageIndex++;
                isCanLoadMore = model.getResult().isHaveNext();
                if (!isCanLoadMore) {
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
     * Resetting the busy flag lets a refresh start even while an append request is still in
     * flight; the append's answer is then dropped.
     */
    public void refreshData() {
        // Clearing the flag here is what lets the new request pass the busy check in
        // loadMoreOrderData.
        loadMoreFlag = false;
        // The recommendation flags are left as they were, but order paging takes priority in
        // convert, so they wait until the orders run out again.
        isCanLoadMore = true;
        pageIndex = 1;
        loadMoreOrderData(true);
    }

    /**
     * Has no stale-answer check; each answer appends one type-2 row that holds the whole page.
     */
    private synchronized void loadMoreSelectionData() {
        if (loadMoreFlagSelection) {
            return;
        }
        loadMoreFlagSelection = true;
        // Sends only the page number, with no page size.
        Map<String, String> params = RequestParams.morePageParams(pageIndexSelection + "");
        NetUtils.post(BaseConstant.getShoppingRecommend(), mContext, params, new RequestCallback<BaseModel<SelectionGoodsModel>>() {
            @Override
            public void onSuccess(BaseModel<SelectionGoodsModel> model) {
                addData(new OrderUnpaidItemBean(model.getResult()));

                // With last_page 3, after page 3 the index becomes 4, and 3 >= 4 stops paging.
                pageIndexSelection++;
                // The index is now the next page; it loads while it is within last_page.
                isCanLoadMoreSelection = model.getResult().getLast_page() >= pageIndexSelection;
            }

            @Override
            public void onFinish() {
                // Clearing the flag here lets the next bind request the following page.
                loadMoreFlagSelection = false;
            }
        });
    }

    /**
     * Clears the busy flag and restarts at page 1, so it starts even while a recommendation
     * request is running. Rows from earlier rounds stay until refreshData replaces all data.
     */
    public void loadSelectionGoods() {
        loadMoreFlagSelection = false;
        isCanLoadMoreSelection = true;
        pageIndexSelection = 1;
        loadMoreSelectionData();
    }

}
