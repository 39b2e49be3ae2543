/*
 * Serves a 5,000-byte file on localhost:18080 with no content length, so the body is sent chunked.
 * The test runs DownloadService on it synchronously and checks three things: the file is fetched
 * with a single GET, every progress value is between 0 and 100 and the last is 100, and the saved
 * file holds the served bytes.
 */
package torletra.ar.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.gallelio.util.MySharedPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import torletra.ar.Host;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * The port must match the server bound below.
     */
    private static final String URL = "http://localhost:18080/audio/1.mp3";

    @Test
    public void aFileOfUnknownLengthIsFetchedOnceWithProgressInRange() throws Exception {
        Host.freshProcess();
        byte[] served = new byte[5000];
        List<String> requests = new ArrayList<>();
        // A backlog of 0 lets the system pick its default queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        server.createContext("/", exchange -> {
            // Every request's method is logged, so a second request or a HEAD probe shows up in
            // the list.
            requests.add(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, 0); // no length: the body goes chunked
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            }
        });
        server.start();
        List<Integer> progress = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        intent.putExtra("url", URL);
        // With a null handler, ResultReceiver.send calls onReceiveResult directly on the sending
        // thread. Progress values therefore arrive during handleIntent, in order.
        intent.putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                progress.add(resultData.getInt("progress"));
            }
        });
        // The finally block stops the server even if the download throws, which frees the port for
        // other tests.
        try {
            Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        } finally {
            server.stop(0);
        }

        assertEquals(List.of("GET"), requests);
        for (int value : progress) {
            // On failure, the message prints the whole progress list.
            assertTrue(progress.toString(), value >= 0 && value <= 100);
        }
        // If no progress was reported, get throws IndexOutOfBoundsException instead of failing the
        // assertion.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The saved path is looked up by the same URL the intent carried.
        String path = MySharedPref.getInstance(RuntimeEnvironment.getApplication()).getAudioPath(URL);
        assertArrayEquals(served, Files.readAllBytes(new File(path).toPath()));
    }
}
