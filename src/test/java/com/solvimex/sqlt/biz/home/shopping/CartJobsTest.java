/*
 * Drives the shopping cart, the order confirmation and the payment choice screens under
 * Robolectric against the backend that ShopBackend.start() runs, each test as a freshly registered
 * user with an empty cart. Server state is set up and read back with the static helpers, which
 * post through the app's own NetUtils and wait on the main looper. The UI is checked the same way:
 * an activity is built, views are tapped with click, and the test waits with until for
 * asynchronous answers. setUp must run first in every test, because it resets preferences and the
 * click time, registers the user and empties the cart.
 */
package com.solvimex.sqlt.biz.home.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.solvimex.base.utils.ClickUtil;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.PayStyleSelectActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.ShoppingCartActivity;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2PayDetailActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The cart, the order confirmation and the payment choice against the stand-in, as a new user each. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /**
     * Counts registrations so that each setUp derives a different phone number; it is
     * pre-incremented, so the first suffix formatted with %04d is 0001.
     */
    private static int users;

    @Before
    public void setUp() {
        // Preferences are reset before registering, so the new user's session is the only one
        // stored.
        TestApp.freshPreferences();
        // a new process starts with no last click (ClickUtil keeps it in a static field)
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        // The backend must be running before register and the cart calls below, because they post
        // to it.
        ShopBackend.start();
        // a user of its own: other tests change the demo user's level, cart and addresses
        TestApp.register(String.format("1770030%04d", ++users));
        // Location, phone state and storage are granted up front, so screens that check these
        // permissions do not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cart is emptied line by line through the server, so every test starts from "" in
        // serverCart no matter what registration left there.
        for (Object line : (List<?>) post(BaseConstant.getShoppingCart(), RequestParams.baseParams())) {
            post(BaseConstant.deleteItemFromCart(), params("goods_id", goodsId(line)));
        }
    }

    /** Runs the main looper, its clock with it (RecyclerView lays out on frames), until done or 15 s. */
    static void until(BooleanSupplier done) {
        // 300 rounds of 50 ms make the 15 s; each round advances the looper clock and also sleeps
        // in real time, so answers coming back from off the main thread can arrive. On timeout the
        // method returns quietly, so the caller's next assertion is what fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the wait stops instead of spinning on
                // through its remaining rounds.
                throw new IllegalStateException(e);
            }
        }
    }

    static Map<String, String> params(String... keysAndValues) {
        // The base request parameters come first; pairs given here are put after them and replace
        // any base key with the same name.
        Map<String, String> map = RequestParams.baseParams();
        // Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException when
        // the last key is read.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Posts through the app's NetUtils and returns the answer's result as Gson reads it. */
    static Object post(String url, Map<String, String> params) {
        // A one-slot array, so the anonymous callback can write the answer that this method then
        // returns.
        Object[] result = {null};
        NetUtils.post(url, "test", params, new RequestCallback<BaseModel<Object>>() {
            @Override
            public void onSuccess(BaseModel<Object> model) {
                // Only onSuccess is overridden, so on a failed request nothing is written and the
                // wait below runs its full 15 s before returning null.
                result[0] = model.getResult();
            }
        });
        // The wait is on non-null, so an answer whose result is null also runs the full 15 s and
        // comes back as null.
        until(() -> result[0] != null);
        return result[0];
    }

    static String goodsId(Object line) {
        // Gson reads an untyped JSON number as a Double, so 1.0 is cast to Number and cut to the
        // int, giving "1" rather than "1.0".
        return String.valueOf(((Number) ((Map<?, ?>) line).get("goods_id")).intValue());
    }

    /** The cart as the server holds it: "goods id x quantity" per line. */
    static String serverCart() {
        StringBuilder out = new StringBuilder();
        for (Object line : (List<?>) post(BaseConstant.getShoppingCart(), RequestParams.baseParams())) {
            // Lines keep the server's order; two lines of goods 1 with quantity 2 and goods 2 with
            // quantity 1 give "1x2 2x1 " before the trim.
            out.append(goodsId(line)).append('x').append(((Number) ((Map<?, ?>) line).get("num")).intValue()).append(' ');
        }
        // An empty cart gives "", which the commit test compares against.
        return out.toString().trim();
    }

    /** The order as the "unpaid" tab of my orders lists it, or null when it is not there. */
    static Map<?, ?> unpaid(String orderNumber) {
        // Status 1 is the unpaid list; only its first page of up to 100 orders is searched.
        Map<?, ?> page = (Map<?, ?>) post(BaseConstant.getOrderList(), params("status", "1", "page", "1", "limit", "100"));
        for (Object order : (List<?>) page.get("data")) {
            // The search compares by equals against the order number, so a null orderNumber throws
            // NullPointerException here.
            if (orderNumber.equals(((Map<?, ?>) order).get("order_number"))) {
                return (Map<?, ?>) order;
            }
        }
        return null;
    }

    static Map<?, ?> newAddress(String consignee) {
        // Returns the created address as the server answers it; the payment test reads its
        // address_id from that map.
        return (Map<?, ?>) post(BaseConstant.createNewAddress(), params("consignee", consignee, "mobile", "13912345678",
                "province", "2", "city", "201", "district", "20101", "address", "中央大街1号"));
    }

    /** The confirmation as the cart opens it for these goods, once its total has come. */
    static OrderConfirmActivity confirmation(String goodsIds) {
        // Builds the same extras the cart's settle button sends, is_from_cart as 1 and the ids as
        // one string, so the screen loads the lines in the server cart.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra("is_from_cart", 1).putExtra("goods_ids", goodsIds);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        // An empty total means the confirmation's answer has not come yet, so tests wait for text
        // before they read prices.
        until(() -> text(confirm, R.id.tv_total_money).length() > 0);
        return confirm;
    }

    static View row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, which is why cartOfTwo waits for
        // children before any row is used.
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void click(View parent, int id) {
        // Clicks the view directly; the 20 ms of looper time lets posted UI updates, such as a new
        // total, run before the test reads the screen.
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView; otherwise the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Two goods in the cart (rice 59.90 x2, millet 36.00 x1), the cart screen open on them. */
    private ShoppingCartActivity cartOfTwo() {
        // Quantities are set on the server before the screen opens, so the cart screen loads them
        // on its first request.
        post(BaseConstant.addToCart(), params("goods_id", "1", "num", "2"));
        post(BaseConstant.addToCart(), params("goods_id", "2", "num", "1"));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.recycler_shopping_cart);
        // Three adapter items: the two goods and, at position 2, the recommendation section the
        // first test scrolls to.
        until(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        return cart;
    }

    @Test
    public void theCartShowsWhatWasAddedAndTotalsTheSelectedRows() {
        ShoppingCartActivity cart = cartOfTwo();
        RecyclerView list = cart.findViewById(R.id.recycler_shopping_cart);
        String shown = LaunchApp.texts(list);
        assertTrue(shown, shown.matches("(?s).*五常稻花香大米.*¥59.90.*\"2\".*沁州黄小米.*¥36.00.*\"1\".*"));
        // Rows start unselected, so the total starts at zero.
        assertEquals("¥0.00", text(cart, R.id.tv_total_money));
        click(row(list, 0), R.id.iv_shopping_item_select);
        // Rice alone: 59.90 × 2 = 119.80.
        assertEquals("¥119.80", text(cart, R.id.tv_total_money));
        click(row(list, 1), R.id.iv_shopping_item_select);
        // Adding millet: 119.80 + 36.00 × 1 = 155.80, and with every row picked the select-all box
        // turns on.
        assertEquals("¥155.80", text(cart, R.id.tv_total_money));
        assertTrue(cart.findViewById(R.id.checkbox).isSelected());
        // below the cart: "you may like", from the goods the shop sells most
        list.scrollToPosition(2);
        until(() -> LaunchApp.texts(list).contains("为你推荐"));
        assertTrue(LaunchApp.texts(list).matches("(?s).*为你推荐.*五常稻花香大米.*已售: \\d+份.*"));
    }

    @Test
    public void theTotalFollowsSelectAllUnselectingAndQuantities() {
        ShoppingCartActivity cart = cartOfTwo();
        RecyclerView list = cart.findViewById(R.id.recycler_shopping_cart);
        // Select all from nothing picks both rows: 119.80 + 36.00 = 155.80.
        click(cart.findViewById(android.R.id.content), R.id.checkbox);
        assertEquals("¥155.80", text(cart, R.id.tv_total_money));
        assertTrue(row(list, 1).findViewById(R.id.iv_shopping_item_select).isSelected());
        // one row unselected: select all goes off, the rest stays in the total
        click(row(list, 1), R.id.iv_shopping_item_select);
        assertFalse(cart.findViewById(R.id.checkbox).isSelected());
        assertEquals("¥119.80", text(cart, R.id.tv_total_money));
        // a quantity counts only on a selected row
        click(row(list, 1), R.id.iv_shopping_goods_add);
        // Millet goes to 2 while unpicked, so the total stays at rice alone.
        assertEquals("¥119.80", text(cart, R.id.tv_total_money));
        click(row(list, 0), R.id.iv_shopping_goods_add);
        // Rice goes to 3: 59.90 × 3 = 179.70.
        assertEquals("¥179.70", text(cart, R.id.tv_total_money));
        // all on, then all off: nothing is left to settle
        click(cart.findViewById(android.R.id.content), R.id.checkbox);
        // Both picked with the new quantities: 179.70 + 36.00 × 2 = 251.70.
        assertEquals("¥251.70", text(cart, R.id.tv_total_money));
        click(cart.findViewById(android.R.id.content), R.id.checkbox);
        assertEquals("¥0.00", text(cart, R.id.tv_total_money));
        assertFalse(row(list, 0).findViewById(R.id.iv_shopping_item_select).isSelected());
        click(cart.findViewById(android.R.id.content), R.id.btn_settle_accounts);
        assertTrue(ShadowToast.showedToast("先选择要购买的商品"));
        // With nothing selected, settle shows a toast and starts no activity.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void aPickedRowStaysPickedWhenBoundAgain() {
        ShoppingCartActivity cart = cartOfTwo();
        RecyclerView list = cart.findViewById(R.id.recycler_shopping_cart);
        click(row(list, 0), R.id.iv_shopping_item_select);
        // bound again, as when scrolled away and back
        list.getAdapter().notifyItemChanged(0);
        // Idling lets the rebind run before the row is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(row(list, 0).findViewById(R.id.iv_shopping_item_select).isSelected());
        // under select all, unselecting one row leaves the other picked
        click(cart.findViewById(android.R.id.content), R.id.checkbox);
        click(row(list, 1), R.id.iv_shopping_item_select);
        list.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(row(list, 0).findViewById(R.id.iv_shopping_item_select).isSelected());
        // Rice stays picked after millet is unpicked, so the total is rice alone: 59.90 × 2 =
        // 119.80.
        assertEquals("¥119.80", text(cart, R.id.tv_total_money));
    }

    @Test
    public void plusAndMinusChangeTheQuantityOnTheServer() {
        ShoppingCartActivity cart = cartOfTwo();
        View rice = row(cart.findViewById(R.id.recycler_shopping_cart), 0);
        click(rice, R.id.iv_shopping_goods_add);
        // The quantity change reaches the server asynchronously, so the test polls serverCart
        // until rice reads 3.
        until(() -> serverCart().equals("1x3 2x1"));
        assertEquals("1x3 2x1", serverCart());
        click(rice, R.id.iv_shopping_goods_reduce);
        click(rice, R.id.iv_shopping_goods_reduce);
        until(() -> serverCart().equals("1x1 2x1"));
        assertEquals("1x1 2x1", serverCart());
        assertEquals("1", ((TextView) rice.findViewById(R.id.tv_shopping_goods_amount)).getText().toString());
        // At quantity 1 the minus button is disabled, so the quantity cannot be taken below 1 from
        // this screen.
        assertFalse(rice.findViewById(R.id.iv_shopping_goods_reduce).isEnabled());
    }

    @Test
    public void deleteRemovesTheItem() {
        ShoppingCartActivity cart = cartOfTwo();
        RecyclerView list = cart.findViewById(R.id.recycler_shopping_cart);
        click(row(list, 0), R.id.iv_shopping_item_select);
        click(row(list, 0), R.id.tvSwipeDelete);
        // Deleting asks for confirmation in a dialog; the tap goes to that dialog's confirm
        // button.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        until(() -> !LaunchApp.texts(list).contains("五常稻花香大米"));
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertTrue(LaunchApp.texts(row(list, 0)).contains("沁州黄小米"));
        // Only millet is left on the server after the delete.
        assertEquals("2x1", serverCart());
        // the reloaded rows are unselected, and so is what settles
        click(cart.findViewById(android.R.id.content), R.id.btn_settle_accounts);
        assertTrue(ShadowToast.showedToast("先选择要购买的商品"));
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void settleOpensTheConfirmationForTheSelectedItems() {
        ShoppingCartActivity cart = cartOfTwo();
        click(row(cart.findViewById(R.id.recycler_shopping_cart), 0), R.id.iv_shopping_item_select);
        click(cart.findViewById(android.R.id.content), R.id.btn_settle_accounts);
        Intent intent = shadowOf(cart).getNextStartedActivity();
        // Only the picked rice row is sent, as the id string "1".
        assertEquals("1", intent.getStringExtra("goods_ids"));
        OrderConfirmActivity confirm = (OrderConfirmActivity) LaunchApp.start(intent);
        until(() -> text(confirm, R.id.tv_total_money).length() > 0);
        String shown = LaunchApp.texts(confirm.findViewById(R.id.recycler_order));
        // rice 59.90 x2; a new user's grade (V1) takes nothing off
        assertTrue(shown, shown.contains("产地: 黑龙江五常") && shown.contains("\"2\"") && !shown.contains("山西沁县"));
        assertEquals("¥119.80", text(confirm, R.id.tv_total_money));
        // a voucher the total reaches comes off it
        RecyclerView order = confirm.findViewById(R.id.recycler_order);
        // Position 2 of the order list holds the voucher entry; its detail opens a dialog with the
        // user's vouchers.
        click(row(order, 2), R.id.tv_discount_detail);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView vouchers = dialog.findViewById(R.id.recycler_voucher);
        until(() -> LaunchApp.texts(vouchers).contains("满99减20元券"));
        // Only the laid-out children are searched, and each one showing that voucher is ticked.
        for (int i = 0; i < vouchers.getChildCount(); i++) {
            if (LaunchApp.texts(vouchers.getChildAt(i)).contains("满99减20元券")) {
                click(vouchers.getChildAt(i), R.id.ic_checkbox);
            }
        }
        click(dialog, R.id.btn_select);
        // 119.80 reaches the 99 threshold, so 20 comes off: 119.80 − 20 = 99.80.
        assertEquals("¥99.80", text(confirm, R.id.tv_total_money));
        until(() -> LaunchApp.texts(order).contains("满99减20元券 | 已领"));
        assertTrue(LaunchApp.texts(order).contains("满99减20元券 | 已领"));
    }

    @Test
    public void commitCreatesAnUnpaidOrderAndOpensThePaymentChoice() {
        newAddress("王五");
        post(BaseConstant.addToCart(), params("goods_id", "2", "num", "1"));
        OrderConfirmActivity confirm = confirmation("2");
        // The consignee is read from the screen, so the check below holds whichever address the
        // confirmation picked.
        String consignee = text(confirm, R.id.tv_name);
        click(confirm.findViewById(android.R.id.content), R.id.btn_confirm_order);
        // The commit answer is asynchronous; peek leaves the intent queued for the get on the next
        // line.
        until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayStyleSelectActivity.class.getName(), pay.getComponent().getClassName());
        Map<?, ?> order = unpaid(pay.getStringExtra("order_number"));
        assertEquals(consignee, order.get("address_name"));
        // Gson reads the price as a Double, so the expected value is 36.0, millet × 1.
        assertEquals(36.0, order.get("total_price"));
        assertTrue(String.valueOf(order.get("orderGoodsList")).contains("沁州黄小米"));
        // Committing from the cart takes the ordered goods out of the server cart.
        assertEquals("", serverCart());
    }

    @Test
    public void confirmBeforeTheAddressHasComeAsksForOneAndLeavingEndsTheLocation() {
        post(BaseConstant.addToCart(), params("goods_id", "2", "num", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra("is_from_cart", 1).putExtra("goods_ids", "2");
        ActivityController<OrderConfirmActivity> screen;
        // Holds the lock of the object ShopBackend.start() returns while the screen is built and
        // tapped.
        synchronized (ShopBackend.start()) {
            // the stand-in answers nothing till the tap is done
            screen = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup();
            click(screen.get().findViewById(android.R.id.content), R.id.btn_confirm_order);
        }
        // The toast is read after the lock is released and before any address answer has been
        // waited for.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        OrderConfirmActivity confirm = screen.get();
        // Waiting for the total shows the held answers arrive once the lock is free.
        until(() -> text(confirm, R.id.tv_total_money).length() > 0);
        // left with no fix come: the location client ends
        AMapLocationClient location = ReflectionHelpers.getField(confirm, "mLocationClient");
        assertTrue(location.isStarted());
        // The lifecycle is run down through pause, stop and destroy; the client's stop is awaited
        // with until before the final check.
        screen.pause().stop().destroy();
        until(() -> !location.isStarted());
        assertFalse(location.isStarted());
    }

    @Test
    public void payingWithNeitherAlipayNorWeChatOnTheDeviceLeavesTheOrderUnpaid() {
        post(BaseConstant.addToCart(), params("goods_id", "2", "num", "1"));
        // The order is committed straight through the server with is_cart 1 and a new address,
        // without the confirmation screen.
        String number = (String) ((Map<?, ?>) post(BaseConstant.commitOrder(), params("goods_ids", "2", "is_cart", "1",
                "address_id", String.valueOf(((Number) newAddress("赵六").get("address_id")).intValue())))).get("order_number");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayStyleSelectActivity.class).putExtra("order_number", number);
        PayStyleSelectActivity pay = Robolectric.buildActivity(PayStyleSelectActivity.class, intent).setup().get();
        // WeChat: the SDK refuses to send the request without the WeChat app; the screen stays
        click(pay.findViewById(android.R.id.content), R.id.btn_wechat_pay);
        // The failure is seen only in the log, so the test waits for a log message starting with
        // "sendReq failed".
        until(() -> ShadowLog.getLogs().stream().anyMatch(log -> String.valueOf(log.msg).startsWith("sendReq failed")));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        // Alipay: the SDK ends the payment unpaid, and the app opens the unpaid order. Robolectric's
        // clock starts near 0, which the SDK's 3-second guard against repeated calls reads as one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(pay.findViewById(android.R.id.content), R.id.btn_ali_pay);
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(Wait2PayDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("order_number"));
        // 400 ms of looper time lets the screen finish after it starts the unpaid order's detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(pay.isFinishing());
        // The order is still in the unpaid list after the payment was abandoned.
        assertTrue(unpaid(number) != null);
    }
}
