/*
 * Shows a paged list of distributor points gained and spent, loaded from the distributor points
 * endpoint. refreshData starts at page 1, replaces the list and passes the points total to the
 * callback. From then on, binding a row fetches the next page while the last response said more
 * remain. loadMoreFlag allows one pending request, and each response is checked against the page
 * it asked for.
 */
package com.solvimex.sqlt.biz.mine.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeItemInfo;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeModel;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

public class DistributorIntegralAdapter extends BaseQuickAdapter<AgentIncomeItemInfo, BaseViewHolder> {

    /**
     * True while a request is pending; it is cleared in the current request's onFinish so a
     * failed request does not block later loads.
     */
    private boolean loadMoreFlag = false;
    /**
     * Next page to request; 0 until refreshData sets it to 1.
     */
    private int pageIndex;
    /**
     * Starts false, so nothing loads until refreshData; later it is set from last_page after each
     * successful page.
     */
    private boolean isCanLoadMore;
    /**
     * Receives the integer points total on refresh responses only; may be null.
     */
    private SimpleCallback<Integer> mCallback;

    public DistributorIntegralAdapter(SimpleCallback<Integer> callback) {
        super(R.layout.item_mine_agent_income);
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentIncomeItemInfo item) {
        TextView tvIncomeTitle = helper.getView(R.id.tv_income_title);
        TextView tvIncomeTime = helper.getView(R.id.tv_income_time);
        TextView tvIncomeMoney = helper.getView(R.id.tv_income_money);
        tvIncomeTime.setText(item.getCreate_at());
        // income rows show the points with a plus sign, every other type with a minus sign. A null
        // type throws NullPointerException in this string switch.
        switch (item.getType()) {
            case "income":
                tvIncomeTitle.setText("积分收益");
                tvIncomeMoney.setText(String.format("+%s", item.getPoints()));
                // Both branches set a no-op listener, so a recycled view never keeps a click
                // action from earlier use.
                helper.itemView.setOnClickListener(view -> {
                });
                break;
            default:
                tvIncomeTitle.setText("积分兑换");
                tvIncomeMoney.setText(String.format("-%s", item.getPoints()));
                helper.itemView.setOnClickListener(view -> {

                });
                break;
        }

        // Each bind while pages remain tries to load the next page; loadMoreFlag turns the
        // repeated calls into no-ops until the pending one finishes.
        if (isCanLoadMore) {
            loadMoreData(false);
        }
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // Resetting the flag lets the refresh go out even if an older request has not finished.
        this.loadMoreFlag = false;
        isCanLoadMore = true;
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

        Map<String, String> body = RequestParams.morePageParams(pageIndex + "");
        // Sets the page key after the shared params, so the current page number is what gets sent.
        body.put("page", String.valueOf(pageIndex));
        final int page = pageIndex;
        NetUtils.post(BaseConstant.getDistributorPoints(), mContext, body, new RequestCallback<BaseModel<AgentIncomeModel>>() {
            @Override
            public void onSuccess(BaseModel<AgentIncomeModel> model) {
                // A refresh since this request reset pageIndex: its page is stale and dropped.
                if (page != pageIndex) return;
                // Refresh replaces the rows and reports the total; otherwise the page is appended.
                if (isRefresh) {
                    setNewData(model.getResult().getData());
                    if (mCallback != null) {
                        mCallback.callback(model.getResult().getPoints());
                    }
                } else {
                    addData(model.getResult().getData());
                }
                pageIndex++;
                // Example: last_page 4 and pageIndex 5 after the increment gives false, so no
                // further pages are requested.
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
