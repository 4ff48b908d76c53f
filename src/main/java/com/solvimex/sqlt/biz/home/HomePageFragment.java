/*
 * Hosts the home tab: a list filled by HomePageAdapter, a search entry, and a cart icon that opens
 * either login or the cart depending on a stored token. init wires the click handlers and the
 * list. The list footer is added or removed from a callback that the adapter fires with a
 * position. A login-success event, received on the main thread, fetches newcomer vouchers and
 * shows them in a dialog when the server answers with status 200.
 */
package com.solvimex.sqlt.biz.home;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.app.BaseFragment;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.adapter.HomePageAdapter;
import com.solvimex.sqlt.biz.home.shopping.activity.SearchActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.ShoppingCartActivity;
import com.solvimex.sqlt.biz.login.LoginActivity;
import com.solvimex.sqlt.biz.login.model.NewComerVoucherItemInfo;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 首页
 */
public class HomePageFragment extends BaseFragment {

    private ImageView mIvHomeShoppingCart;
    private TextView mTvShoppingCartCount;

    private View searchView;
    private RecyclerView mRecyclerHome;

    private HomePageAdapter homePageAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_page_home;
    }

    @Override
    protected void findView(View view) {
        mIvHomeShoppingCart = findViewById(R.id.iv_home_shopping_cart);
        mTvShoppingCartCount = findViewById(R.id.tv_shopping_cart_count);
        searchView = findViewById(R.id.search_view);
        mRecyclerHome = findViewById(R.id.recycler_home);
    }

    @Override
    protected void init() {
        //设置状态栏
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        findViewById(R.id.home_top_logo).setOnClickListener(v -> {
        });

        mIvHomeShoppingCart.setOnClickListener(v -> {
            // The token comes from the "user" preferences, and a missing key yields the empty
            // default. A user who never logged in is therefore sent to login rather than the cart.
            String token = AppUtils.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
            if (TextUtils.isEmpty(token)) {
                LoginActivity.start(getActivity());
            } else {
                ShoppingCartActivity.start(getActivity());
            }
        });

        initRecycler();
        searchView.setOnClickListener(v -> {
            //跳转到搜索页面
            SearchActivity.start(getActivity());
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(BaseEvent baseEvent) {
        String eventType = baseEvent.getEventType();
        // Only the login-success event has an effect; every other event type falls through to
        // default and is ignored.
        switch (eventType) {
            case "event_login_success":
                //登录成功后弹出新人礼包
                loadNewcomerGiftPack();
                break;
            default:
                break;
        }
    }

    private void loadNewcomerGiftPack() {
        NetUtils.post(BaseConstant.getNewComerVouchersList(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<List<NewComerVoucherItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<NewComerVoucherItemInfo>> result) {
                // Any status other than 200 shows nothing, and the voucher list is read only after
                // this check passes.
                if (result.getStatus() == 200) {
                    Dialog mDialog = DialogUtils.createBaseDialog(mContext);
                    View view = View.inflate(mContext, R.layout.dialog_new_comer_gift, null);
                    mDialog.setContentView(view);
                    ImageView ivCancel = view.findViewById(R.id.btn_cancel);
                    TextView tvVoucherName1 = view.findViewById(R.id.tv_voucher_name_1);
                    TextView tvVoucherName2 = view.findViewById(R.id.tv_voucher_name_2);
                    TextView tvVoucherName3 = view.findViewById(R.id.tv_voucher_name_3);
                    TextView tvBtnReceive = view.findViewById(R.id.btn_receive);
                    List<NewComerVoucherItemInfo> list = result.getResult();
                    // Up to three names are filled in order, each guarded by the list size. With
                    // two vouchers the third label keeps its layout text, and entries past the
                    // third are never shown.
                    if (list != null && list.size() > 0) {
                        tvVoucherName1.setText(StringUtils.checkStrEmpty(list.get(0).getName()));
                        if (list.size() > 1) {
                            tvVoucherName2.setText(StringUtils.checkStrEmpty(list.get(1).getName()));
                            if (list.size() > 2) {
                                tvVoucherName3.setText(StringUtils.checkStrEmpty(list.get(2).getName()));
                            }
                        }
                    }
                    ivCancel.setOnClickListener(v -> {
                        mDialog.dismiss();
                    });
                    tvBtnReceive.setOnClickListener(v -> {
                        mDialog.dismiss();
                    });
                    mDialog.show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the user sees no message.
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                // Delegates to DialogUtils to close its own dialog once the request reports that
                // it has finished.
                DialogUtils.dismissDialog();
            }
        });

    }

    private void initRecycler() {
        // The layout manager is set on every call, but the adapter is created only once, so
        // repeated calls keep the same instance and its footer.
        mRecyclerHome.setLayoutManager(new LinearLayoutManager(mContext));
        if (homePageAdapter == null) {
            // Only position 0 triggers a footer check, and that check then looks at the adapter's
            // full data size.
            homePageAdapter = new HomePageAdapter(position -> {
                //用于设置adapter的footer
                if (position == 0) {
                    setAdapterFooterView(homePageAdapter);
                }
            });
        }
        // Skipping setAdapter when this adapter is already attached avoids a needless full rebind.
        if (mRecyclerHome.getAdapter() != homePageAdapter) {
            mRecyclerHome.setAdapter(homePageAdapter);
        }
        homePageAdapter.refreshData();
    }

    private void setAdapterFooterView(BaseMultiItemQuickAdapter adapter) {
        // With more than one item a single footer is kept. One is inflated only when no footer
        // exists or the current one lacks the home footer image, so repeated callbacks don't stack
        // copies. With zero or one item, for example a single row, all footers are removed.
        if (adapter.getData().size() > 1) {
            View mFooterView = adapter.getFooterLayout();
            if (mFooterView == null || mFooterView.findViewById(R.id.iv_home_footer) == null) {
                adapter.setFooterView(View.inflate(mContext, R.layout.item_home_footer, null));
            }
        } else {
            adapter.removeAllFooterView();
        }
    }
}
