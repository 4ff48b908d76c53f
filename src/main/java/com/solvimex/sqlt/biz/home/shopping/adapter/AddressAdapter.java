/*
 * List adapter for the user's delivery addresses: each row shows the consignee, phone and combined
 * address and offers set-default, edit and delete actions. The row whose id equals the in-use id
 * given to the constructor shows a marker, and binding records which row the server flags as
 * default. Tapping the marker on another row moves the flag in the local list, redraws, then posts
 * the new default. Delete asks for confirmation in a dialog, posts the request, and on status 200
 * reports code 0 through the callback instead of removing the row. Row taps go to an optional
 * listener.
 */
package com.solvimex.sqlt.biz.home.shopping.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.NewAddressActivity;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.listener.SimpleOnItemClickListener;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseQuickAdapter<AddressItemInfo, BaseViewHolder> {
    /**
     * The row the server marks default, taken as rows are bound.
     */
    private int defaultAddressPosition;
    /**
     * Compared with each row's address_id to show the in-use marker; set once in the constructor.
     */
    private int usedAddressId;
    private SimpleOnItemClickListener onItemClickListener;
    /**
     * Receives 0 after a successful delete; the owner decides how to refresh the list.
     */
    SimpleCallback<Integer> mCallBack;

    public AddressAdapter(int usedId, SimpleCallback<Integer> mCallBack) {
        super(R.layout.item_address_view);
        this.usedAddressId = usedId;
        this.mCallBack = mCallBack;
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressItemInfo info) {
        // Read at bind time and captured by the click lambdas below, which act on this position
        // until the row is bound again.
        final int adapterPosition = holder.getAdapterPosition();
        TextView tvConsignee = holder.getView(R.id.tv_consignee);
        TextView tvPhoneNum = holder.getView(R.id.tv_phone_num);
        TextView tvAddressDetail = holder.getView(R.id.tv_address_detail);
        TextView tvEditor = holder.getView(R.id.tv_editor);
        TextView tvDelete = holder.getView(R.id.tv_delete);

        ImageView ivSelectDefault = holder.getView(R.id.iv_select_default);
        ImageView ivAddressUsed = holder.getView(R.id.iv_address_used);
        // 是否为使用中的地址
        if (usedAddressId == info.getAddress_id()) {
            ivAddressUsed.setVisibility(View.VISIBLE);
        } else {
            ivAddressUsed.setVisibility(View.GONE);
        }

        tvConsignee.setText(StringUtils.checkStrEmpty(info.getConsignee()));
        tvPhoneNum.setText(StringUtils.checkStrEmpty(info.getMobile()));
        // The four parts are joined with no separator; Java string concatenation turns a null part
        // into the text "null" before checkStrEmpty sees it.
        tvAddressDetail.setText(StringUtils.checkStrEmpty(
                info.getProvince_name() + info.getCity_name() + info.getDistrict_name() + info.getAddress()
        ));

        // Only the value 1 counts as default; any other value leaves the marker unselected.
        boolean isDefault = info.getIs_default() == 1;
        // Set during binding, so defaultAddressPosition holds the last default row bound, and
        // keeps its initial 0 until one is bound.
        if (isDefault) defaultAddressPosition = adapterPosition;

        if (isDefault) ivSelectDefault.setSelected(true);
        else ivSelectDefault.setSelected(false);

        ivSelectDefault.setOnClickListener(v -> {
            // Tapping the marker of the row that is already default does nothing, so the default
            // cannot be cleared from here.
            if (!isDefault) {
                // The local list changes and redraws before the request, and the request callbacks
                // below never change it back.
                setSelectPosition(adapterPosition);
                setDefaultAddress(info.getAddress_id());
            }
        });
        tvEditor.setOnClickListener(v ->
                NewAddressActivity.start(AppUtils.getCurrentShowActivity(), 1, info));

        tvDelete.setOnClickListener(v -> deleteAddress(info.getAddress_id()));

        holder.itemView.setOnClickListener(v -> {
            if (this.onItemClickListener != null) {
                this.onItemClickListener.onItemClick(adapterPosition);
            }
        });
    }


    private void setDefaultAddress(int addressId) {
        Map<String, String> mapParams = RequestParams.baseParams();
        mapParams.put("address_id", String.valueOf(addressId));
        NetUtils.post(BaseConstant.setDefaultAddress(), mContext, mapParams, new RequestCallback<BaseModel<List>>() {
            @Override
            public void onSuccess(BaseModel<List> model) {
                // Only status 200 shows the toast; other statuses produce no message.
                if (model.getStatus() == 200) {
                    AppUtils.showToastSafe("修改默认地址成功");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void deleteAddress(int addressId) {
        View view = View.inflate(mContext, R.layout.dialog_notice, null);
        // The inflated view becomes the dialog's content, so the buttons are looked up through the
        // dialog.
        Dialog dialog = DialogUtils.showDialog(mContext, view);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnConfirm.setOnClickListener(v -> {
            Map<String, String> paramsMap = RequestParams.baseParams();
            paramsMap.put("address_id", String.valueOf(addressId));
            NetUtils.post(BaseConstant.deleteAddress(), mContext, paramsMap, new RequestCallback<BaseModel<List>>() {
                @Override
                public void onSuccess(BaseModel<List> model) {
                    if (model.getStatus() == 200) {
                        AppUtils.showToastSafe("删除成功");

                        if (mCallBack != null) {
                            // Status 200 alone counts as success; the deleted row stays in this
                            // adapter until the owner reloads it.
                            mCallBack.callback(0);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onFinish() {
                    // The dialog stays open while the request runs and is closed from this
                    // callback.
                    dialog.dismiss();
                }
            });
        });
    }

    private void setSelectPosition(int position) {
        // Clears the flag on the recorded default row, sets it on the tapped row and redraws every
        // row so each rebind recomputes isDefault. Example: default at 2, tap row 4: row 2 gets 0,
        // row 4 gets 1, and defaultAddressPosition becomes 4.
        getData().get(defaultAddressPosition).setIs_default(0);
        this.defaultAddressPosition = position;
        getData().get(defaultAddressPosition).setIs_default(1);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SimpleOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
