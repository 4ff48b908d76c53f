/*
 * Lists goods found by a name search and pages through the results. refreshData stores the key,
 * resets paging, and asks loadMoreOrderData to replace the rows with page 1. Later pages are
 * requested from convert whenever a row is bound while isCanLoadMore is true, and they are
 * appended. loadMoreFlag lets one request run at a time, and the page and key snapshots drop
 * responses made stale by a newer search.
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
import com.solvimex.sqlt.biz.home.model.SelectionItemInfo;
import com.solvimex.sqlt.biz.home.shopping.activity.GoodsInfoActivity;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.LoadMoreModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchGoodsAdapter extends BaseQuickAdapter<SelectionItemInfo, BaseViewHolder> {
    private SimpleCallback<Integer> mCallback;
    /**
     * Defaults to false, so binding requests nothing until refreshData has run.
     */
    private boolean isCanLoadMore;
    private String searchKey;
    private int pageIndex;
    /**
     * True while a search request is in flight.
     */
    private boolean loadMoreFlag = false;

    public SearchGoodsAdapter() {
        super(R.layout.item_home_selection_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectionItemInfo selectionItemInfo) {
        View offsetView = helper.getView(R.id.offsetView);
        // The first two positions hide the offset view; position 2 and every later one show it.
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
        ImageLoadUtils.loadImg(mContext, ivSelectionTop, selectionItemInfo.getImage_url());
        tvSelectionName.setText(selectionItemInfo.getName());
        tvSelectionPlace.setText(String.format("产地: %s", selectionItemInfo.getPlace_of_origin()));
        tvSelectionTaste.setText(String.format("口感: %s", selectionItemInfo.getTexture()));
        tvSelectionCharacteristic.setText(String.format("特色: %s", selectionItemInfo.getCharacteristic()));
        ZSUtils.setText(tvSelectionPrice, selectionItemInfo.getPrice());
        tvSelectionSale.setText(String.format("已售: %s份", selectionItemInfo.getSales_volumes()));
        helper.itemView.setOnClickListener(v -> GoodsInfoActivity.start(AppUtils.getCurrentShowActivity(), selectionItemInfo.getGoods_id()));
        // Any bind while more results remain starts the next page, so rows bound after an append
        // can chain further requests until isHaveNext is false.
        if (isCanLoadMore) {
            loadMoreOrderData(false);
        }
    }

    /**
     * isRefresh true replaces the rows with the page and false appends it.
     */
    private void loadMoreOrderData(boolean isRefresh) {
        if (loadMoreFlag) {
            return;
        }
        loadMoreFlag = true;
        final int page = pageIndex;
        final String key = searchKey;
        // Pages hold 15 results and the stored key is sent as name.
        Map<String, String> map = RequestParams.morePageParams(pageIndex + "", "15");
        map.put("name", searchKey);
        NetUtils.post(BaseConstant.getSearchGood(), mContext, map, new RequestCallback<BaseModel<LoadMoreModel<SelectionItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<LoadMoreModel<SelectionItemInfo>> response) {
                // A new search restarted the pages meanwhile: this page belongs to the old key.
                if (page != pageIndex || !key.equals(searchKey)) return;
                List<SelectionItemInfo> data = response.getResult().getData();
                if (isRefresh) {
                    // An empty or null first page is swapped for a new empty list, so the previous
                    // search's rows are cleared.
                    if (data == null || data.size() == 0) {
                        data = new ArrayList<>();
                    }
                    setNewData(data);
                } else {
                    addData(data);
                }
                pageIndex++;
                // The server's isHaveNext alone decides whether binding goes on asking for pages.
                isCanLoadMore = response.getResult().isHaveNext();

            }

            @Override
            public void onFinish() {
                // Runs on success and on failure; only the current request releases the guard,
                // its success having moved the index on.
                if (key.equals(searchKey) && (page == pageIndex || page + 1 == pageIndex)) loadMoreFlag = false;
            }
        });
    }


    public void refreshData(String searchKey) {
        // Clearing the guard lets the new search start even while an old request is running; that
        // old response is then dropped by the key and page check.
        this.searchKey = searchKey;
        loadMoreFlag = false;
        isCanLoadMore = true;
        pageIndex = 1;
        loadMoreOrderData(true);
    }
}
