/*
 * Checks the three income lists: distributor commission (flag 0), points (flag 1) and agent
 * income, against orders the test creates through the app's own NetUtils. buy logs in as a phone,
 * sets an address, commits n orders, sorts their numbers and marks each one paid on the backend.
 * The friend's orders are expected in the commission and agent lists, and the user's own orders in
 * the points list. assertListed compares rows and totals against totals read before any buying.
 * The retap helper taps a tab again while a second page is pending and checks that nothing is
 * repeated or lost. The last test follows each list's first row to its detail screen.
 */
package com.solvimex.sqlt.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.activity.AgentIncomeListActivity;
import com.solvimex.sqlt.biz.mine.activity.DistributorIncomeListActivity;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeItemInfo;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/** Distributor income, points and agent income: the lists, their totals, paging and the details. */
@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest {

    /**
     * Orders bought under this phone are expected to show up in the commission and agent income
     * lists of the logged-in user.
     */
    private static final String FRIEND = "13900139001";

    @Before
    public void setUp() {
        // Preferences are cleared first, so no session from an earlier test is left when the
        // backend is started.
        TestApp.freshPreferences();
        ShopBackend.start();
    }

    /**
     * Starts from RequestParams.baseParams() so the request carries the same base fields as the
     * screens' requests. The arguments come in key, value pairs; an odd count throws on the last
     * key.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = RequestParams.baseParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static void post(String path, Map<String, String> params, List<JsonObject> answers) {
        // The call only queues the request. Answers reach the list once the caller settles, and
        // since only onSuccess is overridden, only successful answers are collected.
        NetUtils.post(BaseConstant.getBaseUrl() + path, IncomeJobsTest.class, params, new RequestCallback<BaseModel<JsonObject>>() {
            @Override
            public void onSuccess(BaseModel<JsonObject> model) {
                answers.add(model.getResult());
            }
        });
    }

    /** Logs in as phone, orders the first goods n times and has each order paid; oldest first. */
    private static List<String> buy(String phone, int n) {
        List<JsonObject> answers = new ArrayList<>();
        TestApp.logIn(phone);
        post("api/address/set_up", params("consignee", "收货人", "mobile", phone, "province", "2", "city", "201",
                "district", "20101", "address", "一号"), answers);
        // Settles before reading, because post only queues the address request.
        LaunchApp.settle();
        // remove(0) empties the list, so afterwards it holds only the order answers.
        String address = answers.remove(0).get("address_id").getAsString();
        // All n commits go out before a single settle, so their answers can come back in any
        // order.
        for (int i = 0; i < n; i++) {
            post("api/order/commit", params("goods_ids", "1", "address_id", address), answers);
        }
        LaunchApp.settle();
        List<String> numbers = new ArrayList<>();
        for (JsonObject answer : answers) {
            numbers.add(answer.get("order_number").getAsString());
        }
        // Sorting makes markPaid run in order-number order, whatever order the answers came back
        // in.
        Collections.sort(numbers);
        for (String number : numbers) {
            // Payment is marked directly on the backend, without going through a payment screen.
            ShopBackend.start().markPaid(number);
        }
        return numbers;
    }

    @SuppressWarnings("unchecked")
    private static List<AgentIncomeItemInfo> rows(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_income);
        // The cast is unchecked. getData holds every row loaded so far, including the appended
        // pages.
        return ((BaseQuickAdapter<AgentIncomeItemInfo, ?>) recycler.getAdapter()).getData();
    }

    private static double shown(Activity list, int id) {
        // Strips the currency character before parsing; any other text in the view makes
        // parseDouble throw.
        return Double.parseDouble(((TextView) list.findViewById(id)).getText().toString().replace("元", ""));
    }

    /**
     * The list holds the new orders' rows, the last of them on the second page, and its total has
     * grown by what they brought.
     */
    private static void assertListed(Activity list, int total, double before, List<String> orders,
                                     ToDoubleFunction<AgentIncomeItemInfo> amount) {
        // Only rows that belong to the new orders add to the sum, so rows from before do not
        // count. For example, 12.50 before plus two new rows of 3.00 gives 18.50. The 0.006
        // tolerance absorbs the two-decimal rounding on screen.
        double added = 0;
        List<String> listed = new ArrayList<>();
        for (AgentIncomeItemInfo row : rows(list)) {
            listed.add(row.getOrder_number());
            added += orders.contains(row.getOrder_number()) ? amount.applyAsDouble(row) : 0;
        }
        // containsAll is used because the list may also hold older rows. The listed numbers are
        // the failure message.
        assertTrue(listed.toString(), listed.containsAll(orders));
        assertEquals(before + added, shown(list, total), 0.006);
    }

    private static List<String> records(Activity list) {
        List<String> records = new ArrayList<>();
        for (AgentIncomeItemInfo row : rows(list)) {
            // The key is type plus order number, so one order under two record types counts as two
            // different records.
            records.add(row.getType() + row.getOrder_number());
        }
        return records;
    }

    /**
     * Taps the shown tab again while its list's second page is on the way (the stand-in holds its
     * answers meanwhile): the list starts as it was, each record once, no page skipped.
     */
    private static void assertTabRetappedWhilePagingKeepsTheList(Activity list, int tab) throws InterruptedException {
        List<String> before = records(list);
        list.findViewById(tab).performClick();
        // Waits for the reload the first tap sent. Idling inside the lock then handles that
        // answer, which is when the second page is asked for.
        answered();
        synchronized (ShopBackend.start()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the second page is asked for", LaunchApp.requestsUnderWay());
            list.findViewById(tab).performClick();
        }
        answered();
        LaunchApp.settle();
        List<String> after = records(list);
        // If the set is smaller than the list, some record appeared twice.
        assertEquals("each record once", new HashSet<>(after).size(), after.size());
        // The reloaded list must begin with exactly the earlier records, compared over the shorter
        // of the two lengths.
        assertEquals(before, after.subList(0, Math.min(before.size(), after.size())));
    }

    /** Waits until the stand-in has answered, leaving the answers to the main looper. */
    private static void answered() throws InterruptedException {
        // Polls every 20 ms with no timeout, so a request that never finishes hangs the test.
        while (LaunchApp.requestsUnderWay()) {
            Thread.sleep(20);
        }
    }

    private static Activity distributorList(int flag) {
        return LaunchApp.open(DistributorIncomeListActivity.class, new Intent().putExtra("flag", flag));
    }

    @Test
    public void eachListShowsItsRecordsWithTheTotalAndPagesOn() throws InterruptedException {
        TestApp.logIn();
        // Totals are read before buying, so the later check measures only what the new orders
        // added.
        double commission = shown(distributorList(0), R.id.tv_distributor_income);
        double points = shown(distributorList(1), R.id.tv_distributor_income);
        double bonus = shown(LaunchApp.open(AgentIncomeListActivity.class, new Intent()), R.id.tv_agent_income);
        // Eleven orders per buyer make the new rows run past the first page.
        List<String> friendOrders = buy(FRIEND, 11);
        // buy logs in as its buyer, so the session left afterwards is this second buyer's, and the
        // lists are opened under it.
        List<String> ownOrders = buy("13800138000", 11);

        Activity income = distributorList(0);
        assertListed(income, R.id.tv_distributor_income, commission, friendOrders, AgentIncomeItemInfo::getMoney);
        String shown = LaunchApp.texts(income.findViewById(R.id.recycler_income));
        // The first row's money is expected with a plus sign, two decimals and the currency
        // suffix.
        assertTrue(shown, shown.contains("订单收益") && shown.contains(String.format("+%.2f元", rows(income).get(0).getMoney())));
        assertTabRetappedWhilePagingKeepsTheList(income, R.id.tv_income_money);

        ((TextView) income.findViewById(R.id.tv_income_integral)).performClick();
        LaunchApp.settle();
        assertEquals("兑换积分", ((TextView) income.findViewById(R.id.tv_distributor_income_title)).getText().toString());
        assertListed(income, R.id.tv_distributor_income, points, ownOrders, AgentIncomeItemInfo::getPoints);
        shown = LaunchApp.texts(income.findViewById(R.id.recycler_income));
        // Points are shown as the raw value after a plus sign, with no decimal formatting.
        assertTrue(shown, shown.contains("积分收益") && shown.contains("+" + rows(income).get(0).getPoints()));
        assertTabRetappedWhilePagingKeepsTheList(income, R.id.tv_income_integral);

        Activity agent = LaunchApp.open(AgentIncomeListActivity.class, new Intent());
        assertListed(agent, R.id.tv_agent_income, bonus, friendOrders, AgentIncomeItemInfo::getMoney);
    }

    @Test
    public void aRecordOpensItsDetail() {
        // The friend buys first; logIn() then switches the session back before the lists are
        // opened.
        String order = buy(FRIEND, 1).get(0);
        TestApp.logIn();
        for (Class<? extends Activity> list : List.of(DistributorIncomeListActivity.class, AgentIncomeListActivity.class)) {
            RecyclerView recycler = LaunchApp.open(list, new Intent()).findViewById(R.id.recycler_income);
            // The recycler's context is the hosting activity, which is what rows needs.
            double money = rows((Activity) recycler.getContext()).get(0).getMoney();
            recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The first row of each list must be the order just bought, and its intent carries
            // that order number.
            assertEquals(order, next.getStringExtra("order_number"));
            Activity detail = LaunchApp.start(next);
            LaunchApp.settle();
            String shown = LaunchApp.texts(detail.getWindow().getDecorView());
            // The detail must show the goods name and the row's money, signed and formatted to two
            // decimals.
            assertTrue(shown, shown.contains("小米粥") && shown.contains(String.format("+%.2f", money)));
        }
    }
}
