/*
 * Shows a numbered text list of level privileges, picking the VIP or the agent list from an
 * identity flag passed by the caller. start puts the flag in the intent under "identity_status",
 * and init reads it back and sends one POST. The reply's callback writes the formatted list into a
 * single TextView. The two loaders differ only in the endpoint they call; both parse the reply as
 * a list of AgentLevelItemInfo and format it the same way.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.AgentLevelItemInfo;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;

public class LevelDescriptionActivity extends BaseActivity {

    private TextView tvDesc2;
    /**
     * Identity flag from the launching intent: 0 selects the VIP list and 1 the agent list.
     */
    private int identityStatus;

    public static void start(Activity activity, int identityStatus) {
        if (activity != null) {
            Intent intent = new Intent(activity, LevelDescriptionActivity.class);
            intent.putExtra("identity_status", identityStatus);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void findView() {
        tvDesc2 = findViewById(R.id.tv_desc_2);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        // A missing extra defaults to 0, so the VIP list loads; any value other than 0 or 1 loads
        // nothing, and the text view keeps its layout content.
        identityStatus = getIntent().getIntExtra("identity_status", 0);
        if (identityStatus == 0) {
            loadVipList();
        } else if (identityStatus == 1) {
            loadAgentList();
        }
    }

    private void loadAgentList() {
        NetUtils.post(BaseConstant.getAgentLevelPrivilege(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<List<AgentLevelItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<AgentLevelItemInfo>> baseModel) {
                // Only a 200 status with a non-null result updates the view; an empty list sets
                // empty text.
                if (baseModel.getStatus() == 200) {
                    List<AgentLevelItemInfo> result = baseModel.getResult();
                    StringBuffer sb = new StringBuffer();
                    if (result != null) {
                        for (int i = 0; i < baseModel.getResult().size(); i++) {
                            AgentLevelItemInfo itemInfo = baseModel.getResult().get(i);
                            // Each item becomes its 1-based number, the list separator, its name,
                            // then its ratio name on the next line. With two items named A and B,
                            // whose ratio names are x and y, the text reads "1、A\nx\n2、B\ny\n".
                            sb.append(String.format("%s、", i + 1));
                            sb.append(itemInfo.getName());
                            sb.append("\n");
                            sb.append(itemInfo.getRatio_name());
                            sb.append("\n");
                        }
                        tvDesc2.setText(sb.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // The failure is only printed, and the description keeps whatever text it already
                // had.
                t.printStackTrace();
            }
        });
    }

    private void loadVipList() {
        NetUtils.post(BaseConstant.getVipLevelPrivilege(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<List<AgentLevelItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<AgentLevelItemInfo>> baseModel) {
                // Same status filter and formatting as loadAgentList; only the endpoint differs.
                if (baseModel.getStatus() == 200) {
                    List<AgentLevelItemInfo> result = baseModel.getResult();
                    StringBuffer sb = new StringBuffer();
                    if (result != null) {
                        for (int i = 0; i < baseModel.getResult().size(); i++) {
                            AgentLevelItemInfo itemInfo = baseModel.getResult().get(i);
                            sb.append(String.format("%s、", i + 1));
                            sb.append(itemInfo.getName());
                            sb.append("\n");
                            sb.append(itemInfo.getRatio_name());
                            sb.append("\n");
                        }
                        tvDesc2.setText(sb.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_agent_description;
    }
}
