/*
 * Shows level details and a privilege list for one of two identities, chosen by the
 * "identity_status" extra. Value 0 sets the VIP badge drawable and sends the VIP info and VIP
 * privilege requests. Value 1 sets the agent badge and sends the agent pair. Any other value loads
 * nothing. Both info callbacks fill the same four views in the same way. Both list callbacks
 * replace the data of the single adapter created in initViews.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.AgentLevelItemInfo;
import com.solvimex.sqlt.biz.mine.model.AgentLevelUpgradeInfo;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;

public class AgentLevelInfoActivity extends BaseActivity {

    private TextView mTvLevelDesc;
    private TextView mTvAgentLevel;
    private ImageView mIvLevel;
    private TextView mTvConditionA;
    private TextView mTvConditionB;
    private RecyclerView mRecyclerLevel;
    private BaseQuickAdapter<AgentLevelItemInfo, BaseViewHolder> quickAdapter;

    /**
     * Read from the intent in init; it defaults to 0 when the extra is missing.
     */
    private int identityStatus; //0-会员；1-牛辣商；

    public AgentLevelInfoActivity() {
    }

    public static void start(Activity activity, int identityStatus) {
        if (activity != null) {
            Intent intent = new Intent(activity, AgentLevelInfoActivity.class);
            intent.putExtra("identity_status", identityStatus);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine_agent_level;
    }

    @Override
    protected void findView() {
        mTvLevelDesc = findViewById(R.id.tv_level_desc);
        mTvAgentLevel = findViewById(R.id.tv_agent_level);
        mIvLevel = findViewById(R.id.iv_level);
        mTvConditionA = findViewById(R.id.tv_condition_a);
        mTvConditionB = findViewById(R.id.tv_condition_b);
        mRecyclerLevel = findViewById(R.id.bottom_bg);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        identityStatus = getIntent().getIntExtra("identity_status", 0);

        initViews();
    }

    private void initViews() {
        // For values other than 0 and 1 no badge is set and no request is sent, so the list stays
        // empty. The description link below is still wired.
        if (identityStatus == 0) {
            mIvLevel.setImageResource(R.drawable.drawable_vip_level_big);
            loadVipInfo(); //会员等级信息
            loadVipList(); //会员特权列表
        } else if (identityStatus == 1) {
            mIvLevel.setImageResource(R.drawable.drawable_agent_level_big);
            loadAgentInfo(); //牛辣商等级信息
            loadAgentList(); //牛辣商特权列表
        }

        // Passes the same identity value, so the description screen matches the level type shown
        // here.
        mTvLevelDesc.setOnClickListener(v -> LevelDescriptionActivity.start(mContext, identityStatus));
        mRecyclerLevel.setLayoutManager(new LinearLayoutManager(mContext));
        // Each privilege row shows the level name and its ratio_name text.
        quickAdapter = new BaseQuickAdapter<AgentLevelItemInfo, BaseViewHolder>(R.layout.item_mine_agent_level_privilege) {
            @Override
            protected void convert(BaseViewHolder helper, AgentLevelItemInfo item) {
                TextView tvAgentLevel = helper.getView(R.id.tv_agent_level);
                TextView tvAgentPrivilege = helper.getView(R.id.tv_agent_privilege);
                tvAgentLevel.setText(item.getName());
                tvAgentPrivilege.setText(item.getRatio_name());
            }
        };
        mRecyclerLevel.setAdapter(quickAdapter);
    }

    //牛辣商特权列表
    private void loadAgentList() {
        NetUtils.post(BaseConstant.getAgentLevelPrivilege(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<List<AgentLevelItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<AgentLevelItemInfo>> baseModel) {
                if (baseModel.getStatus() == 200) {
                    List<AgentLevelItemInfo> itemInfoList = baseModel.getResult();
                    if (itemInfoList != null) {
                        // setNewData replaces the whole list. A null result leaves the adapter
                        // unchanged.
                        quickAdapter.setNewData(itemInfoList);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    //加载牛辣商信息
    private void loadAgentInfo() {
        NetUtils.post(BaseConstant.getAgentLevelInfo(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<AgentLevelUpgradeInfo>>() {
            @Override
            public void onSuccess(BaseModel<AgentLevelUpgradeInfo> baseModel) {
                if (baseModel.getStatus() == 200) {
                    AgentLevelUpgradeInfo resultInfo = baseModel.getResult();
                    mTvAgentLevel.setText(resultInfo.getCur_level());
                    // Sets the drawable's level to weigh_grade. The badge resource chosen in
                    // initViews decides which picture each level value shows.
                    mIvLevel.setImageLevel(resultInfo.getWeigh_grade());
                    // num_1 holds semicolon-separated conditions shown one per line; for example,
                    // "a;b" becomes "a" and "b" on two lines.
                    mTvConditionA.setText(resultInfo.getNum_1().replace(";", "\n"));
                    // Shows num_2 with 立即支付 on a second line below it.
                    mTvConditionB.setText(String.format("%s\n立即支付", resultInfo.getNum_2()));
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    //会员特权列表
    private void loadVipList() {
        NetUtils.post(BaseConstant.getVipLevelPrivilege(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<List<AgentLevelItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<AgentLevelItemInfo>> baseModel) {
                if (baseModel.getStatus() == 200) {
                    List<AgentLevelItemInfo> itemInfoList = baseModel.getResult();
                    if (itemInfoList != null) {
                        quickAdapter.setNewData(itemInfoList);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    //加载V信息
    private void loadVipInfo() {
        NetUtils.post(BaseConstant.getVipLevelInfo(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<AgentLevelUpgradeInfo>>() {
            @Override
            public void onSuccess(BaseModel<AgentLevelUpgradeInfo> baseModel) {
                if (baseModel.getStatus() == 200) {
                    AgentLevelUpgradeInfo resultInfo = baseModel.getResult();
                    // Same mapping as the agent info callback: level name, badge level from
                    // weigh_grade, conditions split on ";", and num_2 followed by 立即支付.
                    mTvAgentLevel.setText(resultInfo.getCur_level());
                    mIvLevel.setImageLevel(resultInfo.getWeigh_grade());
                    mTvConditionA.setText(resultInfo.getNum_1().replace(";", "\n"));
                    mTvConditionB.setText(String.format("%s\n立即支付", resultInfo.getNum_2()));
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
