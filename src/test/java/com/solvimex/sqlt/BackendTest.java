/*
 * Robolectric tests that drive the app's networking through NetUtils against ShopBackend and check
 * what the user sees. The home tab lists the backend's goods; a refused connection shows the
 * network-failure toast and reaches onError once; an unauthorised request shows a login toast and
 * starts LoginActivity. setUp resets preferences and starts the backend before each test, and
 * LaunchApp.settle pumps the main looper until the asynchronous answers have been delivered.
 */
package com.solvimex.sqlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.login.LoginActivity;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The app against the shop backend stand-in, through its own NetUtils and BaseModelCallBack. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * Exceptions handed to onError, in order, so a test can count failures and read their
     * messages.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // Preferences are reset so that state from an earlier test cannot carry over, and the
        // backend is up before any request is made.
        TestApp.freshPreferences();
        ShopBackend.start();
    }

    /**
     * Success is ignored and each error is kept; the result is typed loosely because these tests
     * look only at failures.
     */
    private RequestCallback<BaseModel<Object>> recordErrors() {
        return new RequestCallback<BaseModel<Object>>() {
            @Override
            public void onSuccess(BaseModel<Object> result) {
            }

            @Override
            public void onError(Throwable exception) {
                errors.add(exception);
            }
        };
    }

    @Test
    public void theHomeTabShowsTheStandInsGoods() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LaunchApp.settle();
        // Collects the text of every visible TextView under the home list, one per line; it is
        // also the assertion message, so a failure shows what was on screen.
        String shown = LaunchApp.texts(home.findViewById(R.id.recycler_home));
        assertTrue(shown, shown.contains("五常稻花香大米"));
        assertTrue(shown, shown.contains("¥59.9"));
    }

    @Test
    public void withNoServerTheRequestFailsWithTheNetworkMessage() throws Exception {
        String server = System.getProperty("sqlt.server");
        int closedPort;
        // Port 0 makes the OS pick a free port, and closing the socket leaves that port with
        // nothing listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // getHomeData is called after this, so its URL targets the closed port; the finally block
        // restores the address for the other tests.
        System.setProperty("sqlt.server", "http://127.0.0.1:" + closedPort);
        try {
            NetUtils.post(BaseConstant.getHomeData(), this, RequestParams.morePageParams("1"), recordErrors());
            LaunchApp.settle();
        } finally {
            System.setProperty("sqlt.server", server);
        }
        // The failure reaches both the user, as this toast, and the callback, exactly once.
        assertEquals("网络连接失败,请检查网络!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, errors.size());
    }

    @Test
    public void withoutALoginTheServersRefusalOpensTheLoginScreen() {
        // A running activity is needed so that the redirect to login is started from it and can be
        // read back with getNextStartedActivity.
        FragmentActivity current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetUtils.post(BaseConstant.getUserInfo(), this, RequestParams.baseParams(), recordErrors());
        LaunchApp.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(current).getNextStartedActivity().getComponent().getClassName());
        // The server's refusal message becomes the message of the exception passed to onError.
        assertEquals("未登录", errors.get(0).getMessage());
    }
}
