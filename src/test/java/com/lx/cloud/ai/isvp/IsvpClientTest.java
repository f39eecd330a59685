/*
 * Tests the voiceprint client end to end against the gateway. Databases are created, listed and
 * read; speakers are registered from audio, then searched, compared and verified; models are
 * fetched, entered, re-registered and deleted; and refusals must map to ErrorCode values. Each
 * helper wraps one listener-style call in an Answer, so a test can fire several calls and then
 * block on each one. The audio is the Base64 of a text file.
 */
package com.lx.cloud.ai.isvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.GatewayTest;
import com.lx.cloud.ai.isvp.request.AudioParam;
import com.lx.cloud.ai.isvp.request.EnterModelRequest;
import com.lx.cloud.ai.isvp.request.ExtendParam;
import com.lx.cloud.ai.isvp.request.FetchRequest;
import com.lx.cloud.ai.isvp.request.RegisterRequest;
import com.lx.cloud.ai.isvp.request.SearchRequest;
import com.lx.cloud.ai.isvp.request.VerifyRequest;
import com.lx.cloud.ai.isvp.result.CompareResult;
import com.lx.cloud.ai.isvp.result.CreateDbResult;
import com.lx.cloud.ai.isvp.result.DeleteSingleModel;
import com.lx.cloud.ai.isvp.result.EnterModelResult;
import com.lx.cloud.ai.isvp.result.FetchResult;
import com.lx.cloud.ai.isvp.result.GetModelResult;
import com.lx.cloud.ai.isvp.result.ObtainAllDbResult;
import com.lx.cloud.ai.isvp.result.RegisterResult;
import com.lx.cloud.ai.isvp.result.SearchDbResult;
import com.lx.cloud.ai.isvp.result.SearchResult;
import com.lx.cloud.ai.isvp.result.VerifyResult;
import com.lx.cloud.util.FileUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

public class IsvpClientTest extends GatewayTest {
    /**
     * Two texts with different content, used as two distinct voices. Each voice is expected to
     * score higher against itself than against the other.
     */
    static final String VOICE_A = "今天天气很好，我们去公园散步吧。";
    static final String VOICE_B = "The quick brown fox jumps over the lazy dog 0123456789.";

    /**
     * A single client instance is used throughout; each test still talks to its own new gateway.
     */
    final IsvpClient client = IsvpClient.getInstance();

    /**
     * What a listener got: its result, or its error code.
     */
    static class Answer<R> {
        /**
         * Filled in by the listener callbacks. Setting either holder ends the wait in await and
         * awaitError.
         */
        final AtomicReference<R> result = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        /**
         * Listener error methods pass a code and a message; only the code is kept, since the tests
         * compare codes.
         */
        final BiConsumer<String, String> onError = (code, message) -> error.set(code);

        /**
         * Returns null when the call failed, so a test that goes on to call getBody fails there
         * instead of hanging. The wait itself is bounded by GatewayTest.await.
         */
        R await() throws InterruptedException {
            GatewayTest.await(() -> result.get() != null || error.get() != null);
            return result.get();
        }

        /**
         * Returns null when the call succeeded; used where a refusal is expected.
         */
        String awaitError() throws InterruptedException {
            GatewayTest.await(() -> result.get() != null || error.get() != null);
            return error.get();
        }
    }

    <T extends AudioParam> T audio(T param, String voice) throws Exception {
        // The same text always gives the same bytes, so repeated calls with one voice send the
        // same audio.
        param.setAudioBytes(FileUtils.encodeBase64File(textFile(voice).getPath()));
        return param;
    }

    Answer<CreateDbResult> createDb(String dbName, String desc) {
        ExtendParam extendParam = new ExtendParam();
        extendParam.setDesc(desc);
        HashMap<String, Object> tags = new HashMap<>();
        // This tag is read back in createsListsAndReadsDatabases.
        tags.put("site", "lab");
        extendParam.setTags(tags);
        Answer<CreateDbResult> answer = new Answer<>();
        client.createDb(dbName, extendParam, new CallBack.OnCreateDbListener() {
            public void onCreateDbResponse(CreateDbResult result) { answer.result.set(result); }
            public void onCreateDbError(String code, String msg) { answer.onError.accept(code, msg); }
        });
        return answer;
    }

