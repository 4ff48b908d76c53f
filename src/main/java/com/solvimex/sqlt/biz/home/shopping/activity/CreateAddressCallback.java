/*
 * Handles the server reply to the create-address post sent by NewAddressActivity. On status 200 it
 * posts an EventBus event and closes the activity after 400 ms. When the activity's flag is 2, the
 * event carries the created address under "data" as the selected address; otherwise it is a plain
 * success event.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

class CreateAddressCallback extends RequestCallback<BaseModel<AddressItemInfo>> {

    final NewAddressActivity activity;

    CreateAddressCallback(NewAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseModel<AddressItemInfo> dataInfo) {
        // Any other status shows nothing and leaves the activity open, so the user can submit
        // again; errors only print their trace.
        if(dataInfo.getStatus() == 200){
            if(activity.flag == 2){//把新建的地址作为选中地址发回
                Map<String,Object> map = new HashMap<>();
                map.put("data",dataInfo.getResult());
                EventBus.getDefault().post(new BaseEvent("event_select_address",map));
            }else {
                EventBus.getDefault().post(new BaseEvent("event_new_address_success"));
            }
            AppUtils.finishPostDelayed(activity,400);
        }
    }

    @Override
    public void onError(Throwable ex) {
        ex.printStackTrace();
    }

}
