/*
 * Tests the address jobs against ShopBackend, reusing CartJobsTest's setup and its click,
 * newAddress, post and until helpers. find scrolls a RecyclerView to each position and reads that
 * row's texts, so rows below the visible part of the list are still found. pick drives the region
 * picker dialog by collecting its NumberPicker wheels and calling their value-change listener by
 * hand. Where it matters, results are checked twice: on the screen, and in the address list read
 * straight from the server through post, which isDefault uses.
 */
package com.solvimex.sqlt.biz.home.shopping;

import static com.solvimex.sqlt.biz.home.shopping.CartJobsTest.click;
import static com.solvimex.sqlt.biz.home.shopping.CartJobsTest.newAddress;
import static com.solvimex.sqlt.biz.home.shopping.CartJobsTest.post;
import static com.solvimex.sqlt.biz.home.shopping.CartJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.activity.AddressListActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.NewAddressActivity;
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmActivity;
import com.solvimex.sqlt.util.net.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Addresses: the list, the form with its region picker, and the choice on the order confirmation. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Before
    public void setUp() {
        // CartJobsTest's setup runs on a throwaway instance, so both classes start the same way.
        new CartJobsTest().setUp();
    }

    /** The address list as the mine page opens it, once it holds the given name. */
    private static AddressListActivity addressList(String shows) {
        // Origin 1 is the way in from the mine page; the order confirmation passes 0, as the last
        // test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("origin", 1);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        // Waits until the server's answer has put the named row in the list.
        until(() -> find(list, R.id.recycler_address, shows) != null);
        return list;
    }

    /** The row that shows the text, scrolled into view; null when none does. */
    private static View find(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Each position is scrolled to, and 20 ms of looper time let the layout bind it before
            // findViewByPosition; a position not laid out returns null and is skipped.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View row = list.getLayoutManager().findViewByPosition(position);
            if (row != null && LaunchApp.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    private static View row(Activity activity, int listId, String text) {
        View row = find(activity, listId, text);
        assertTrue("no row shows " + text, row != null);
        return row;
    }

    private static NewAddressActivity open(Intent intent) {
        // The started intent must target the form before it is built.
        assertEquals(NewAddressActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewAddressActivity.class, intent).setup().get();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Opens the region picker, turns its wheels to these positions and confirms. */
    private static void pick(Activity form, int... positions) {
        // The tap is routed through click from the content root; the latest dialog is taken to be
        // the picker it opened.
        click(form.findViewById(android.R.id.content), R.id.tv_place);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> wheels = new ArrayList<>();
        picker.findViewsWithText(wheels, "确定", View.FIND_VIEWS_WITH_TEXT);
        // The first view showing the confirm text is the button, and the list is then reused to
        // hold the wheels.
        View confirm = wheels.remove(0);
        // Wheels are gathered depth-first in layout order, so positions[i] goes to the i-th wheel
        // found.
        collectWheels(picker, wheels);
        for (int i = 0; i < positions.length; i++) {
            NumberPicker wheel = (NumberPicker) wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(positions[i]);
            if (shadowOf(wheel).getOnValueChangeListener() != null) {
                // setValue does not notify the listener, so it is called here with the old and new
                // values, before the next wheel is set.
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, positions[i]);
            }
        }
        confirm.performClick();
    }

    private static void collectWheels(View v, List<View> out) {
        if (v instanceof NumberPicker) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static int isDefault(String consignee) {
        // The server's list is read as maps. The result is the is_default number of the first
        // address whose consignee matches, or -1 when none does, as for a deleted or never-saved
        // address.
        for (Object address : (List<?>) post(BaseConstant.getAddressList(), RequestParams.baseParams())) {
            if (consignee.equals(((Map<?, ?>) address).get("consignee"))) {
                return ((Number) ((Map<?, ?>) address).get("is_default")).intValue();
            }
        }
        return -1;
    }

    @Test
    public void aNewAddressWithItsRegionFromThePickerShowsInTheList() {
        // An existing address gives the list a row to wait for before the menu is used.
        newAddress("孙一");
        AddressListActivity list = addressList("孙一");
        click(list.findViewById(android.R.id.content), R.id.tvMenu);
        NewAddressActivity form = open(shadowOf(list).getNextStartedActivity());
        type(form, R.id.et_input_consignee, "周新");
        type(form, R.id.et_input_phone_num, "13912345678");
        // Wheel positions 1, 0, 1 give the region asserted on the next line.
        pick(form, 1, 0, 1);
        assertEquals("黑龙江省哈尔滨市南岗区", CartJobsTest.text(form, R.id.tv_place));
        type(form, R.id.et_input_address, "红军街15号");
        click(form.findViewById(android.R.id.content), R.id.btn_confirm);
        until(() -> find(list, R.id.recycler_address, "周新") != null);
        assertTrue(LaunchApp.texts(row(list, R.id.recycler_address, "周新")).contains("黑龙江省哈尔滨市南岗区红军街15号"));
        // The form closes only after the save is answered, so it is waited for.
        until(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFormRefusesAnEmptyField() {
        NewAddressActivity form = open(new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class));
        // Each step fills one more field, taps confirm and expects the next refusal. The phone is
        // refused twice: once empty, once with seven digits.
        String[] refusals = {"请填写收货人", "填写手机号有误", "填写手机号有误", "请选择所在地区", "请填写详细地址"};
        for (int step = 0; step < refusals.length; step++) {
            if (step == 1) {
                type(form, R.id.et_input_consignee, "吴空");
            } else if (step == 2) {
                type(form, R.id.et_input_phone_num, "1391234");
            } else if (step == 3) {
                type(form, R.id.et_input_phone_num, "13912345678");
            } else if (step == 4) {
                // The region is picked last, leaving only the detailed address empty.
                pick(form, 0, 0, 0);
            }
            click(form.findViewById(android.R.id.content), R.id.btn_confirm);
            assertEquals(refusals[step], ShadowToast.getTextOfLatestToast());
        }
        LaunchApp.settle();
        // Nothing was saved under the consignee's name.
        assertEquals(-1, isDefault("吴空"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void anAddressCanBeEdited() {
        newAddress("郑二");
        AddressListActivity list = addressList("郑二");
        click(row(list, R.id.recycler_address, "郑二"), R.id.tv_editor);
        NewAddressActivity form = open(shadowOf(list).getNextStartedActivity());
        // The form opens filled with the region newAddress saved.
        assertEquals("黑龙江省哈尔滨市道里区", CartJobsTest.text(form, R.id.tv_place));
        type(form, R.id.et_input_consignee, "郑三");
        // Only the name and the region change; the street stays, as the row checked below shows.
        pick(form, 0, 0, 1);
        click(form.findViewById(android.R.id.content), R.id.btn_confirm);
        until(() -> find(list, R.id.recycler_address, "郑三") != null);
        assertTrue(LaunchApp.texts(row(list, R.id.recycler_address, "郑三")).contains("北京市北京市朝阳区中央大街1号"));
        // The edit replaced the old entry rather than adding another.
        assertEquals(null, find(list, R.id.recycler_address, "郑二"));
    }

    @Test
    public void anAddressMovedToACityWithoutDistrictsTakesNoneOfTheOldOnes() {
        newAddress("卫一");
        AddressListActivity list = addressList("卫一");
        click(row(list, R.id.recycler_address, "卫一"), R.id.tv_editor);
        NewAddressActivity form = open(shadowOf(list).getNextStartedActivity());
        // Positions 2, 0, 0 pick a city with no districts, so the place text has two parts and
        // keeps no district from the old region.
        pick(form, 2, 0, 0);
        assertEquals("广东省东莞市", CartJobsTest.text(form, R.id.tv_place));
        click(form.findViewById(android.R.id.content), R.id.btn_confirm);
        // Waited for by the city, since the consignee's name was there before the edit.
        until(() -> find(list, R.id.recycler_address, "东莞市") != null);
        assertTrue(LaunchApp.texts(row(list, R.id.recycler_address, "卫一")).contains("广东省东莞市中央大街1号"));
    }

    @Test
    public void anAddressCanBeMadeDefaultAndDeleted() {
        // the first address of a new user is its default
        newAddress("冯乙");
        newAddress("冯甲");
        AddressListActivity list = addressList("冯甲");
        // The server's flag is polled, because the toast alone does not show the change was saved.
        click(row(list, R.id.recycler_address, "冯甲"), R.id.iv_select_default);
        until(() -> isDefault("冯甲") == 1);
        assertEquals("修改默认地址成功", ShadowToast.getTextOfLatestToast());
        // opened again, the list shows the server's default; a second change moves the mark
        AddressListActivity again = addressList("冯乙");
        assertTrue(row(again, R.id.recycler_address, "冯甲").findViewById(R.id.iv_select_default).isSelected());
        click(row(again, R.id.recycler_address, "冯乙"), R.id.iv_select_default);
        until(() -> isDefault("冯乙") == 1);
        // Exactly one row shows as selected once the mark moves.
        assertFalse(row(again, R.id.recycler_address, "冯甲").findViewById(R.id.iv_select_default).isSelected());
        assertTrue(row(again, R.id.recycler_address, "冯乙").findViewById(R.id.iv_select_default).isSelected());

        click(row(again, R.id.recycler_address, "冯甲"), R.id.tv_delete);
        // Delete asks first; the confirm button is in the latest dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        until(() -> find(again, R.id.recycler_address, "冯甲") == null);
        // showedToast is used because other toasts may have followed the delete's.
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertEquals(-1, isDefault("冯甲"));
    }

    @Test
    public void deletingTheLastAddressEmptiesTheList() {
        newAddress("褚独");
        AddressListActivity list = addressList("褚独");
        click(row(list, R.id.recycler_address, "褚独"), R.id.tv_delete);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        RecyclerView rows = list.findViewById(R.id.recycler_address);
        // The adapter count, not a row search, proves the list is empty.
        until(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void theAddressChosenOnTheConfirmationIsTheOrdersAddress() {
        newAddress("陈选");
        // The cart entry is posted straight to the server so that the confirmation has goods 3.
        post(BaseConstant.addToCart(), CartJobsTest.params("goods_id", "3", "num", "1"));
        OrderConfirmActivity confirm = CartJobsTest.confirmation("3");
        // The address row in the order list opens the address list with origin 0.
        row(confirm, R.id.recycler_order, "中央大街1号").performClick();
        Intent intent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("origin", -1));
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        until(() -> find(list, R.id.recycler_address, "陈选") != null);
        row(list, R.id.recycler_address, "陈选").performClick();
        // Choosing a row in this mode closes the list.
        until(list::isFinishing);
        assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals("陈选", CartJobsTest.text(confirm, R.id.tv_name));
        click(confirm.findViewById(android.R.id.content), R.id.btn_confirm_order);
        // Confirming the order starts the next screen after the server's answer, so the test waits
        // for it to be queued.
        until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        String number = shadowOf(confirm).getNextStartedActivity().getStringExtra("order_number");
        // The unpaid order on the server carries the chosen consignee.
        assertEquals("陈选", CartJobsTest.unpaid(number).get("address_name"));
    }
}
