/*
 * Drives the agent screens of the mine section in Robolectric against the backend reached through
 * ShopBackend.start(), checking shown text, toasts and the activities that taps start. Each test
 * starts from fresh preferences; all but the apply-form test then log in before opening a screen
 * with LaunchApp.open. The helpers text, click and type read, tap and fill views by id. click also
 * settles pending answers and returns the next started intent, so a test can follow one screen
 * into the next by passing that intent to LaunchApp.open. One test synchronizes on the backend
 * object while it taps, so that the tap lands before its data has come in.
 */
package com.solvimex.sqlt.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.biz.mine.activity.AgentLevelInfoActivity;
import com.solvimex.sqlt.biz.mine.activity.ApplyOnlineActivity;
import com.solvimex.sqlt.biz.mine.activity.BecomeAgentActivity;
import com.solvimex.sqlt.biz.mine.activity.InputInvitationCodeActivity;
import com.solvimex.sqlt.biz.mine.activity.LevelDescriptionActivity;
import com.solvimex.sqlt.biz.mine.activity.RecommendActivity;
import com.solvimex.sqlt.biz.mine.activity.RecommendActivityDescriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Levels, becoming an agent and applying online, recommending and entering an invitation code. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest {

    /**
     * Runs before each test. It clears saved preferences first, so no login or identity from an
     * earlier test carries over, and then calls ShopBackend.start() before any screen asks for
     * data.
     */
    @Before
    public void setUp() {
        TestApp.freshPreferences();
        ShopBackend.start();
    }

    /**
     * Casts to TextView, so it also reads the labels of buttons and edit fields. A view of another
     * type throws ClassCastException, and an id that is missing from the layout throws
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and lets the answer come in; returns the activity it started, if any. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling comes after performClick so that the request the tap sent has been answered
        // before the intent is read. getNextStartedActivity consumes the intent, so calling it
        // again returns the following one or null.
        LaunchApp.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theLevelPageShowsLevelAndPrivilegesForEachIdentityAndTheDescriptionNumbersThem() {
        TestApp.logIn();
        // There is one row per identity_status value, 0 and 1. The columns are the level pattern,
        // the condition pattern, the privilege text in bottom_bg, and the prefix of the
        // description. In row 0 the condition pattern allows either the points line or the
        // top-level text.
        String[][] shown = {
                {"V\\d", "当前荣誉值\\d+\n再获得\\d+荣誉值升级为V\\d|已是最高等级", "原价购物，好友消费返佣5%", "1、V1\n原价购物，好友消费返佣5%\n2、V2\n"},
                {"一级牛辣商", "好友消费[\\d.]+元\n满50000元升级为二级牛辣商", "好友消费奖励8%",
                        "1、一级牛辣商\n好友消费奖励5%\n2、二级牛辣商\n好友消费奖励8%\n"}};
        for (int identity = 0; identity < 2; identity++) {
            Activity level = LaunchApp.open(AgentLevelInfoActivity.class, new Intent().putExtra("identity_status", identity));
            assertTrue(text(level, R.id.tv_agent_level), text(level, R.id.tv_agent_level).matches(shown[identity][0]));
            assertTrue(text(level, R.id.tv_condition_a), text(level, R.id.tv_condition_a).matches(shown[identity][1]));
            // Whatever the identity, the second condition ends with a line break followed by the
            // pay label.
            assertTrue(text(level, R.id.tv_condition_b).endsWith("\n立即支付"));
            assertTrue(LaunchApp.texts(level.findViewById(R.id.bottom_bg)).contains(shown[identity][2]));

            // The description is reached by tapping rather than opened directly, so the test also
            // checks which activity the tap starts. The started intent is then handed to open,
            // which keeps its extras.
            Intent next = click(level, R.id.tv_level_desc);
            assertEquals(LevelDescriptionActivity.class.getName(), next.getComponent().getClassName());
            Activity description = LaunchApp.open(LevelDescriptionActivity.class, next);
            // startsWith is used because the description goes on past the second level.
            assertTrue(text(description, R.id.tv_desc_2).startsWith(shown[identity][3]));
        }
    }

    @Test
    public void applyOnlineWithAllFieldsSendsTheApplicationAndClosesTheForm() {
        TestApp.logIn();
        // The form is reached from BecomeAgentActivity through its apply button, so that path is
        // covered too.
        Intent next = click(LaunchApp.open(BecomeAgentActivity.class, new Intent()), R.id.btn_apply_online);
        Activity apply = LaunchApp.open(ApplyOnlineActivity.class, next);
        type(apply, R.id.et_input_name, "张三");
        type(apply, R.id.et_input_mobile, "13800138000");
        type(apply, R.id.et_input_agent_place, "黑龙江省哈尔滨市");
        type(apply, R.id.et_input_remark, "想做代理");
        click(apply, R.id.btn_confirm);
        // Advances the main looper's clock by one second, so that work posted with a delay after
        // the answer has run before the toast and the finishing are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        // The stand-in holds the application now: it refuses a second one with its message.
        click(apply, R.id.btn_confirm);
        // The views of the finishing activity still take clicks, so this second submission reaches
        // the backend, and its refusal shows that the first application was recorded.
        assertEquals("已提交申请，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theApplyFormRefusesAMissingOrWrongFieldAndAnAppliedUserCannotApplyAgain() {
        // No login happens here: the isApplied extra alone is enough for the apply button to be
        // disabled.
        Activity become = LaunchApp.open(BecomeAgentActivity.class, new Intent().putExtra("isApplied", true));
        assertFalse(become.findViewById(R.id.btn_apply_online).isEnabled());

        // The same form instance is reused for every case, so each round overwrites all four
        // fields.
        Activity apply = LaunchApp.open(ApplyOnlineActivity.class, new Intent());
        // Each row holds the name, mobile, area, remark and expected toast, and each row breaks
        // exactly one field. A ten-digit mobile and an eleven-character one ending in a letter are
        // both refused.
        String[][] cases = {
                {"", "13800138000", "哈尔滨", "备注", "请填写联系人姓名"},
                {"张三", "1380013800", "哈尔滨", "备注", "请填写手机号有误"},
                {"张三", "1380013800a", "哈尔滨", "备注", "请填写手机号有误"},
                {"张三", "13800138000", "", "备注", "请请填写代理地区"},
                {"张三", "13800138000", "哈尔滨", "", "备注信息不能为空"}};
        for (String[] c : cases) {
            type(apply, R.id.et_input_name, c[0]);
            type(apply, R.id.et_input_mobile, c[1]);
            type(apply, R.id.et_input_agent_place, c[2]);
            type(apply, R.id.et_input_remark, c[3]);
            click(apply, R.id.btn_confirm);
            // The typed mobile is the failure message, so a failing row can be told apart from the
            // others.
            assertEquals(c[1], c[4], ShadowToast.getTextOfLatestToast());
        }
        // The counter shows how many of the 140 characters are left: a four-character remark gives
        // 140 − 4 = 136.
        type(apply, R.id.et_input_remark, "四个字符");
        assertEquals("136/140", text(apply, R.id.tv_input_count));
    }

    @Test
    public void recommendShowsTheCodeCopiesItAndSharesThroughWeChat() {
        TestApp.logIn();
        Activity recommend = LaunchApp.open(RecommendActivity.class, new Intent());
        // SQ100001 is the code the backend serves for the logged-in user, and the copy check below
        // expects it without the label.
        assertEquals("我的推荐码: SQ100001", text(recommend, R.id.tv_recommend_code));

        click(recommend, R.id.btn_copy_code);
        // Reads the clipboard service that Robolectric provides, so what the copy button stored
        // can be checked directly.
        ClipboardManager clipboard = (ClipboardManager) recommend.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SQ100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // No WeChat app is on the device: the SDK says so and the app shows its own message.
        click(recommend, R.id.btn_recommend_now);
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());

        // The activity-description link only starts the next screen; its content is not checked
        // here.
        Intent next = click(recommend, R.id.tv_activity_desc);
        assertEquals(RecommendActivityDescriptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareBeforeTheCodeHasComeSendsNoLink() {
        TestApp.logIn();
        // The stand-in holds its answer while share is tapped.
        synchronized (ShopBackend.start()) {
            // The screen is built and its share button tapped while the backend object is locked,
            // so the tap comes before the code has arrived.
            Robolectric.buildActivity(RecommendActivity.class).setup().get()
                    .findViewById(R.id.btn_recommend_now).performClick();
        }
        LaunchApp.settle();
        // A null latest toast means the early tap showed nothing at all, not even the
        // missing-WeChat message. Robolectric resets toasts between tests, so nothing left over
        // from another test interferes.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvitationCodeIsSavedAndOnlySuccessClosesTheScreen() {
        TestApp.logIn();
        Activity input = LaunchApp.open(InputInvitationCodeActivity.class, new Intent());
        // Each submit is a typed code and the toast it should bring: an empty code, an unknown
        // code, then a valid one. Only the last of these is expected to close the screen.
        String[][] submits = {{"", "请输入邀请码"}, {"SQ999999", "邀请码无效"}, {"SQ100003", "提交成功"}};
        for (String[] submit : submits) {
            type(input, R.id.et_input_code, submit[0]);
            click(input, R.id.btn_submit);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(submit[1], ShadowToast.getTextOfLatestToast());
            // The expected finishing state is true exactly when the expected toast is the success
            // text. That toast text is used as the failure message.
            assertEquals(submit[1], submit[1].equals("提交成功"), input.isFinishing());
        }
        // A fresh screen for the same user refuses a second code, which shows the saved code is
        // kept by the backend and not by the closed screen.
        Activity again = LaunchApp.open(InputInvitationCodeActivity.class, new Intent());
        type(again, R.id.et_input_code, "SQ100002");
        click(again, R.id.btn_submit);
        assertEquals("已填写过邀请码", ShadowToast.getTextOfLatestToast());
    }
}
