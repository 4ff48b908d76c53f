/*
 * Walks the account screens under Robolectric against the backend that ShopBackend.start() runs:
 * registering and logging in with a password or an SMS code, resetting the password, logging out
 * from settings and the rules that enable the buttons. setUp resets preferences and starts the
 * backend before each test; the saved token, read with token(), is the main evidence that a login
 * happened or ended. Screens are built with Robolectric and driven by typing into fields and
 * tapping with click, and the activity a screen starts is taken with next() and built in turn. The
 * last tests call SqltApplication's session methods and WXEntryActivity directly instead of going
 * through a screen.
 */
package com.solvimex.sqlt.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.SqltApplication;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.home.h5.SimpleH5PageActivity;
import com.solvimex.sqlt.biz.login.model.LoginResultModel;
import com.solvimex.sqlt.biz.login.model.UserInfoModel;
import com.solvimex.sqlt.biz.mine.setting.MySettingActivity;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, log in (password and SMS code), forgot password and log out, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Kept from setUp so sendAndTypeCode can ask it which code it sent to a phone.
     */
    private ShopBackend backend;

    @Before
    public void setUp() {
        TestApp.freshPreferences();
        backend = ShopBackend.start();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // Builds with no intent and runs setup, which takes the activity through create, start and
        // resume.
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static Intent next() {
        // Reads the application's queue, so it gets an activity started from any screen; each call
        // takes one intent off that queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap: a disabled view takes none. */
    private static void click(Activity a, int id) {
        // Checking first makes a disabled button fail the test with "enabled" instead of
        // performClick running on a view the app has switched off.
        assertTrue("enabled", a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        LaunchApp.settle();
    }

    private static String token() {
        return ZSUtils.getStrBySP("token");
    }

    /** Asks for a code on the screen's get-code button and types the code the stand-in sent. */
    private void sendAndTypeCode(Activity a, int codeField, String phone) {
        click(a, R.id.btn_get_code);
        // Two seconds of looper time into the countdown, the label must show a count of 50 to 59
        // seconds and the button be disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String counting = ((TextView) a.findViewById(R.id.btn_get_code)).getText().toString();
        assertTrue(counting, counting.matches("重新发送\\(5\\ds\\)"));
        assertFalse(a.findViewById(R.id.btn_get_code).isEnabled());
        // The code comes from the backend for that phone, not from any screen.
        type(a, codeField, backend.codeFor(phone));
    }

    private String shownMineName() {
        HomeActivity home = open(HomeActivity.class);
        // Shows the name of the user in the stored session on the mine tab.
        home.findViewById(R.id.ll_mine_btn).performClick();
        LaunchApp.settle();
        return ((TextView) home.findViewById(R.id.tv_mine_name)).getText().toString();
    }

    @Test
    public void registerWithTheSentCodeLogsInAndTheMineTabShowsTheUser() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login_register);
        // The register screen is built from the intent the login screen started, so it gets the
        // same extras.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next()).setup().get();
        type(register, R.id.et_input_phone, "13900000001");
        sendAndTypeCode(register, R.id.et_input_code, "13900000001");

        click(register, R.id.tv_login_agreement);
        SimpleH5PageActivity agreement = Robolectric.buildActivity(SimpleH5PageActivity.class, next()).setup().get();
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tvTitle)).getText().toString());

        click(register, R.id.btn_finish);
        assertFalse(token().isEmpty());
        assertTrue(register.isFinishing());
        // A registration finishes both the register screen and the login screen under it.
        assertTrue(login.isFinishing());
        assertEquals("用户0001", shownMineName());
    }

    @Test
    public void logInWithThePasswordAndWithAnSmsCode() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etInputLoginName, "13800138000");
        type(login, R.id.et_input_login_pwd, "123456");
        click(login, R.id.btn_login);
        String byPassword = token();
        assertFalse(byPassword.isEmpty());
        assertTrue(login.isFinishing());

        login = open(LoginActivity.class);
        // The second login screen is filled with the phone of the last login.
        assertEquals("13800138000", ((TextView) login.findViewById(R.id.etInputLoginName)).getText().toString());
        click(login, R.id.iv_login_type);
        sendAndTypeCode(login, R.id.et_input_login_code, "13800138000");
        click(login, R.id.btn_login);
        // A second login gives a new token, so equal tokens would mean the code login stored
        // nothing.
        assertNotEquals(byPassword, token());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordOrAnIncompleteInputKeepsTheScreen() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etInputLoginName, "13800138000");
        type(login, R.id.et_input_login_pwd, "654321");
        click(login, R.id.btn_login);
        assertTrue(ShadowToast.showedToast("手机号或密码错误"));
        assertFalse(login.isFinishing());
        // A refused login stores no token.
        assertTrue(token().isEmpty());

        type(login, R.id.et_input_login_pwd, "12345");
        // A five-character password leaves login disabled, where six characters enabled it in the
        // test before.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_input_login_pwd, "123456");
        type(login, R.id.etInputLoginName, "1380013800");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.iv_login_type);
        // In code mode, get-code waits for a full phone number; ten digits leave it disabled.
        assertFalse(login.findViewById(R.id.btn_get_code).isEnabled());
        type(login, R.id.etInputLoginName, "13800138000");
        assertTrue(login.findViewById(R.id.btn_get_code).isEnabled());
        type(login, R.id.et_input_login_code, "123");
        // A three-character code leaves login disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void forgotPasswordThenTheNewPasswordLogsIn() {
        String phone = "13900000002";
        TestApp.register(phone);
        String registered = token();

        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login_forget);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, next()).setup().get();
        // The forgot screen is filled with the phone that was just registered.
        assertEquals(phone, ((TextView) forget.findViewById(R.id.et_input_phone)).getText().toString());
        sendAndTypeCode(forget, R.id.et_input_code, phone);
        type(forget, R.id.et_input_pwd, "abc12345");
        type(forget, R.id.et_input_confirm, "abc12345");
        click(forget, R.id.btn_confirm);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());

        // The login screen this starts keeps the phone, so only the new password is typed.
        login = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
        type(login, R.id.et_input_login_pwd, "abc12345");
        click(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        assertNotEquals(registered, token());
    }

    @Test
    public void logOutFromTheSettingsClearsTheSessionAndTheMineTabAsksForLogin() {
        TestApp.logIn();
        assertEquals("农场主", shownMineName());
        MySettingActivity setting = open(MySettingActivity.class);
        click(setting, R.id.mtv_logout);
        // The confirm button is tapped straight from the dialog, without the enabled check in
        // click.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        LaunchApp.settle();
        assertTrue(token().isEmpty());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.ll_mine_btn).performClick();
        LaunchApp.settle();
        // With no session, tapping the mine tab opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Asks for a code, edits the phone to another number and then to a short one while the
     * countdown runs: get-code stays locked, and past the countdown it waits for a valid phone.
     */
    private static void countdownKeepsGetCodeLocked(Activity a, int phoneField) {
        // The same phone field rules are applied to the login, register and forgot screens.
        type(a, phoneField, "13900000011");
        click(a, R.id.btn_get_code);
        type(a, phoneField, "13900000012");
        assertFalse(a.findViewById(R.id.btn_get_code).isEnabled());
        type(a, phoneField, "1390000001");
        // 61 seconds of looper time run the countdown out; get-code then reads as at the start but
        // stays disabled for the short phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.btn_get_code)).getText().toString());
        assertFalse(a.findViewById(R.id.btn_get_code).isEnabled());
        type(a, phoneField, "13900000012");
        assertTrue(a.findViewById(R.id.btn_get_code).isEnabled());
    }

    @Test
    public void anEditedPhoneNeitherUnlocksGetCodeDuringTheCountdownNorAfterItIfInvalid() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.iv_login_type);
        countdownKeepsGetCodeLocked(login, R.id.etInputLoginName);
        countdownKeepsGetCodeLocked(open(RegisterActivity.class), R.id.et_input_phone);
        countdownKeepsGetCodeLocked(open(ForgetPwdActivity.class), R.id.et_input_phone);
    }

    @Test
    public void aWeChatLoginAnswerWithNoOneWaitingForItClosesTheEntryScreen() {
        // No login callback is registered, so the answer has no one waiting for it.
        WXEntryActivity.setLoginResultCallback(null);
        WXEntryActivity entry = open(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theQqWeChatAndWeiboButtonsSayTheyAreInTheMaking() {
        LoginActivity login = open(LoginActivity.class);
        for (int id : new int[] {R.id.iv_login_qq, R.id.iv_login_weChart, R.id.iv_login_sina}) {
            // The toast record is cleared before each tap, so every button's own toast is what
            // gets checked.
            ShadowToast.reset();
            click(login, id);
            assertEquals("正在开发...", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anEmptyTokenKeepsTheSessionAndLogoutForgetsTheUser() {
        Gson gson = new Gson();
        SqltApplication.login(gson.fromJson("{\"token\":\"t1\",\"phoneNum\":\"13800138000\"}", LoginResultModel.class));
        // A login result with an empty token, and then a null one, leave the stored token and
        // phone of the first login.
        SqltApplication.login(gson.fromJson("{\"token\":\"\",\"phoneNum\":\"13900000009\"}", LoginResultModel.class));
        SqltApplication.login(null);
        assertEquals("t1", token());
        assertEquals("13800138000", ZSUtils.getStrBySP("userPhoneNum"));

        SqltApplication.saveUserInfo(gson.fromJson("{\"user_id\":1,\"nickname\":\"农场主\"}", UserInfoModel.class));
        SqltApplication.logout();
        // After logout the user info is a blank object, id 0 and no nickname, and its cached
        // string is "".
        assertEquals(0, SqltApplication.getUserInfo().getUser_id());
        assertNull(SqltApplication.getUserInfo().getNickname());
        assertEquals("", ZSUtils.getStrBySP("CACHE_USERINFO"));
    }
}
