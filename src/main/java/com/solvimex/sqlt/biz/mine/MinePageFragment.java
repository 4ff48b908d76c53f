/*
 * Shows the user's profile page with avatar, name, level badge, balances, order counts per status
 * and shortcut tiles that open other screens. Each time the page is shown it sends two requests:
 * one for user, agent, distribution and grade data, and one for order counts. It fills the views
 * from whichever response returns first. The user data decides whether the user may act as an
 * agent, and the identity status kept through ZSUtils chooses between the agent layout and the
 * distributor layout. The switch tile flips that status and redraws, and the income tile reads it
 * to choose which list to open.
 */
package com.solvimex.sqlt.biz.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.ClickUtil;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.SqltApplication;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.AddressListActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.ShoppingCartActivity;
import com.solvimex.sqlt.biz.login.model.UserInfoModel;
import com.solvimex.sqlt.biz.mine.activity.AgentIncomeListActivity;
import com.solvimex.sqlt.biz.mine.activity.AgentLevelInfoActivity;
import com.solvimex.sqlt.biz.mine.activity.BecomeAgentActivity;
import com.solvimex.sqlt.biz.mine.activity.DistributorIncomeListActivity;
import com.solvimex.sqlt.biz.mine.activity.FavoriteListActivity;
import com.solvimex.sqlt.biz.mine.activity.FeedBackActivity;
import com.solvimex.sqlt.biz.mine.activity.InputInvitationCodeActivity;
import com.solvimex.sqlt.biz.mine.activity.MineFriendsActivity;
import com.solvimex.sqlt.biz.mine.activity.MyWalletActivity;
import com.solvimex.sqlt.biz.mine.activity.RecommendActivity;
import com.solvimex.sqlt.biz.mine.model.AgentInfoModel;
import com.solvimex.sqlt.biz.mine.model.DistributionInfoModel;
import com.solvimex.sqlt.biz.mine.model.MineOrderStatusInfoModel;
import com.solvimex.sqlt.biz.mine.model.MinePageModel;
import com.solvimex.sqlt.biz.mine.model.VipGradeInfoModel;
import com.solvimex.sqlt.biz.mine.order.activity.MyOrderActivity;
import com.solvimex.sqlt.biz.mine.setting.MySettingActivity;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;
import com.solvimex.sqlt.widget.MineTextView;
import com.solvimex.sqlt.widget.OrderStatusTextView;

public class MinePageFragment extends BaseFragment {
    /**
     * View references are bound once in findView and used by the click handlers and both response
     * callbacks.
     */
    private ImageView mIvMineMsg;
    private ImageView mIvMineAvatar;
    private TextView mTvMineName;
    private ImageView mIvVipLevel;
    private TextView mTvMineVipLevel;
    private TextView mTvMineMoney;
    private TextView mTvMineIntegral;
    private TextView mTvMineIntegralTips;
    private ImageView mIvMineTurnRight;
    private OrderStatusTextView mOstUnpaid;
    private OrderStatusTextView mOstWaitDeliver;
    private OrderStatusTextView mOstWaitReceive;
    private OrderStatusTextView mOstWaitEvaluate;
    private OrderStatusTextView mOstReturns;
    private MineTextView mTvMineShoppingCart;
    private MineTextView mTvMineDynamic;
    private MineTextView mTvMineFriend;
    private MineTextView mTvMineFavorite;
    private MineTextView mTvMineWallet;
    private MineTextView mTvMineAddress;
    private MineTextView mTvMineBecomeAgent;
    private MineTextView mTvMineFeedBack;
    private MineTextView mTvMineSetting;
    private MineTextView mTvMineInputInvitationCode;

    /**
     * These hold the parts of the last response from loadUserInfo with status 200. They are
     * overwritten together on each such response, so a part that response leaves out becomes null.
     * The show methods and the agent tile read them later.
     */
    private UserInfoModel userInfo;
    private AgentInfoModel agentInfo;
    private DistributionInfoModel distributionInfo;
    private VipGradeInfoModel vipGradeInfo;
    private MinePageModel pageModel;

    /**
     * This is set only when a response carries an agent model, and it keeps its old value
     * otherwise. It starts as false. The stored identity status is separate: this flag says
     * whether switching is allowed, and the status says which layout is showing.
     */
    private boolean isAgent;// 当前用户身份是代理还是分销商

