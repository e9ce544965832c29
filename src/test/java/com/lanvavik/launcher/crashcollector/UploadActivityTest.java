/*
 * Drives the crash-upload screen and CrashUploader against a local HTTP server whose address is
 * written into torch.prop as the crash hosts. catchExit turns System.exit into an Exit exception
 * and makes AsyncTask work run on the calling thread. As a result, a button click followed by
 * idling the main looper finishes any upload and reports whether the screen ended the process.
 * serve records each request's path and body in received, which the tests compare after a click;
 * stop removes the security manager and shuts down the last server.
 */
package com.lanvavik.launcher.crashcollector;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.TorchMainActivity;
import com.lanvavik.tools.flashtorch.utils.ContextHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    /** Thrown instead of ending the JVM when the screen calls System.exit. */
    static final class Exit extends SecurityException {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects "path body" for every request handled during one test; the first test expects
     * exactly one request.
     */
    private final StringBuilder received = new StringBuilder();
    /**
     * Only the most recent server is kept, and stop shuts down just that one, so a test that
     * starts a second server must stop the first itself.
     */
    private HttpServer server;

    @Before
    public void catchExit() {
        // Every permission is allowed except exit, so the file and socket work the tests do is not
        // blocked by this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here aborts System.exit before the JVM stops; exits() looks for this
                // type to report that the screen tried to end the process.
                throw new Exit();
            }
        });
        // AsyncTask background work runs inline, so the upload has finished when performClick
        // returns and only its posted result is left for the looper idle in click().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        System.setSecurityManager(null);
        if (server != null) {
            server.stop(0);
        }
    }

    /** A crash host on this machine that answers code and body; returns its host:port. */
    private String serve(int code, String body) throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back from getAddress
        // for the returned host:port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the path, a space, then the body decoded as UTF-8, e.g. "/crash/upload
            // trace" for a log holding trace.
            received.append(exchange.getRequestURI().getPath()).append(' ')
                    .append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            // The length passed is the exact byte count of the answer, so the client gets a
            // fixed-length body such as "0" or "7".
            exchange.sendResponseHeaders(code, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private static String closedPort() throws Exception {
        // The socket closes when the try block ends, so nothing is expected to listen on the
        // returned port and a connection to it should fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    private void hosts(String host1, String host2) throws Exception {
        write("torch.prop", "crash.host1=" + host1 + "\ncrash.host2=" + host2 + "\n");
        // Reloads so the rewritten host values are read; an empty host2 leaves that key present
        // with no value.
        ContextHelper.reload(app);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    private static boolean exits(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            // The Exit may arrive wrapped in another exception, so the whole cause chain is
            // searched; any other exception is rethrown unchanged.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return true;
                }
            }
            throw e;
        }
        return false;
    }

    /** UploadActivity.start as a caller does, with the "upload?" dialog it offers. */
    private ActivityController<UploadActivity> start() {
        // The started intent is taken from the application's shadow and replayed into a built
        // activity, since Robolectric does not create the activity on its own.
        UploadActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<UploadActivity> controller = Robolectric.buildActivity(UploadActivity.class, intent);
        controller.setup();
        assertEquals(app.getString(R.string.cr_upload_description), message());
        return controller;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static boolean click(int button) {
        return exits(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Idling the main looper delivers what the click posted, such as the upload result
            // that replaces the dialog's message.
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void uploadSendsTheLogToTheConfiguredHostThenStartOpensTheMainScreen() throws Exception {
        // Host1 answers 200 with body 0; host2 is left empty.
        hosts(serve(HttpURLConnection.HTTP_OK, "0"), "");
        File log = write("crash.log", "java.lang.IllegalStateException");
        ActivityController<UploadActivity> upload = start();

        assertFalse(click(AlertDialog.BUTTON_POSITIVE));
        assertEquals("/crash/upload java.lang.IllegalStateException", received.toString());
        assertEquals(app.getString(R.string.cr_upload_ok), message());
        // The log file is gone after a successful upload.
        assertFalse(log.exists());

        // The second positive click, now on the success dialog, ends the process and starts the
        // main screen.
        assertTrue(click(AlertDialog.BUTTON_POSITIVE));
        assertEquals(TorchMainActivity.class.getName(),
                shadowOf(upload.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedUploadIsReportedCancelDeletesTheLogAndNoLogEndsAtOnce() throws Exception {
        // A 500 answer is shown as an error, yet the log is still deleted, as it is after success.
        hosts(serve(HttpURLConnection.HTTP_INTERNAL_ERROR, "0"), "");
        File log = write("crash.log", "trace");
        start();
        assertFalse(click(AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.cr_upload_error), message());
        assertFalse(log.exists());

        // log still names crash.log, so rewriting it lets the cancel case check deletion again.
        write("crash.log", "trace");
        ActivityController<UploadActivity> cancelled = start();
        // The negative click on the upload question ends the process, deletes the log without
        // uploading and finishes the activity.
        assertTrue(click(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(log.exists());
        assertTrue(cancelled.get().isFinishing());

        // With the log already deleted and no intent given, the screen ends the process during
        // create and is left finishing.
        ActivityController<UploadActivity> none = Robolectric.buildActivity(UploadActivity.class);
        assertTrue(exits(none::create));
        assertTrue(none.get().isFinishing());
    }

    @Test
    public void uploaderTriesTheSecondHostAndAnswersOnlyANumberGivenWithOk() throws Exception {
        File log = write("crash.log", "trace");
        // Host1 has no listener, so upload falls through to host2, and its OK body 7 becomes the
        // result.
        hosts(closedPort(), serve(HttpURLConnection.HTTP_OK, "7"));
        assertEquals(7, new CrashUploader(app).upload(log));
        // The next serve call replaces the server field, so this server must be stopped here.
        server.stop(0);

        // An OK answer whose body is not a number gives -1, with host2 unreachable.
        hosts(serve(HttpURLConnection.HTTP_OK, "stored"), closedPort());
        assertEquals(-1, new CrashUploader(app).upload(log));
    }
}
