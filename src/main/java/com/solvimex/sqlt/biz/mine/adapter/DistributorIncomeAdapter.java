/*
 * Shows a paged list of distributor earnings and withdrawals, loaded page by page from the
 * distributor proceeds endpoint. Nothing is fetched until refreshData runs: it resets to page 1,
 * replaces the list and passes the commission total to the callback. After that, each row bind
 * asks loadMoreData for the next page while isCanLoadMore holds. loadMoreFlag keeps one request
 * pending at a time, and the captured page number lets responses from before a refresh be ignored.
 */
package com.solvimex.sqlt.biz.mine.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.activity.DistributorIncomeDetailActivity;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeItemInfo;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeModel;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

public class DistributorIncomeAdapter extends BaseQuickAdapter<AgentIncomeItemInfo, BaseViewHolder> {

    /**
     * Guards against overlapping requests; the current request's onFinish resets it after either
     * outcome.
     */
    private boolean loadMoreFlag = false;
    /**
     * Next page to request; stays 0 until refreshData sets it to 1, and only a successful, current
     * response advances it.
     */
    private int pageIndex;
    /**
     * False until the first refreshData, so rows bound before a refresh start no request.
     */
    private boolean isCanLoadMore;
    private SimpleCallback<Double> mCallback;

    public DistributorIncomeAdapter(SimpleCallback<Double> callback) {
        super(R.layout.item_mine_agent_income);
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentIncomeItemInfo item) {
        TextView tvIncomeTitle = helper.getView(R.id.tv_income_title);
        TextView tvIncomeTime = helper.getView(R.id.tv_income_time);
        TextView tvIncomeMoney = helper.getView(R.id.tv_income_money);
        tvIncomeTime.setText(item.getCreate_at());
        // Income rows open their order detail; every other type is shown as a commission
        // withdrawal. A null type would throw NullPointerException from this string switch.
        switch (item.getType()) {
            case "income":
                tvIncomeTitle.setText("订单收益");
                tvIncomeMoney.setText(ZSUtils.decimalFormat4.format(item.getMoney()));
                helper.itemView.setOnClickListener(view -> {
                    DistributorIncomeDetailActivity.start(AppUtils.getCurrentShowActivity(), item.getOrder_number());
                });
                break;
            default:
                tvIncomeTitle.setText("佣金提现");
                tvIncomeMoney.setText(ZSUtils.decimalFormat3.format(item.getMoney()));
                // The no-op listener replaces one left on a recycled view by an income row, so a
                // withdrawal row opens nothing.
                helper.itemView.setOnClickListener(view -> {

                });
                break;
        }

        // Binding any row while pages remain requests the next one, so the list loads ahead as
        // rows are shown; extra calls return at once while loadMoreFlag is set.
        if (isCanLoadMore) {
            loadMoreData(false);
        }
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // Clearing the flag lets a refresh start even while an older request is pending.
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
        // Put last, so the body carries pageIndex whatever the shared paging params already held
        // under this key.
        body.put("page", String.valueOf(pageIndex));
        final int page = pageIndex;
        NetUtils.post(BaseConstant.getDistributorProceeds(), mContext, body, new RequestCallback<BaseModel<AgentIncomeModel>>() {
            @Override
            public void onSuccess(BaseModel<AgentIncomeModel> model) {
                // A refresh since this request reset pageIndex: its page is stale and dropped.
                if (page != pageIndex) return;
                // A refresh replaces the whole list and reports the total; a load-more appends
                // after the rows already shown.
                if (isRefresh) {
                    setNewData(model.getResult().getData());
                    if (mCallback != null) {
                        mCallback.callback(model.getResult().getCommission());
                    }
                } else {
                    addData(model.getResult().getData());
                }
                pageIndex++;
                // Paging stops once the next page number passes last_page; with last_page 1, the
                // first result ends paging.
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