    @Override
    protected void findView(View rootView) {
        // Each cast must match the widget type declared for that id in fragment_page_mine. A
        // mismatch throws ClassCastException here.
        mIvMineMsg = (ImageView) findViewById(R.id.iv_mine_msg);
        mIvMineAvatar = (ImageView) findViewById(R.id.iv_mine_avatar);
        mTvMineName = (TextView) findViewById(R.id.tv_mine_name);
        mIvVipLevel = (ImageView) findViewById(R.id.iv_vip_level);
        mTvMineVipLevel = (TextView) findViewById(R.id.tv_mine_vip_level);
        mTvMineMoney = (TextView) findViewById(R.id.tv_mine_money);
        mTvMineIntegral = (TextView) findViewById(R.id.tv_mine_integral);
        mTvMineIntegralTips = (TextView) findViewById(R.id.tv_mine_integral_tips);
        mIvMineTurnRight = (ImageView) findViewById(R.id.iv_mine_turn_right);
        mOstUnpaid = (OrderStatusTextView) findViewById(R.id.ost_unpaid);
        mOstWaitDeliver = (OrderStatusTextView) findViewById(R.id.ost_wait_deliver);
        mOstWaitReceive = (OrderStatusTextView) findViewById(R.id.ost_wait_receive);
        mOstWaitEvaluate = (OrderStatusTextView) findViewById(R.id.ost_wait_evaluate);
        mOstReturns = (OrderStatusTextView) findViewById(R.id.ost_returns);
        mTvMineShoppingCart = (MineTextView) findViewById(R.id.tv_mine_shopping_cart);
        mTvMineDynamic = (MineTextView) findViewById(R.id.tv_mine_dynamic);
        mTvMineFriend = (MineTextView) findViewById(R.id.tv_mine_friend);
        mTvMineFavorite = (MineTextView) findViewById(R.id.tv_mine_favorite);
        mTvMineWallet = (MineTextView) findViewById(R.id.tv_mine_wallet);
        mTvMineAddress = (MineTextView) findViewById(R.id.tv_mine_address);
        mTvMineBecomeAgent = (MineTextView) findViewById(R.id.tv_mine_become_agent);
        mTvMineFeedBack = (MineTextView) findViewById(R.id.tv_mine_feed_back);
        mTvMineSetting = (MineTextView) findViewById(R.id.tv_mine_setting);
        mTvMineInputInvitationCode = (MineTextView) findViewById(R.id.tv_mine_input_invitation_code);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_page_mine;
    }

    @Override
    protected void init() {
        // Listeners are attached once here. Data is not loaded here but in onShow, so the page
        // refreshes each time it becomes visible.
        initClick();
    }

    @Override
    protected void onShow() {
        // The two requests are independent, and neither waits for the other.
        loadUserInfo();
        loadOrderStatus();
    }

