/*
 * Runs the settings screens end to end against the in-test shop backend: profile editing and
 * reloading, an avatar picked from the album and cropped, feedback with a photo, the mobile-number
 * change, and the update check started from the home screen. Tests register or log in a number
 * first so the screens have a user, then drive views by id. They wait for requests with
 * LaunchApp.settle, or by moving the main looper's clock forward with idle. Dialog contents are
 * reached by walking the view tree with collectWheels and clickText. Update tests set a published
 * version on the backend and set 1.0.0 back in finally, so a failed assertion still resets it.
 */
package com.solvimex.sqlt.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.sqlt.LaunchApp;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.SqltApplication;
import com.solvimex.sqlt.DevicePictures;
import com.solvimex.sqlt.TestApp;
import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.login.LoginActivity;
import com.solvimex.sqlt.biz.mine.setting.AccountSecuritySettingActivity;
import com.solvimex.sqlt.biz.mine.setting.ChangeMobileActivity;
import com.solvimex.sqlt.biz.mine.setting.MySettingActivity;
import com.solvimex.sqlt.biz.mine.setting.UserSettingActivity;
import com.solvimex.sqlt.biz.home.model.CheckVersionModel;
import com.solvimex.sqlt.util.CheckUpdateUtil;
import com.solvimex.sqlt.widget.LLLDialog;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;
import com.soundcloud.android.crop.CropImageActivity;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.mine.activity.FeedBackActivity;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Settings: the user's profile and avatar, the mobile number, feedback and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The test application, used for permissions, the notification manager, package info and the
     * content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.freshPreferences();
        ShopBackend.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reads the tv_content text inside one of the screen's row views, which is where the chosen
     * gender and address appear.
     */
    private static String content(Activity activity, int mineTextView) {
        return ((TextView) activity.findViewById(mineTextView).findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward by millis and runs whatever becomes due. idle(0) runs
     * only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void profileEditsAreSavedAndShownOnReopening() {
        TestApp.register("17700110001");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.mtv_mine_info).performClick();
        UserSettingActivity user = LaunchApp.next(settings, UserSettingActivity.class);
        // The default nickname asserted here carries the number's last four digits, 0001.
        assertEquals("用户0001", ((EditText) user.findViewById(R.id.et_input_nickname)).getText().toString());

        ((EditText) user.findViewById(R.id.et_input_nickname)).setText("新昵称");
        user.findViewById(R.id.mtv_gender).performClick();
        idle(0);
        // The gender dialog lists its choices in a view with id recycler_voucher; child 1 is the
        // choice that is read back later as 女.
        RecyclerView sexes = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_voucher);
        sexes.getChildAt(1).performClick();
        // Moves forward 300 ms before the address row is clicked, so delayed work from the gender
        // choice runs first.
        idle(300);
        user.findViewById(R.id.mtv_address).performClick();
        idle(0);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker[] wheels = new NumberPicker[3];
        // The address picker's three NumberPicker wheels are collected in tree order. Setting the
        // third to index 1 gives the district read back below.
        collectWheels(picker.getWindow().getDecorView(), wheels, new int[1]);
        wheels[2].setValue(1);
        // The confirm button is found by its label and clicked through clickText.
        clickText(picker.getWindow().getDecorView(), "确定");
        user.findViewById(R.id.tv_save).performClick();
        LaunchApp.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A new instance with none of the first screen's views, so whatever it shows must have
        // been saved by the request above.
        UserSettingActivity reopened = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        LaunchApp.settle();
        assertEquals("新昵称", ((EditText) reopened.findViewById(R.id.et_input_nickname)).getText().toString());
        assertEquals("女", content(reopened, R.id.mtv_gender));
        assertEquals("北京市北京市朝阳区", content(reopened, R.id.mtv_address));
        // saved again without the gender dialog, the gender stays
        reopened.findViewById(R.id.tv_save).performClick();
        LaunchApp.settle();
        // Reopened once more to read what the second save sent.
        reopened = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        LaunchApp.settle();
        assertEquals("女", content(reopened, R.id.mtv_gender));
    }

    @Test
    public void aPickedPictureBecomesTheAvatarOnTheMineTab() throws Exception {
        TestApp.register("17700110002");
        DevicePictures.put("farm.jpg");
        UserSettingActivity user = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        LaunchApp.settle();
        user.findViewById(R.id.iv_user_avatar).performClick();
        // The avatar dialog uses the same album button as feedback, so pickFirstPicture can drive
        // both.
        ShadowDialog.getLatestDialog().findViewById(R.id.btGetImgByAlbum).performClick();
        pickFirstPicture(user);
        // Picking a picture makes the profile screen start the crop screen. Its intent is taken
        // and the crop activity is built from it by hand.
        Intent cropping = shadowOf(user).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        LaunchApp.settle();
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        LaunchApp.settle();
        // The crop result is handed back by hand, matched to the request through the same started
        // intent, because the two activities were built separately.
        shadowOf(user).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        LaunchApp.settle();
        // The success toast here follows the avatar upload, before the profile itself is saved.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        user.findViewById(R.id.tv_save).performClick();
        LaunchApp.settle();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opening the mine tab refreshes the user info that is read just below.
        home.findViewById(R.id.ll_mine_btn).performClick();
        LaunchApp.settle();
        String avatar = SqltApplication.getUserInfo().getHead_pic();
        // The avatar must be a URL on the test server under uploads/topic/. The server base comes
        // from the sqlt.server system property.
        assertTrue(avatar, avatar.startsWith(System.getProperty("sqlt.server") + "/uploads/topic/"));
    }

    /** In the Album screen that the opener started: check the first picture, then finish. */
    private static void pickFirstPicture(Activity opener) {
        AlbumActivity album = LaunchApp.next(opener, AlbumActivity.class);
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        grid.getChildAt(0).findViewById(com.yanzhenjie.album.R.id.check_box).performClick();
        // The finish menu returns the checked picture to the opener. The assertion confirms that
        // the album closed after settling.
        album.findViewById(com.yanzhenjie.album.R.id.album_menu_finish).performClick();
        LaunchApp.settle();
        assertTrue(album.isFinishing());
    }

    @Test
    public void feedbackWithTextAndAPhotoIsStoredAndEmptyTextIsRefused() throws Exception {
        TestApp.logIn();
        DevicePictures.put("rice.jpg");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Submitting with no text typed is refused with a toast before any request is made, so no
        // settle is needed.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());

        // Runs pending layout so the picture list's add tile exists as child 0 before it is
        // clicked.
        idle(0);
        ((RecyclerView) feedback.findViewById(R.id.recycler_feedback_pictures)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btGetImgByAlbum).performClick();
        pickFirstPicture(feedback);
        ((EditText) feedback.findViewById(R.id.et_input_opinion)).setText("大米很香");
        feedback.findViewById(R.id.btn_submit).performClick();
        LaunchApp.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The backend keeps submitted opinions in a private list, read by reflection. The newest
        // entry is the last one.
        Field stored = ShopBackend.class.getDeclaredField("opinions");
        stored.setAccessible(true);
        List<?> opinions = (List<?>) stored.get(ShopBackend.start());
        Map<?, ?> last = (Map<?, ?>) opinions.get(opinions.size() - 1);
        assertEquals("大米很香", last.get("content"));
        // The stored image path is relative: uploads/topic/, then digits, then .jpg. The map's
        // text is the failure message.
        assertTrue(last.toString(), last.get("images_url").toString().matches("uploads/topic/\\d+\\.jpg"));
    }

    @Test
    public void aNewerVersionIsShownDownloadedWithProgressAndInstalled() throws Exception {
        ShopBackend.start().setVersion("9.9.0");
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Moves forward one second, then settles, so the update check started by the home
            // screen has run and its dialog is showing.
            idle(1000);
            LaunchApp.settle();
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String shown = LaunchApp.texts(dialog);
            // The dialog must show the published version, the package size and the release notes.
            assertTrue(shown, shown.contains("最新版： 9.9.0") && shown.contains("新版本大小： 4.0KB")
                    && shown.contains("2. 修复已知问题"));
            // The upgrade button is found by its label. Settling lets the download run to its end.
            clickText(dialog, "马上升级");
            LaunchApp.settle();
            // Notification id 1 is the download's. In its final state it carries the done title
            // and progress 100.
            Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
            assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
            Intent install = shadowOf(home).getNextStartedActivity();
            // The install intent must use the package-archive MIME type and the app's FileProvider
            // authority. Reading it through the content resolver must give the file the backend
            // served for 9.9.0.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.solvimex.sqlt.fileprovider", install.getData().getAuthority());
            try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
                assertTrue(new String(apk.readAllBytes(), StandardCharsets.UTF_8).startsWith("sqlt 9.9.0"));
            }
        } finally {
            ShopBackend.start().setVersion("1.0.0", false);
        }
    }

    @Test
    public void aForcedUpdatesCloseButtonExitsTheApp() {
        // Published as forced: closing the dialog must end the home activity, not just hide the
        // dialog.
        ShopBackend.start().setVersion("9.9.1", true);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            idle(1000);
            LaunchApp.settle();
            // clickText returns true only if a view with that label was found and its click was
            // handled.
            assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭"));
            assertTrue(home.isFinishing());
        } finally {
            ShopBackend.start().setVersion("1.0.0", false);
        }
    }

    @Test
    public void anInstalledVersionAsNewAsThePublishedOneIsOfferedNoUpdate() {
        // Robolectric's mutable package info sets the installed version name to the published one,
        // so no dialog may appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.9.3";
        ShopBackend.start().setVersion("9.9.3");
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            idle(1000);
            LaunchApp.settle();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            ShopBackend.start().setVersion("1.0.0", false);
        }
    }

    @Test
    public void aFailedDownloadLetsTheNextUpdateStart() {
        ShopBackend.start().setVersion("9.9.4");
        try {
            MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
            String server = System.getProperty("sqlt.server");
            // The first download points at a file the server does not have. After it fails, the
            // second start must not be refused with the in-progress toast.
            CheckUpdateUtil.startUpdate(new Gson().fromJson("{\"download_url\":\"" + server + "/downloads/none.apk\"}", CheckVersionModel.class), settings);
            LaunchApp.settle();
            CheckUpdateUtil.startUpdate(new Gson().fromJson("{\"download_url\":\"" + server + "/downloads/sqlt-9.9.4.apk\"}", CheckVersionModel.class), settings);
            assertFalse(ShadowToast.showedToast("正在更新中..."));
            // the body is still read after the request itself has ended
            for (int i = 0; i < 10 && !ShadowToast.showedToast("下载成功，正在准备安装，请稍等..."); i++) {
                LaunchApp.settle();
            }
            assertTrue(ShadowToast.showedToast("下载成功，正在准备安装，请稍等..."));
        } finally {
            ShopBackend.start().setVersion("1.0.0", false);
        }
    }

    @Test
    public void aDialogBuilderShowsItsDialogAgain() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        LLLDialog.Builder builder = new LLLDialog.Builder(settings).setDescription("新版本");
        // Shown and dismissed once, then shown again from the same builder. The second dialog must
        // be showing and must carry the description.
        builder.show().dismiss();
        LLLDialog again = builder.show();
        assertTrue(again.isShowing());
        assertTrue(LaunchApp.texts(again.getWindow().getDecorView()).contains("新版本"));
    }

    @Test
    public void aNewMobileWithItsCodeIsTheNumberThatLogsIn() {
        TestApp.register("17700110003");
        // a password, as "forgot password" sets it, for the change asks for it
        RequestUtils.sendPhoneCode(this, "17700110003", null);
        LaunchApp.settle();
        Map<String, String> params = RequestParams.baseParams();
        params.put("phone", "17700110003");
        params.put("password", "123456");
        params.put("code", ShopBackend.start().codeFor("17700110003"));
        // Posts the password change with that code straight to the modify-password endpoint, with
        // no screen involved.
        NetUtils.post(BaseConstant.getLoginModifyPwd(), this, params, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
            }
        });
        LaunchApp.settle();
        AccountSecuritySettingActivity security = Robolectric.buildActivity(AccountSecuritySettingActivity.class).setup().get();
        security.findViewById(R.id.mtv_mobile_modify).performClick();
        ChangeMobileActivity change = LaunchApp.next(security, ChangeMobileActivity.class);
        // The change screen shows the current number before anything is typed.
        assertEquals("17700110003", ((TextView) change.findViewById(R.id.tv_input_phone)).getText().toString());
        ((EditText) change.findViewById(R.id.et_input_new_mobile)).setText("17700110004");
        change.findViewById(R.id.btn_get_code).performClick();
        LaunchApp.settle();
        ((EditText) change.findViewById(R.id.et_input_code)).setText(ShopBackend.start().codeFor("17700110004"));
        ((EditText) change.findViewById(R.id.et_input_login_pwd)).setText("123456");
        // Confirm is enabled only once the number, the code and the password are filled in.
        assertTrue(change.findViewById(R.id.btn_confirm).isEnabled());
        change.findViewById(R.id.btn_confirm).performClick();
        LaunchApp.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A new change screen must already show the new number as the current one.
        change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        assertEquals("17700110004", ((TextView) change.findViewById(R.id.tv_input_phone)).getText().toString());

        // Clearing preferences logs the user out, so the login below must succeed with the new
        // number and the same password.
        TestApp.freshPreferences();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etInputLoginName)).setText("17700110004");
        ((EditText) login.findViewById(R.id.et_input_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        LaunchApp.settle();
        // A successful login stores the new number and a non-empty token in preferences.
        assertEquals("17700110004", ZSUtils.getStrBySP("userPhoneNum"));
        assertFalse(ZSUtils.getStrBySP("token").isEmpty());
    }

    @Test
    public void theFormsRefuseAnEmptyNicknameAShortNumberOrCodeAndNoPassword() {
        TestApp.register("17700110005");
        UserSettingActivity user = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        LaunchApp.settle();
        ((EditText) user.findViewById(R.id.et_input_nickname)).setText("");
        user.findViewById(R.id.tv_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        EditText mobile = change.findViewById(R.id.et_input_new_mobile);
        EditText code = change.findViewById(R.id.et_input_code);
        View getCode = change.findViewById(R.id.btn_get_code);
        View confirm = change.findViewById(R.id.btn_confirm);
        // Ten digits keep the get-code button disabled, and eleven enable it.
        mobile.setText("1770011000");
        assertFalse(getCode.isEnabled());
        mobile.setText("17700110006");
        // A three-digit code keeps confirm disabled, and four digits enable it.
        code.setText("123");
        assertTrue(getCode.isEnabled() && !confirm.isEnabled());
        code.setText("1234");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // With no old password typed, confirm is refused locally with a toast.
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        // the server's refusal (this account has no password yet) shows, and the screen stays
        ((EditText) change.findViewById(R.id.et_input_login_pwd)).setText("123456");
        confirm.performClick();
        LaunchApp.settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void theGetCodeButtonStaysLockedUntilItsCountdownEnds() {
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        EditText mobile = change.findViewById(R.id.et_input_new_mobile);
        TextView getCode = change.findViewById(R.id.btn_get_code);
        mobile.setText("17700110007");
        getCode.performClick();
        LaunchApp.settle();
        // Typing another valid number during the countdown must not enable the button again.
        mobile.setText("17700110008");
        assertFalse(getCode.isEnabled());
        // After 60 s of looper time the countdown ends: the button is enabled and its label is
        // back to the get-code text.
        idle(60000);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    /**
     * Walks the tree depth-first in child order and puts each NumberPicker into the next slot of
     * wheels. count is a one-element array so the index carries across the recursive calls. More
     * pickers than slots would throw ArrayIndexOutOfBoundsException.
     */
    private static void collectWheels(View v, NumberPicker[] wheels, int[] count) {
        if (v instanceof NumberPicker) {
            wheels[count[0]++] = (NumberPicker) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), wheels, count);
            }
        }
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. It clicks that view and
     * returns performClick's result. A match whose click returns false does not stop the search
     * through later siblings, and false is returned when nothing is clicked.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
