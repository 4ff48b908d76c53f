/*
 * Shows the user's favorite goods in a paged list loaded from the favorites endpoint. refreshData
 * resets to page 1 and replaces the rows; later pages are requested as rows are bound, one at a
 * time under loadMoreFlag. A row opens the goods detail screen, and its buy button goes to order
 * confirmation for that goods id. Responses are applied only with status 200 and only for the page
 * still expected.
 */
package com.solvimex.sqlt.biz.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.GoodsInfoActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmActivity;
import com.solvimex.sqlt.biz.mine.model.FavoriteGoodsItemInfo;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.LoadMoreModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

public class FavoriteAdapter extends BaseQuickAdapter<FavoriteGoodsItemInfo, BaseViewHolder> {

    private boolean loadMoreFlag = false;
    /**
     * Next page to request; 0 until refreshData sets it to 1.
     */
    private int pageIndex;
    /**
     * False until refreshData, so binding rows alone loads nothing; afterwards it reflects
     * last_page from the latest accepted page.
     */
    private boolean isCanLoadMore;
    private SimpleCallback<Double> mCallback;

    public FavoriteAdapter(SimpleCallback<Double> callback) {
        super(R.layout.item_favorite_goods);
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoriteGoodsItemInfo item) {
        ImageView ivGoodsImg = helper.getView(R.id.iv_goods_img);
        TextView tvGoodsName = helper.getView(R.id.tv_goods_name);
        TextView tvGoodsSalesCount = helper.getView(R.id.tv_goods_sales_count);
        TextView tvGoodsPrice = helper.getView(R.id.tv_goods_price);
        TextView btnBuyNow = helper.getView(R.id.btn_buy_now);

        ImageLoadUtils.loadImg(mContext, ivGoodsImg, item.getImage_url());
        tvGoodsName.setText(item.getName());
        tvGoodsSalesCount.setText(String.format("已销售%s件", item.getSales_volumes()));
        ZSUtils.setText(tvGoodsPrice, item.getPrice());
        // Listeners are set on every bind, so a recycled view always acts on the goods id of the
        // row it now shows.
        btnBuyNow.setOnClickListener(view ->
                OrderConfirmActivity.start(AppUtils.getCurrentShowActivity(), 1, String.valueOf(item.getGoods_id())));
        helper.itemView.setOnClickListener(v ->
                GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), item.getGoods_id()));

        // Binding any row while pages remain asks for the next page; repeated binds return early
        // while a request is pending.
        if (isCanLoadMore) {
            loadMoreData(false);
        }
    }

    /**
     * 请求数据
     *
     * @param isRefresh 是否是刷新
     */
    private void loadMoreData(final boolean isRefresh) {
        if (loadMoreFlag) {
            return;
        }
        loadMoreFlag = true;

        Map<String, String> body = RequestParams.morePageParams(pageIndex + "");
        // Put after the shared params, so the page key holds the current pageIndex.
        body.put("page", String.valueOf(pageIndex));
        final int page = pageIndex;
        NetUtils.post(BaseConstant.getFavoriteGoodsList(), mContext, body, new RequestCallback<BaseModel<LoadMoreModel<FavoriteGoodsItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<LoadMoreModel<FavoriteGoodsItemInfo>> model) {
                // A refresh since this request reset pageIndex: its page is stale and dropped.
                if (page != pageIndex) return;
                // On any other status neither pageIndex nor isCanLoadMore changes, so onFinish
                // clears the flag and the next bind requests the same page again.
                if (model.getStatus() == 200) {
                    if (isRefresh) {
                        setNewData(model.getResult().getData());
                    } else {
                        addData(model.getResult().getData());
                    }
                    pageIndex++;
                    // The index is now the next page; it loads while it is within last_page.
                    isCanLoadMore = model.getResult().getLast_page() >= pageIndex;
                }
            }

            @Override
            public void onFinish() {
                // Only the current request (pageIndex its page, or the next once it came) frees it.
                if (pageIndex == page || pageIndex == page + 1) {
                    loadMoreFlag = false;
                }
            }
        });

    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // The flag is cleared first so the refresh starts even while an older request is pending.
        this.loadMoreFlag = false;
        isCanLoadMore = true;
        this.pageIndex = 1;
        loadMoreData(true);
    }
}
