/*
 * Grid adapter for recommended goods that pages its own data: refreshData resets to page 1 and
 * replaces the list, and each later page is appended. Loading more is driven by binding, so bound
 * rows ask for the next page while more pages remain, and loadMoreFlag allows one request at a
 * time. After each page the index moves on and is compared with the server's last_page.
 */
package com.solvimex.sqlt.biz.home.shopping.adapter;

import android.view.View;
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
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderCompleteAdapter extends BaseQuickAdapter<SelectionGoodsItemInfo, BaseViewHolder> {

    /**
     * 下一次请求的页码
     */
    private int pageIndex;

    /**
     * 是否可以加载更多
     */
    private boolean isCanLoadMore;

    /**
     * 搜索关键字
     */
    private String searchKey;
    private boolean loadMoreFlag = false;

    private SimpleCallback<Integer> mCallback;

    public OrderCompleteAdapter() {
        super(R.layout.item_home_selection_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectionGoodsItemInfo item) {
        View offsetView = helper.getView(R.id.offsetView);
        // The first two positions hide the offset view, and every later row shows it.
        if (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == 1) {
            offsetView.setVisibility(View.GONE);
        } else {
            offsetView.setVisibility(View.VISIBLE);
        }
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

        // Tapping a row opens that goods item's detail screen on the activity currently shown.
        helper.itemView.setOnClickListener(v -> GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), item.getGoods_id()));

        // Each bind while more pages remain asks for the next one; calls made while a request runs
        // return at once on loadMoreFlag.
        if (isCanLoadMore) {
            loadMoreOrderData(false);
        }
    }

    private void loadMoreOrderData(boolean isRefresh) {
        if (loadMoreFlag)
            return;
        loadMoreFlag = true;
        // The page number is sent as a decimal string.
        Map<String, String> params = RequestParams.morePageParams("" + pageIndex);

        NetUtils.post(BaseConstant.getShoppingRecommend(), mContext, params, new RequestCallback<BaseModel<SelectionGoodsModel>>() {
            @Override
            public void onSuccess(BaseModel<SelectionGoodsModel> model) {

                List<SelectionGoodsItemInfo> newData = new ArrayList<>();
                // A refresh replaces the whole list with page 1, then reports 0 through the
                // callback if one is set; later pages are appended to the rows already shown.
                if (isRefresh) {
                    newData.addAll(model.getResult().getData());
                    setNewData(newData);
                    if (mCallback != null) {
                        mCallback.callback(0);
                    }
                } else {
                    newData.addAll(model.getResult().getData());
                    addData(newData);
                }
                // Example with last_page 3: pages 1, 2 and 3 leave the index at 2, 3 and 4, so
                // loading more stays on, stays on, then turns off.
                pageIndex++;
                // The index is now the next page; it loads while it is within last_page.
                isCanLoadMore = model.getResult().getLast_page() >= pageIndex;

            }

            @Override
            public void onFinish() {
                // Clearing here lets the next bind start a request; a failed page leaves pageIndex
                // and isCanLoadMore as they were, so the next bind asks for the same page.
                loadMoreFlag = false;
            }
        });
    }

    public void refreshData() {
        // Clearing loadMoreFlag lets the refresh start even while an earlier page request is still
        // pending.
        loadMoreFlag = false;
        isCanLoadMore = true;
        pageIndex = 1;

        loadMoreOrderData(true);
    }
}
