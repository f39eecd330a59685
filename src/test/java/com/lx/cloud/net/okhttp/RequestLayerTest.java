/*
 * Exercises the shared HTTP layer through IsvpClient.getAllDb and TranslateClient.translate: key
 * checking, gateway errors reaching the listener, network and bad-reply failures mapped to
 * NET_ERROR, cancellation by releaseTranslate, and common params sent as request headers. The
 * Listener implements both clients' callbacks and funnels both error paths into the same fields,
 * so one recorder serves either client. The gateway field, answerWith, settle and ACCESS_KEY come
 * from GatewayTest.
 */
package com.lx.cloud.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.GatewayTest;
import com.lx.cloud.ai.SpeechUtility;
import com.lx.cloud.ai.isvp.CallBack;
import com.lx.cloud.ai.isvp.IsvpClient;
import com.lx.cloud.ai.isvp.result.ObtainAllDbResult;
import com.lx.cloud.ai.translate.TranslateClient;
import com.lx.cloud.ai.translate.TranslateRequest;
import com.lx.cloud.ai.translate.TranslateResult;

import org.junit.Test;

import java.util.HashMap;

import okhttp3.Dispatcher;

/**
 * The request layer, through the clients' public calls.
 */
public class RequestLayerTest extends GatewayTest {

    static class Listener implements CallBack.OnGetAllDbListener, TranslateClient.OnTranslateListener {
        Object result;
        String errorCode;
        String errorMessage;

        public void onGetAllDbResponse(ObtainAllDbResult response) { result = response; }

        public void onTranslateResponse(TranslateResult response) { result = response; }

        /**
         * getAllDb errors are routed through onTranslateError so both clients fill the same
         * errorCode and errorMessage fields.
         */
        public void onGetAllDbError(String code, String message) { onTranslateError(code, message); }

        public void onTranslateError(String code, String message) {
            errorCode = code;
            errorMessage = message;
        }

        /**
         * Waits until either callback has fired, then returns this so a test can read .result or
         * .errorCode in one chained expression.
         */
        Listener getAllDb() throws InterruptedException {
            IsvpClient.getInstance().getAllDb(this);
            await(() -> result != null || errorCode != null);
            return this;
        }
    }

    @Test
    public void keysAreCheckedAndGatewayErrorsPassThrough() throws Exception {
        // A correctly signed call before any library is created is expected to return an empty
        // list.
        assertEquals(0, ((ObtainAllDbResult) new Listener().getAllDb().result).getBody().size());

        // Same access key with another secret, so the signature no longer matches; the gateway's
        // own FORBIDDEN code and message must reach the listener unchanged.
        SpeechUtility.getInstance().init(ACCESS_KEY, "wrong-secret");
        Listener refused = new Listener().getAllDb();
        assertEquals(ErrorCode.FORBIDDEN_USERID_NOT_EXIST, refused.errorCode);
        assertEquals(ErrorCode.DES_FORBIDDEN_USERID_NOT_EXIST, refused.errorMessage);
    }

    @Test
    public void failedCallsGiveTheNetworkError() throws Exception {
        // With the gateway stopped the call cannot connect, and that connection failure is
        // expected to surface as NET_ERROR.
        gateway.stop();
        assertEquals(ErrorCode.NET_ERROR, new Listener().getAllDb().errorCode);

        // A 404 status and a 200 whose body is not JSON must both map to NET_ERROR as well; the
        // reply string is passed as the assertion message so a failure names the case.
        for (String reply : new String[]{"404", "not json"}) {
            answerWith(reply.equals("404") ? 404 : 200, reply);
            assertEquals(reply, ErrorCode.NET_ERROR, new Listener().getAllDb().errorCode);
        }
    }

    @Test
    public void aCancelledCallNeverAnswers() throws Exception {
        TranslateRequest request = new TranslateRequest();
        request.setText("你好");
        request.setTo("en");
        Listener inFlight = new Listener();
        TranslateClient.getInstance().translate(request, inFlight);
        // Released immediately after translate, so this first call is cancelled while its HTTP
        // request is still running.
        TranslateClient.getInstance().releaseTranslate();
        settle();

        // Cancelled once its answer has come, before the main looper hands it on.
        Listener answered = new Listener();
        TranslateClient.getInstance().translate(request, answered);
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Polls up to 300 × 20 ms, about 6 s, until OkHttp reports no running calls, meaning the
        // HTTP response is in; the release that follows then tests cancellation at the delivery
        // stage rather than the network stage.
        for (int i = 0; i < 300 && dispatcher.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        TranslateClient.getInstance().releaseTranslate();
        settle();
        // Any callback of either kind would set one of these fields, so both staying null shows
        // that each cancelled call stayed silent.
        for (Listener listener : new Listener[]{inFlight, answered}) {
            assertNull(listener.result);
            assertNull(listener.errorCode);
        }
    }

    @Test
    public void commonParamsGoWithEveryRequest() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "app-1");
        // One param set in bulk on IsvpClient and one added through TranslateClient; both are
        // expected as headers on an IsvpClient call, which shows the two clients share one set of
        // common params.
        IsvpClient.getInstance().setParams(params);
        TranslateClient.getInstance().addParam("deviceId", "device-7");
        try {
            new Listener().getAllDb();
            assertEquals("app-1", gateway.lastHeaders.getFirst("appId"));
            assertEquals("device-7", gateway.lastHeaders.getFirst("deviceId"));
        } finally {
            // Cleared in finally so appId is not carried into later tests even when an assertion
            // fails.
            IsvpClient.getInstance().setParams(new HashMap<>());
        }
    }
}
