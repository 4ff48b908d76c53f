/*
 * Builds a minimal OkHttp 200 response around a given JSON body, runs it through
 * BaseModelCallBack.convertResponse, and checks either the value returned or the message of the
 * exception thrown. The callback's declared type argument decides how the body is read: BaseModel
 * types, a bare BaseModel, List, String and Void each behave differently. Robolectric supplies the
 * Android side, so the tests can read the latest toast and the activity that was started on a 401.
 */
package com.solvimex.sqlt.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.solvimex.sqlt.biz.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The rules of the app's own response parsing, BaseModelCallBack.convertResponse. */
@RunWith(RobolectricTestRunner.class)
public class BaseModelCallBackTest {

    private static <T> T convert(RequestCallback<T> callback, String json) throws Throwable {
        // Response.Builder requires a request, protocol, code and message before build(), so all
        // four are set even though only the body matters.
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/api/test").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json))
                .build();
        // Each test passes an anonymous RequestCallback subclass so that its type argument is
        // concrete. That type argument is what selects each parsing case below.
        return new BaseModelCallBack<>(callback).convertResponse(response);
    }

    private static RequestCallback<BaseModel<String>> typed() {
        // The onSuccess body is empty because the tests only check what convertResponse returns or
        // throws.
        return new RequestCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> result) {
            }
        };
    }

    /**
     * Returns the message of whatever convertResponse throws. The catch also takes the
     * AssertionError from fail. So if nothing was thrown, the result is "no exception for <json>",
     * which the caller's assertEquals then rejects.
     */
    private static String failure(RequestCallback<?> callback, String json) {
        try {
            convert(callback, json);
            fail("no exception for " + json);
            // This line is never reached, since fail always throws. The compiler still needs a
            // return on this path.
            return null;
        } catch (Throwable e) {
            return e.getMessage();
        }
    }

    @Test
    public void status200WithAResultIsReturned() throws Throwable {
        BaseModel<String> model = convert(typed(), "{\"status\":200,\"message\":\"ok\",\"result\":\"abc\"}");
        assertEquals("abc", model.getResult());

        // The nested type argument List<String> is also honoured. List.equals compares elements,
        // so the concrete list class that is returned does not matter.
        BaseModel<List<String>> list = convert(new RequestCallback<BaseModel<List<String>>>() {
            @Override
            public void onSuccess(BaseModel<List<String>> result) {
            }
        }, "{\"status\":200,\"result\":[\"a\",\"b\"]}");
        assertEquals(List.of("a", "b"), list.getResult());
    }

    @Test
    public void aRawBaseModelNeedsOnlyStatus200() throws Throwable {
        // With a bare BaseModel type, status 200 alone is accepted. No result is needed, and
        // getResult gives null.
        BaseModel model = convert(new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
            }
        }, "{\"status\":200,\"message\":\"发送成功\"}");
        assertEquals("发送成功", model.getMessage());
        assertNull(model.getResult());
    }

    @Test
    public void status200WithoutAResultIsAnError() {
        // This is the same status 200 as the bare case, but a BaseModel<String> callback rejects
        // the missing result.
        assertEquals("数据为空", failure(typed(), "{\"status\":200,\"message\":\"ok\"}"));
    }

    @Test
    public void status401AsksForLoginAndOpensTheLoginScreen() {
        // The activity is built and resumed first. The later assertion reads the next started
        // intent from this activity's shadow, so the login screen must be opened from it.
        FragmentActivity current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The server's own message ("token invalid") is ignored. Both the thrown message and the
        // toast are fixed texts.
        assertEquals("未登录", failure(typed(), "{\"status\":401,\"message\":\"token invalid\"}"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(current).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherStatusShowsTheServerMessageOrFailsAsUnknown() {
        // For status 500, the thrown message combines the code and the server message, while the
        // toast shows the server message alone.
        assertEquals("异常代码：500，异常信息：库存不足",
                failure(typed(), "{\"status\":500,\"message\":\"库存不足\"}"));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // With no message in the body, a fixed placeholder text takes the place of the server
        // message.
        assertEquals("异常代码：500，异常信息：未知", failure(typed(), "{\"status\":500}"));
        // For status 1000024, the server message is thrown unchanged, without the code prefix.
        assertEquals("手机号已注册", failure(typed(), "{\"status\":1000024,\"message\":\"手机号已注册\"}"));
        // For status 1000041, the message field is absent and this fixed text is thrown instead.
        assertEquals("code -> 1201", failure(typed(), "{\"status\":1000041}"));
    }

    @Test
    public void aBodyThatIsNoBaseModelIsAParseError() {
        RequestCallback<List<String>> callback = new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
            }
        };
        // A JSON array cannot become a BaseModel, so a List<String> callback fails with the
        // parse-error message.
        assertEquals("解析错误", failure(callback, "[\"a\"]"));
    }

    @Test
    public void stringAndVoidCallbacksSkipParsing() throws Throwable {
        // A String callback gets the raw body back unparsed, even when the body is not JSON.
        assertEquals("plain", convert(new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }
        }, "plain"));
        assertNull(convert(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }
        }, "{}"));
        // A null callback is accepted and gives null, just as a Void callback does.
        assertNull(convert(null, "{}"));
    }
}