    private void initClick() {
        // Every tile starts with the same fast-double-click check, so a second quick tap does not
        // open a screen twice. The level label passes the stored identity status, so the level
        // screen matches the layout the user is viewing.
        mTvMineVipLevel.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            AgentLevelInfoActivity.start(mContext, ZSUtils.getSpIdentityStatus());
        });
        mIvMineTurnRight.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            RecommendActivity.start(getActivity());
        });
        mOstUnpaid.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            // The five order-status views pass 0 to 4 as the first argument, in the order unpaid,
            // wait deliver, wait receive, wait evaluate, returns. The second argument is always 0.
            // To add a status, give it the next index.
            MyOrderActivity.start(mContext, 0, 0);
        });
        mOstWaitDeliver.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            MyOrderActivity.start(mContext, 1, 0);
        });
        mOstWaitReceive.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            MyOrderActivity.start(mContext, 2, 0);
        });
        mOstWaitEvaluate.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            MyOrderActivity.start(mContext, 3, 0);
        });
        mOstReturns.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            MyOrderActivity.start(mContext, 4, 0);
        });
        mTvMineShoppingCart.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            ShoppingCartActivity.start(getActivity());
        });
        mTvMineAddress.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            // The three arguments after the activity are fixed at 0, 1 and an empty string. This
            // screen has no input of its own to pass.
            AddressListActivity.start(getActivity(), 0, 1, "");
        });
        mTvMineWallet.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            MyWalletActivity.start(getActivity());
        });
        // This relies on a finished loadUserInfo(). Before a response with an agent model
        // agentInfo is null, and the tap does nothing.
        mTvMineBecomeAgent.setOnClickListener(v -> {
            // For example, with an agent weight of 3 and a stored status of 1, a tap calls
            // showDistributorInfo. That stores 0 and relabels the tile so the next tap switches
            // back. With a weight of 0 the tap opens the apply screen instead. It passes true only
            // when apply_status equals 1.
            if (ClickUtil.isFastDoubleClick()) return;
            if (agentInfo == null) return;
            if (isAgent) {// 已经是代理身份
                if (ZSUtils.getSpIdentityStatus() == 1) {// 代理身份
                    showDistributorInfo();// 切换为普通用户
                } else {// 普通用户身份
                    showAgentInfo();// 切换为代理身份
                }
            } else {// 尚未成为代理
                BecomeAgentActivity.start(getActivity(), agentInfo.getApply_status() == 1);// 成为代理
            }
        });
        mTvMineSetting.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            MySettingActivity.start(getActivity());
        });
        mTvMineMoney.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            // The same balance label opens a different list depending on the stored status. An
            // agent gets the agent income list. Everyone else gets the distributor list with
            // argument 0, while the points label opens that list with argument 1.
            if (ZSUtils.getSpIdentityStatus() == 1) {// 代理身份
                AgentIncomeListActivity.start(getActivity());
            } else {// 普通用户身份
                DistributorIncomeListActivity.start(getActivity(), 0);
            }
        });
        mTvMineIntegral.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            DistributorIncomeListActivity.start(getActivity(), 1);
        });
        mTvMineIntegralTips.setOnClickListener(v -> {
            // The tips text delegates through performClick, so it runs the points label's
            // double-click check and opens the same list.
            mTvMineIntegral.performClick();
        });
        mTvMineInputInvitationCode.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            InputInvitationCodeActivity.start(getActivity());
        });
        mTvMineFeedBack.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            FeedBackActivity.start(getActivity());
        });
        mTvMineFavorite.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            FavoriteListActivity.start(getActivity());
        });
        mTvMineFriend.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            MineFriendsActivity.start(getActivity());
        });
    }

    private void showAgentInfo() {
        // The status is stored before the views change, so any later read of getSpIdentityStatus,
        // such as the balance tap, sees the agent identity. The points views are hidden because
        // the agent layout shows only the bonus total.
        ZSUtils.setSpIdentityStatus(1);
        mTvMineIntegral.setVisibility(View.GONE);
        mTvMineIntegralTips.setVisibility(View.GONE);
        mTvMineVipLevel.setText(StringUtils.checkStrEmpty(agentInfo.getAgent_name()));
        mTvMineMoney.setText(ZSUtils.decimalFormat1.format(agentInfo.getBonus_total()));
        mIvVipLevel.setImageResource(R.drawable.drawable_agent_level);
        // The agent weight becomes the drawable's level. A weight of 2, for example, sets level 2
        // on drawable_agent_level.
        mIvVipLevel.setImageLevel(agentInfo.getAgent_weigh_grade());
        mTvMineBecomeAgent.setTitle("切换为分销商");
    }

    private void showDistributorInfo() {
        // This reads vipGradeInfo, userInfo and distributionInfo from the same response that set
        // agentInfo. It is reached from that response's callback or from the switch tile after
        // agentInfo was set.
        ZSUtils.setSpIdentityStatus(0);
        mTvMineIntegral.setVisibility(View.VISIBLE);
        mTvMineIntegralTips.setVisibility(View.VISIBLE);
        mTvMineVipLevel.setText(StringUtils.checkStrEmpty(vipGradeInfo.getGrade_name()));
        mTvMineIntegral.setText(String.valueOf(userInfo.getPoints()));
        mTvMineMoney.setText(ZSUtils.decimalFormat1.format(distributionInfo.getCommission()));
        mIvVipLevel.setImageResource(R.drawable.drawable_vip_level);
        mIvVipLevel.setImageLevel(vipGradeInfo.getGrade_weigh_grade());
        // The title depends on isAgent. An agent who switched to this layout is offered the way
        // back, and anyone else is offered the apply flow.
        mTvMineBecomeAgent.setTitle(isAgent ? "切换为代理商" : "成为代理");
    }

    private void loadUserInfo() {
        NetUtils.post(BaseConstant.getUserInfo(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<MinePageModel>>() {
            @Override
            public void onSuccess(BaseModel<MinePageModel> model) {
                // Only status 200 replaces the stored models. Any other status leaves the fields
                // and views as the previous response left them.
                if (model.getStatus() == 200) {
                    pageModel = model.getResult();
                    userInfo = pageModel.getUserInfo();
                    agentInfo = pageModel.getAgent();
                    distributionInfo = pageModel.getDistribut();
                    vipGradeInfo = pageModel.getGrade();
                    if (userInfo != null) {
                        // The avatar gets a 1-unit white circular border, and the user model is
                        // saved in the application so other screens can read it.
                        ImageLoadUtils.loadImgCircleBorder(mContext, mIvMineAvatar, userInfo.getHead_pic(), 1, AppUtils.getColor(R.color.white));
                        mTvMineName.setText(StringUtils.checkStrEmpty(userInfo.getNickname()));
                        SqltApplication.saveUserInfo(userInfo);
                    }
                    // Without an agent model, neither layout is drawn and isAgent is not touched.
                    // The level, balance and tile title then keep whatever they showed before.
                    if (agentInfo != null) {
                        /**
                         * 判断身份
                         * 1 当代理权重不为0时,判断身份为代理
                         * 2 当代理权重为0时,判定身份为分销商
                         * 3 有代理身份时,以本地保存的身份状态为准,否则判定为分销商身份
                         * */
                        if (agentInfo.getAgent_weigh_grade() == 0) {// 是普通用户
                            isAgent = false;
                        } else {// 是代理身份
                            isAgent = true;
                        }
                        // The stored status counts only for a real agent. For example, if a weight
                        // of 0 comes back while a status of 1 is still stored, showDistributorInfo
                        // runs and stores 0 again.
                        if (isAgent && ZSUtils.getSpIdentityStatus() == 1) {
                            showAgentInfo();
                        } else {
                            showDistributorInfo();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // A failed request only logs the exception. The page keeps its last data until the
                // next onShow.
                error.printStackTrace();
            }
        });
    }

    private void loadOrderStatus() {
        NetUtils.post(BaseConstant.getOrderStatus(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<MineOrderStatusInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<MineOrderStatusInfoModel> model) {
                // Each count follows one rule: 0 hides its view, and any other value shows it with
                // that number as text. For example, a wait_pay_num of 3 shows the unpaid view with
                // "3", and a later 0 hides it again.
                if (model.getStatus() == 200) {
                    MineOrderStatusInfoModel result = model.getResult();
                    if (result.getWait_pay_num() == 0) {
                        mOstUnpaid.setVisibility(View.GONE);
                    } else {
                        mOstUnpaid.setVisibility(View.VISIBLE);
                        mOstUnpaid.setCount(String.valueOf(result.getWait_pay_num()));
                    }
                    if (result.getWait_send_num() == 0) {
                        mOstWaitDeliver.setVisibility(View.GONE);
                    } else {
                        mOstWaitDeliver.setVisibility(View.VISIBLE);
                        mOstWaitDeliver.setCount(String.valueOf(result.getWait_send_num()));
                    }
                    if (result.getWait_receive_num() == 0) {
                        mOstWaitReceive.setVisibility(View.GONE);
                    } else {
                        mOstWaitReceive.setVisibility(View.VISIBLE);
                        mOstWaitReceive.setCount(String.valueOf(result.getWait_receive_num()));
                    }
                    if (result.getWait_evaluate_num() == 0) {
                        mOstWaitEvaluate.setVisibility(View.GONE);
                    } else {
                        mOstWaitEvaluate.setVisibility(View.VISIBLE);
                        mOstWaitEvaluate.setCount(String.valueOf(result.getWait_evaluate_num()));
                    }
                    if (result.getWait_back_num() == 0) {
                        mOstReturns.setVisibility(View.GONE);
                    } else {
                        mOstReturns.setVisibility(View.VISIBLE);
                        mOstReturns.setCount(String.valueOf(result.getWait_back_num()));
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Unlike loadUserInfo, this hands errors to the default handling in
                // RequestCallback, and the counts keep their previous values.
                super.onError(error);
            }
        });
    }
}
