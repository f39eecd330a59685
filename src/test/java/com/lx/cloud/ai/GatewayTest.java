package com.lx.cloud.ai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lx.cloud.net.okhttp.OkHttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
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
    public static final String ACCESS_KEY = "test-access-key";
    public static final String SECRET_KEY = "test-secret-key";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StubGateway gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = new StubGateway(ACCESS_KEY, SECRET_KEY);
        OkHttpConfig.setGateway(gateway.start());
        SpeechUtility.getInstance().init(ACCESS_KEY, SECRET_KEY);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Idles the main looper, a bounded number of times, until done holds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * Lets what is already on its way arrive: used where the test checks that nothing comes.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public File textFile(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Text of more than 100000 bytes, so that it goes in three chunks, with characters split
     * between them.
     */
    public static String longText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0, bytes = 0; bytes <= 100000; i++) {
            String line = "第" + i + "句：今天天气很好。\n";
            text.append(line);
            bytes += line.getBytes(StandardCharsets.UTF_8).length;
        }
        return text.toString();
    }
}
