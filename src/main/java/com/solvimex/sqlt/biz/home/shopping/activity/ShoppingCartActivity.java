/*
 * Shopping cart screen that lists cart rows, keeps a select-all toggle and shows the total of the
 * chosen goods before opening order confirmation. The adapter reports changes through integer
 * codes; code 3 rereads the row flags and recomputes the total and ids. Goods rows are those with
 * item type 0, and their ids are joined into a comma-separated string that the settle button trims
 * and passes on. Cart data is loaded when the adapter is built and again on add-to-cart or login
 * events.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.ClickUtil;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.home.shopping.adapter.ShoppingCartAdapter;
import com.solvimex.sqlt.biz.home.shopping.model.ShoppingCartItemBean;
import com.solvimex.sqlt.util.ZSUtils;

public class ShoppingCartActivity extends BaseActivity {

    private RecyclerView mRecyclerShoppingCart;          // 购物车列表
    private ImageView mCheckboxSelectAll;                // 全选
    private TextView mTvTotalMoney;                      // 总金额
    private TextView mBtnSettleAccounts;                 // 去结算

    private boolean isSelectAll = false;                 // 是否全选
    private double totalMoney = 0.00;                    // 总金额
    private StringBuffer sbGoodsIds = new StringBuffer();// 选择的商品id

    private ShoppingCartAdapter cartAdapter;

    public static void start(Activity mContext) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, ShoppingCartActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    protected void findView() {
        // initClick uses these views, so they must be found before init runs.
        mRecyclerShoppingCart = (RecyclerView) findViewById(R.id.recycler_shopping_cart);
        mCheckboxSelectAll = (ImageView) findViewById(R.id.checkbox);

        mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mBtnSettleAccounts = (TextView) findViewById(R.id.btn_settle_accounts);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        initRecycler();
        initClick();
    }

    @Override
    public void onEvent(BaseEvent eventMsg) {
        // Any other event type is ignored; both listed ones make the adapter fetch the cart again.
        switch (eventMsg.getEventType()) {
            case "event_add_shopping_cart":          // 添加购物车成功
            case "event_login_success":              // 登录成功
                cartAdapter.loadShoppingCartData();
                break;
        }
    }

    /**
     * 绑定点击事件
     */
    private void initClick() {
        // 全选
        mCheckboxSelectAll.setOnClickListener(v -> {
            // Turning select-all off shows 0.0 and empties the ids directly, without walking the
            // rows.
            if (isSelectAll) {
                mCheckboxSelectAll.setSelected(false);
                isSelectAll = false;
                cartAdapter.setSelectAll(isSelectAll);
                ZSUtils.setText(mTvTotalMoney, 0.0);
                sbGoodsIds = new StringBuffer();
            } else {
                mCheckboxSelectAll.setSelected(true);
                isSelectAll = true;
                cartAdapter.setSelectAll(isSelectAll);
                // With isSelectAll true, computeTotalMoney counts every goods row whatever its own
                // select flag holds.
                computeTotalMoney();
            }
        });
        // 去结算
        mBtnSettleAccounts.setOnClickListener(v -> {
            // Taps repeated within ClickUtil's window are dropped, so the confirmation screen does
            // not open twice.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            String ids = sbGoodsIds.toString();
            // computeTotalMoney leaves a trailing comma: for goods 5 and 9 the buffer holds "5,9,"
            // and "5,9" is passed on. The 1 given to OrderConfirmActivity is passed as it stands.
            if (ids.length() > 0 && ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            if (!TextUtils.isEmpty(ids)) {
                OrderConfirmActivity.start(mContext, 1, ids);
            } else {
                AppUtils.showToastSafe("先选择要购买的商品");
            }
        });
    }

    /**
     * 商品总价
     */
    private void computeTotalMoney() {
        // Starts from zero and a fresh buffer on every call, so the result depends only on the
        // current rows and flags.
        totalMoney = 0.0;
        sbGoodsIds = new StringBuffer();
        for (ShoppingCartItemBean entity : cartAdapter.getData()) {
            // Only type 0 rows are goods; rows of any other type add neither money nor ids.
            if (entity.getItemType() == 0) {
                if (isSelectAll || entity.getGoodsItem().isSelect()) {
                    sbGoodsIds.append(entity.getGoodsItem().getGoods_id()).append(",");
                    // Each line adds quantity times unit price in double arithmetic; two at 3.5
                    // and one at 10 give 17.0.
                    totalMoney += entity.getGoodsItem().getNum() * entity.getGoodsItem().getPrice();
                }
            }
        }
        ZSUtils.setText(mTvTotalMoney, totalMoney);
    }

    /**
     * 初始化商品列表
     */
    private void initRecycler() {
        mRecyclerShoppingCart.setLayoutManager(new LinearLayoutManager(mContext));
        // Adapter callback codes: 0 load selection goods, 1/2 enable or disable select-all, 3
        // selection changed; the total and the selected ids are reset before every code.
        cartAdapter = new ShoppingCartAdapter(type -> {
            ZSUtils.setText(mTvTotalMoney, 0.0);
            sbGoodsIds = new StringBuffer();
            if (type == 0) {
                cartAdapter.loadSelectionGoods();
            } else if (type == 1) {
                mCheckboxSelectAll.setEnabled(true);
            } else if (type == 2) {
                mCheckboxSelectAll.setEnabled(false);
            } else if (type == 3) {
                // Code 3 rereads every row's flag, so the toggle follows manual selections before
                // the total is rebuilt.
                isSelectAll = checkSelectAll();
                mCheckboxSelectAll.setSelected(isSelectAll);
                computeTotalMoney();
            }
        });
        mRecyclerShoppingCart.setAdapter(cartAdapter);
        // The first load starts here, after the adapter is attached to the list.
        cartAdapter.loadShoppingCartData();
    }

    private boolean checkSelectAll() {
        // True when every goods row is selected. A cart with no goods rows also yields true
        // because the loop never clears the flag, and the break stops at the first unselected row.
        boolean all = true;
        for (ShoppingCartItemBean model : cartAdapter.getData()) {
            if (model.getItemType() == 0) {
                if (!model.getGoodsItem().isSelect()) {
                    all = false;
                    break;
                }
            }
        }
        return all;
    }
}
