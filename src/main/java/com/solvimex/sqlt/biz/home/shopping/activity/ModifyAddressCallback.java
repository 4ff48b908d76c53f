/*
 * Handles the server reply to the update-address post from NewAddressActivity. On status 200 it
 * posts the same success event the create path uses for flags other than 2, then finishes the
 * activity after 400 ms. Other statuses leave the activity open, and errors only print their
 * trace.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class ModifyAddressCallback extends RequestCallback<BaseModel> {

    final NewAddressActivity activity;

    ModifyAddressCallback(NewAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseModel dataInfo) {
        if(dataInfo.getStatus() == 200){
            EventBus.getDefault().post(new BaseEvent("event_new_address_success"));
            AppUtils.finishPostDelayed(activity,400);
        }
    }

    @Override
    public void onError(Throwable ex) {
        ex.printStackTrace();
    }

}
