/*
 * Drives the app's order screens end to end under Robolectric. Orders are made through the app's
 * own NetUtils requests against a ShopBackend that setUp starts before each case, then moved into
 * later states with the backend's setters, and finally found, opened and acted on through the real
 * activities, dialogs and adapters. The helpers form one flow: orders and order build the data,
 * myOrders and row find it on screen, and next and open follow each started intent into the next
 * activity. Meanwhile await and LaunchApp.settle let main-looper work and network answers arrive
 * before any assertion runs. The last two cases skip the screens and drive the list adapters
 * directly, binding rows by hand to check recycling and paging.
 */
package com.solvimex.sqlt.biz.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.CommitOrderResultModel;
import com.solvimex.sqlt.biz.home.shopping.activity.OrderConfirmReceiverActivity;
import com.solvimex.sqlt.biz.mine.activity.FeedBackActivity;
import com.solvimex.sqlt.biz.mine.order.activity.ApplyRefundActivity;
import com.solvimex.sqlt.biz.mine.order.activity.Go2EvaluateActivity;
import com.solvimex.sqlt.biz.mine.order.activity.MyOrderActivity;
import com.solvimex.sqlt.biz.mine.order.activity.RefundDetailActivity;
import com.solvimex.sqlt.biz.mine.order.activity.RefundMailInfoActivity;
import com.solvimex.sqlt.biz.mine.order.activity.ViewLogisticsActivity;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2DeliverDetailActivity;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2EvaluateDetailActivity;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2PayDetailActivity;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2ReceiverDetailActivity;
import com.solvimex.sqlt.biz.mine.order.adapter.Wait2DeliverAdapter;
import com.solvimex.sqlt.biz.mine.order.adapter.Wait2EvaluateAdapter;
import com.solvimex.sqlt.biz.mine.order.adapter.Wait2PayAdapter;
import com.solvimex.sqlt.biz.mine.order.adapter.Wait2ReceiverAdapter;
import com.solvimex.sqlt.biz.mine.order.model.EvaluateImageItemBean;
import com.solvimex.sqlt.biz.mine.order.model.OrderDetailItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderRefundDetailInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderRefundItemBean;
import com.solvimex.sqlt.biz.mine.order.model.OrderUnpaidItemBean;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** My orders, their detail screens, logistics, refunds and evaluation, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class OrderJobsTest {

    /**
     * Set in setUp before each case; the cases use it to set order and refund states directly
     * instead of through the app's screens.
     */
    private ShopBackend backend;
    /**
     * Static, so the address that the first orders call creates is reused by later cases in the
     * same JVM; 0 means none yet, which makes orders create one. The paging case resets it around
     * its own buyer.
     */
    private static int addressId;

    @Before
    public void setUp() {
        TestApp.freshPreferences();
        backend = ShopBackend.start();
        // When logIn throws IllegalStateException, the case does not fail here; it waits up to ten
        // settle rounds for a non-empty token in shared preferences instead.
        try {
            TestApp.logIn();
        } catch (IllegalStateException slow) {
            // The machine may be busy: the answer comes after the helper's second.
            await(() -> !ZSUtils.getStrBySP("token").isEmpty());
        }
        // Storage and camera permissions are granted up front so the album and camera pickers used
        // by pickPhoto and the photo-grid case are not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /** A callback that notes its answer; its type argument is what the app parses. */
    private abstract static class Answer<T> extends RequestCallback<T> {
        /**
         * Set by onFinish and polled by post; nothing resets it, so each Answer instance serves
         * one request.
         */
        boolean done;

        @Override
        public void onFinish() {
            done = true;
        }
    }

    private void post(String url, Map<String, String> params, Answer<?> answer) {
        // NetUtils.post returns before the answer arrives; await then settles the looper until
        // onFinish has set done, for at most ten rounds.
        NetUtils.post(url, this, params, answer);
        await(() -> answer.done);
    }

    /** Commits count orders of the goods through the app's NetUtils, as OrderConfirmActivity posts them. */
    private List<String> orders(int count, String goodsIds) {
        // The address is created only while addressId is 0; the id in its answer then fills
        // address_id for every commit below.
        if (addressId == 0) {
            Map<String, String> params = RequestParams.baseParams();
            params.put("mobile", "13800138000");
            params.put("consignee", "张三");
            params.put("address", "农场路1号");
            params.put("province", "1");
            params.put("city", "101");
            params.put("district", "10101");
            post(BaseConstant.createNewAddress(), params, new Answer<BaseModel<AddressItemInfo>>() {
                @Override
                public void onSuccess(BaseModel<AddressItemInfo> model) {
                    addressId = model.getResult().getAddress_id();
                }
            });
        }
        // All count commits go out before any answer is awaited, and numbers grows in the order
        // the answers arrive, which need not match the order the requests were sent.
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, String> params = RequestParams.baseParams();
            params.put("goods_ids", goodsIds);
            params.put("is_cart", "0");
            params.put("coupon_id", "0");
            params.put("address_id", String.valueOf(addressId));
            NetUtils.post(BaseConstant.commitOrder(), this, params, new RequestCallback<BaseModel<CommitOrderResultModel>>() {
                @Override
                public void onSuccess(BaseModel<CommitOrderResultModel> model) {
                    numbers.add(model.getResult().getOrder_number());
                }
            });
        }
        // await gives up silently after ten rounds, so the assertion reports a shortfall as
        // expected count against numbers received, for example 16 against 12 if four answers are
        // still pending.
        await(() -> numbers.size() == count);
        assertEquals(count, numbers.size());
        return numbers;
    }

    /** An order in the given state: 1 unpaid, 2 paid, 3 shipped, 4 received. */
    private String order(String goodsIds, int status) {
        String number = orders(1, goodsIds).get(0);
        // Example: status 3 commits one order, marks it paid, then sets status 3; status 2 stops
        // after markPaid; status 1 leaves the order as committed.
        if (status > 1) {
            backend.markPaid(number);
        }
        if (status > 2) {
            backend.setOrderStatus(number, status);
        }
        return number;
    }

    /**
     * The cast is unchecked: the caller's declared type must match the activity that the intent
     * starts, or a ClassCastException surfaces at the caller's assignment.
     */
    private static <T extends Activity> T open(Intent intent) {
        Activity activity = LaunchApp.start(intent);
        // Settling after the start lets the activity's creation work and the first answers posted
        // to the main looper run before it is returned.
        LaunchApp.settle();
        @SuppressWarnings("unchecked") T t = (T) activity;
        return t;
    }

    private static Intent next(Class<?> expected) {
        // getNextStartedActivity removes the intent from the application's queue, so successive
        // calls check started activities in turn and no call sees the same one twice.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the target class is checked; the extras are left to the caller, which often opens
        // the returned intent itself.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** My orders on the tab, once its list has come in. */
    private static MyOrderActivity myOrders(int tab) {
        // The order_status extra picks the tab; the cases use 0 for unpaid, 1 for awaiting
        // delivery, 2 for awaiting receipt, 3 for awaiting evaluation and 4 for returns.
        MyOrderActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("order_status", tab));
        // Waits until the shown list holds at least one item; a tab with nothing in it returns
        // after ten rounds with an empty list.
        await(() -> shownList(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The list of the tab on show. */
    private static RecyclerView shownList(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The tabs are fragments of the activity, and the resumed BaseFragment is taken as the
            // one on show, with its root view cast to the RecyclerView.
            if (f instanceof BaseFragment && f.isResumed()) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The order (or refund) numbers that the shown tab's list holds, in order. */
    private static List<String> listed(FragmentActivity activity) {
        List<String> numbers = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) shownList(activity).getAdapter()).getData()) {
            // Only items of type 0 contribute a number; items of any other type are skipped, so
            // each matching item adds exactly one entry.
            if (item instanceof OrderUnpaidItemBean && ((OrderUnpaidItemBean) item).getItemType() == 0) {
                numbers.add(((OrderUnpaidItemBean) item).getOrderItem().getOrder_number());
            } else if (item instanceof OrderRefundItemBean && ((OrderRefundItemBean) item).getItemType() == 0) {
                numbers.add(((OrderRefundItemBean) item).getOrderItem().getRefund_number());
            }
        }
        return numbers;
    }

    /** The row of the order (or refund) in the shown tab's list. */
    private static View row(FragmentActivity activity, String number) {
        // The number may arrive only with a later page, so the list is waited on first; its index
        // among the listed numbers is then used as the adapter position.
        await(() -> listed(activity).contains(number));
        int position = listed(activity).indexOf(number);
        assertTrue(number + " listed", position >= 0);
        RecyclerView list = shownList(activity);
        // Scrolling and settling lays the row out, because findViewHolderForAdapterPosition finds
        // holders only for positions currently laid out.
        list.scrollToPosition(position);
        LaunchApp.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String shown(Activity activity) {
        return LaunchApp.texts(activity.getWindow().getDecorView());
    }

    private static String shown(Dialog dialog) {
        return LaunchApp.texts(dialog.getWindow().getDecorView());
    }

    /** Lets the main looper run until done holds, or about ten seconds have gone. */
    private static void await(BooleanSupplier done) {
        // Runs at most ten settle rounds and stops as soon as done holds; it never fails on its
        // own, so callers assert afterwards to get a message.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            LaunchApp.settle();
        }
    }

    private static void assertShows(Activity activity, String... texts) {
        // All the texts are waited for together, and then each is asserted alone so that a failure
        // names the missing text and prints the whole screen's text.
        await(() -> Arrays.stream(texts).allMatch(shown(activity)::contains));
        for (String text : texts) {
            assertTrue(text + " in\n" + shown(activity), shown(activity).contains(text));
        }
    }

    @Test
    public void eachTabListsTheOrdersOfItsStatusAndPagesOn() {
        // Sixteen unpaid orders make more than one page, so containsAll on the first tab holds
        // only once the list has paged on.
        List<String> unpaid = orders(16, "1");
        // Each later state gets one order with its own goods, so each tab is checked to list its
        // own status and to leave out the next one.
        String paid = order("2", 2);
        String shipped = order("3", 3);
        String received = order("4", 4);
        MyOrderActivity activity = myOrders(0);
        await(() -> listed(activity).containsAll(unpaid));
        assertTrue(listed(activity).containsAll(unpaid));
        assertFalse(listed(activity).contains(paid));
        // Tabs are switched by clicking their headers in the same activity, so each await also
        // covers the new tab's own list request.
        activity.findViewById(R.id.tv_order_wait_deliver).performClick();
        await(() -> listed(activity).contains(paid));
        assertTrue(listed(activity).contains(paid));
        assertFalse(listed(activity).contains(shipped));
        activity.findViewById(R.id.tv_order_wait_receive).performClick();
        await(() -> listed(activity).contains(shipped));
        assertTrue(listed(activity).contains(shipped));
        assertFalse(listed(activity).contains(received));
        activity.findViewById(R.id.tv_order_wait_evaluate).performClick();
        await(() -> listed(activity).contains(received));
        assertTrue(listed(activity).contains(received));
        // The evaluate tab must not hold an unpaid order, which closes the loop over the statuses.
        assertFalse(listed(activity).contains(unpaid.get(0)));
    }

    @Test
    public void openingAnOrderShowsItsGoodsAddressAndTotals() {
        // The four orders share the same two goods and take states 1 to 4, so index tab pairs each
        // order with the tab that lists it and the detail screen it opens.
        String[] numbers = {order("1,2", 1), order("1,2", 2), order("1,2", 3), order("1,2", 4)};
        Class<?>[] details = {Wait2PayDetailActivity.class, Wait2DeliverDetailActivity.class,
                Wait2ReceiverDetailActivity.class, Wait2EvaluateDetailActivity.class};
        // The unpaid order shows the order's total, the others each line's total after the discount.
        String[][] own = {{"¥94.90", "立即付款"}, {"¥58.90", "余额支付"}, {"¥58.90", "顺丰速运"}, {"¥58.90", "立即评价"}};
        for (int tab = 0; tab < 4; tab++) {
            // A fresh MyOrderActivity is opened on each tab; clicking the row starts the detail
            // screen, which next checks and open follows.
            row(myOrders(tab), numbers[tab]).performClick();
            Activity detail = open(next(details[tab]));
            // The goods names, address, item count and the -¥1.00 line are common to all four
            // detail screens; only own differs per tab.
            assertShows(detail, "订单编号: " + numbers[tab], "五常稻花香大米", "沁州黄小米",
                    "张三", "北京市北京市东城区农场路1号", "13800138000", "共2件商品", "-¥1.00");
            assertShows(detail, own[tab]);
        }
    }

    @Test
    public void cancellingAnUnpaidOrderTakesItOffTheList() {
        String number = order("5", 1);
        row(myOrders(0), number).performClick();
        Activity detail = open(next(Wait2PayDetailActivity.class));
        detail.findViewById(R.id.btn_order_cancel).performClick();
        // Cancelling asks for confirmation in a dialog, and the cancel request goes out only from
        // its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> "取消订单完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消订单完成", ShadowToast.getTextOfLatestToast());
        // The main looper is idled for one second of clock time so that work posted with a delay
        // after the toast, such as finishing the screen, runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
        // A newly opened list is checked rather than the old one, so the tab's list is fetched
        // again after the cancel.
        assertFalse(listed(myOrders(0)).contains(number));
    }

    @Test
    public void confirmingReceiptMovesTheOrderToTheEvaluateTab() {
        String number = order("6", 3);
        MyOrderActivity activity = myOrders(2);
        // The button is clicked inside the order's own row in the list, not on the detail screen.
        row(activity, number).findViewById(R.id.btn_confirm_receiver).performClick();
        await(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // Confirming receipt also starts OrderConfirmReceiverActivity; next consumes that intent
        // so a later next cannot mistake it for its own.
        next(OrderConfirmReceiverActivity.class);
        // Fresh lists of tabs 2 and 3 show that the order has moved from one status to the other
        // on the backend.
        assertFalse(listed(myOrders(2)).contains(number));
        assertTrue(listed(myOrders(3)).contains(number));
    }

    @Test
    public void deletingAnEvaluatedOrderTakesItOffTheList() {
        String number = order("7", 4);
        // The evaluation is posted through the API first, so the order on the evaluate tab has
        // already been evaluated when its row's delete button is used.
        Map<String, String> params = RequestParams.baseParams();
        params.put("order_number", number);
        params.put("goods_id", "7");
        params.put("content", "好茶");
        params.put("score", "5");
        post(BaseConstant.evaluateOrder(), params, new Answer<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
            }
        });
        MyOrderActivity activity = myOrders(3);
        row(activity, number).findViewById(R.id.btn_delete_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The wait ends when the row is gone from this same activity's list, so the list updates
        // in place; the toast is checked afterwards.
        await(() -> !listed(activity).contains(number));
        assertEquals("删除订单完成", ShadowToast.getTextOfLatestToast());
        assertFalse(listed(activity).contains(number));
    }

    @Test
    public void viewLogisticsListsTheTrackingRows() {
        String number = order("3", 3);
        // The logistics button sits in the shipped order's row on tab 2.
        row(myOrders(2), number).findViewById(R.id.btn_view_logistics).performClick();
        Activity logistics = open(next(ViewLogisticsActivity.class));
        assertShows(logistics, "顺丰速运", "快递单号:SF", number, "北京市北京市东城区农场路1号",
                "已发货，顺丰速运运单号 SF", "已付款，等待发货", "订单已提交，等待付款");
    }

    /** A picture file picked in the album: the album's result as AlbumActivity hands it back. */
    private static void pickPhoto(Activity form) throws Exception {
        RecyclerView pictures = form.findViewById(R.id.recycler_pictures);
        // The last cell of the picture grid is clicked, and its dialog offers the album as a
        // source.
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btGetImgByAlbum).performClick();
        // The album activity is started from the app's own intent, so it is a real instance whose
        // callback can be called.
        AlbumActivity album = (AlbumActivity) LaunchApp.start(next(AlbumActivity.class));
        File file = new File(form.getFilesDir(), "photo.png");
        // A few bytes are written so the picked path names an existing file that the form can
        // upload.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        AlbumFile picked = new AlbumFile();
        picked.setPath(file.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        // onThumbnailCallback hands the list back as the album would after a pick, so the form
        // adds the picture without a real gallery.
        album.onThumbnailCallback(result);
        LaunchApp.settle();
    }

    private static void choose(Activity form, int listId, String text) {
        form.findViewById(listId).performClick();
        // The dialog's list of choices may take a moment to fill, so the wait covers both the
        // dialog existing and its showing the wanted text.
        await(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains(text));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_voucher);
        // Only children currently attached are scanned, and every child whose text contains the
        // given text is clicked, so the text should match a single choice.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LaunchApp.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void aRefundAppliedForShowsUnderReturnsWithItsStatus() throws Exception {
        // The order is paid, so the refund is applied for from the awaiting-delivery detail
        // screen.
        String number = order("8", 2);
        row(myOrders(1), number).performClick();
        Activity detail = open(next(Wait2DeliverDetailActivity.class));
        detail.findViewById(R.id.btn_apply_reimburse).performClick();
        Activity form = open(next(ApplyRefundActivity.class));
        choose(form, R.id.tv_apply_type, "我要退款（需要退货）");
        choose(form, R.id.tv_apply_reason, "收到商品破损");
        ((EditText) form.findViewById(R.id.et_input_apply_desc)).setText("包装破了");
        ((EditText) form.findViewById(R.id.et_input_phone_num)).setText("13800138000");
        // A photo is attached as well as the type, reason, description and phone, so the submit
        // goes through with every field filled.
        pickPhoto(form);
        form.findViewById(R.id.btn_complete_submit).performClick();
        await(() -> "申请成功,请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("申请成功,请耐心等待", ShadowToast.getTextOfLatestToast());
        MyOrderActivity returns = myOrders(4);
        // The first row of the returns tab is taken as the refund just made.
        String refund = listed(returns).get(0);
        // The row shows goods 8's name and its waiting status; its detail then shows the review
        // step, the chosen reason and the refund number.
        assertShows(returns, "东北黑木耳", "待退货");
        row(returns, refund).performClick();
        assertShows(open(next(RefundDetailActivity.class)), "商家审核", "收到商品破损", "东北黑木耳", "退款编号: " + refund);
    }

    /** A refund of a paid order's goods, applied for through the app's NetUtils as ApplyRefundActivity posts it. */
    private String refund(String goodsId) {
        // Each call makes a new paid order, and type 2 is sent as the refund type.
        String number = order(goodsId, 2);
        Map<String, String> params = RequestParams.baseParams();
        params.put("order_number", number);
        params.put("goods_id", goodsId);
        params.put("type", "2");
        params.put("refund_reason", "少件或发错货");
        params.put("content", "少了一袋");
        params.put("phone", "13800138000");
        post(BaseConstant.applyRefund(), params, new Answer<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
            }
        });
        // The returns tab's first refund is returned as the new one, so the refund list must put
        // the newest first for callers to get the right number.
        return listed(myOrders(4)).get(0);
    }

    @Test
    public void theReturnCourierAndNumberFilledInShowInTheRefundsLogistics() {
        String refund = refund("1");
        // Status 2 puts the refund at the stage where the detail asks for the return's courier and
        // tracking number.
        backend.setRefundStatus(refund, 2);
        RefundDetailActivity detail = (RefundDetailActivity) open(new Intent(RuntimeEnvironment.getApplication(),
                RefundDetailActivity.class).putExtra("refund_number", refund));
        assertShows(detail, "回邮商品", "填写回邮信息");
        // The same button first opens the mail form; once the form is submitted it reads
        // differently and opens logistics.
        detail.findViewById(R.id.btn_text_info).performClick();
        Activity form = open(next(RefundMailInfoActivity.class));
        assertShows(form, "五常稻花香大米");
        ((EditText) form.findViewById(R.id.et_input_courier_company)).setText("中通快递");
        ((EditText) form.findViewById(R.id.et_input_courier_number)).setText("ZT10086");
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the form, and await stops as soon as isFinishing holds.
        await(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The detail opened before the form now shows the logistics label, so it has refreshed
        // itself after the form finished.
        assertShows(detail, "查看物流");
        detail.findViewById(R.id.btn_text_info).performClick();
        assertShows(open(next(ViewLogisticsActivity.class)), "中通快递", "快递单号:ZT10086", "买家已回邮，等待商家确认");
    }

    @Test
    public void aRefundsStatusReadsInTheReturnsListAndTheDetail() {
        String refund = refund("5");
        // Status 4 reads as a successful return both in the list row and in the detail, which also
        // shows the payment method and amount.
        backend.setRefundStatus(refund, 4);
        MyOrderActivity returns = myOrders(4);
        assertEquals(refund, listed(returns).get(0));
        assertTrue(LaunchApp.texts(row(returns, refund)).contains("退货成功"));
        row(returns, refund).performClick();
        assertShows(open(next(RefundDetailActivity.class)), "退款成功", "余额支付", "¥42.00");
        // Status 5 is checked in a newly opened detail, which loads the changed status.
        backend.setRefundStatus(refund, 5);
        assertShows(open(new Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity.class)
                .putExtra("refund_number", refund)), "审核未通过");
    }

    /** The colour that the star's picture shows in its present state. */
    private static int starColour(Activity activity, int id) {
        // getCurrent picks the drawable that the picture's present state selects, such as the
        // selected one for a star that was given; it must be a GradientDrawable for the cast to
        // hold.
        Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable().getCurrent();
        // getColor returns a ColorStateList, and its default colour is the one compared.
        return ((GradientDrawable) shown).getColor().getDefaultColor();
    }

    @Test
    public void anEvaluationWithStarsTextAndAPhotoReadsBack() throws Exception {
        String number = order("2", 4);
        row(myOrders(3), number).performClick();
        Activity detail = open(next(Wait2EvaluateDetailActivity.class));
        assertShows(detail, "立即评价");
        detail.findViewById(R.id.btn_evaluate_now).performClick();
        Activity form = open(next(Go2EvaluateActivity.class));
        assertShows(form, "沁州黄小米");
        // Clicking the fourth star gives four stars, checked later as star 4 selected and star 5
        // not.
        form.findViewById(R.id.iv_star_4).performClick();
        ((EditText) form.findViewById(R.id.et_input_desc)).setText("小米很香");
        pickPhoto(form);
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // After a successful evaluation the app starts My orders on tab 3, which the intent's
        // order_status extra confirms.
        Intent evaluateTab = next(MyOrderActivity.class);
        assertEquals(3, evaluateTab.getIntExtra("order_status", 0));
        row(open(evaluateTab), number).performClick();
        detail = open(next(Wait2EvaluateDetailActivity.class));
        assertShows(detail, "已评价");
        // On an evaluated order the same button opens the evaluation form in read mode, filled
        // from the saved evaluation.
        detail.findViewById(R.id.btn_evaluate_now).performClick();
        Activity read = open(next(Go2EvaluateActivity.class));
        assertShows(read, "小米很香");
        assertTrue(read.findViewById(R.id.iv_star_4).isSelected());
        assertFalse(read.findViewById(R.id.iv_star_5).isSelected());
        assertNotEquals("a given star looks unlike one not given", starColour(read, R.id.iv_star_4), starColour(read, R.id.iv_star_5));
        // Submit is disabled in read mode, and the one picture's URL contains /uploads/, so it
        // comes from the server rather than the local path.
        assertFalse(read.findViewById(R.id.btn_submit).isEnabled());
        BaseQuickAdapter<?, ?> pictures = (BaseQuickAdapter<?, ?>) ((RecyclerView) read.findViewById(R.id.recycler_pictures)).getAdapter();
        assertEquals(1, pictures.getData().size());
        assertTrue(((EvaluateImageItemBean) pictures.getData().get(0)).getImgUrl().contains("/uploads/"));
    }

    @Test
    public void theFormsRefuseEmptyRequiredFields() {
        String number = order("4", 2);
        // The goods item is parsed from JSON with just its id and name, and that is enough to open
        // the refund form directly, without going through the detail screen.
        OrderGoodsItemInfo goods = new Gson().fromJson("{\"goods_id\":4,\"name\":\"赣南脐橙\"}", OrderGoodsItemInfo.class);
        Activity form = open(new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class)
                .putExtra("order_number", number).putExtra("order_goods_item", goods));
        View submit = form.findViewById(R.id.btn_complete_submit);
        // Each click shows the toast of the first empty required field, so the fields are filled
        // one at a time in the order the form checks them: reason, description, phone.
        submit.performClick();
        assertEquals("请选择退货原因", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.tv_apply_reason, "不想要了");
        submit.performClick();
        assertEquals("请填写没有退货说明", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_input_apply_desc)).setText("不要了");
        submit.performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());

        OrderRefundDetailInfo refund = new Gson().fromJson("{\"refund_number\":\"TK1\"}", OrderRefundDetailInfo.class);
        // The mail form opens with only a refund number in its detail info; the courier company is
        // checked before the courier number.
        form = open(new Intent(RuntimeEnvironment.getApplication(), RefundMailInfoActivity.class).putExtra("order_refund_detail_info", refund));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写快递公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_input_courier_company)).setText("中通快递");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());

        // is_can_evaluate set to true opens the evaluation form for writing, so submit is active
        // and the empty content is refused.
        form = open(new Intent(RuntimeEnvironment.getApplication(), Go2EvaluateActivity.class)
                .putExtra("order_number", number).putExtra("is_can_evaluate", true).putExtra("goods_id", 4));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveCameraPhotosFillTheGrid() throws Exception {
        String number = order("4", 1);
        OrderGoodsItemInfo goods = new Gson().fromJson("{\"goods_id\":4,\"name\":\"赣南脐橙\"}", OrderGoodsItemInfo.class);
        // The same five-photo flow runs on the evaluation, refund and feedback forms, which share
        // the picker dialog and the grid adapter.
        Activity[] forms = {open(new Intent(RuntimeEnvironment.getApplication(), Go2EvaluateActivity.class)
                .putExtra("order_number", number).putExtra("is_can_evaluate", true).putExtra("goods_id", 4)),
                open(new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class)
                        .putExtra("order_number", number).putExtra("order_goods_item", goods)),
                open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class))};
        for (Activity form : forms) {
            // The feedback form's grid has its own id; the other two forms share
            // recycler_pictures.
            RecyclerView pictures = form.findViewById(form instanceof FeedBackActivity
                    ? R.id.recycler_feedback_pictures : R.id.recycler_pictures);
            for (int i = 0; i < 5; i++) {
                // The last cell is clicked each round; after each photo is added, the picker still
                // opens from the last child.
                pictures.getChildAt(pictures.getChildCount() - 1).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.btGetImgByCamera).performClick();
                // next consumes the camera intent without starting the activity, and the result
                // goes straight through the static CameraActivity.sResult with a path in the files
                // directory.
                next(CameraActivity.class);
                CameraActivity.sResult.onAction(new File(form.getFilesDir(), "camera" + i + ".jpg").getPath());
                LaunchApp.settle();
            }
            List<?> cells = ((BaseQuickAdapter<?, ?>) pictures.getAdapter()).getData();
            // Five pictures with every cell of type 1 means no cell of any other type is left once
            // the grid holds five.
            assertEquals(5, cells.size());
            for (Object cell : cells) {
                assertEquals(1, ((EvaluateImageItemBean) cell).getItemType());
            }
        }
    }

    @Test
    public void buyAgainBeforeTheOrderHasComeDoesNothing() {
        // Both detail screens that carry a buy-again button are tried.
        for (Class<?> detail : new Class<?>[]{Wait2DeliverDetailActivity.class, Wait2EvaluateDetailActivity.class}) {
            // No such order: the detail request fails.
            Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), detail).putExtra("order_number", "none"));
            // The order request has failed by now, so the screen holds no order data, and the
            // click must start no activity.
            activity.findViewById(R.id.btn_buy_again).performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /** The order lists' adapters, tab by tab, and the buttons of their rows that open a screen. */
    private static List<BaseQuickAdapter<OrderUnpaidItemBean, BaseViewHolder>> orderAdapters() {
        // Each adapter is made with null data, and the list order matches tabs 0 to 3 and the rows
        // of ROW_BUTTONS.
        return Arrays.asList(new Wait2PayAdapter(null), new Wait2DeliverAdapter(null), new Wait2ReceiverAdapter(null), new Wait2EvaluateAdapter(null));
    }

    /**
     * Per adapter index, the ids of the row buttons that can start a screen: pay for unpaid, buy
     * again for delivery and evaluation, logistics for receipt.
     */
    private static final int[][] ROW_BUTTONS = {{R.id.btn_pay}, {R.id.btn_buy_again}, {R.id.btn_view_logistics}, {R.id.btn_buy_again}};

    /** A list of the adapter in a screen of the app, laid out by nothing: rows bind only when the test binds them. */
    private static RecyclerView unlaid(BaseQuickAdapter<OrderUnpaidItemBean, BaseViewHolder> adapter) {
        // The MyOrderActivity only supplies a context; the list is never attached to a window, so
        // no layout pass binds rows on its own.
        RecyclerView list = new RecyclerView(open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Test
    public void aRecycledRowOfAnOrderWithNoGoodsOpensNothingOfTheOrderBefore() {
        // A has one goods line and B has no orderGoodsList at all, so B gives the row nothing to
        // open.
        OrderDetailItemInfo withGoods = new Gson().fromJson("{\"order_number\":\"A\",\"orderGoodsList\":[{\"goods_id\":1,\"number\":1}]}", OrderDetailItemInfo.class);
        OrderDetailItemInfo noGoods = new Gson().fromJson("{\"order_number\":\"B\"}", OrderDetailItemInfo.class);
        List<BaseQuickAdapter<OrderUnpaidItemBean, BaseViewHolder>> adapters = orderAdapters();
        List<String> wrong = new ArrayList<>();
        for (int a = 0; a < adapters.size(); a++) {
            BaseQuickAdapter<OrderUnpaidItemBean, BaseViewHolder> adapter = adapters.get(a);
            RecyclerView list = unlaid(adapter);
            adapter.setNewData(new ArrayList<>(Arrays.asList(new OrderUnpaidItemBean(withGoods), new OrderUnpaidItemBean(noGoods))));
            // One holder is bound to A and then to B, as a recycled row would be, so anything left
            // from A's binding would still point at A.
            BaseViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, 0);
            adapter.bindViewHolder(row, 1);
            // Clicking the row and its buttons after B is bound must start nothing, since B has no
            // goods.
            row.itemView.performClick();
            for (int id : ROW_BUTTONS[a]) {
                row.getView(id).performClick();
            }
            // One started intent is taken per adapter, and any adapter that started a screen is
            // named in wrong.
            if (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                wrong.add(adapter.getClass().getSimpleName());
            }
        }
        // Comparing with an empty list makes a failure message name every adapter that opened a
        // screen, not just the first.
        assertEquals(new ArrayList<>(), wrong);
    }

    /** Lets the app's requests come back without handing their answers to the screens. */
    private static void answersWaiting() throws Exception {
        // The OkHttp client is read from NetUtils' private static field so that its dispatcher can
        // be polled.
        Field client = NetUtils.class.getDeclaredField("sClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        // Polls every 100 ms, up to 100 times, until no call is running or queued; the main looper
        // is not settled, so answers posted to it stay pending.
        for (int i = 0; i < 100 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void aRefreshDropsTheAnswerOfAnOlderPageAndPagesOnFromPageTwo() throws Exception {
        // A buyer of its own: 48 paid orders would lift the demo user's VIP grade, and so its
        // discount, for the other cases.
        TestApp.register("17700250001");
        // Reset so that orders creates an address for the new buyer instead of reusing the demo
        // user's; the finally block resets it again so later cases make one for the demo user.
        addressId = 0;
        try {
            List<BaseQuickAdapter<OrderUnpaidItemBean, BaseViewHolder>> adapters = orderAdapters();
            List<String> wrong = new ArrayList<>();
            String[] goods = {"1", "2", "3", "4"};
            for (int a = 0; a < adapters.size(); a++) {
                // Sixteen orders of the tab's status: two pages.
                List<String> mine = orders(16, goods[a]);
                for (String number : mine) {
                    // Example: for a = 1 the orders are only marked paid; for a = 2 they are
                    // marked paid and set to status 3; for a = 3 they are set to status 4,
                    // matching the tab each adapter lists.
                    if (a > 0) {
                        backend.markPaid(number);
                    }
                    if (a > 1) {
                        backend.setOrderStatus(number, a + 1);
                    }
                }
                BaseQuickAdapter<OrderUnpaidItemBean, BaseViewHolder> adapter = adapters.get(a);
                RecyclerView list = unlaid(adapter);
                // refreshData is looked up by name on each adapter class and loads page 1 into the
                // adapter.
                adapter.getClass().getMethod("refreshData").invoke(adapter);
                LaunchApp.settle();
                BaseViewHolder row = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(row, 0); // asks for page 2
                answersWaiting();
                // The refresh goes out while page 2's answer waits its turn.
                adapter.getClass().getMethod("refreshData").invoke(adapter);
                LaunchApp.settle();
                // Three more binds of row 0, each followed by settling, let the refreshed list
                // page on and let any stale answer arrive.
                for (int i = 0; i < 3; i++) {
                    adapter.bindViewHolder(row, 0);
                    LaunchApp.settle();
                }
                List<String> listed = new ArrayList<>();
                for (OrderUnpaidItemBean item : adapter.getData()) {
                    if (item.getItemType() == 0) {
                        listed.add(item.getOrderItem().getOrder_number());
                    }
                }
                // Passing needs all sixteen orders listed and no number twice; a stale page-2
                // answer added after the refresh would show up as a duplicate, making the list
                // longer than its set.
                if (!listed.containsAll(mine) || listed.size() != new HashSet<>(listed).size()) {
                    wrong.add(adapter.getClass().getSimpleName() + " " + listed);
                }
            }
            assertEquals(new ArrayList<>(), wrong);
        } finally {
            addressId = 0;
        }
    }
}