    Answer<RegisterResult> register(String dbName, String bizId, String voice, boolean again) throws Exception {
        RegisterRequest request = audio(new RegisterRequest(), voice);
        request.setDbName(dbName);
        request.setBizId(bizId);
        Answer<RegisterResult> answer = new Answer<>();
        // again selects reRegister, which the tests use to replace an existing speaker's model.
        if (again) {
            client.reRegister(request, new CallBack.OnReRegisterModelListener() {
                public void onReRegisterModelResponse(RegisterResult result) { answer.result.set(result); }
                public void onReRegisterModelError(String code, String msg) { answer.onError.accept(code, msg); }
            });
        } else {
            client.register(request, new CallBack.OnRegisterModelListener() {
                public void onRegisterModelResponse(RegisterResult result) { answer.result.set(result); }
                public void onRegisterModelError(String code, String msg) { answer.onError.accept(code, msg); }
            });
        }
        return answer;
    }

    Answer<GetModelResult> getModel(String bizId) {
        Answer<GetModelResult> answer = new Answer<>();
        client.getModel(bizId, new CallBack.OnGetModelListener() {
            public void onGetModelResponse(GetModelResult result) { answer.result.set(result); }
            public void onGetModelError(String code, String msg) { answer.onError.accept(code, msg); }
        });
        return answer;
    }

    Answer<DeleteSingleModel> deleteModel(String bizId) {
        Answer<DeleteSingleModel> answer = new Answer<>();
        client.deleteModel(bizId, new CallBack.OnDeleteModelListener() {
            public void onDeleteModelResponse(DeleteSingleModel result) { answer.result.set(result); }
            public void onDeleteModelError(String code, String msg) { answer.onError.accept(code, msg); }
        });
        return answer;
    }

    Answer<VerifyResult> verify(String bizId, String voice) throws Exception {
        VerifyRequest request = audio(new VerifyRequest(), voice);
        request.setTargetBizId(bizId);
        Answer<VerifyResult> answer = new Answer<>();
        client.verify(request, new CallBack.OnVerifyModelListener() {
            public void onVerifyResponse(VerifyResult result) { answer.result.set(result); }
            public void onVerifyError(String code, String msg) { answer.onError.accept(code, msg); }
        });
        return answer;
    }

    @Test
    public void createsListsAndReadsDatabases() throws Exception {
        createDb("speakers", "说话人").await();
        createDb("guests", "访客").await();

        Answer<ObtainAllDbResult> all = new Answer<>();
        client.getAllDb(new CallBack.OnGetAllDbListener() {
            public void onGetAllDbResponse(ObtainAllDbResult result) { all.result.set(result); }
            public void onGetAllDbError(String code, String msg) { all.onError.accept(code, msg); }
        });
        // Two databases were created, and the list returns them in creation order, so "guests" is
        // second.
        assertEquals(2, all.await().getBody().size());
        assertEquals("guests", all.result.get().getBody().get(1).getDbName());

        Answer<SearchDbResult> one = new Answer<>();
        client.getDb("speakers", new CallBack.OnGetDb() {
            public void onGetDbResponse(SearchDbResult result) { one.result.set(result); }
            public void onGetDbError(String code, String msg) { one.onError.accept(code, msg); }
        });
        assertEquals("说话人", one.await().getBody().getDesc());
        // The tags set in createDb must come back unchanged with the database.
        assertEquals("lab", one.result.get().getBody().getTags().get("site"));
    }

    @Test
    public void searchFindsTheRegisteredSpeakerFirst() throws Exception {
        createDb("speakers", null).await();
        // Both at once: each answer goes to its own listener.
        Answer<RegisterResult> alice = register("speakers", "alice", VOICE_A, false);
        register("speakers", "bob", VOICE_B, false).await();
        // alice was sent first but is awaited second; each Answer still holds only its own result.
        alice.await();

        SearchRequest request = new SearchRequest();
        request.setDbName("speakers");
        // Searches with bob's voice and asks for the top 2, which covers both registered speakers.
        request.setAudioBytes(audio(new AudioParam(), VOICE_B).getAudioBytes());
        request.setTopN(2);
        Answer<SearchResult> answer = new Answer<>();
        client.search(request, new CallBack.OnSearchModelListener() {
            public void onSearchModelResponse(SearchResult result) { answer.result.set(result); }
            public void onSearchModelError(String code, String msg) { answer.onError.accept(code, msg); }
        });
        SearchResult.BodyBean body = answer.await().getBody();

        assertEquals(2, body.getResult().size());
        assertEquals("bob", body.getResult().get(0).getBizId());
        // The best match comes first and must score strictly higher than the second.
        assertTrue(body.getResult().get(0).getScore() > body.getResult().get(1).getScore());
    }

