/*
 * Exercises the mine tab of HomeActivity and the screens it leads to: wallet, withdrawal accounts
 * and withdrawals, vouchers, favourites and friends. Every test starts from fresh preferences and
 * a logged-in user. Data is set up either through post, which sends a request the way the screens
 * do and settles before returning its result, or through direct calls on the object
 * ShopBackend.start() returns. tap sleeps past the app's double-tap guard before clicking, and
 * click also settles answers. next() reads the screen a tap started, and assertions compare shown
 * text and toasts with figures the backend returns.
 */
package com.solvimex.sqlt.biz.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.AddressListActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.ShoppingCartActivity;
import com.solvimex.sqlt.biz.mine.activity.AgentIncomeListActivity;
import com.solvimex.sqlt.biz.mine.activity.AgentLevelInfoActivity;
import com.solvimex.sqlt.biz.mine.activity.DistributorIncomeListActivity;
import com.solvimex.sqlt.biz.mine.activity.FavoriteListActivity;
import com.solvimex.sqlt.biz.mine.activity.FeedBackActivity;
import com.solvimex.sqlt.biz.mine.activity.InputInvitationCodeActivity;
import com.solvimex.sqlt.biz.mine.activity.MineFriendsActivity;
import com.solvimex.sqlt.biz.mine.activity.MyWalletActivity;
import com.solvimex.sqlt.biz.mine.activity.RecommendActivity;
import com.solvimex.sqlt.biz.mine.activity.VoucherListActivity;
import com.solvimex.sqlt.biz.mine.activity.WithdrawAliActivity;
import com.solvimex.sqlt.biz.mine.activity.WithdrawAliInputActivity;
import com.solvimex.sqlt.biz.mine.activity.WithdrawBankCardActivity;
import com.solvimex.sqlt.biz.mine.activity.WithdrawBankCardInputActivity;
import com.solvimex.sqlt.biz.mine.activity.WithdrawTypeActivity;
import com.solvimex.sqlt.biz.mine.fragment.VoucherExpiredFragment;
import com.solvimex.sqlt.biz.mine.fragment.VoucherUnusedFragment;
import com.solvimex.sqlt.biz.mine.fragment.VoucherUsedFragment;
import com.solvimex.sqlt.biz.mine.order.activity.MyOrderActivity;
import com.solvimex.sqlt.biz.mine.setting.MySettingActivity;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The mine tab, the wallet and withdrawals, vouchers, favourites and friends, logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Registered in the friends test to reach the empty friends layout.
     */
    private static final String FRIENDLESS = "13900139099";
    /**
     * Registered in the favourites test, so that user starts with no favourites.
     */
    private static final String NEWCOMER = "13900139098";

    @Before
    public void setUp() {
        TestApp.freshPreferences();
        ShopBackend.start();
        // Login comes last, so every test begins with a session. Tests that need another user call
        // TestApp.register.
        TestApp.logIn();
    }

    /**
     * Consumes the started intent. A second call after a single tap returns null.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent intent(Class<?> cls) {
        // Builds an explicit intent on the application context, so LaunchApp.open and start get a
        // component to launch.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** A tap once the app's double-tap guard (600 ms of the wall clock) has passed. */
    private static void tap(View view) {
        try {
            // The sleep is on the wall clock because the guard measures wall time; idling the
            // looper would not get past it.
            Thread.sleep(650);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and still goes on to the tap.
            Thread.currentThread().interrupt();
        }
        view.performClick();
        // Runs whatever the click posted to the main thread, but leaves network answers for click
        // to settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap and the answers that it brings. */
    private static void click(View view) {
        tap(view);
        LaunchApp.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idles after setText so work the screen posts in reaction to the text has run. The
        // withdrawal test expects a toast from typing alone.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(Activity activity) {
        return LaunchApp.texts(activity.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts as the app's screens post (NetUtils, the session's token); the result, null on a refusal. */
    private static JsonElement post(String url, String... keysAndValues) {
        Map<String, String> map = RequestParams.baseParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array, because the anonymous callback cannot assign a local variable.
        JsonElement[] result = new JsonElement[1];
        NetUtils.post(url, MineJobsTest.class, map, new RequestCallback<BaseModel<JsonElement>>() {
            @Override
            public void onSuccess(BaseModel<JsonElement> model) {
                result[0] = model.getResult();
            }
        });
        LaunchApp.settle();
        // Stays null when onSuccess never ran.
        return result[0];
    }

    private static int[] counts(Activity home, int[] badges) {
        int[] counts = new int[badges.length];
        for (int i = 0; i < badges.length; i++) {
            // Each badge view holds its own unread dot, found inside it by id.
            TextView dot = home.findViewById(badges[i]).findViewById(R.id.tv_unread_num);
            // A hidden dot counts as zero; a visible one must hold an integer, or parseInt throws.
            counts[i] = dot.getVisibility() == View.VISIBLE ? Integer.parseInt(dot.getText().toString()) : 0;
        }
        return counts;
    }

    @Test
    public void theMineTabShowsTheUserAndOrderCountsAndEachBadgeAndEntryOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.ll_mine_btn));
        int[] badges = {R.id.ost_unpaid, R.id.ost_wait_deliver, R.id.ost_wait_receive, R.id.ost_wait_evaluate, R.id.ost_returns};
        // Counts are taken before any orders are made, so the check below counts only the new
        // ones.
        int[] before = counts(home, badges);
        // Three orders of the user: one left unpaid, two shipped.
        String address = post(BaseConstant.createNewAddress(), "consignee", "张三", "mobile", "13800138000",
                "address", "农场路1号", "province", "2", "city", "201", "district", "20101")
                .getAsJsonObject().get("address_id").getAsString();
        // Three orders of goods 2. The first keeps its committed status; the other two are set to
        // status 3, which the assertion expects under the third badge.
        for (int i = 0; i < 3; i++) {
            String number = post(BaseConstant.commitOrder(), "goods_ids", "2", "address_id", address)
                    .getAsJsonObject().get("order_number").getAsString();
            if (i > 0) {
                ShopBackend.start().setOrderStatus(number, 3);
            }
        }
        // Leaving the tab and coming back makes the counts reload.
        click(home.findViewById(R.id.ll_home_btn));
        click(home.findViewById(R.id.ll_mine_btn));
        // Expected: unpaid goes up by 1, the third badge by 2, and the other badges stay the same.
        assertArrayEquals(new int[]{before[0] + 1, before[1], before[2] + 2, before[3], before[4]}, counts(home, badges));

        // User info is fetched directly, to give the expected figures below.
        JsonObject page = post(BaseConstant.getUserInfo()).getAsJsonObject();
        assertEquals("农场主", text(home, R.id.tv_mine_name));
        assertEquals("一级牛辣商", text(home, R.id.tv_mine_vip_level));
        assertTrue(texts(home).contains("待收货") && texts(home).contains("我的钱包"));
        // For the saved agent identity, the money shown is bonus_total formatted to two decimals.
        assertEquals(String.format("%.2f", page.getAsJsonObject("agent").get("bonus_total").getAsDouble()),
                text(home, R.id.tv_mine_money));

        // Badge i opens MyOrderActivity with order_status i, from 0 for unpaid to 4 for returns.
        for (int i = 0; i < badges.length; i++) {
            tap(home.findViewById(badges[i]));
            Intent started = next();
            assertEquals(MyOrderActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("order_status", -1));
        }
        // Each entry is tapped and checked on its own, so the HashMap's iteration order does not
        // matter.
        Map<Integer, Class<?>> entries = new HashMap<>();
        entries.put(R.id.tv_mine_shopping_cart, ShoppingCartActivity.class);
        entries.put(R.id.tv_mine_friend, MineFriendsActivity.class);
        entries.put(R.id.tv_mine_favorite, FavoriteListActivity.class);
        entries.put(R.id.tv_mine_wallet, MyWalletActivity.class);
        entries.put(R.id.tv_mine_address, AddressListActivity.class);
        entries.put(R.id.tv_mine_feed_back, FeedBackActivity.class);
        entries.put(R.id.tv_mine_setting, MySettingActivity.class);
        entries.put(R.id.tv_mine_input_invitation_code, InputInvitationCodeActivity.class);
        entries.put(R.id.tv_mine_vip_level, AgentLevelInfoActivity.class);
        entries.put(R.id.iv_mine_turn_right, RecommendActivity.class);
        entries.put(R.id.tv_mine_money, AgentIncomeListActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            tap(home.findViewById(entry.getKey()));
            assertEquals(entry.getValue().getName(), next().getComponent().getClassName());
        }

        // An agent switches to the distributor's figures: VIP grade, integral and commission.
        click(home.findViewById(R.id.tv_mine_become_agent));
        // After the switch, the level comes from grade, the integral from userInfo.points and the
        // money from distribut.commission.
        assertEquals(page.getAsJsonObject("grade").get("grade_name").getAsString(), text(home, R.id.tv_mine_vip_level));
        assertEquals(page.getAsJsonObject("userInfo").get("points").getAsString(), text(home, R.id.tv_mine_integral));
        assertEquals(String.format("%.2f", page.getAsJsonObject("distribut").get("commission").getAsDouble()),
                text(home, R.id.tv_mine_money));
        assertTrue(texts(home).contains("切换为代理商"));
        tap(home.findViewById(R.id.tv_mine_integral_tips));
        Intent started = next();
        assertEquals(DistributorIncomeListActivity.class.getName(), started.getComponent().getClassName());
        // Flag 1 opens the points view of the distributor list.
        assertEquals(1, started.getIntExtra("flag", -1));
    }

    @Test
    public void becomeAgentTappedBeforeTheUserHasComeDoesNothing() {
        HomeActivity home;
        // The stand-in holds its answers while the tab opens and the entry is tapped.
        synchronized (ShopBackend.start()) {
            // tap's sleep runs while the backend object is locked, so both taps land before any
            // answer.
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            tap(home.findViewById(R.id.ll_mine_btn));
            tap(home.findViewById(R.id.tv_mine_become_agent));
        }
        LaunchApp.settle();
        // Once settled, the name shows the user's data still loaded after the early tap.
        assertEquals("农场主", text(home, R.id.tv_mine_name));
    }

    @Test
    public void theWalletShowsItsFiguresAndOpensVouchersAndWithdrawSetup() {
        // Wallet figures are fetched first, to give the expected text.
        JsonObject figures = post(BaseConstant.getWalletInfo()).getAsJsonObject();
        MyWalletActivity wallet = LaunchApp.open(MyWalletActivity.class, intent(MyWalletActivity.class));
        String shown = texts(wallet);
        // The saved identity is the agent's: the wallet shows the bonus.
        assertTrue(shown, shown.contains(String.format("%.2f元", figures.get("bonus_total").getAsDouble())));
        // The voucher count is shown followed by the available-count suffix.
        assertTrue(shown, shown.contains(figures.get("vouchers_num").getAsInt() + "张可用"));
        assertFalse(shown, shown.contains("米粒"));
        tap(wallet.findViewById(R.id.tv_mine_voucher));
        assertEquals(VoucherListActivity.class.getName(), next().getComponent().getClassName());
        tap(wallet.findViewById(R.id.tv_mine_withdraw));
        Intent started = next();
        assertEquals(WithdrawTypeActivity.class.getName(), started.getComponent().getClassName());
        // From the wallet the withdraw setup opens with flag 0; the commission path in a later
        // test uses flag 1.
        assertEquals(0, started.getIntExtra("flag", -1));
    }

    @Test
    public void bindingAnAlipayAccountAndABankCardShowsThemWhenReadBack() {
        WithdrawTypeActivity setup = LaunchApp.open(WithdrawTypeActivity.class, intent(WithdrawTypeActivity.class));
        tap(setup.findViewById(R.id.click_withdraw_ali));
        WithdrawAliInputActivity ali = LaunchApp.open(WithdrawAliInputActivity.class, next());
        type(ali, R.id.et_input_ali_account, "");
        // An empty account is refused before any request is sent, so a plain tap without settling
        // is enough.
        tap(ali.findViewById(R.id.btn_save));
        assertEquals("输入账号不能为空", toast());
        type(ali, R.id.et_input_ali_account, "farmer@alipay.test");
        click(ali.findViewById(R.id.btn_save));
        assertEquals("修改成功", toast());

        tap(setup.findViewById(R.id.click_withdraw_card));
        WithdrawBankCardInputActivity card = LaunchApp.open(WithdrawBankCardInputActivity.class, next());
        type(card, R.id.et_input_bank_number, "6222020200112233445");
        type(card, R.id.et_input_phone_number, "13800138000");
        click(card.findViewById(R.id.btn_get_code));
        // The verification code is read from the backend's codeFor, so no message needs to be
        // intercepted.
        type(card, R.id.et_input_code, ShopBackend.start().codeFor("13800138000"));
        View confirm = card.findViewById(R.id.btn_confirm_bind);
        assertTrue(confirm.isEnabled());
        tap(confirm);
        // Confirm is enabled once the fields are filled, but tapping it before a bank is picked
        // gives the pick-bank toast.
        assertEquals("选择开户行", toast());
        click(card.findViewById(R.id.tv_bank_type));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is navigated by child position. The root's third child holds the
        // NumberPicker, and the third child of its first child is the button that is tapped.
        // Reordering the dialog layout breaks these indexes.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(2)).getChildAt(0)).setValue(2);
        tap(((ViewGroup) root.getChildAt(0)).getChildAt(2));
        assertEquals("中国银行", text(card, R.id.tv_bank_type));
        click(confirm);
        assertEquals("添加成功", toast());

        // A freshly opened setup screen reads both accounts back from the backend.
        String shown = texts(LaunchApp.open(WithdrawTypeActivity.class, intent(WithdrawTypeActivity.class)));
        assertTrue(shown, shown.contains("farmer@alipay.test"));
        assertTrue(shown, shown.contains("6222020200112233445"));
    }

    @Test
    public void aWithdrawalWithinTheBalanceLowersItAndAnEmptyOrExcessAmountIsRefused() {
        // Type 1 sets the Alipay account before the withdrawal screen is reached.
        post(BaseConstant.modifyWithdrawAccount(), "type", "1", "account", "farmer@alipay.test");
        Intent commission = intent(WithdrawTypeActivity.class).putExtra("flag", 1);
        tap(LaunchApp.open(WithdrawTypeActivity.class, commission).findViewById(R.id.click_withdraw_ali));
        Intent started = next();
        // The balance comes from the intent the setup screen started, which is also the intent
        // handed to the form.
        double balance = started.getDoubleExtra("available_balance", 0);
        WithdrawAliActivity ali = LaunchApp.open(WithdrawAliActivity.class, started);
        assertEquals("farmer@alipay.test", text(ali, R.id.tv_ali_account));
        // The balance is concatenated as a double, so 100 would show as 100.0.
        assertEquals("可用余额" + balance + "元", text(ali, R.id.tv_available_balance));

        tap(ali.findViewById(R.id.btn_submit_apply));
        assertEquals("请输入金额", toast());
        // Truncate and add one: a balance of 55.3 gives 56, which is just over the balance. The
        // toast comes from typing alone.
        type(ali, R.id.et_input_withdraw_money, String.valueOf((int) balance + 1));
        assertEquals("超额了", toast());
        // Even after the excess toast, submitting still refuses the amount.
        tap(ali.findViewById(R.id.btn_submit_apply));
        assertEquals("请输入金额", toast());
        type(ali, R.id.et_input_withdraw_money, "10");
        click(ali.findViewById(R.id.btn_submit_apply));
        assertEquals("申请成功", toast());
        // An accepted withdrawal goes on to the distributor income list.
        assertEquals(DistributorIncomeListActivity.class.getName(), next().getComponent().getClassName());

        tap(LaunchApp.open(WithdrawTypeActivity.class, commission).findViewById(R.id.click_withdraw_ali));
        // Reopening shows the balance lowered by exactly the 10 withdrawn.
        assertEquals(balance - 10, next().getDoubleExtra("available_balance", 0), 0.001);
    }

    @Test
    public void anAmountClearedOrPastTheBalanceAfterAnAcceptedOneIsRefused() {
        // Both forms are started directly with their extras, each with flag 1 and a balance of
        // 100.
        Intent[] forms = {intent(WithdrawAliActivity.class).putExtra("ali_account", "farmer@alipay.test"),
                intent(WithdrawBankCardActivity.class).putExtra("card_number", "6222020200112233445").putExtra("bank_id", 3)};
        for (Intent form : forms) {
            Activity withdraw = LaunchApp.start(form.putExtra("flag", 1).putExtra("available_balance", 100.0));
            for (String refused : new String[]{"", "101"}) {
                // An accepted amount of 10 is typed first, so the check is that a cleared or
                // excessive amount replacing it is refused and the earlier amount is not used.
                type(withdraw, R.id.et_input_withdraw_money, "10");
                type(withdraw, R.id.et_input_withdraw_money, refused);
                tap(withdraw.findViewById(R.id.btn_submit_apply));
                assertEquals(refused, "请输入金额", toast());
            }
        }
    }

    @Test
    public void theThreeVoucherTabsListTheirOwnVouchers() {
        VoucherListActivity vouchers = LaunchApp.open(VoucherListActivity.class, intent(VoucherListActivity.class));
        Map<Class<?>, String> tabs = new HashMap<>();
        // All three fragments are attached at once, so each one's text is read without switching
        // tabs.
        for (Fragment fragment : vouchers.getSupportFragmentManager().getFragments()) {
            tabs.put(fragment.getClass(), LaunchApp.texts(fragment.getView()));
        }
        String unused = tabs.get(VoucherUnusedFragment.class);
        String used = tabs.get(VoucherUsedFragment.class);
        String expired = tabs.get(VoucherExpiredFragment.class);
        assertTrue(unused, unused.contains("满99减20元券") && unused.contains("满99可用"));
        assertFalse(unused, unused.contains("满29减5元券") || unused.contains("新人5元无门槛券"));
        assertTrue(used, used.contains("满29减5元券"));
        assertFalse(used, used.contains("满99减20元券") || used.contains("新人5元无门槛券"));
        // The expired tab also shows the voucher's validity range.
        assertTrue(expired, expired.contains("新人5元无门槛券") && expired.contains("2024-01-05 10:00:00-2024-02-04 10:00:00"));
        assertFalse(expired, expired.contains("满29减5元券") || expired.contains("满99减20元券"));
    }

    @Test
    public void favouritesListTheUsersGoodsOrTheEmptyLayout() {
        TestApp.register(NEWCOMER);
        FavoriteListActivity favourites = LaunchApp.open(FavoriteListActivity.class, intent(FavoriteListActivity.class));
        // After register, the list shows only the empty-layout text.
        assertEquals("  AppCompatTextView \"暂无收藏\"\n", LaunchApp.texts(favourites.findViewById(R.id.recycler_favorite)));
        // Favouriting goods 2 through the same endpoint the app uses; the list is then reopened to
        // load it.
        post(BaseConstant.favoriteGoods(), "goods_id", "2");
        favourites = LaunchApp.open(FavoriteListActivity.class, intent(FavoriteListActivity.class));
        String shown = LaunchApp.texts(favourites.findViewById(R.id.recycler_favorite));
        assertTrue(shown, shown.contains("沁州黄小米") && shown.contains("¥36.00"));
        assertFalse(shown, shown.contains("暂无收藏"));
    }

    @Test
    public void friendsListTheUsersInviteesOrTheEmptyLayout() {
        String shown = LaunchApp.texts(LaunchApp.open(MineFriendsActivity.class, intent(MineFriendsActivity.class))
                .findViewById(R.id.recycler_friends));
        // The default user's invitees are shown with name, time and remark; the freshly registered
        // user gets the empty layout.
        assertTrue(shown, shown.contains("小米粥") && shown.contains("2024-03-18 08:20:00") && shown.contains("果园邻居"));
        TestApp.register(FRIENDLESS);
        assertEquals("  AppCompatTextView \"暂无好友\"\n", LaunchApp.texts(LaunchApp.open(MineFriendsActivity.class,
                intent(MineFriendsActivity.class)).findViewById(R.id.recycler_friends)));
    }
}
