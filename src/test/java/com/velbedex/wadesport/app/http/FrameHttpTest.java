package com.velbedex.wadesport.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.velbedex.wadesport.core.http.JsonResponseBean;

import java.io.IOException;
import java.lang.reflect.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JsonHttpHandler's rules: status 200 gives the parsed data, another status gives the server's message
 * (code 2), a transport failure gives code 1.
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
}
