/*
 * Lists the user's saved addresses and, when a row is tapped, sends that address to the server as
 * the new address of the order passed in. After that it broadcasts the chosen item and closes.
 * start packs an address id, an origin code and an order number into the Intent, and init reads
 * them back with the same keys. init then builds the adapter and loads the list. The list is
 * loaded again on an "event_new_address_success" event and whenever the adapter's callback reports
 * 0.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.adapter.AddressAdapter;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddressListActivity extends BaseActivity {

    private TextView mTvMenu;
    private RecyclerView mRecyclerAddress;
    /**
     * Address id from the Intent (0 when absent); it is given to the adapter only once, when the
     * adapter is built.
     */
    private int usedAddressId;
    private AddressAdapter addressAdapter;
    /**
     * Origin code from the Intent (0 when absent); only 0 and 2 make a tapped row update the
     * order.
     */
    private int origin;
    private String orderNumber;

    /**
     * The extra keys written here must match the ones init reads. A null activity starts nothing.
     */
    public static void start(Activity activity, int address_id, int origin, String orderNumber) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AddressListActivity.class);
        intent.putExtra("used_Address_Id", address_id);
        intent.putExtra("origin", origin);
        intent.putExtra("order_number", orderNumber);
        activity.startActivity(intent);
    }

    @Override
    protected void findView() {
        mTvMenu = (TextView) findViewById(R.id.tvMenu);
        mRecyclerAddress = (RecyclerView) findViewById(R.id.recycler_address);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        usedAddressId = getIntent().getIntExtra("used_Address_Id", 0);
        origin = getIntent().getIntExtra("origin", 0);
        orderNumber = getIntent().getStringExtra("order_number");
        // The adapter must exist before loadAddressList runs, because its callback writes into the
        // adapter.
        initAddressRecycler();
        loadAddressList();
        mTvMenu.setOnClickListener(v -> {
            // Nothing here reloads the list after a new address is added; that happens only
            // through the event handled in onEvent.
            NewAddressActivity.start(mContext, 0, null);
        });
    }

    @Override
    public void onEvent(BaseEvent baseEvent) {
        super.onEvent(baseEvent);
        String eventType = baseEvent.getEventType();
        // Any other event type is ignored after the base class has handled it.
        switch (eventType) {
            case "event_new_address_success":
                loadAddressList();
                break;
            default:
                break;
        }
    }

    private void initAddressRecycler() {
        mRecyclerAddress.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter callback reloads the list when it passes 0; any other value is ignored.
        addressAdapter = new AddressAdapter(usedAddressId, value -> {
            if (value == 0) {
                loadAddressList();
            }
        });
        mRecyclerAddress.setAdapter(addressAdapter);
        // For any origin other than 0 or 2, a tap has no effect.
        addressAdapter.setOnItemClickListener(position -> {
            if (origin == 0) {
                back2Previous(position);
            } else if (origin == 2) {
                back2Previous(position);
            }
        });
    }

    private void back2Previous(int position) {
        // position indexes the adapter's current data, so it must come from that same list.
        AddressItemInfo info = addressAdapter.getData().get(position);
        // An empty order number is only logged; the request is still sent with that value.
        if (TextUtils.isEmpty(orderNumber)) {
            KLog.e("订单号没传过来");
        }
        Map<String, String> params = RequestParams.baseParams();
        params.put("order_number", orderNumber);
        params.put("address_id", String.valueOf(info.getAddress_id()));
        NetUtils.post(BaseConstant.updateOrderAddress(), mContext, params, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // Only status 200 counts as success. Any other status, or onError, leaves the
                // screen open without a message.
                if (model.getStatus() == 200) {
                    AppUtils.showToastSafe("修改地址成功");
                    Map<String, Object> params = new HashMap<>();
                    // The item that was sent, even if a reload changed the list in between.
                    params.put("data", info);
                    // Listeners receive the AddressItemInfo under the key "data".
                    EventBus.getDefault().post(new BaseEvent("event_select_address", params));
                    // The screen closes after a 400 ms delay instead of at once.
                    AppUtils.finishPostDelayed(AddressListActivity.this, 400);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void loadAddressList() {
        RequestUtils.getAddressList(mContext, addressList -> {
            // A null result leaves the current list in place; an empty one clears it, as when the
            // last address was deleted.
            if (addressList != null) {
                addressAdapter.setNewData(addressList);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_address_list;
    }
}
