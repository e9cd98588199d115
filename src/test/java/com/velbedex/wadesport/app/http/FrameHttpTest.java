package com.velbedex.wadesport.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.HttpHandler;
import com.velbedex.wadesport.core.http.HttpUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;

import java.io.IOException;
import java.lang.reflect.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JsonHttpHandler's rules: status 200 gives the parsed data, another status gives the server's message
 * (code 2), a transport failure gives code 1; a reply that can't be read is a failure, never silence.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameHttpTest {

    /** records what the real handler reports */
    static class RecordingHandler extends JsonHttpHandler<String> {
        String data;
        int errorNo;
        String errorMsg;

        @Override
        public void onHttpSuccess(JsonResponseBean<String> response) {
            data = response.getData();
        }

        @Override
        public void onHttpFailure(int errorNo, String strResponseBody) {
            this.errorNo = errorNo;
            errorMsg = strResponseBody;
        }

        @Override
        public Type getDataType() {
            return new TypeToken<JsonResponseBean<String>>() {}.getType();
        }
    }

    @Test
    public void status200GivesParsedDataWithUnicodeEscapesDecoded() {
        RecordingHandler handler = new RecordingHandler();
        // unicode escapes become characters; an escaped quote stays a valid JSON escape
        handler.onSuccess(200, null, "{\"status\":\"200\",\"data\":\"\\u4f60\\u597d\\u0022\"}");
        assertEquals("你好\"", handler.data);
        assertEquals(0, handler.errorNo);
    }

    @Test
    public void otherStatusGivesMessageInDataAsCode2() {
        RecordingHandler handler = new RecordingHandler();
        handler.onSuccess(200, null, "{\"status\":\"400\",\"data\":\"密码错误\"}");
        assertNull(handler.data);
        assertEquals(2, handler.errorNo);
        assertEquals("密码错误", handler.errorMsg);
    }

    @Test
    public void transportFailureGivesCode1() {
        RecordingHandler handler = new RecordingHandler();
        // no body and no message: Logger must take the nulls
        handler.onFailure(0, null, (String) null, new IOException());
        assertEquals(1, handler.errorNo);
        assertNull(handler.errorMsg);
    }

    @Test
    public void unreadableRepliesAreFailuresNotSilence() {
        RecordingHandler handler = new RecordingHandler();
        handler.onSuccess(200, null, "<html>502 Bad Gateway</html>");
        assertEquals(2, handler.errorNo);
        handler.errorNo = 0;
        handler.onSuccess(200, null, "{\"status\":\"200\",\"data\":{\"name\":\"x\"}}");
        assertEquals(2, handler.errorNo);

        int[] failed = {0};
        HttpHandler<String> plain = new HttpHandler<String>() {
            @Override
            public void onHttpSuccess(JsonResponseBean<String> response) {
                response.getData();
            }

            @Override
            public void onHttpFailure(int errorNo, String strResponseBody) {
                failed[0]++;
            }

            @Override
            public Type getDataType() {
                return new TypeToken<JsonResponseBean<String>>() {}.getType();
            }
        };
        plain.onSuccess(200, null, "not json");
        plain.onSuccess(200, null, "");
        plain.onSuccess(200, null, (String) null);
        assertEquals(3, failed[0]);
    }

    @Test
    public void extendHandlerReportsEveryRefusal() {
        int[] codes = new int[2];
        String[] msgs = new String[2];
        JsonHttpExtendHandler<String> handler = new JsonHttpExtendHandler<String>() {
            int calls;

            @Override
            public void onHttpSuccess(JsonResponseBean<String> response) {
            }

            @Override
            public void onHttpFailure(int errorNo, String strResponseBody) {
                codes[calls] = errorNo;
                msgs[calls++] = strResponseBody;
            }

            @Override
            public Type getDataType() {
                return new TypeToken<JsonResponseBean<String>>() {}.getType();
            }
        };
        handler.onSuccess(200, null, "{\"success\":false,\"msg\":\"余额不足\",\"code\":\"1001\",\"data\":{\"id\":1}}");
        handler.onSuccess(200, null, "{\"success\":false,\"msg\":\"请重新登录\",\"code\":\"3000\",\"data\":{\"id\":1}}");
        assertEquals(2, codes[0]);
        assertEquals("余额不足", msgs[0]);
        assertEquals(3, codes[1]);
    }

    @Test
    public void requestsUseTheConfiguredTimeout() {
        AsyncHttpClient client = new HttpUtils() {
            AsyncHttpClient client() {
                return getClient();
            }
        }.client();
        assertEquals(Config.TIMEOUT * 1000, client.getTimeout());
    }
}
