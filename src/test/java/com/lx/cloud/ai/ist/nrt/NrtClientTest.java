/*
 * Tests the non-real-time transfer client. A file is uploaded in chunks and transcribed into one
 * result, errors along the way reach the listener, and a release must not start a transfer from a
 * late upload answer.
 */
package com.lx.cloud.ai.ist.nrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.GatewayTest;
import com.lx.cloud.ai.SpeechUtility;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;

public class NrtClientTest extends GatewayTest {

    /**
     * Keeps only the latest result and the latest error code.
     */
    static class Listener implements NrtClient.OnNrTransferListener {
        NrtResult result;
        String errorCode;

        @Override
        public void onNrTransferResponse(NrtResult nrtResult) {
            result = nrtResult;
        }

        @Override
        public void onNrTransferError(String code, String message) {
            errorCode = code;
        }
    }

    @Test
    public void uploadsAFileInChunksThenTranscribesIt() throws Exception {
        String text = longText();
        NrtParams params = new NrtParams();
        params.setLanguage("zh_cn");
        Listener listener = new Listener();

        NrtClient.getInstance().startTransfer(textFile(text), params, listener);
        await(() -> listener.result != null);

        // The whole transcript arrives in a single result body rather than as streamed frames.
        assertEquals(text, listener.result.getBody().getText());
    }

    /**
     * The answer to a release's cancel is no uploaded file: it starts no transfer.
     */
    @Test
    public void aReleaseStartsNoTransfer() throws Exception {
        Listener listener = new Listener();
        NrtClient.getInstance().startTransfer(textFile("你好"), new NrtParams(), listener);
        await(() -> listener.result != null);

        // Cleared so that only what arrives after the release is checked.
        listener.result = null;
        // From now on every request gets an OK reply that carries an upload id. If release treated
        // the reply to its cancel as a finished upload, a result or an error would reach the
        // listener.
        answerWith(200, "{\"state\":\"OK\",\"body\":{\"upload_id\":\"u1\"}}");
        NrtClient.getInstance().releaseNTransfer();
        settle();
        assertNull(listener.result);
        assertNull(listener.errorCode);
    }

    @Test
    public void errorsOnTheWayReachTheListener() throws Exception {
        Listener noFile = new Listener();
        NrtClient.getInstance().startTransfer(null, new NrtParams(), noFile);
        await(() -> noFile.errorCode != null);
        assertEquals(ErrorCode.FILE_ERROR, noFile.errorCode);

        // The file's length is set without writing any data; a file this large is expected to be
        // refused with FILE_BYTES_ERROR.
        File huge = folder.newFile();
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            file.setLength(524288000L);
        }
        Listener tooLarge = new Listener();
        NrtClient.getInstance().startTransfer(huge, new NrtParams(), tooLarge);
        await(() -> tooLarge.errorCode != null);
        assertEquals(ErrorCode.FILE_BYTES_ERROR, tooLarge.errorCode);

        Listener unsplit = new Listener();
        // A folder holding 60000 bytes cannot be split, which is expected to give
        // FILE_SMALL_ERROR.
        NrtClient.getInstance().startTransfer(folderOf(60000), new NrtParams(), unsplit);
        await(() -> unsplit.errorCode != null);
        assertEquals(ErrorCode.FILE_SMALL_ERROR, unsplit.errorCode);

        // The wrong secret stays in force for the rest of this test; the next test's startGateway
        // re-inits with the right keys.
        SpeechUtility.getInstance().init(ACCESS_KEY, "wrong-secret");
        Listener refused = new Listener();
        NrtClient.getInstance().startTransfer(textFile("你好"), new NrtParams(), refused);
        await(() -> refused.errorCode != null);
        assertEquals(ErrorCode.FORBIDDEN_USERID_NOT_EXIST, refused.errorCode);
        // Each run's thread quits when the next run starts.
        await(() -> threads(FileUploadSkill.TAG) <= 1);
    }
}
