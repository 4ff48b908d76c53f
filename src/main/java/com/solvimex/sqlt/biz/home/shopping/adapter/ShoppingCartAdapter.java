/*
 * Shows a shopping cart in one RecyclerView: goods rows with select marks and quantity buttons, a
 * placeholder row when the cart is empty, and pages of recommended goods appended below.
 * loadShoppingCartData replaces the whole list from the server. loadSelectionGoods restarts
 * paging, after which convert fetches recommendation pages one at a time as rows are bound.
 * Quantity changes and deletions are posted per item, and the caller hears of changes through
 * SimpleCallback codes: 0 after the list is set, 1 or 2 for a filled or empty cart, and 3 when a
 * selection or a selected item's count changes. The select-all flag is shared between
 * setSelectAll, row binding and the select buttons.
 */
package com.solvimex.sqlt.biz.home.shopping.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.GoodsInfoActivity;
import com.solvimex.sqlt.biz.home.shopping.model.CartGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;
import com.solvimex.sqlt.biz.home.shopping.model.ShoppingCartItemBean;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartAdapter extends BaseMultiItemQuickAdapter<ShoppingCartItemBean, BaseViewHolder> {


    /**
     * Next recommendation page to request. loadSelectionGoods resets it to 1, and each accepted
     * page moves it on by one.
     */
    private int pageIndex;
    /**
     * True while a recommendation request is in flight, so repeated binds start no second request.
     */
    private boolean loadMoreFlag = false;
    /**
     * Whether another recommendation page remains. It is set from the last_page of each accepted
     * page and checked at the end of every bind.
     */
    private boolean isCanLoadMore;
    /**
     * Select-all state. setSelectAll sets it, and unselecting any row by hand clears it.
     */
    private boolean isSelectAll = false;

    /**
     * Receives change codes. It may be null, so every use is checked.
     */
    private SimpleCallback<Integer> mCallback;

    /**
     * Starts with no data. Rows arrive through loadShoppingCartData and the recommendation paging.
     */
    public ShoppingCartAdapter(SimpleCallback<Integer> callback) {
        super(null);
        mCallback = callback;
        // item types: 0 goods, 1 empty cart, 2 recommended selection
        addItemType(0, R.layout.item_shopping_cart_goods);
        addItemType(1, R.layout.item_shopping_cart_empty);
        addItemType(2, R.layout.item_shopping_cart_selection);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShoppingCartItemBean itemBean) {
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case 0:
                CartGoodsItemInfo goodsItem = itemBean.getGoodsItem();
                ImageView iv_select = helper.getView(R.id.iv_shopping_item_select);
                ImageView iv_goods = helper.getView(R.id.iv_shopping_goods);
                TextView tv_goods_name = helper.getView(R.id.tv_shopping_goods_name);
                TextView tv_goods_characteristic = helper.getView(R.id.tv_shopping_goods_characteristic);
                TextView tv_goods_count = helper.getView(R.id.tv_shopping_goods_count);
                TextView tv_goods_price = helper.getView(R.id.tv_shopping_goods_price);
                TextView tv_goods_amount = helper.getView(R.id.tv_shopping_goods_amount);
                ImageView iv_goods_add = helper.getView(R.id.iv_shopping_goods_add);
                ImageView iv_goods_reduce = helper.getView(R.id.iv_shopping_goods_reduce);
                ImageLoadUtils.loadImg(mContext, iv_goods, goodsItem.getImage_url());
                tv_goods_name.setText(goodsItem.getName());
                tv_goods_characteristic.setText(goodsItem.getCharacteristic());
                tv_goods_count.setText(String.format("已销售%s件", goodsItem.getSales_volumes()));
                tv_goods_amount.setText(String.valueOf(goodsItem.getNum()));
                ZSUtils.setText(tv_goods_price, goodsItem.getPrice());
                // Select-all marks the row; otherwise a row keeps its own pick when it is scrolled
                // away and bound again.
                if (isSelectAll) {
                    goodsItem.setSelect(true);
                }
                iv_select.setSelected(goodsItem.isSelect());
                // The reduce button is enabled only above 1, so the buttons never take the count
                // below 1. For example, num 2 enables it and num 1 disables it.
                if (goodsItem.getNum() > 1) {
                    iv_goods_reduce.setEnabled(true);
                    iv_goods_reduce.setImageResource(R.drawable.icon_reduce_ensable);
                } else {
                    iv_goods_reduce.setEnabled(false);
                    iv_goods_reduce.setImageResource(R.drawable.icon_reduce_disable);
                }
                // The count changes locally and on screen first, and then the new total is posted.
                // Code 3 is sent only when the item is selected.
                iv_goods_add.setOnClickListener(v -> {
                    goodsItem.setNum(goodsItem.getNum() + 1);
                    tv_goods_amount.setText(String.valueOf(goodsItem.getNum()));
                    iv_goods_reduce.setEnabled(true);
                    iv_goods_reduce.setImageResource(R.drawable.icon_reduce_ensable);
                    if (goodsItem.isSelect() && mCallback != null)
                        mCallback.callback(3);
                    modifyGoodsNum(goodsItem.getGoods_id(), goodsItem.getNum());
                });
                // Reaching 1 disables the button again. For example, going from 2 to 1 turns it
                // off, while going from 3 to 2 leaves it on.
                iv_goods_reduce.setOnClickListener(v -> {
                    goodsItem.setNum(goodsItem.getNum() - 1);
                    tv_goods_amount.setText(String.valueOf(goodsItem.getNum()));
                    if (goodsItem.getNum() == 1) {
                        iv_goods_reduce.setEnabled(false);
                        iv_goods_reduce.setImageResource(R.drawable.icon_reduce_disable);
                    }
                    if (goodsItem.isSelect() && mCallback != null)
                        mCallback.callback(3);
                    modifyGoodsNum(goodsItem.getGoods_id(), goodsItem.getNum());
                });
                // Unselecting clears isSelectAll so that later binds stop forcing rows back to
                // selected. Selecting one row never sets it, even if every row ends up selected.
                // Code 3 is sent either way.
                iv_select.setOnClickListener(v -> {
                    if (goodsItem.isSelect()) {
                        goodsItem.setSelect(false);
                        iv_select.setSelected(false);
                        isSelectAll = false;
                    } else {
                        goodsItem.setSelect(true);
                        iv_select.setSelected(true);
                    }
                    if (mCallback != null)
                        mCallback.callback(3);
                });
                // Swipe delete asks for confirmation before anything is sent.
                helper.getView(R.id.tvSwipeDelete).setOnClickListener(v -> deleteGoods(goodsItem.getGoods_id()));
                break;
            // Each selection row holds one page of recommended goods in its own two-column grid.
            case 2:
                TextView tv_selection_title = helper.getView(R.id.tv_selection_title);
                int positon = helper.getAdapterPosition();
                // From position 2 on, the heading shows only on the first selection page of a run.
                // It is hidden when the row above is also a selection page.
                if (positon > 1) {
                    if (getData().get(positon - 1).getItemType() == 2) {
                        tv_selection_title.setVisibility(View.GONE);
                    } else {
                        tv_selection_title.setVisibility(View.VISIBLE);
                    }
                }
                List<SelectionGoodsItemInfo> lists = itemBean.getSelectionItemList();
                RecyclerView recycler_selection = helper.getView(R.id.recycler_selection);
                recycler_selection.setLayoutManager(new GridLayoutManager(mContext, 2));
                // A new inner adapter is built on every bind, and the page's list is set after the
                // adapter is attached.
                BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder> mAdapter = new BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder>(R.layout.item_home_selection_grid) {
                    @Override
                    protected void convert(BaseViewHolder helper, SelectionGoodsItemInfo item) {
                        helper.getView(R.id.offsetView).setVisibility(View.GONE);
                        helper.getView(R.id.offsetView_bottom).setVisibility(View.VISIBLE);
                        ImageView iv_selection_top = helper.getView(R.id.iv_selection_top);
                        TextView tv_selection_name = helper.getView(R.id.tv_selection_name);
                        TextView tv_selection_place = helper.getView(R.id.tv_selection_place);
                        TextView tv_selection_taste = helper.getView(R.id.tv_selection_taste);
                        TextView tv_selection_characteristic = helper.getView(R.id.tv_selection_characteristic);
                        TextView tv_selection_price = helper.getView(R.id.tv_selection_price);
                        TextView tv_selection_sale = helper.getView(R.id.tv_selection_sale);
                        ImageLoadUtils.loadImg(mContext, iv_selection_top, item.getImage_url());
                        tv_selection_name.setText(item.getName());
                        tv_selection_place.setText(String.format("产地: %s", item.getPlace_of_origin()));
                        tv_selection_taste.setText(String.format("口感: %s", item.getTexture()));
                        tv_selection_characteristic.setText(String.format("特色: %s", item.getCharacteristic()));
                        ZSUtils.setText(tv_selection_price, item.getPrice());
                        tv_selection_sale.setText(String.format("已售: %s份", item.getSales_volumes()));
                        // Tapping a card opens that goods' detail page from whatever activity is
                        // showing.
                        helper.itemView.setOnClickListener(view -> GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), item.getGoods_id()));
                    }
                };
                recycler_selection.setAdapter(mAdapter);
                mAdapter.setNewData(lists);
                break;
        }
        // Any bind, of any row type, asks for the next recommendation page while more remain, and
        // loadMoreFlag keeps this to one request at a time. For example, with last_page 2: page 1
        // arrives and the index becomes 2, so loading goes on. Page 2 arrives and the index
        // becomes 3, and 2 >= 3 is false, so binds stop fetching.
        if (isCanLoadMore) {
            loadMoreData();
        }
    }

    /**
     * Shows a confirm dialog. On confirm it posts the delete, and on status 200 it shows a toast
     * and reloads the whole cart.
     */
    private void deleteGoods(int goods_id) {
        View alert = View.inflate(mContext, R.layout.dialog_notice, null);
        Dialog dialog = DialogUtils.showDialog(mContext, alert);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView btn_confirm = dialog.findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        btn_confirm.setOnClickListener(v -> {
            Map<String, String> params = RequestParams.baseParams();
            params.put("goods_id", String.valueOf(goods_id));
            NetUtils.post(BaseConstant.deleteItemFromCart(), mContext, params, new RequestCallback<BaseModel<List>>() {
                @Override
                public void onSuccess(BaseModel<List> model) {
                    if (model.getStatus() == 200) {
                        AppUtils.showToastSafe("删除成功");
                        loadShoppingCartData();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onFinish() {
                    // Dismissed whether the request succeeded or failed.
                    dialog.dismiss();
                }
            });
        });
    }

    /**
     * 修改商品数量
     */
    private synchronized void modifyGoodsNum(int goods_id, int num) {
        Map<String, String> params = RequestParams.baseParams();
        params.put("goods_id", String.valueOf(goods_id));
        params.put("num", String.valueOf(num));
        NetUtils.post(BaseConstant.modifyGoodsNum(), mContext, params, new RequestCallback<BaseModel<List>>() {
            @Override
            public void onSuccess(BaseModel<List> model) {
                if (model.getStatus() == 200) {
                    KLog.d("修改数量成功");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 加载购物车商品
     */
    public synchronized void loadShoppingCartData() {
        // Fetches the cart and replaces the entire list, recommendation pages included.
        NetUtils.get(BaseConstant.getShoppingCart(), mContext, new RequestCallback<BaseModel<List<CartGoodsItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<CartGoodsItemInfo>> model) {
                List<ShoppingCartItemBean> lists = new ArrayList<>();
                // A null or empty result gives a single empty-cart row of type 1 and code 2.
                // Otherwise there is one goods row per item and code 1. Code 0 follows only after
                // the new list is set.
                if (model.getResult() == null || model.getResult().size() <= 0) {
                    ShoppingCartItemBean shoppingCartItemBean = new ShoppingCartItemBean(1);
                    lists.add(shoppingCartItemBean);

                    if (mCallback != null)
                        mCallback.callback(2);
                } else {
                    for (CartGoodsItemInfo item : model.getResult()) {
                        ShoppingCartItemBean shoppingCartItemBean = new ShoppingCartItemBean(item);
                        lists.add(shoppingCartItemBean);
                    }

                    if (mCallback != null)
                        mCallback.callback(1);
                }
                setNewData(lists);
                if (mCallback != null)
                    mCallback.callback(0);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /***
     *加载更多 数据
     */
    private synchronized void loadMoreData() {
        if (loadMoreFlag) {
            return;
        }
        loadMoreFlag = true;
        final int page = pageIndex;
        // The page number is sent both through morePageParams and as an explicit page entry.
        Map map = RequestParams.morePageParams("" + pageIndex);
        map.put("page", "" + pageIndex);
        NetUtils.post(BaseConstant.getShoppingRecommend(), mContext, map, new RequestCallback<BaseModel<SelectionGoodsModel>>() {
            @Override
            public void onSuccess(BaseModel<SelectionGoodsModel> model) {
                // A reload restarted the pages meanwhile: this page belongs to the old list.
                if (page != pageIndex) return;
                addData(new ShoppingCartItemBean(model.getResult()));
                pageIndex++;
                // The index is now the next page; it loads while it is within last_page.
                isCanLoadMore = model.getResult().getLast_page() >= pageIndex;
            }

            @Override
            public void onFinish() {
                // Only the current request frees the guard; its success has moved the index on.
                if (page == pageIndex || page + 1 == pageIndex) loadMoreFlag = false;
            }
        });
    }

    /**
     * Restarts recommendations from page 1 and fetches it at once. Clearing the guard first lets
     * this run even while an older request is still out.
     */
    public void loadSelectionGoods() {
        loadMoreFlag = false;
        isCanLoadMore = true;
        pageIndex = 1;
        loadMoreData();
    }

    /**
     * With false, every goods row is unselected as well, not only the flag cleared.
     */
    public void setSelectAll(boolean selectAll) {
        // Every goods row takes the new value, pushed into the views by a full rebind.
        isSelectAll = selectAll;
        for (ShoppingCartItemBean itemBean : getData()) {
            if (itemBean.getItemType() == 0) itemBean.getGoodsItem().setSelect(selectAll);
        }
        notifyDataSetChanged();
    }
}
