/*
 * Shows the user's vouchers of one type, loaded in a single request with no paging.
 * loadVoucherData sends the type given to the constructor, and a status 200 response replaces the
 * whole list. convert fills each row with amount, condition, name and validity range.
 */
package com.solvimex.sqlt.biz.mine.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.VoucherItemInfo;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;
import java.util.Map;

public class VoucherAdapter extends BaseQuickAdapter<VoucherItemInfo, BaseViewHolder> {

    /**
     * Sent as the type parameter of every request, so one adapter shows one kind of voucher.
     */
    private int mType;
    private SimpleCallback<Integer> mCallback;

    public VoucherAdapter(int type, SimpleCallback<Integer> callback) {
        super(R.layout.item_wallet_voucher);
        this.mType = type;
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, VoucherItemInfo item) {
        // Logs each item as it is bound, once per bind, including rebinds of recycled views.
        KLog.d(item);
        TextView tvMoney = helper.getView(R.id.tv_money);
        TextView tvCondition = helper.getView(R.id.tv_condition);
        TextView tvVoucherName = helper.getView(R.id.tv_voucher_name);
        TextView tvVoucherExpirationDate = helper.getView(R.id.tv_voucher_expiration_date);

        tvMoney.setText(String.valueOf(item.getTotal_price()));
        tvCondition.setText(String.format("满%s可用", item.getConditions()));
        tvVoucherName.setText(item.getName());
        // Start and end times are joined with a hyphen, as given.
        tvVoucherExpirationDate.setText(String.format("%s-%s", item.getStart_time(), item.getEnd_time()));
    }

    /**
     * 请求数据
     */
    public void loadVoucherData() {
        Map<String, String> body = RequestParams.baseParams();
        // Each call fetches the full list again; there is no page parameter.
        body.put("type", String.valueOf(mType));
        NetUtils.post(BaseConstant.getVouchersList(), mContext, body, new RequestCallback<BaseModel<List<VoucherItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<VoucherItemInfo>> model) {
                // Other statuses leave the current rows unchanged.
                if (model.getStatus() == 200) {
                    setNewData(model.getResult());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request only prints the stack trace; the list keeps what it showed
                // before.
                throwable.printStackTrace();
            }
        });
    }
}
