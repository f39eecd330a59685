/*
 * Runs dictation, translation and voiceprint createDb, register and search one after another
 * against a local StubGateway, and prints what each listener gets. Every call is asynchronous, and
 * its listener sets the shared done flag. waitForAnswer then pumps the Robolectric main looper
 * until that flag is set or the time limit passes, and clears it for the next step. The gateway
 * address and the SpeechUtility keys must be set before the first client call, because every
 * request build reads both. The temp file is the dictation input and, base64-encoded, the register
 * and search audio.
 */
package com.lx.cloud.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lx.cloud.ai.SpeechUtility;
import com.lx.cloud.ai.iat.CallBack;
import com.lx.cloud.ai.iat.IatClient;
import com.lx.cloud.ai.iat.IatResult;
import com.lx.cloud.ai.iat.SessionBean;
import com.lx.cloud.ai.isvp.IsvpClient;
import com.lx.cloud.ai.isvp.request.RegisterRequest;
import com.lx.cloud.ai.isvp.request.SearchRequest;
import com.lx.cloud.ai.isvp.result.CreateDbResult;
import com.lx.cloud.ai.isvp.result.RegisterResult;
import com.lx.cloud.ai.isvp.result.SearchResult;
import com.lx.cloud.ai.translate.TranslateClient;
import com.lx.cloud.ai.translate.TranslateRequest;
import com.lx.cloud.ai.translate.TranslateResult;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import gateway.StubGateway;

/**
 * One short use of the SDK: dictation, translation, then voiceprint createDb, register and
 * search, printing what each listener receives. It runs against the stand-in gateway (stubs/),
 * under Robolectric as the Android host: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Set by every listener, on success or error, and cleared by waitForAnswer after each step, so
     * this one flag serves all five calls in turn; it is volatile so the polling loop sees a write
     * made on the listener's thread.
     */
    private volatile boolean done;

    @Test
    public void run() throws Exception {
        StubGateway gateway = new StubGateway("demo-access-key", "demo-secret-key");
        // start() returns the address, which must be set before any request is built, since each
        // request URL is OkHttpConfig.GATEWAY plus the path, read at build time.
        OkHttpConfig.setGateway(gateway.start());
        // Supplies the KeyBean that OkHttpRequestBuilder reads for every request's accessKey
        // header and signature, so this must run before the first client call.
        SpeechUtility.getInstance().init("demo-access-key", "demo-secret-key");
        // A text file serves as the dictation input, and the same bytes are base64-encoded later
        // for register and search.
        File audio = File.createTempFile("speech", ".txt");
        Files.write(audio.toPath(), "今天天气很好，我们去公园散步吧。".getBytes(StandardCharsets.UTF_8));
        try {
            SessionBean session = new SessionBean();
            session.setLanguage("zh_cn");
            // The listener may be called more than once; done is set only by a frame with endFlag
            // 1 or by an error, so waitForAnswer keeps pumping through partial results.
            IatClient.getInstance().startListening(audio, session, new CallBack.IatListen() {
                public void onIatResponse(IatResult result) {
                    for (IatResult.BodyBean.FrameResult frame : result.getBody().getFrameResults()) {
                        System.out.println("dictation: " + frame.getText() + " (endFlag " + frame.getEndFlag() + ")");
                        // The or-assignment keeps done true once it is set: frames with endFlags
                        // 0, 0, 1 leave it true after the third frame.
                        done |= frame.getEndFlag() == 1;
                    }
                }

                public void onIatError(String code, String message, String sid) {
                    System.out.println("dictation error: " + code + " " + message);
                    done = true;
                }
            });
            // Returns after the time limit even if no answer came, and the next step then runs
            // anyway.
            waitForAnswer();

            TranslateRequest request = new TranslateRequest();
            request.setText("今天天气很好");
            request.setFrom("zh");
            request.setTo("en");
            TranslateClient.getInstance().translate(request, new TranslateClient.OnTranslateListener() {
                public void onTranslateResponse(TranslateResult result) {
                    System.out.println("translation: " + result.getBody().getText());
                    done = true;
                }

                public void onTranslateError(String code, String message) {
                    System.out.println("translation error: " + code + " " + message);
                    done = true;
                }
            });
            waitForAnswer();

            IsvpClient isvp = IsvpClient.getInstance();
            // Fully qualified because the imported simple name CallBack already means the iat one;
            // the second argument is passed as null.
            isvp.createDb("speakers", null, new com.lx.cloud.ai.isvp.CallBack.OnCreateDbListener() {
                public void onCreateDbResponse(CreateDbResult result) {
                    System.out.println("createDb: code " + result.getBody().getState().getCode());
                    done = true;
                }

                public void onCreateDbError(String code, String message) {
                    System.out.println("createDb error: " + code + " " + message);
                    done = true;
                }
            });
            waitForAnswer();

            RegisterRequest register = new RegisterRequest();
            register.setDbName("speakers");
            register.setBizId("alice");
            // Kept on the request so that search can reuse the exact string that was registered.
            register.setAudioBytes(FileUtils.encodeBase64File(audio.getPath()));
            isvp.register(register, new com.lx.cloud.ai.isvp.CallBack.OnRegisterModelListener() {
                public void onRegisterModelResponse(RegisterResult result) {
                    System.out.println("register alice: code " + result.getBody().getState().getCode());
                    done = true;
                }

                public void onRegisterModelError(String code, String message) {
                    System.out.println("register error: " + code + " " + message);
                    done = true;
                }
            });
            waitForAnswer();

            SearchRequest search = new SearchRequest();
            search.setDbName("speakers");
            // Reuses the registered audio string instead of encoding the file again.
            search.setAudioBytes(register.getAudioBytes());
            search.setTopN(1);
            isvp.search(search, new com.lx.cloud.ai.isvp.CallBack.OnSearchModelListener() {
                public void onSearchModelResponse(SearchResult result) {
                    for (SearchResult.ScoreBean match : result.getBody().getResult()) {
                        System.out.println("search: " + match.getBizId() + " score " + match.getScore());
                    }
                    done = true;
                }

                public void onSearchModelError(String code, String message) {
                    System.out.println("search error: " + code + " " + message);
                    done = true;
                }
            });
            waitForAnswer();
        } finally {
            // Runs even when a step throws, so the gateway is stopped and the temp file removed in
            // every case.
            gateway.stop();
            audio.delete();
        }
    }

    /**
     * Listeners are called on the main looper. An app's looper runs by itself; here Robolectric's
     * is run by hand until the answer comes, for at most ten seconds.
     */
    private void waitForAnswer() throws InterruptedException {
        // Each round sleeps 20 ms of real time and advances the looper 50 ms, so 200 rounds cover
        // 10 s of looper time and about 4 s of sleep.
        for (int i = 0; i < 200 && !done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Reset here so the next step waits for its own answer; a leftover true would make the
        // next wait return at once.
        done = false;
    }
}
