/*
 * Drives TranslateClient.getInstance() end to end: each test builds zh-to-en requests, hands them
 * to translate with a recording Listener, waits with await until the listener's fields are filled,
 * then checks the answer text or the error code and message that came back.
 */
package com.lx.cloud.ai.translate;

import static org.junit.Assert.assertEquals;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.GatewayTest;

import org.junit.Test;

import gateway.StubGateway;

public class TranslateClientTest extends GatewayTest {

    /**
     * Keeps whatever the last callback delivered; on success only result is set and on error only
     * errorCode and errorMessage, so each test waits on the field it expects to change.
     */
    static class Listener implements TranslateClient.OnTranslateListener {
        TranslateResult result;
        String errorCode;
        String errorMessage;

        @Override
        public void onTranslateResponse(TranslateResult response) {
            result = response;
        }

        @Override
        public void onTranslateError(String code, String message) {
            errorCode = code;
            errorMessage = message;
        }
    }

    /**
     * Fixes the source as zh and the target as en, which is why the assertions expect each reply
     * prefixed with [en].
     */
    static TranslateRequest request(String text) {
        TranslateRequest request = new TranslateRequest();
        request.setText(text);
        request.setFrom("zh");
        request.setTo("en");
        return request;
    }

    /**
     * Two at once: each answer goes to its own listener.
     */
    @Test
    public void translatesAText() throws Exception {
        Listener listener = new Listener();
        Listener overlapping = new Listener();
        // Both calls are made before any waiting, so they are in flight together; if answers went
        // to the wrong listener or only to the last one registered, the checks below would fail.
        TranslateClient.getInstance().translate(request("你好"), listener);
        TranslateClient.getInstance().translate(request("再见"), overlapping);
        await(() -> listener.result != null && overlapping.result != null);
        assertEquals("[en] 你好", listener.result.getBody().getText());
        assertEquals("[en] 再见", overlapping.result.getBody().getText());
    }

    @Test
    public void refusedTextsGiveTheirCodes() throws Exception {
        Listener tooLong = new Listener();
        // TRANSLATE_LIMIT + 1 characters, one past the accepted length: with the limit at 2000
        // this is 2001 copies of a single UTF-16 char.
        TranslateClient.getInstance().translate(request("字".repeat(StubGateway.TRANSLATE_LIMIT + 1)), tooLong);
        await(() -> tooLong.errorCode != null);
        assertEquals(ErrorCode.ERROR_TRANS_TEXT_LENGTH_EXCEED_LIMIT, tooLong.errorCode);
        assertEquals(ErrorCode.DES_ERROR_TRANS_TEXT_LENGTH_EXCEED_LIMIT, tooLong.errorMessage);

        Listener empty = new Listener();
        // Empty text is refused with DATA_ERROR, not the length code; only the code is checked
        // here.
        TranslateClient.getInstance().translate(request(""), empty);
        await(() -> empty.errorCode != null);
        assertEquals(ErrorCode.DATA_ERROR, empty.errorCode);
    }
}
