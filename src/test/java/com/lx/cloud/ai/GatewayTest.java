/*
 * Base class for SDK tests run under Robolectric. Before each test it starts a StubGateway on a
 * free port, points OkHttpConfig at it and initialises SpeechUtility with the keys the gateway
 * accepts. After each test it stops the gateway and any extra server. OkHttp answers are posted to
 * the main looper, which Robolectric runs only when asked. The helpers therefore sleep briefly so
 * background threads can finish, then idle the looper. Their loops are bounded, so a hung test
 * fails instead of spinning.
 */
package com.lx.cloud.ai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import gateway.StubGateway;

/**
 * Starts the stand-in gateway on a free port for each test, points the SDK at it and signs in
 * with the keys it accepts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTest {
    /**
     * The same pair is given to StubGateway and to SpeechUtility.init. Tests that re-init with
     * another secret get their sign-in refused.
     */
    public static final String ACCESS_KEY = "test-access-key";
    public static final String SECRET_KEY = "test-secret-key";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A new gateway is made for every test, so no server state carries over from one test to the
     * next.
     */
    protected StubGateway gateway;
    /**
     * Created only by answerWith; otherwise null, which stopGateway checks for.
     */
    private HttpServer server;

    @Before
    public void startGateway() throws Exception {
        gateway = new StubGateway(ACCESS_KEY, SECRET_KEY);
        OkHttpConfig.setGateway(gateway.start());
        SpeechUtility.getInstance().init(ACCESS_KEY, SECRET_KEY);
    }

    @After
    public void stopGateway() {
        gateway.stop();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Points the SDK at a server that answers every request with this status and body.
     */
    public void answerWith(int status, String reply) throws Exception {
        if (server != null) {
            server.stop(0);
        }
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The content length comes from the encoded bytes, not the string length, because
            // non-ASCII replies take more bytes than characters.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // From here on, every request goes to this server; the gateway keeps running until
        // stopGateway.
        OkHttpConfig.setGateway("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * With the main looper's clock held, lets a file's chunks go up; then lets one poll delay
     * pass and hands on the answers of the polls that it started.
     */
    public void uploadThenPollOnce(int chunks) throws InterruptedException {
        // The gateway records the headers of the last request, whose "number" header is the chunk
        // number. The loop waits for the last chunk in 20 ms rounds, at most 300 of them (about 6
        // s).
        String last = String.valueOf(chunks);
        for (int i = 0; i < 300 && (gateway.lastHeaders == null
                || !last.equals(gateway.lastHeaders.getFirst("number"))); i++) {
            idleHeld(1);
        }
        // idle() runs only tasks that are already due and leaves the looper clock where it is, so
        // delayed polls stay pending. idleFor(200 ms) then moves the clock across one poll delay,
        // and the last rounds deliver what those polls brought back.
        idleHeld(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idleHeld(20);
    }

    private static void idleHeld(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // The sleep lets OkHttp threads finish and post their answers before the looper runs.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Idles the main looper, a bounded number of times, until done holds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round moves the looper clock forward by 50 ms, so delayed tasks such as polls also
        // run. There are at most 300 rounds, about 6 s of real time, before the assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // done is checked once more after the loop, so an answer that arrived in the last round
        // still counts.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * Lets what is already on its way arrive: used where the test checks that nothing comes.
     */
    public static void settle() throws InterruptedException {
        // Runs a fixed 40 rounds with no condition, about 0.8 s of real time and 2 s of looper
        // time. Anything that has not arrived by then is taken as never coming.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public File textFile(String text) throws Exception {
        File file = folder.newFile();
        // Written as UTF-8, so the file's length matches the byte count that longText measures.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * How many live threads have this name.
     */
    public static long threads(String name) {
        // Worker threads are named after a skill's TAG, so this count shows whether threads from
        // earlier runs are still alive.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name)).count();
    }

    /**
     * A folder that holds the given number of bytes: no file can be read from it.
     */
    public File folderOf(int bytes) throws Exception {
        File dir = folder.newFolder();
        // The bytes sit in a file inside the folder, so a folder size sum sees them even though
        // the folder cannot be opened as a stream.
        Files.write(new File(dir, "audio.pcm").toPath(), new byte[bytes]);
        return dir;
    }

    /**
     * Text of more than 100000 bytes, so that it goes in three chunks, with characters split
     * between them.
     */
    public static String longText() {
        StringBuilder text = new StringBuilder();
        // Lines are added until the running UTF-8 byte count passes 100000. Each line mixes
        // multi-byte Chinese characters with ASCII digits, so cuts at fixed byte offsets fall
        // inside characters.
        for (int i = 0, bytes = 0; bytes <= 100000; i++) {
            String line = "第" + i + "句：今天天气很好。\n";
            text.append(line);
            bytes += line.getBytes(StandardCharsets.UTF_8).length;
        }
        return text.toString();
    }
}
