/*
 * Robolectric tests that run TranslateTaskA against a local HTTP server. Each test stores the
 * server URL under translate_server and runs the task on a private single-thread executor. It
 * waits for that executor, then idles the main looper so the callback runs. The cases cover a
 * normal reply, a reply in sentences form, a closed port and a cancelled task.
 */
package app.translate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TranslateTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void runTasksOnOwnThread() {
        // Replaces the AsyncTask executor, so the test can shut it down and wait for the
        // background work to finish.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs TranslateTaskA against server, as the app does, and returns what reached the callback. */
    private String translate(String server, String text, boolean cancel) throws Exception {
        // commit writes synchronously, so the setting is in place before the task starts.
        context.getSharedPreferences("chattranslate", Context.MODE_PRIVATE).edit()
                .putString("translate_server", server).commit();
        // An array lets the lambda store the result; it stays null if the callback never runs.
        String[] result = {null};
        TranslateTaskA task = new TranslateTaskA(context, "es", text, str -> result[0] = str);
        task.execute();
        if (cancel) {
            task.cancel(true);
        }
        // shutdown followed by awaitTermination waits for the work already submitted. Because this
        // uses up the executor, each test can call translate only once.
        background.shutdown();
        assertTrue(background.awaitTermination(30, TimeUnit.SECONDS));
        // Runs whatever the finished task posted to the main thread, which is where the callback
        // fires.
        shadowOf(getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void translatesThroughTheConfiguredServer() throws Exception {
        TranslationServerStandIn server = new TranslationServerStandIn();
        try {
            assertEquals("Hola mundo", translate(server.baseUrl(), "Hello world", false));
        } finally {
            server.stop();
        }
    }

    @Test
    public void joinsTheSentencesOfTheObjectForm() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/t", exchange -> {
            // In the sentences form the trans parts are joined as they are, so the trailing space
            // in the first gives Hola mundo.
            byte[] body = "{\"sentences\":[{\"trans\":\"Hola \"},{\"trans\":\"mundo\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            assertEquals("Hola mundo", translate("http://127.0.0.1:" + server.getAddress().getPort(), "Hello world", false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerGivesError() throws Exception {
        int closedPort;
        // Port 0 picks a free port; closing the socket leaves a port that nothing listens on, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // A failed request reaches the callback as the literal string error.
        assertEquals("error", translate("http://127.0.0.1:" + closedPort, "Hello world", false));
    }

    @Test
    public void cancelledTaskNeverCallsBack() throws Exception {
        TranslationServerStandIn server = new TranslationServerStandIn();
        try {
            assertNull(translate(server.baseUrl(), "Hello world", true));
        } finally {
            server.stop();
        }
    }
}