    @Test
    public void compareAndVerifyScoreTheSameVoiceHigher() throws Exception {
        // scores[0] compares VOICE_A with itself; scores[1] compares it with VOICE_B.
        float[] scores = new float[2];
        String[] others = {VOICE_A, VOICE_B};
        for (int i = 0; i < 2; i++) {
            Answer<CompareResult> answer = new Answer<>();
            client.comparison(audio(new AudioParam(), VOICE_A), audio(new AudioParam(), others[i]),
                    new CallBack.OnCompareModelListener() {
                        public void onCompareModelResponse(CompareResult result) { answer.result.set(result); }
                        public void onCompareModelError(String code, String msg) { answer.onError.accept(code, msg); }
                    });
            scores[i] = answer.await().getBody().getScore();
        }
        assertTrue(scores[0] > scores[1]);

        createDb("speakers", null).await();
        register("speakers", "alice", VOICE_A, false).await();
        // verify scores the given audio against the model stored for the target bizId.
        float same = verify("alice", VOICE_A).await().getBody().getScore();
        float other = verify("alice", VOICE_B).await().getBody().getScore();
        assertTrue(same > other);
    }

    @Test
    public void aFetchedModelEnteredIsReadBack() throws Exception {
        createDb("speakers", null).await();
        Answer<FetchResult> fetched = new Answer<>();
        client.fetch(audio(new FetchRequest(), VOICE_A), new CallBack.OnFetchModel() {
            public void onFetchResponse(FetchResult result) { fetched.result.set(result); }
            public void onFetchError(String code, String msg) { fetched.onError.accept(code, msg); }
        });
        // fetch only derives a model string from the audio; nothing is stored until enterModel.
        String model = fetched.await().getBody().getModelStr();

        EnterModelRequest request = new EnterModelRequest();
        request.setDbName("speakers");
        request.setBizId("carol");
        request.setModelStr(model);
        Answer<EnterModelResult> entered = new Answer<>();
        client.enterModel(request, new CallBack.OnEnterModel() {
            public void onEnterModelResponse(EnterModelResult result) { entered.result.set(result); }
            public void onEnterModelError(String code, String msg) { entered.onError.accept(code, msg); }
        });
        assertEquals("OK", entered.await().getState());

        // The model sits two levels down: the result's body holds another body that has the model.
        GetModelResult.ModelBean read = getModel("carol").await().getBody().getBody();
        assertEquals(model, read.getModelStr());
        // The model entered under carol must be readable with both its string and its database.
        assertEquals("speakers", read.getDbName());
    }

    @Test
    public void reRegisterAndDeleteChangeTheModel() throws Exception {
        createDb("speakers", null).await();
        register("speakers", "alice", VOICE_A, false).await();
        String first = getModel("alice").await().getBody().getBody().getModelStr();

        register("speakers", "alice", VOICE_B, true).await();
        String second = getModel("alice").await().getBody().getBody().getModelStr();
        // Re-registering with a different voice must change the stored model string.
        assertTrue(!first.equals(second));

        deleteModel("alice").await();
        // After the delete, reading the same bizId is a refusal with DATA_ERROR.
        assertEquals(ErrorCode.DATA_ERROR, getModel("alice").awaitError());
    }

    @Test
    public void refusalsGiveTheSkillsCodes() throws Exception {
        createDb("speakers", null).await();
        // Creating a database with a name that already exists is refused.
        assertEquals(ErrorCode.DATA_ERROR, createDb("speakers", null).awaitError());
        register("speakers", "alice", VOICE_A, false).await();
        // Registering a bizId that already exists is refused, and so is re-registering one that
        // does not.
        assertEquals(ErrorCode.DATA_ERROR, register("speakers", "alice", VOICE_A, false).awaitError());
        assertEquals(ErrorCode.DATA_ERROR, register("speakers", "nobody", VOICE_A, true).awaitError());
        assertEquals(ErrorCode.DATA_ERROR, deleteModel("nobody").awaitError());
        assertEquals(ErrorCode.DATA_ERROR, verify("nobody", VOICE_A).awaitError());

        // A 200 reply with state OK but no body must still come back as DATA_ERROR rather than as
        // an empty result.
        answerWith(200, "{\"state\":\"OK\"}");
        Answer<ObtainAllDbResult> all = new Answer<>();
        client.getAllDb(new CallBack.OnGetAllDbListener() {
            public void onGetAllDbResponse(ObtainAllDbResult result) { all.result.set(result); }
            public void onGetAllDbError(String code, String msg) { all.onError.accept(code, msg); }
        });
        assertEquals(ErrorCode.DATA_ERROR, all.awaitError());
    }
}
