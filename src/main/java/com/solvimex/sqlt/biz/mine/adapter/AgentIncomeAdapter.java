package com.solvimex.sqlt.biz.mine.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.activity.AgentIncomeDetailActivity;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeItemInfo;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeModel;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

/**
 * Adapter for the agent income list that pages its own data: it fetches page by page from the
 * agent proceeds endpoint and reports the bonus total to the callback on each refresh.
 */
public class AgentIncomeAdapter extends BaseQuickAdapter<AgentIncomeItemInfo, BaseViewHolder> {

    /**
     * Set while a request is in flight, so repeated binds start at most one request at a time;
     * cleared in the current request's onFinish whether the call succeeds or fails.
     */
    private boolean loadMoreFlag = false;
    private int pageIndex;
    private boolean isCanLoadMore;
    private SimpleCallback<Double> mCallback;

    public AgentIncomeAdapter(SimpleCallback<Double> callback) {
        super(R.layout.item_mine_agent_income);
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentIncomeItemInfo item) {
        TextView tvIncomeTitle = helper.getView(R.id.tv_income_title);
        TextView tvIncomeTime = helper.getView(R.id.tv_income_time);
        TextView tvIncomeMoney = helper.getView(R.id.tv_income_money);
        tvIncomeTime.setText(item.getCreate_at());
        switch (item.getType()) {
            case "income":
                tvIncomeTitle.setText("订单收益");
                tvIncomeMoney.setText(ZSUtils.decimalFormat4.format(item.getMoney()));
                helper.itemView.setOnClickListener(view ->
                        AgentIncomeDetailActivity.start(AppUtils.getCurrentShowActivity(), item.getOrder_number()));
                break;
            default:
                tvIncomeTitle.setText("佣金提现");
                tvIncomeMoney.setText(ZSUtils.decimalFormat3.format(item.getMoney()));
                helper.itemView.setOnClickListener(view -> {

                });
                break;
        }

        // Binding any row asks for the next page, so paging is driven by scrolling rather than a
        // load-more listener; loadMoreFlag drops the extra calls.
        if (isCanLoadMore) {
            loadMoreData(false);
        }
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // Clearing the flag lets a refresh start even while an older page request is still
        // pending.
        this.loadMoreFlag = false;
        isCanLoadMore = true;
        // Pages start at 1; after each success pageIndex points to the next page to fetch.
        this.pageIndex = 1;
        loadMoreData(true);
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

        // The page number goes into the base paging params and is also set again under the "page"
        // key.
        Map<String, String> body = RequestParams.morePageParams(pageIndex + "");
        body.put("page", String.valueOf(pageIndex));
        final int page = pageIndex;
        NetUtils.post(BaseConstant.getAgentProceeds(), mContext, body, new RequestCallback<BaseModel<AgentIncomeModel>>() {
            @Override
            public void onSuccess(BaseModel<AgentIncomeModel> model) {
                // A refresh since this request reset pageIndex: its page is stale and dropped.
                if (page != pageIndex) return;
                if (isRefresh) {
                    setNewData(model.getResult().getData());
                    if (mCallback != null) {
                        // The total only reaches the callback on a refresh, never when a later
                        // page is appended.
                        mCallback.callback(model.getResult().getBonus_total());
                    }
                } else {
                    addData(model.getResult().getData());
                }
                pageIndex++;
                // Example: last_page 3 and page 1 just loaded gives pageIndex 2, 3 >= 2, so more
                // loads; after page 3, pageIndex 4 and paging stops.
                isCanLoadMore = model.getResult().getLast_page() >= pageIndex;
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
}
