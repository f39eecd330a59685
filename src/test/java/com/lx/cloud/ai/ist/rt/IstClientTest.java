/*
 * Tests the real-time transcription client against the gateway. A file goes up in chunks and
 * results are polled until a frame carries end flag 1. Errors must reach the listener together
 * with the session's sid, a single polling chain must serve every chunk, and releaseTransfer must
 * stop both the answers and the polling.
 */
package com.lx.cloud.ai.ist.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.GatewayTest;
import com.lx.cloud.ai.SpeechUtility;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IstClientTest extends GatewayTest {

    /**
     * An upload's answer can come after a test has ended and start a poll there, which
     * Robolectric then drops: each test starts with the client released.
     */
    @Before
    public void release() {
        // Releasing first keeps a late poll from an earlier test out of this one.
        IstClient.getSingleHolder().releaseTransfer();
    }

    /**
     * Records what the listener gets.
     */
    static class Listener implements CallBack.IstListener {
        /**
         * Frames from every response, in arrival order, so that text() can rebuild the transcript.
         */
        final List<RtResult.BodyBean.FrameResult> frames = new ArrayList<>();
        /**
         * Counts delivered poll answers, not frames.
         */
        int responses;
        String errorCode;
        String errorSid;

        @Override
        public void onIstResponse(RtResult result) {
            responses++;
            frames.addAll(result.getBody().getFrameResults());
        }

        @Override
        public void onIstError(String code, String message, String sid) {
            errorCode = code;
            errorSid = sid;
        }

        boolean ended() {
            // Finished only when the newest frame has end flag 1. An empty list is never finished.
            return !frames.isEmpty() && frames.get(frames.size() - 1).getEndFlag() == 1;
        }

        String text() {
            StringBuilder text = new StringBuilder();
            frames.forEach(frame -> text.append(frame.getText()));
            return text.toString();
        }
    }

    @Test
    public void transcribesAFileInChunksUntilTheEndFlag() throws Exception {
        String text = longText();
        SessionBean session = new SessionBean();
        session.setLanguage("zh_cn");
        Listener listener = new Listener();

        IstClient.getSingleHolder().startIstTransfer(textFile(text), session, listener);
        // await moves the looper clock forward 50 ms per round, so the polls between chunks can
        // run.
        await(listener::ended);

        // The transcript must match the file's text exactly, even where a character was cut across
        // a chunk boundary.
        assertEquals(text, listener.text());
        // Three chunks are expected to give three frames.
        assertEquals(3, listener.frames.size());
    }

    @Test
    public void errorsReachTheListenerWithTheSessionSid() throws Exception {
        SessionBean session = new SessionBean();
        Listener listener = new Listener();
        // A null file still gives the session a sid, and the FILE_ERROR must carry it.
        IstClient.getSingleHolder().startIstTransfer(null, session, listener);
        await(() -> listener.errorCode != null);
        assertEquals(ErrorCode.FILE_ERROR, listener.errorCode);
        assertNotNull(session.getSid());
        assertEquals(session.getSid(), listener.errorSid);

        Listener missing = new Listener();
        // The session is reused, so every later error belongs to the same sid.
        IstClient.getSingleHolder().startIstTransfer(new File(folder.getRoot(), "missing.pcm"), session, missing);
        await(() -> missing.errorCode != null);
        assertEquals(ErrorCode.FILE_ERROR, missing.errorCode);

        Listener unsplit = new Listener();
        // The folder holds 60000 bytes but cannot be split, which is expected to give
        // FILE_SMALL_ERROR.
        IstClient.getSingleHolder().startIstTransfer(folderOf(60000), session, unsplit);
        await(() -> unsplit.errorCode != null);
        assertEquals(ErrorCode.FILE_SMALL_ERROR, unsplit.errorCode);

        // A wrong secret makes the sign-in fail; the refusal must still carry the sid.
        SpeechUtility.getInstance().init(ACCESS_KEY, "wrong-secret");
        Listener refused = new Listener();
        IstClient.getSingleHolder().startIstTransfer(textFile("你好"), session, refused);
        await(() -> refused.errorCode != null);
        assertEquals(ErrorCode.FORBIDDEN_USERID_NOT_EXIST, refused.errorCode);
        assertEquals(session.getSid(), refused.errorSid);
        // Each run's thread quits when the next run starts.
        await(() -> threads(IstFileUploadSkill.TAG) <= 1);
    }

    /**
     * Each chunk's answer keeps the polling going: one chain polls, not one per chunk.
     */
    @Test
    public void oneChainPollsForAllChunks() throws Exception {
        Listener listener = new Listener();
        IstClient.getSingleHolder().startIstTransfer(textFile(longText()), new SessionBean(), listener);
        // One poll delay after the last chunk: exactly one response means a single chain is
        // polling.
        uploadThenPollOnce(3);
        assertEquals(1, listener.responses);
        // The chain is then allowed to run on to the end flag.
        await(listener::ended);
    }

    /**
     * Ten chunks, so that the first answer comes before the last chunk is sent.
     */
    @Test
    public void releaseStopsTheAnswersAndThePolling() throws Exception {
        Listener listener = new Listener();
        IstClient.getSingleHolder().startIstTransfer(textFile(longText().repeat(5)), new SessionBean(), listener);
        // Five copies of longText give ten chunks, so the first answer arrives while uploading is
        // still going on.
        await(() -> listener.responses > 0);

        IstClient.getSingleHolder().releaseTransfer();
        // Counted right after release; settle then lets anything already in flight arrive.
        int responses = listener.responses;
        settle();

        // Equal counts and no end flag show that nothing was delivered after release.
        assertEquals(responses, listener.responses);
        assertFalse(listener.ended());
    }
}
